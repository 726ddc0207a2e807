/*
 * Popup where the user registers a nickname as their recommender. Confirm checks the entered name
 * locally, then asks for confirmation in a dialog. Accepting starts DoSetRecommendTask, which
 * sends the name through NetworkManager on a background thread and, when the server reports
 * success, returns RESULT_OK and closes. Cancel and Back return RESULT_CANCELED with no data, and
 * any server error is shown in an alert while the popup stays open.
 */
package com.evtatra.giftcard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evtatra.giftcard.classet.NetworkResult;
import com.evtatra.giftcard.manager.DataManager;
import com.evtatra.giftcard.manager.NetworkManager;
import com.evtatra.giftcard.manager.UtilManager;

public class SetRecommendActivity extends Activity {
    Button btnCancel, btnConfirm;
    TextView textRecommendWarning, textRecommendGuide, textRecommendTitle;
    EditText editTextNickname;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_set_recommend);
        initView();
        setBtnClickListener();
    }
    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the closing popup fades out and the screen beneath appears
        // with no animation.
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
        btnCancel = (Button)findViewById(R.id.btnCancel);
        btnConfirm = (Button)findViewById(R.id.btnConfirm);
        textRecommendWarning = (TextView)findViewById(R.id.textRecommendWarning);
        textRecommendGuide = (TextView)findViewById(R.id.textRecommendGuide);
        textRecommendTitle = (TextView)findViewById(R.id.textRecommendTitle);

        editTextNickname = (EditText)findViewById(R.id.editTextNickname);

        // The font asset is applied to both buttons, all three labels and the input field.
        Typeface typeface = Typeface.createFromAsset (getAssets(), "fonts/NotoSans-Regular.ttf");
        btnConfirm.setTypeface(typeface);
        btnCancel.setTypeface(typeface);
        textRecommendWarning.setTypeface(typeface);
        textRecommendGuide.setTypeface(typeface);
        textRecommendTitle.setTypeface(typeface);
        editTextNickname.setTypeface(typeface);
    }
    private void setBtnClickListener(){
        btnConfirm.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Names shorter than three characters are rejected: "ab" fails, "abc" passes. The
                // checks run in order, so a short name never reaches the own-nickname check, which
                // is an exact, case-sensitive match.
                if(editTextNickname.getText().length() < 3){
                    UtilManager.getInstance().showAlertDialog(SetRecommendActivity.this, getString(R.string.app_name), getString(R.string.recommend_msg_err_nickname), false);
                }else if(editTextNickname.getText().toString().contentEquals(DataManager.getInstance().getNickname())){
                    // The user's own nickname cannot be registered as the recommender
                    UtilManager.getInstance().showAlertDialog(SetRecommendActivity.this, getString(R.string.app_name), getString(R.string.login_msg_err_duplicate_nickname), false);
                }else{
                    // Nothing is sent until the user accepts this dialog; cancel only dismisses it
                    // and keeps the entered name in the field.
                    AlertDialog.Builder alert = new AlertDialog.Builder(SetRecommendActivity.this);
                    alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Unlike the request popup, nothing is stored in DataManager before
                            // sending; the task reads the name straight from the field.
                            new DoSetRecommendTask().execute();
                        }
                    });

                    alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alert.setTitle(R.string.app_name);
                    // The message ends with the name exactly as typed, so the user sees it before
                    // it is sent.
                    String msg = "입력하신 두목님 이름이 맞는지 확인해주세요. '확인'을 누르시면 등록됩니다.\n- 이름:"+editTextNickname.getText();
                    alert.setMessage(msg);
                    alert.show();
                }
            }
        });
        btnCancel.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        boolean bKey = false;
        // Back is consumed only on ACTION_DOWN and returns RESULT_CANCELED, the same as the cancel
        // button; other keys go to the default handling.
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


    private class DoSetRecommendTask extends AsyncTask<String, Integer, Long> {
        private NetworkResult ntwk_result = new NetworkResult();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected Long doInBackground(String... params) {
            // The name is read from the field on the background thread when the task runs, not
            // when confirm was pressed.
            ntwk_result = NetworkManager.getInstance().setRecommendName(editTextNickname.getText().toString());

            return 0l;
        }

        @Override
        protected void onPostExecute(Long result) {
            // Success needs both the success code and a message that is empty or "METHOD_SUCCESS".
            // Any other message is shown as-is and the popup stays open.
            if (ntwk_result.getCodeToInt() == NetworkManager.ERR_SUCCESS) {
                if(ntwk_result.network_result_msg.length() > 0 && !ntwk_result.network_result_msg.equals("METHOD_SUCCESS")) {
                    UtilManager.getInstance().showAlertDialog(SetRecommendActivity.this, getString(R.string.app_name), ntwk_result.network_result_msg, true);
                }else{
                    setResult(RESULT_OK);
                    finish();
                }
            } else {
                // A non-success code shows the generic server error string and leaves the popup
                // open.
                UtilManager.getInstance().showAlertDialog(SetRecommendActivity.this, getString(R.string.app_name), getString(R.string.msg_err_server), true);
            }
        }
    }
}
