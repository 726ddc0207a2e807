/*
 * Popup that submits a request for one item once the user enters and confirms an ID. The caller
 * supplies the item's title and name as extras, and the ID field is pre-filled from DataManager.
 * Confirm checks the length and asks for confirmation in a dialog. It then stores the ID in
 * DataManager and starts DoReqItemTask, which calls the overridable sendRequest on a background
 * thread and, on success, returns RESULT_OK and closes. Cancel and Back return RESULT_CANCELED,
 * while server errors leave the popup open.
 */
package com.evtatra.giftcard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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

public class RequestActivity extends Activity {
    Button btnRequestConfirm, btnRequestCancel;
    TextView textRequestTitle, textRequestKakaoID, textRequestGuide1, textRequestGuide2, textRequestWarning;
    EditText editTextKakaoID;
    /**
     * Both default to empty, but onCreate overwrites them with getStringExtra, which yields null
     * when the extra is absent. sendRequest passes them on unchanged.
     */
    String item_title = "";
    String item_name = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_request);
        Intent intent = getIntent();
        item_title = intent.getStringExtra("ITEM_TITLE");
        item_name = intent.getStringExtra("ITEM_NAME");
        initView();
        setBtnClickListener();

        // Pre-fills the field only when an ID was saved earlier, for example by a previously
        // confirmed request.
        if(DataManager.getInstance().getKakaoId().length() > 0){
            editTextKakaoID.setText(DataManager.getInstance().getKakaoId());
        }
    }
    @Override
    public void finish() {
        super.finish();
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
        btnRequestConfirm = (Button)findViewById(R.id.btnRequestConfirm);
        btnRequestCancel = (Button)findViewById(R.id.btnRequestCancel);
        textRequestTitle = (TextView)findViewById(R.id.textRequestTitle);
        textRequestKakaoID = (TextView)findViewById(R.id.textRequestKakaoID);
        textRequestGuide1 = (TextView)findViewById(R.id.textRequestGuide1);
        textRequestGuide2 = (TextView)findViewById(R.id.textRequestGuide2);
        textRequestWarning = (TextView)findViewById(R.id.textRequestWarning);

        editTextKakaoID = (EditText)findViewById(R.id.editTextKakaoID);



        // This popup uses a different font asset from the other popups, applied to both buttons,
        // all five labels and the input field.
        Typeface typeface = Typeface.createFromAsset (getAssets(), "fonts/bm_jua.ttf");
        btnRequestConfirm.setTypeface(typeface);
        btnRequestCancel.setTypeface(typeface);
        textRequestTitle.setTypeface(typeface);
        textRequestKakaoID.setTypeface(typeface);
        textRequestGuide1.setTypeface(typeface);
        textRequestGuide2.setTypeface(typeface);
        textRequestWarning.setTypeface(typeface);
        editTextKakaoID.setTypeface(typeface);
    }
    private void setBtnClickListener(){
        btnRequestConfirm.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Fewer than two characters is rejected with an alert and nothing is sent: an
                // empty field or "a" fails, while "ab" passes.
                if(editTextKakaoID.getText().length() < 2){
                    UtilManager.getInstance().showAlertDialog(RequestActivity.this, getString(R.string.app_name), getString(R.string.request_msg_err_kakaoid), false);
                }else{
                    AlertDialog.Builder alert = new AlertDialog.Builder(RequestActivity.this);
                    alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The ID is saved before the request is sent, so it is kept for
                            // pre-filling even if the request then fails.
                            DataManager.getInstance().setKakaoId(editTextKakaoID.getText().toString());
                            new DoReqItemTask().execute();
                        }
                    });

                    alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alert.setTitle(R.string.app_name);
                    // The confirmation text ends with the ID exactly as typed, so the user sees it
                    // before anything is sent.
                    String msg = "입력하신 내용이 맞는지 확인해주세요. '확인'을 누르시면 신청됩니다.\n- 카카오톡ID:"+editTextKakaoID.getText();
                    alert.setMessage(msg);
                    alert.show();
                }
            }
        });
        btnRequestCancel.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Returns RESULT_CANCELED with no data, just as the Back key does.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        boolean bKey = false;
        // Only a Back press on ACTION_DOWN is consumed; everything else goes to the default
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

    /**
     * Sends the request for the entered ID; RERequestActivity sends a re-request instead.
     */
    protected NetworkResult sendRequest(String kakaoid) {
        return NetworkManager.getInstance().requestItem(kakaoid, item_title, item_name);
    }

    private class DoReqItemTask extends AsyncTask<String, Integer, Long> {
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
            // Dispatches through sendRequest, so an override changes what is sent while the result
            // handling below stays the same.
            ntwk_result = sendRequest(editTextKakaoID.getText().toString());
            return 0l;
        }

        @Override
        protected void onPostExecute(Long result) {
            // A success code counts only when the message is empty or "METHOD_SUCCESS". Any other
            // message is shown as-is and the popup stays open.
            if (ntwk_result.getCodeToInt() == NetworkManager.ERR_SUCCESS) {
                if(ntwk_result.network_result_msg.length() > 0 && !ntwk_result.network_result_msg.equals("METHOD_SUCCESS")) {
                    UtilManager.getInstance().showAlertDialog(RequestActivity.this, getString(R.string.app_name), ntwk_result.network_result_msg, true);
                }else{
                    setResult(RESULT_OK);
                    finish();
                }
            } else {
                // A non-success code shows the generic server error string instead of the server's
                // message, and the popup stays open.
                UtilManager.getInstance().showAlertDialog(RequestActivity.this, getString(R.string.app_name), getString(R.string.msg_err_server), true);
            }
        }
    }
}
