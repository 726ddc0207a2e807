/*
 * Plain holder for a nickname plus integer review_enable and my_point, both defaulting to zero.
 */
package com.evtatra.giftcard.classet;

// 추천인 정보
public class RecommendInfo {
    public String nickname = "";
    public int review_enable = 0;
    public int my_point = 0;
}
