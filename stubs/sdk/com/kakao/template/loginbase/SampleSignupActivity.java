// Stand-in for the Kakao SDK's sign-up template activity: with no Kakao session to check, it
// shows the app's sign-up form at once.
package com.kakao.template.loginbase;

import android.app.Activity;
import android.os.Bundle;

public abstract class SampleSignupActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showSignup();
    }

    protected abstract void redirectLoginActivity();

    protected abstract void redirectMainActivity();

    protected abstract void showSignup();
}
