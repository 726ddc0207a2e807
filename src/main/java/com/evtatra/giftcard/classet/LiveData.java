/*
 * Plain holder for a nickname, an item name and a request date string.
 */
package com.evtatra.giftcard.classet;

// 라이브 타이핑 아이템
public class LiveData {
    public String nickname = "";
    public String item_name = "";
    public String request_date = "";
}
