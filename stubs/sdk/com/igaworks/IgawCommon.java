// Stand-in for the IGAWorks ad SDK's common session: no ad service here, it only keeps the user
// id for the walls and logs.
package com.igaworks;

import android.app.Activity;
import android.util.Log;

public class IgawCommon {
    public static final String TAG = "IGAWorks";
    private static String userId = "";

    public static void startSession(Activity activity) {
        Log.d(TAG, "startSession");
    }

    public static void endSession() {
        Log.d(TAG, "endSession");
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static String getUserId() {
        return userId;
    }
}
