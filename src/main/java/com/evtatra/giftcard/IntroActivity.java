/*
 * First-run walkthrough. If DataManager already holds a user id, the screen goes straight to
 * MainActivity and finishes. Otherwise the confirm button steps through two more explanation texts
 * and then opens SignupActivity.
 */
package com.evtatra.giftcard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtatra.giftcard.manager.DataManager;

public class IntroActivity extends Activity {
	
	TextView textIntroExplain;
	ImageView introEndImage;
	Button btnConfirm;
	
	/**
	 * Current walkthrough step, 1 before any tap. The confirm button moves it to 2, then 3, then
	 * 4.
	 */
	int intro_step = 1;

    /**
     * Finishes after starting MainActivity so that back does not return here. CLEAR_TOP with
     * SINGLE_TOP reuses a MainActivity already on top.
     */
    protected void redirectMainActivity()
    {
        Intent intent = new Intent(IntroActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);

        // DataManager receives this context before getUserID is read. An empty id means no account
        // yet, so the walkthrough is shown.
        DataManager.getInstance().setContext(this);
        if(DataManager.getInstance().getUserID().length() == 0)
        {
            initView();
            setBtnClickListener();
        }
        else
        {
            redirectMainActivity();
        }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}	
	
    private void initView()
    {
    	textIntroExplain = (TextView)findViewById(R.id.textIntroExplain);
    	introEndImage = (ImageView)findViewById(R.id.introEndImage);
    	btnConfirm = (Button)findViewById(R.id.btnConfirm);
    	
    	Typeface fontRegular = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Regular.ttf");
    	textIntroExplain.setTypeface(fontRegular);
    	btnConfirm.setTypeface(fontRegular);
    }
	
	private void setBtnClickListener()
	{
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				intro_step++;
				
				// Clamping at 4 keeps any further taps on case 4, the step that opens
				// SignupActivity. Example: the first tap takes the step from 1 to 2 (second text),
				// the next from 2 to 3 (third text and end image), and the next from 3 to 4
				// (sign-up).
				if(intro_step >= 4){
					intro_step = 4;
				}

                switch (intro_step) {
                    case 2:
                        textIntroExplain.setText(R.string.intro_explain_2);
                        btnConfirm.setText(R.string.intro_confirm_2);
                        break;
                    case 3:
                        textIntroExplain.setText(R.string.intro_explain_3);
                        introEndImage.setVisibility(View.VISIBLE);
                        btnConfirm.setText(R.string.intro_confirm_3);
                        break;
                    case 4:
                        Intent intent = new Intent(IntroActivity.this, SignupActivity.class);
                        startActivity(intent);
                        IntroActivity.this.finish();
                        break;
                }
			}
		});
	}
}
