// Stand-in for the Kakao SDK's user management: there is no Kakao account service here, so a
// sign-up always succeeds with a new user id, answered on the main thread as the SDK does.
package com.kakao;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class UserManagement {
    private static final AtomicLong lastUserId = new AtomicLong(System.currentTimeMillis());

    public static void requestSignup(final SignupResponseCallback callback, Map<String, String> properties) {
        final long userId = lastUserId.incrementAndGet();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(userId);
            }
        });
    }
}
