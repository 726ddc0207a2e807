/*
 * Hosts the tab bar. Each tab swaps a new fragment into fragmentContainer, and the popup
 * activities that fragments open come back through request codes to onActivityResult. onCreate
 * first stores its context in DataManager, since every stored value is read through it. It then
 * starts the init-data load, which shows the home tab when it finishes, registers for GCM when no
 * id is stored, and handles a pending KakaoStory posting flag. Notification extras are shown from
 * both onCreate and onNewIntent. Back is intercepted: users with review_enable 0 get the review
 * popup, and others get an exit question.
 */
package com.evtatra.giftcard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.google.android.gcm.GCMRegistrar;
import com.evtatra.giftcard.classet.NetworkResult;
import com.evtatra.giftcard.fragment.AdFragment;
import com.evtatra.giftcard.fragment.HomeFragment;
import com.evtatra.giftcard.fragment.RankingFragment;
import com.evtatra.giftcard.fragment.StoreFragment;
import com.evtatra.giftcard.manager.DataManager;
import com.evtatra.giftcard.manager.NetworkManager;
import com.evtatra.giftcard.manager.ServiceManager;
import com.evtatra.giftcard.manager.UtilManager;

/**
 * Main screen: the home, charge station, store and ranking tabs, and the popups they open. The
 * home tab is shown once the init data (with the notice) has been loaded.
 */
public class MainActivity extends FragmentActivity {

    /**
     * These codes tell results apart in onActivityResult. REQ_SET_RECOMMEND_ACTIVITY has no branch
     * there, so its result falls through with no action.
     */
    public static final int REQ_RECOMMEND_ACTIVITY = 3001;
    public static final int REQ_SET_RECOMMEND_ACTIVITY = 3002;
    public static final int REQ_REVIEW_ACTIVITY = 3003;
    public static final int REQ_HELP_ACTIVITY = 3004;

    static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
    static final String MARKET_URL = "market://details?id=com.evtatra.giftcard";

    Button btnTabHome, btnTabAd, btnTabStore, btnTabRanking, btnHelp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // DataManager opens its preferences only in setContext, so this must come before the
        // getGcmId and getKasPosting reads below.
        DataManager.getInstance().setContext(this);

        initView();
        // The task runs in the background and shows the home fragment in onPostExecute, so the
        // container stays empty until the request ends, whether it succeeds or fails.
        new DoGetInitDataTask().execute();

        // A stored id of length 0 means none has been saved yet, so registration is requested only
        // then.
        if (DataManager.getInstance().getGcmId().length() == 0) {
            GCMRegistrar.register(this, GCM_SENDER_ID);
        }

        // Sign-up's third agreement asks for one invitation post on KakaoStory.
        if (DataManager.getInstance().getKasPosting() == 1) {
            // The flag is cleared before the invitation is offered, so it is offered once and not
            // on every later start.
            DataManager.getInstance().setKasPosting(0);
            onClickIsStoryUser();
        }

        // This covers the intent that created the activity; onNewIntent covers intents delivered
        // while it is already running.
        showNotification(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showNotification(intent);
    }

    private void showNotification(Intent intent) {
        String title = intent.getStringExtra("NotificationTitle");
        String message = intent.getStringExtra("NotificationMessage");
        // The alert appears only when both extras are present; with either one missing, nothing is
        // shown.
        if (title != null && message != null) {
            UtilManager.getInstance().showAlertDialog(this, title, message, true);
        }
    }

    private void initView() {
        btnTabHome = (Button) findViewById(R.id.btnTabHome);
        btnTabAd = (Button) findViewById(R.id.btnTabAd);
        btnTabStore = (Button) findViewById(R.id.btnTabStore);
        btnTabRanking = (Button) findViewById(R.id.btnTabRanking);
        btnHelp = (Button) findViewById(R.id.btnHelp);

        // One listener serves all four tabs, and any view other than home, ad or store falls to
        // ranking. Each tap builds a new fragment, so the tab reloads its data; RankingFragment,
        // for example, starts a new request in onCreateView.
        View.OnClickListener tabListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == btnTabHome) showFragment(new HomeFragment());
                else if (v == btnTabAd) showFragment(new AdFragment());
                else if (v == btnTabStore) showFragment(new StoreFragment());
                else showFragment(new RankingFragment());
            }
        };
        btnTabHome.setOnClickListener(tabListener);
        btnTabAd.setOnClickListener(tabListener);
        btnTabStore.setOnClickListener(tabListener);
        btnTabRanking.setOnClickListener(tabListener);

        btnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MainActivity.this, HelpActivity.class), REQ_HELP_ACTIVITY);
            }
        });
    }

    private void showFragment(Fragment fragment) {
        // replace removes the fragment currently in the container. No back-stack entry is added,
        // so Back never steps between tabs; onKeyDown handles it instead.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
    }

    private void showPopup(Class<?> popup, int requestCode) {
        startActivityForResult(new Intent(this, popup), requestCode);
        // fade_in with no_anim pairs with NoticeLongActivity's finish, which plays no_anim with
        // fade_out.
        overridePendingTransition(R.anim.fade_in, R.anim.no_anim);
    }

    /**
     * StoreFragment calls this through a cast after RequestActivity returns OK.
     */
    public void moveToGiftbox() {
        startActivity(new Intent(this, GiftboxActivity.class));
    }

    public void showRecommendPopup() {
        showPopup(RecommendActivity.class, REQ_RECOMMEND_ACTIVITY);
    }

    public void showSetRecomPopup() {
        showPopup(SetRecommendActivity.class, REQ_SET_RECOMMEND_ACTIVITY);
    }

    public void showRecomDetailPopup() {
        // Started without a result code, so nothing returns to onActivityResult.
        startActivity(new Intent(this, RecomDetailActivity.class));
        overridePendingTransition(R.anim.fade_in, R.anim.no_anim);
    }

    public void showGuidePopup() {
        Intent intent = new Intent(this, NoticeLongActivity.class);
        intent.putExtra("NoticeTitle", getString(R.string.guide_title));
        intent.putExtra("NoticeContent", getString(R.string.guide_content));
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.no_anim);
    }

    /**
     * The share goes only to the named package, with invite_message formatted around the stored
     * nickname. onClickIsStoryUser checks that KakaoStory is installed before calling this.
     */
    private void sendInvitation(String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(packageName);
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.invite_message, DataManager.getInstance().getNickname()));
        startActivity(intent);
    }

    public void sendKakaoTalkLink() {
        sendInvitation("com.kakao.talk");
    }

    public void onClickIsStoryUser() {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, so the call
            // acts as an installed-check.
            getPackageManager().getPackageInfo("com.kakao.story", 0);
            sendInvitation("com.kakao.story");
        } catch (PackageManager.NameNotFoundException e) {
            UtilManager.getInstance().showAlertDialog(this, getString(R.string.app_name), getString(R.string.msg_err_no_kakaostory), true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_RECOMMEND_ACTIVITY && resultCode == RESULT_OK) {
            // "kakaotalk" leads to the KakaoTalk share and "kakaostory" to the installed-check;
            // any other value does nothing.
            String recommendTo = data.getStringExtra("RECOMMEND_TO");
            if ("kakaotalk".equals(recommendTo)) sendKakaoTalkLink();
            else if ("kakaostory".equals(recommendTo)) onClickIsStoryUser();
        } else if (requestCode == REQ_REVIEW_ACTIVITY) {
            // The review popup is opened from Back. OK opens the market page and records the
            // review on the server, and any other result, such as a cancel, continues to the exit
            // question.
            if (resultCode == RESULT_OK) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_URL)));
                new DoSetReviewEnableTask().execute();
            } else {
                showExitDialog();
            }
        } else if (requestCode == REQ_HELP_ACTIVITY && resultCode == RESULT_OK) {
            // Help returns OK after a sign-out request.
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent evt) {
        // Returning true consumes the Back press, so the default finish never runs; only the
        // dialogs decide whether the activity closes.
        if (evt.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            // A user who has not reviewed yet is asked for a review before the exit question.
            if (ServiceManager.getInstance().review_enable == 0) {
                showPopup(ReviewActivity.class, REQ_REVIEW_ACTIVITY);
            } else {
                showExitDialog();
            }
            return true;
        }
        return super.onKeyDown(keyCode, evt);
    }

    private void showExitDialog() {
        // Yes dismisses the dialog and finishes the activity; No only dismisses it.
        AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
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
    }

    /**
     * Loads the init data (the notice among it), then shows the home tab.
     */
    private class DoGetInitDataTask extends AsyncTask<String, Integer, Long> {
        private NetworkResult ntwk_result = new NetworkResult();

        @Override
        protected Long doInBackground(String... strData) {
            // This runs off the UI thread. The result is kept in the field and read by
            // onPostExecute on the UI thread.
            ntwk_result = NetworkManager.getInstance().getInitData();
            return 0L;
        }

        @Override
        protected void onPostExecute(final Long result) {
            // A failure is reported, but the home tab is still shown after it.
            if (ntwk_result.getCodeToInt() != NetworkManager.ERR_SUCCESS) {
                UtilManager.getInstance().showAlertDialog(MainActivity.this, getString(R.string.app_name), getString(R.string.msg_app_error_network), true);
            }
            showFragment(new HomeFragment());
        }
    }

    private class DoSetReviewEnableTask extends AsyncTask<String, Integer, Long> {
        private NetworkResult ntwk_result = new NetworkResult();

        @Override
        protected Long doInBackground(String... strData) {
            ntwk_result = NetworkManager.getInstance().setReviewEnable();
            return 0L;
        }

        @Override
        protected void onPostExecute(final Long result) {
            if (ntwk_result.getCodeToInt() == NetworkManager.ERR_SUCCESS) {
                // A success code that carries a message other than "METHOD_SUCCESS" is a server
                // refusal and is shown as text. An empty message or "METHOD_SUCCESS" counts as
                // accepted.
                if (ntwk_result.network_result_msg.length() > 0 && !ntwk_result.network_result_msg.equals("METHOD_SUCCESS")) {
                    UtilManager.getInstance().showAlertDialog(MainActivity.this, getString(R.string.app_name), ntwk_result.network_result_msg, true);
                } else {
                    ServiceManager.getInstance().review_enable = 1;
                }
            } else {
                UtilManager.getInstance().showAlertDialog(MainActivity.this, getString(R.string.app_name), getString(R.string.msg_app_error_network), true);
            }
        }
    }
}
