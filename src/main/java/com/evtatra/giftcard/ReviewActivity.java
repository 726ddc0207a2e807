/*
 * Popup that shows a review guide and reports how it was closed. The confirm button returns
 * RESULT_OK and the Back key returns RESULT_CANCELED, both with no data. It makes no network
 * calls; it loads the layout, applies one font and wires the single button.
 */
package com.evtatra.giftcard;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ReviewActivity extends Activity {
    Button btnReviewConfirm;
    TextView textReviewTitle, textReviewGuide, textReviewGuideTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_review);
        initView();
        setBtnClickListener();
    }
    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the popup fades out while the screen below appears with no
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
        btnReviewConfirm = (Button)findViewById(R.id.btnReviewConfirm);
        textReviewTitle = (TextView)findViewById(R.id.textReviewTitle);
        textReviewGuide = (TextView)findViewById(R.id.textReviewGuide);
        textReviewGuideTitle = (TextView)findViewById(R.id.textReviewGuideTitle);

        // One font asset is shared by the button and the three text views.
        Typeface typeface = Typeface.createFromAsset (getAssets(), "fonts/NotoSans-Regular.ttf");
        btnReviewConfirm.setTypeface(typeface);
        textReviewTitle.setTypeface(typeface);
        textReviewGuide.setTypeface(typeface);
        textReviewGuideTitle.setTypeface(typeface);
    }
    private void setBtnClickListener(){
        btnReviewConfirm.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View view) {
                // RESULT_OK is sent only from the confirm button.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        boolean bKey = false;
        // Back is consumed only on ACTION_DOWN; other keys and key-up events go to the default
        // handling.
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
