/*
 * Runs the signup screen: the user types a nickname, may tick one agreement box, and confirms.
 * Confirm checks the trimmed nickname's length, stores the posting flag in DataManager and starts
 * DoCheckUserInfo. That task asks the server through NetworkManager on a worker thread, then reads
 * the verdict from ServiceManager. An accepted nickname leads to UserManagement.requestSignup,
 * whose success callback saves the returned id and starts DoRegisterLoginInfo. That task registers
 * id and nickname, saves them in DataManager and opens MainActivity. The fields nickName and
 * kakao_userId are written on the UI thread and read by both tasks' doInBackground, and server or
 * network errors from either task end in showNetErrDialog.
 */
package com.evtatra.giftcard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.igaworks.IgawCommon;
import com.kakao.APIErrorResult;
import com.kakao.SignupResponseCallback;
import com.kakao.UserManagement;
import com.kakao.helper.Logger;
import com.kakao.template.loginbase.SampleSignupActivity;
import com.evtatra.giftcard.classet.NetworkResult;
import com.evtatra.giftcard.manager.DataManager;
import com.evtatra.giftcard.manager.NetworkManager;
import com.evtatra.giftcard.manager.ServiceManager;
import com.evtatra.giftcard.manager.UtilManager;

import java.util.HashMap;

public class SignupActivity extends SampleSignupActivity {

    /**
     * Key under which getProperties puts the nickname in the map that requestSignup receives.
     */
    private static final String NICKNAME_KEY = "brx_nickname";
    /**
     * Stored through setKasPosting when the box is ticked at confirm; 0 is stored otherwise.
     */
    final int KAKAOSTORY_POSTING = 1;
    final int AGREEMENT_FOR_KAKAOSTORY = 3;

    EditText editTextNickname;

    TextView textSignupNickname;

    TextView textSignupAgreement3;

    Button btnSignupCheck3;
    Button btnSignupConfirm;

    /**
     * Flipped by each tap on btnSignupCheck3 and read at confirm; starts false, so an untapped box
     * stores 0.
     */
    boolean isAgreement3 = false;

    /**
     * Reset to 0 in showSignup and set in the signup success callback just before
     * DoRegisterLoginInfo starts, which sends it to the server.
     */
    long kakao_userId;
    /**
     * Trimmed nickname captured at each confirm tap; both tasks read it on their worker threads,
     * and it is assigned even when the length check then fails.
     */
    String nickName;

    @Override
    protected void redirectLoginActivity() {
        final Intent intent = new Intent(this, LoginActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a LoginActivity already in the task and removes
        // activities above it; finish() keeps back from returning here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void redirectMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // Called from DoRegisterLoginInfo once the server accepts the registration; finish() keeps
        // back from leading to signup again.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with endSession in onPause, so an IgawCommon session spans each period the screen
        // is in the foreground.
        IgawCommon.startSession(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IgawCommon.endSession();
    }

    @Override
    protected void showSignup() {

        setContentView(R.layout.activity_signup);

        kakao_userId = 0;
        nickName = "";

        // initView must follow setContentView, because findViewById needs the inflated layout, and
        // setBtnClickListener must follow initView, which assigns the buttons it uses; in the
        // other order the buttons would still be null.
        initView();
        setBtnClickListener();
    }

    private void initView() {

        textSignupNickname = (TextView) findViewById(R.id.textSignupNickname);
        textSignupAgreement3 = (TextView) findViewById(R.id.textSignupAgreement3);
        editTextNickname = (EditText) findViewById(R.id.editTextNickname);
        btnSignupCheck3 = (Button) findViewById(R.id.btnSignupCheck3);
        btnSignupConfirm = (Button) findViewById(R.id.btnSignupConfirm);

        // set Font
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Regular.ttf");

        textSignupNickname.setTypeface(typeface);
        textSignupAgreement3.setTypeface(typeface);
        editTextNickname.setTypeface(typeface);
        btnSignupConfirm.setTypeface(typeface);
    }

    private void setBtnClickListener() {

        btnSignupConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nickName = editTextNickname.getText().toString().trim();

                // Trimming comes first, so spaces at either end do not count: " ab " becomes "ab"
                // (2, rejected), "abc" passes, 11 characters fail; both bounds are inclusive.
                if (nickName.length() >= 3 && nickName.length() <= 10) {
                    // The posting flag follows the box at each confirm, so unticking clears a
                    // value set by an earlier attempt.
                    DataManager.getInstance().setContext(SignupActivity.this);
                    DataManager.getInstance().setKasPosting(isAgreement3 ? KAKAOSTORY_POSTING : 0);

                    new DoCheckUserInfo().execute();
                } else {
                    UtilManager.getInstance().showAlertDialog(SignupActivity.this, getString(R.string.login_nickname_error), getString(R.string.login_msg_err_nickname_length), false);
                }
            }
        });

        btnSignupCheck3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isAgreement3 = !isAgreement3;

                if (isAgreement3)
                    btnSignupCheck3.setBackgroundResource(R.drawable.signup_selected);
                else
                    btnSignupCheck3.setBackgroundResource(R.drawable.signup_deselected);
            }
        });
    }

    /**
     * @return 유저의 프로퍼티 맵을 반환한다.
     */
    HashMap<String, String> getProperties() {

        // valid check
        String nickNameValue = editTextNickname.getText().toString().trim();
        // Reads the edit text again rather than using nickName, so it reflects the text at call
        // time. Empty trimmed text gives an empty map without NICKNAME_KEY.
        HashMap<String, String> properties = new HashMap<String, String>();

        if (nickNameValue.length() > 0) {
            properties.put(NICKNAME_KEY, nickNameValue);
        }

        return properties;
    }

    private void onClickSignup(HashMap<String, String> properties) {

        // Three outcomes: success stores the id and starts registration, a closed session sends
        // the user back to LoginActivity, and any other failure is logged and shown as a long
        // toast while the user stays here.
        UserManagement.requestSignup(new SignupResponseCallback() {

            @Override
            protected void onSuccess(final long userId) {
                // Must be set before execute, since DoRegisterLoginInfo reads this field in
                // doInBackground.
                kakao_userId = userId;

                new DoRegisterLoginInfo().execute();
            }

            @Override
            protected void onSessionClosedFailure(final APIErrorResult errorResult) {
                redirectLoginActivity();
            }

            @Override
            protected void onFailure(final APIErrorResult errorResult) {
                final String message = "failed to sign up. msg=" + errorResult;
                Logger.getInstance().d(message);
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }

        }, properties);
    }

    public void showNetErrDialog(String msg) {
        // OK both dismisses the dialog and finishes the activity, so accepting an error ends the
        // signup attempt; back, under the builder's default cancelable setting, only closes the
        // dialog.
        AlertDialog.Builder alert = new AlertDialog.Builder(SignupActivity.this);
        alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        alert.setTitle(R.string.app_name);
        alert.setMessage(msg);
        alert.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent evt) {
        // Returning true consumes the back press, so super.onKeyDown never sees it; Yes finishes
        // the activity, No just closes the dialog, and every other key goes to super.
        if (evt.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder alert = new AlertDialog.Builder(SignupActivity.this);
            alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            alert.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alert.setTitle(R.string.app_name);
            alert.setMessage(R.string.exit_app);
            alert.show();
            return true;
        }
        return super.onKeyDown(keyCode, evt);
    }

    /**
     * Checks the nickname with the server. The Long result is always 0 and unused; the outcome
     * travels in ntwk_result, assigned on the worker thread and read in onPostExecute on the UI
     * thread.
     */
    private class DoCheckUserInfo extends AsyncTask<String, Integer, Long> {
        private NetworkResult ntwk_result = new NetworkResult();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected Long doInBackground(String... strData) {

            // 닉네임 중복 확인을 요청
            ntwk_result = NetworkManager.getInstance().checkUserInfo(nickName);

            return 0L;
        }

        @Override
        protected void onPostExecute(final Long result) {

            // on post execute
            if (ntwk_result.getCodeToInt() == NetworkManager.ERR_SUCCESS) {
                // Non-success code shows the generic network error; a success code with a message
                // other than "METHOD_SUCCESS" shows that message; otherwise the verdict comes from
                // ServiceManager.check_user_info, not from ntwk_result.
                if (ntwk_result.network_result_msg.length() > 0 && !ntwk_result.network_result_msg.equals("METHOD_SUCCESS")) {
                    showNetErrDialog(ntwk_result.network_result_msg);
                } else {

                    // 닉네임 중복 체크 결과 확인
                    if (ServiceManager.getInstance().check_user_info) {
                        onClickSignup(getProperties());
                    } else {
                        // 닉네임이 중복일 경우
                        if (ServiceManager.getInstance().check_user_info_msg.contentEquals("fail_nickname")) {
                            // Only the "fail_nickname" message shows the duplicate alert; any
                            // other message with a false verdict shows nothing and leaves the form
                            // open.
                            UtilManager.getInstance().showAlertDialog(SignupActivity.this, getString(R.string.login_nickname_error), getString(R.string.login_msg_err_duplicate_nickname), false);
                        }
                    }
                }
            } else {
                // error
                showNetErrDialog(getString(R.string.msg_app_error_network));
            }
        }
    }

    /**
     * Registers the Kakao id and nickname with the server, with the same result handling as
     * DoCheckUserInfo and ntwk_result carrying the outcome.
     */
    private class DoRegisterLoginInfo extends AsyncTask<String, Integer, Long> {
        private NetworkResult ntwk_result = new NetworkResult();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        /**
         * Sends kakao_userId as decimal text, so 12345 becomes "12345", together with the nickName
         * captured at confirm.
         */
        @Override
        protected Long doInBackground(String... strData) {

            // 로그인 정보 등록을 요청
            ntwk_result = NetworkManager.getInstance().registerUserInfo(String.valueOf(kakao_userId), nickName);

            return 0L;
        }

        @Override
        protected void onPostExecute(final Long result) {

            // on post execute
            if (ntwk_result.getCodeToInt() == NetworkManager.ERR_SUCCESS) {
                if (ntwk_result.network_result_msg.length() > 0 && !ntwk_result.network_result_msg.equals("METHOD_SUCCESS")) {
                    showNetErrDialog(ntwk_result.network_result_msg);
                } else {
                    // DataManager receives id and nickname only after the server has accepted
                    // them, and before the redirect leaves this screen.
                    DataManager.getInstance().setUserID(String.valueOf(kakao_userId));
                    DataManager.getInstance().setNickname(nickName);
                    // MainAcitivity로 리다이렉트
                    redirectMainActivity();
                }
            } else {
                // error
                showNetErrDialog(getString(R.string.msg_app_error_network));
            }
        }
    }
}
