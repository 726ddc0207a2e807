/*
 * Shows the NoticeTitle and NoticeContent extras in two text views that share one font. Both the
 * OK button and Back call finish, which is overridden to play the fade-out, so every way of
 * closing animates the same.
 */
package com.evtatra.giftcard;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Popup showing a long text from the NoticeTitle and NoticeContent extras, scrollable, closed by
 * its OK button or Back.
 */
public class NoticeLongActivity extends Activity {
    Button btnNoticeConfirm;
    TextView textNoticeTitle, textNoticeContent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_notice_long);
        initView();
        textNoticeTitle.setText(getIntent().getStringExtra("NoticeTitle"));
        textNoticeContent.setText(getIntent().getStringExtra("NoticeContent"));
        btnNoticeConfirm.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition has to follow super.finish so that it applies to this closing
        // transition.
        overridePendingTransition(R.anim.no_anim, R.anim.fade_out);
    }
    private void initView(){
        btnNoticeConfirm = (Button)findViewById(R.id.btnNoticeConfirm);
        textNoticeTitle = (TextView)findViewById(R.id.textNoticeTitle);
        textNoticeContent = (TextView)findViewById(R.id.textNoticeContent);

        // The font is loaded from assets once and shared by all three views.
        Typeface typeface = Typeface.createFromAsset (getAssets(), "fonts/NotoSans-Regular.ttf");
        btnNoticeConfirm.setTypeface(typeface);
        textNoticeTitle.setTypeface(typeface);
        textNoticeContent.setTypeface(typeface);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Only the ACTION_DOWN of Back is consumed; other keys and actions go to the default
        // handling.
        if(keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }
}
