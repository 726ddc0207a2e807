/*
 * Plain holder for one gift's title, name and integer price.
 */
package com.evtatra.giftcard.classet;

// 상품 아이템
public class GiftItem {
    public String item_title = "";
    public String item_name = "";
    public int item_price = 0;
}
