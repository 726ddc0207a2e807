// Stand-in for the NAS offerwall SDK: no ad service here, opening the wall only logs the user id.
package com.nextapps.naswall;

import android.app.Activity;
import android.util.Log;

public class NASWall {
    public static final String TAG = "NASWall";

    public static void init(Activity activity, boolean testMode) {
        Log.d(TAG, "init testMode=" + testMode);
    }

    public static void open(Activity activity, String userId) {
        Log.d(TAG, "open user=" + userId);
    }
}
