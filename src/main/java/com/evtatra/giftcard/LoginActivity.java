package com.evtatra.giftcard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Shown when the Kakao session is closed during sign-up. The KakaoTalk login button opens the
 * sign-up again.
 */
public class LoginActivity extends Activity {
	
	Button btnKakaoLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		btnKakaoLogin = (Button)findViewById(R.id.btnKakaoLogin);
		btnKakaoLogin.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Regular.ttf"));
		btnKakaoLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, SignupActivity.class));
				finish();
			}
		});
	}
}
