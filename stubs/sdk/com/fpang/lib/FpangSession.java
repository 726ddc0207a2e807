// Stand-in for the Fpang offerwall SDK: no ad service here, showing the list only logs its title
// and the user id.
package com.fpang.lib;

import android.app.Activity;
import android.util.Log;

public class FpangSession {
    public static final String TAG = "Fpang";
    private static String userId = "";

    public static void setDebug(boolean debug) {
    }

    public static void setMarket(String market) {
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void showAdsyncList(Activity activity, String title) {
        Log.d(TAG, "showAdsyncList " + title + " user=" + userId);
    }
}
