/*
 * Plain holder of five strings for one requested item: name, contents, request date, extra info
 * and state.
 */
package com.evtatra.giftcard.classet;

// 신청 상품 아이템
public class RequestItem {
    public String item_name = "";
    public String item_contents = "";
    public String item_request_date = "";
    public String item_exinfo = "";
    public String state = "";
}
