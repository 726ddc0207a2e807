/*
 * Holds one server reply's code, request method and message; getCodeToInt throws
 * NumberFormatException unless network_code is decimal integer text.
 */
package com.evtatra.giftcard.classet;

// 네트워크 아이템
public class NetworkResult {
    public String network_code = "";
    public String network_req_method = "";
    public String network_result_msg = "";

    public int getCodeToInt() {
        return Integer.valueOf(network_code);
    }
}
