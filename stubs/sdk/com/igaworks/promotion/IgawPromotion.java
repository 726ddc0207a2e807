// Stand-in for the IGAWorks promotion ads: no ad service here, showing one only logs the space
// and the user id.
package com.igaworks.promotion;

import android.app.Activity;
import android.util.Log;

import com.igaworks.IgawCommon;

public class IgawPromotion {
    public static void showAD(String spaceKey, Activity activity) {
        Log.d(IgawCommon.TAG, "showAD " + spaceKey + " user=" + IgawCommon.getUserId());
    }
}
