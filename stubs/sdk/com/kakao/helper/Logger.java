// Stand-in for the Kakao SDK's logger: writes to android.util.Log.
package com.kakao.helper;

import android.util.Log;

public class Logger {
    private static final Logger instance = new Logger();

    public static Logger getInstance() {
        return instance;
    }

    public void d(String message) {
        Log.d("KakaoSDK", message);
    }
}
