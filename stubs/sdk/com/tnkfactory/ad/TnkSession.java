// Stand-in for the Tnk offerwall SDK: no ad service here, showing the list only logs the user id.
package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class TnkSession {
    public static final String TAG = "Tnk";
    private static String userName = "";

    public static void setUserName(Context context, String name) {
        userName = name;
    }

    public static void showAdList(Activity activity) {
        Log.d(TAG, "showAdList user=" + userName);
    }
}
