/*
 * Shows the list of recommendation entries fetched from the server. onCreate builds the screen,
 * binds the list to a RecommendListAdapter, then starts DoGetRecommendInfoTask. That task calls
 * ServiceManager and NetworkManager on a background thread. Back on the UI thread, it either fills
 * the adapter from ServiceManager's list or shows a warning text when that list is empty. Errors
 * appear in an alert dialog and the screen stays open.
 */
package com.evtatra.giftcard;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evtatra.giftcard.classet.NetworkResult;
import com.evtatra.giftcard.manager.NetworkManager;
import com.evtatra.giftcard.manager.ServiceManager;
import com.evtatra.giftcard.manager.UtilManager;
import com.evtatra.giftcard.views.RecommendListAdapter;

public class RecomDetailActivity extends Activity {
    TextView textDetailGuide;
    TextView textDetailWarning;
    TextView textDetailTitle;
    ListView itemList;
    RecommendListAdapter listAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recomdetail);
        initView();
        // Must run after initView, since onPostExecute uses the views and the adapter that
        // initView creates.
        new DoGetRecommendInfoTask().execute();
    }
    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the closing screen fades out while the screen beneath it
        // appears with no animation.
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
        textDetailGuide = (TextView)findViewById(R.id.textDetailGuide);
        textDetailWarning = (TextView)findViewById(R.id.textDetailWarning);
        textDetailTitle = (TextView)findViewById(R.id.textDetailTitle);

        itemList = (ListView)findViewById(R.id.itemList);
        listAdapter = new RecommendListAdapter(this);
        itemList.setAdapter(listAdapter);

        // One font asset is loaded once and shared by the three text views.
        Typeface typeface = Typeface.createFromAsset (getAssets(), "fonts/NotoSans-Regular.ttf");


        textDetailGuide.setTypeface(typeface);
        textDetailWarning.setTypeface(typeface);
        textDetailTitle.setTypeface(typeface);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        boolean bKey = false;
        // Only a Back press on ACTION_DOWN is handled; key-up events and every other key fall
        // through to the default handling. Back closes the screen without setting a result.
        if(keyEvent.getAction() == KeyEvent.ACTION_DOWN){

            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK: {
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

    private class DoGetRecommendInfoTask extends AsyncTask<String, Integer, Long> {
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
            // Runs before the fetch, on the background thread. The UI later reads its entries from
            // ServiceManager, not from ntwk_result.
            ServiceManager.getInstance().resetRecommendData();
            ntwk_result = NetworkManager.getInstance().getRecommendData();

            return 0l;
        }

        @Override
        protected void onPostExecute(Long result) {
            // There are three outcomes. A success code with an empty message or "METHOD_SUCCESS"
            // counts as success. A success code with any other message shows that message as-is.
            // Any other code shows the generic server error string.
            if (ntwk_result.getCodeToInt() == NetworkManager.ERR_SUCCESS) {
                if(ntwk_result.network_result_msg.length() > 0 && !ntwk_result.network_result_msg.equals("METHOD_SUCCESS")) {
                    UtilManager.getInstance().showAlertDialog(RecomDetailActivity.this, getString(R.string.app_name), ntwk_result.network_result_msg, true);
                }else{
                    if(ServiceManager.getInstance().getAllRecommendData().size() > 0){
                        // With entries, the guide text replaces the warning. The adapter is
                        // cleared before adding so that a rerun does not append the same entries
                        // twice.
                        textDetailWarning.setVisibility(View.INVISIBLE);
                        textDetailGuide.setVisibility(View.VISIBLE);
                        listAdapter.clear();
                        listAdapter.addItems(ServiceManager.getInstance().getAllRecommendData());
                        listAdapter.notifyDataSetChanged();
                    }else{
                        // An empty list shows the warning instead of the guide, and the adapter
                        // keeps whatever it already held.
                        textDetailWarning.setVisibility(View.VISIBLE);
                        textDetailGuide.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                UtilManager.getInstance().showAlertDialog(RecomDetailActivity.this, getString(R.string.app_name), getString(R.string.msg_err_server), false);
            }
        }
    }
}
