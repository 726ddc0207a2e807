/*
 * Popup that lets the user pick a channel for sharing a recommendation and reports the choice to
 * the activity that started it. Each of the three buttons sets an activity result and closes the
 * popup. The two share buttons return RESULT_OK with a RECOMMEND_TO extra. The confirm button and
 * the Back key return RESULT_CANCELED with no data.
 */
package com.evtatra.giftcard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class RecommendActivity extends Activity {
    Button btnRecomConfirm;
    /**
     * These text views only receive the font here; their text is whatever the layout gives them.
     */
    TextView textRecomTitle, textRecomGuide, textRecomGuide2, textRecomGuide3, textRecomGuide4;
    Button btnPointKakaostory, btnPointKakaotalk;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_recommend);
        initView();
        setBtnClickListener();
    }
    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the popup fades out over a screen that appears with no
        // animation.
        overridePendingTransition(R.anim.no_anim, R.anim.fade_out);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    private void initView(){
        btnRecomConfirm = (Button)findViewById(R.id.btnRecomConfirm);
        btnPointKakaostory = (Button)findViewById(R.id.btnPointKakaostory);
        btnPointKakaotalk = (Button)findViewById(R.id.btnPointKakaotalk);


        textRecomTitle = (TextView)findViewById(R.id.textRecomTitle);
        textRecomGuide = (TextView)findViewById(R.id.textRecomGuide);
        textRecomGuide2 = (TextView)findViewById(R.id.textRecomGuide2);
        textRecomGuide3 = (TextView)findViewById(R.id.textRecomGuide3);
        textRecomGuide4 = (TextView)findViewById(R.id.textRecomGuide4);

        // The same font asset goes to the confirm button and all five text views; the two share
        // buttons keep the layout's font.
        Typeface typeface = Typeface.createFromAsset (getAssets(), "fonts/NotoSans-Regular.ttf");
        btnRecomConfirm.setTypeface(typeface);
        textRecomTitle.setTypeface(typeface);
        textRecomGuide.setTypeface(typeface);
        textRecomGuide2.setTypeface(typeface);
        textRecomGuide3.setTypeface(typeface);
        textRecomGuide4.setTypeface(typeface);
    }
    private void setBtnClickListener(){
        // Listeners are attached after initView has looked the buttons up; before that the button
        // fields are still null.
        btnRecomConfirm.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Confirm returns the same as backing out: RESULT_CANCELED with no data.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        btnPointKakaostory.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Tell the caller which channel to share the recommendation through
                Intent intentData = new Intent();
                intentData.putExtra("RECOMMEND_TO","kakaostory");
                // The caller should read RECOMMEND_TO only when it gets RESULT_OK.
                setResult(RESULT_OK, intentData);
                finish();
            }
        });
        btnPointKakaotalk.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Same contract as the other share button; only the RECOMMEND_TO value differs.
                Intent intentData = new Intent();
                intentData.putExtra("RECOMMEND_TO","kakaotalk");
                setResult(RESULT_OK, intentData);
                finish();
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        boolean bKey = false;
        // Back is handled only on ACTION_DOWN, and it sets RESULT_CANCELED before closing,
        // matching the confirm button. Other keys go to the default handling.
        if(keyEvent.getAction() == KeyEvent.ACTION_DOWN){

            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK: {
                    setResult(RESULT_CANCELED);
                    finish();
                    bKey = true;
                    break;
                }
            }
        }
        if(bKey){
            return true;
        }else{
            return super.onKeyDown(keyCode, keyEvent);
        }
    }
}
