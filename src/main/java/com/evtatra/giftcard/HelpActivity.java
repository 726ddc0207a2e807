/*
 * Help screen with four actions: an email inquiry through the system chooser, the privacy
 * agreement, the service agreement, and sign-out. The agreement buttons set agreement_flag and
 * start DoGetAgreementTask. That task fetches through NetworkManager and then opens
 * NoticeLongActivity with the matching ServiceManager field. Sign-out asks for confirmation first;
 * DoSetSignoutTask then calls the server and, on success, unregisters from GCM and sets RESULT_OK
 * for the caller. Each task passes its outcome through its ntwk_result field. A success code with
 * a message other than empty or METHOD_SUCCESS is shown as an alert instead.
 */
package com.evtatra.giftcard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.evtatra.giftcard.classet.NetworkResult;
import com.evtatra.giftcard.manager.DataManager;
import com.evtatra.giftcard.manager.NetworkManager;
import com.evtatra.giftcard.manager.ServiceManager;
import com.evtatra.giftcard.manager.UtilManager;

public class HelpActivity extends Activity {
	
	Button btnBGAgreement;
	Button btnBGQnA;
    Button btnBGSignout;
    Button btnBGPrivate;

	TextView textAgreement;
	TextView textQnA;
	TextView textSignout;
	TextView textPrivate;
	TextView textTitle;

	/**
	 * Selects the agreement, where 1 is privacy and 2 is service. Each DoGetAgreementTask keeps
	 * the value it was started with, so a second tap before the first task ends does not change
	 * which text the first result shows.
	 */
	int agreement_flag = 1; //1:private
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);

        initView();
        setBtnClickListener();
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
    	textAgreement = (TextView)findViewById(R.id.textAgreement);
    	textQnA = (TextView)findViewById(R.id.textQnA);
    	textSignout = (TextView)findViewById(R.id.textSignout);
        textPrivate = (TextView)findViewById(R.id.textPrivate);

        btnBGAgreement = (Button)findViewById(R.id.btnBGAgreement);
    	btnBGQnA = (Button)findViewById(R.id.btnBGQnA);
    	btnBGSignout = (Button)findViewById(R.id.btnBGSignout);
        btnBGPrivate = (Button)findViewById(R.id.btnBGPrivate);

    	Typeface fontRegular = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Regular.ttf");
    	textAgreement.setTypeface(fontRegular);
    	textQnA.setTypeface(fontRegular);
    	textSignout.setTypeface(fontRegular);
        textPrivate.setTypeface(fontRegular);

    }
	
	private void setBtnClickListener()
	{
		btnBGQnA.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				// ACTION_SEND with text/plain, wrapped in a chooser, lets the user pick the mail
				// app each time. The subject is the app name in brackets followed by the stored
				// nickname, for example "[AppName]Nick".
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/plain");
				i.putExtra(Intent.EXTRA_EMAIL,new String[] { "help@giftcard.example" });
				i.putExtra(Intent.EXTRA_SUBJECT, "["+getString(R.string.app_name)+"]" +DataManager.getInstance().getNickname());
				i.putExtra(Intent.EXTRA_TEXT, "문의사항을 남겨주세요.\n");
	            startActivity(Intent.createChooser(i, "1:1 문의"));

			}
		});

    	btnBGAgreement.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
                // The service agreement is flag 2; the privacy button below uses 1.
                agreement_flag = 2;
                new DoGetAgreementTask().execute();
			}
		});

        btnBGPrivate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                agreement_flag = 1;
                new DoGetAgreementTask().execute();
            }
        });

    	btnBGSignout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alert = new AlertDialog.Builder(HelpActivity.this);
				// Only OK starts DoSetSignoutTask; Cancel just closes the dialog.
				alert.setPositiveButton(getString(R.string.ok),	new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						new DoSetSignoutTask().execute();
						dialog.dismiss();
					}
				});
				alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.dismiss();
					}
				});
				alert.setTitle("탈퇴신청");
				alert.setMessage("부정행위 및 재가입 반복요청으로 인해 탈퇴신청 '한달'이내에 " +
							"모든 데이터 삭제 및 카톡 연동이 끊깁니다.\n\n" +
							"탈퇴신청 후에는 앱에 접속하지 마시기 바랍니다. " +
							"접속시, 재가입됩니다.\n\n" + 
							"탈퇴 완료는 카톡 내의 '카카오계정 > 연동된 서비스 관리'에서 " +
							"확인가능합니다.\n" +
							"탈퇴신청을 하시겠습니까?");
				// The dialog is not cancelable, so back or a tap outside cannot close it, and the
				// user must choose OK or Cancel.
				alert.setCancelable(false);
				alert.show();
			}
		});
	}

    private void showPopup(String title, String content) {

        // CLEAR_TOP with SINGLE_TOP reuses a NoticeLongActivity already on top instead of stacking
        // another one. The title and text travel as extras.
        Intent intent = new Intent(this, NoticeLongActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("NoticeTitle", title);
        intent.putExtra("NoticeContent", content);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.no_anim);
    }

    private class DoGetAgreementTask extends AsyncTask<String, Integer, Long>
    {
        private NetworkResult ntwk_result = new NetworkResult();
        /**
         * Read when the click handler constructs the task. It is used both for the request and to
         * pick which ServiceManager field onPostExecute shows.
         */
        private final int flag = agreement_flag;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... progress)
        {

        }

        @Override
        protected void onCancelled()
        {
            super.onCancelled();
        }

        @Override
        protected Long doInBackground(String... strData)
        {
            // Runs on a worker thread. onPostExecute later reads agreement1 or agreement2 from
            // ServiceManager for display.
            ntwk_result = NetworkManager.getInstance().getAgreement(flag);
            return 0L;
        }

        @Override
        protected void onPostExecute(Long result)
        {
            if(ntwk_result.getCodeToInt() == NetworkManager.ERR_SUCCESS)
            {
                if(ntwk_result.network_result_msg.length() > 0 && ! ntwk_result.network_result_msg.equals("METHOD_SUCCESS"))
                {
                    UtilManager.getInstance().showAlertDialog(HelpActivity.this, getString(R.string.app_name), ntwk_result.network_result_msg, true);
                }
                else
                {
                    // Flag 1 shows the privacy title with agreement1. Any other value shows the
                    // service title with agreement2.
                    if(flag == 1)
                    {
                        showPopup(getString(R.string.login_agreement_private), ServiceManager.getInstance().agreement1);
                    }
                    else
                    {
                        showPopup(getString(R.string.login_agreement_service), ServiceManager.getInstance().agreement2);
                    }
                }
            }
            else
            {
                // On a failed code, the alert shows network_result_msg as returned, not a fixed
                // error string.
                UtilManager.getInstance().showAlertDialog(HelpActivity.this, getString(R.string.app_name), ntwk_result.network_result_msg, true);
            }
        }
    }

	private class DoSetSignoutTask extends AsyncTask<String, Integer, Long>
    {
        private NetworkResult ntwk_result = new NetworkResult();

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... progress)
        {

        }

        @Override
        protected void onCancelled()
        {
            super.onCancelled();
        }

        @Override
        protected Long doInBackground(String... strData)
        {
            // Runs on a worker thread, and only after the confirmation dialog's OK button.
            ntwk_result = NetworkManager.getInstance().signout();
            return 0L;
        }

        @Override
        protected void onPostExecute(Long result)
        {
            if(ntwk_result.getCodeToInt() == NetworkManager.ERR_SUCCESS)
            {
                if(ntwk_result.network_result_msg.length() > 0 && ! ntwk_result.network_result_msg.equals("METHOD_SUCCESS"))
                {
                    UtilManager.getInstance().showAlertDialog(HelpActivity.this, getString(R.string.app_name), ntwk_result.network_result_msg, true);
                }
                else
                {
					// Unregistering makes the GCM library call GCMIntentService.onUnregistered,
					// which clears the stored id and calls NetworkManager. RESULT_OK then reaches
					// the caller when this screen finishes.
					GCMRegistrar.unregister(HelpActivity.this);
					HelpActivity.this.setResult(RESULT_OK);
                    UtilManager.getInstance().showAlertDialog(HelpActivity.this, getString(R.string.app_name), getString(R.string.setting_signout_complete), true);
                }
            }
            else
            {
                UtilManager.getInstance().showAlertDialog(HelpActivity.this, getString(R.string.app_name), ntwk_result.network_result_msg, true);
            }
        }
    }
}
