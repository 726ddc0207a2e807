// Stand-in for the IGAWorks Adpopcorn offerwall: no ad service here, opening it only logs the
// wall and the user id.
package com.igaworks.adpopcorn;

import android.content.Context;
import android.util.Log;

import com.igaworks.IgawCommon;

public class IgawAdpopcorn {
    public static void openOfferWall(Context context) {
        Log.d(IgawCommon.TAG, "openOfferWall user=" + IgawCommon.getUserId());
    }
}
