/*
 * Shows the user's request items as a list loaded from the server. Both onCreate and a RESULT_OK
 * return from the re-request screen run DoGetInventoryInfoTask. That task resets ServiceManager's
 * request items and fetches them on a worker thread, then fills the adapter or shows the warning
 * text on the UI thread. Tapping the button of an item whose state is a failure value opens
 * RERequestActivity for result, which leads back to a reload.
 */
package com.evtatra.giftcard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evtatra.giftcard.classet.NetworkResult;
import com.evtatra.giftcard.classet.RequestItem;
import com.evtatra.giftcard.manager.NetworkManager;
import com.evtatra.giftcard.manager.ServiceManager;
import com.evtatra.giftcard.manager.UtilManager;
import com.evtatra.giftcard.views.CommonListInterface;
import com.evtatra.giftcard.views.GiftboxListAdapter;

public class GiftboxActivity extends Activity {

    //REQUEST
    public static final int REQ_REQUEST_ACTIVITY = 4001;
	
	TextView textGiftboxGuide;
	TextView textGiftboxWarning;
	TextView textGiftboxTitle;
	ListView itemList;

    GiftboxListAdapter listAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_giftbox);
        initView();
        new DoGetInventoryInfoTask().execute();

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
    	textGiftboxGuide = (TextView)findViewById(R.id.textGiftboxGuide);
    	textGiftboxWarning = (TextView)findViewById(R.id.textGiftboxWarning);
    	textGiftboxTitle = (TextView)findViewById(R.id.textGiftboxTitle);
		itemList = (ListView)findViewById(R.id.itemList);

        listAdapter = new GiftboxListAdapter(this);
        itemList.setAdapter(listAdapter);
        // The listener is a static field on GiftboxListAdapter, so every adapter instance shares
        // it and the last assignment wins.
        GiftboxListAdapter.listener = new CommonListInterface() {
            @Override
            public void onSelectedItemBtn(int position) {
                RequestItem item = listAdapter.getItem(position);
                // Only these three exact state values open the re-request screen, compared
                // case-sensitively. Taps on other items do nothing.
                if(item.state.contentEquals("실패1") || item.state.contentEquals("실패2") || item.state.contentEquals("실패"))
                {
                    // item_exinfo goes into the ITEM_TITLE extra, while item_name fills ITEM_NAME.
                    showReRequestPopup(item.item_request_date, item.item_exinfo, item.item_name);
                }
            }
        };
		
		Typeface fontRegular = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Regular.ttf");
		textGiftboxGuide.setTypeface(fontRegular);
		textGiftboxWarning.setTypeface(fontRegular);
		textGiftboxTitle.setTypeface(fontRegular);  	
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean res = false;
		// Back is consumed and closes the screen without setting a result. Other keys go to the
		// default handling.
		if ((event.getAction() == KeyEvent.ACTION_DOWN) && keyCode == KeyEvent.KEYCODE_BACK) 
		{
			finish();
			res = true;
		}
		else
		{
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Only RESULT_OK from REQ_REQUEST_ACTIVITY reloads the list. A cancelled re-request leaves
		// the list as it is.
		if(resultCode == RESULT_OK)
		{
			switch (requestCode) 
			{
				case  REQ_REQUEST_ACTIVITY:
				{
					new DoGetInventoryInfoTask().execute();
				}
				break;
			}
		}
	}
	
	private class DoGetInventoryInfoTask extends AsyncTask<String, Integer, Long>
	{
		/**
		 * This field starts non-null and carries the outcome from doInBackground to onPostExecute,
		 * because the Long return value is always 0.
		 */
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
			// Runs on a worker thread. The shared ServiceManager list is reset here, and
			// onPostExecute reads it back through getAllRequestItems.
			ServiceManager.getInstance().resetRequestItems();
			ntwk_result = NetworkManager.getInstance().getRequestData();
			return 0L;
		}

		@Override
		protected void onPostExecute(Long result)
		{
			if(ntwk_result.getCodeToInt() == NetworkManager.ERR_SUCCESS)
			{
				// A success code with an empty message or METHOD_SUCCESS counts as success. Any
				// other message under a success code is shown as an alert instead of the list.
				if(ntwk_result.network_result_msg.length() > 0 && ! ntwk_result.network_result_msg.equals("METHOD_SUCCESS"))
				{
					UtilManager.getInstance().showAlertDialog(GiftboxActivity.this, getString(R.string.app_name), ntwk_result.network_result_msg, true);
				}
				else
				{
					// Success
					if(ServiceManager.getInstance().getAllRequestItems().size() > 0)
					{
						textGiftboxWarning.setVisibility(View.INVISIBLE);
                        textGiftboxGuide.setVisibility(View.VISIBLE);

                        // Clearing before addItems keeps repeated loads from stacking duplicate
                        // rows.
                        listAdapter.clear();
						listAdapter.addItems(ServiceManager.getInstance().getAllRequestItems());
						listAdapter.notifyDataSetChanged();
					}
					else
                    {
						// With no items, the warning replaces the guide, and the list is emptied
						// so rows from an earlier load disappear.
						textGiftboxWarning.setVisibility(View.VISIBLE);
                        textGiftboxGuide.setVisibility(View.INVISIBLE);
                        listAdapter.clear();
                        listAdapter.notifyDataSetChanged();
                    }
				}
			}
			else
			{
				// A failed code shows the generic server error string, not the server's own
				// message.
				UtilManager.getInstance().showAlertDialog(GiftboxActivity.this, getString(R.string.app_name), getString(R.string.msg_err_server), false);
			}
		}
	}
	
	private void showReRequestPopup(String request_date, String item_title, String item_name) {
		
		Intent intent = new Intent(this, RERequestActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("RequestDate", request_date);
		intent.putExtra("ITEM_TITLE", item_title);
		intent.putExtra("ITEM_NAME", item_name);
		// Started for result with REQ_REQUEST_ACTIVITY so that onActivityResult can reload the
		// list when the re-request succeeds.
		startActivityForResult(intent, REQ_REQUEST_ACTIVITY);
		overridePendingTransition(R.anim.fade_in, R.anim.no_anim);
	}
}
