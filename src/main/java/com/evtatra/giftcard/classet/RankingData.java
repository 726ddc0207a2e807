/*
 * Plain holder for a nickname, a comment and an integer point total.
 */
package com.evtatra.giftcard.classet;

// 랭킹 아이템
public class RankingData {
    public String nickname = "";
    public String comment = "";
    public int total_point = 0;
}
