/*
 * Lists gift items that DoGetGiftInfoTask loads into ServiceManager and then copies into the
 * adapter. Tapping a row's button opens RequestActivity with that item's title and name as extras.
 * The fragment itself launches the activity, so the result comes back to its onActivityResult,
 * which on OK asks MainActivity to open the gift box. The row listener is a static field on
 * StoreListAdapter, replaced each time this view is created.
 */
package com.evtatra.giftcard.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evtatra.giftcard.MainActivity;
import com.evtatra.giftcard.R;
import com.evtatra.giftcard.RequestActivity;
import com.evtatra.giftcard.classet.GiftItem;
import com.evtatra.giftcard.classet.NetworkResult;
import com.evtatra.giftcard.manager.NetworkManager;
import com.evtatra.giftcard.manager.ServiceManager;
import com.evtatra.giftcard.manager.UtilManager;
import com.evtatra.giftcard.views.CommonListInterface;
import com.evtatra.giftcard.views.StoreListAdapter;

/**
 * 상점 Fragment
 */
public class StoreFragment extends Fragment {

    /**
     * This value differs from MainActivity's 3001–3004 codes.
     */
    public static final int REQ_REQUEST_ACTIVITY = 5001;

    ListView itemList;
    StoreListAdapter listAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store, container, false);

        itemList = (ListView) view.findViewById(R.id.itemList);
        listAdapter = new StoreListAdapter(getActivity());
        itemList.setAdapter(listAdapter);

        // The static field is shared by every StoreListAdapter, so the most recently created view
        // owns it, along with the listAdapter it captures.
        StoreListAdapter.listener = new CommonListInterface() {
            @Override
            public void onSelectedItemBtn(int position) {
                // The position indexes the adapter's current list, which is filled in
                // onPostExecute below.
                GiftItem item = listAdapter.getItem(position);
                Intent intent = new Intent(getActivity(), RequestActivity.class);
                intent.putExtra("ITEM_TITLE", item.item_title);
                intent.putExtra("ITEM_NAME", item.item_name);
                // The activity is started through the fragment rather than the activity, so
                // RESULT_OK reaches onActivityResult below.
                startActivityForResult(intent, REQ_REQUEST_ACTIVITY);
                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.no_anim);
            }
        };

        new DoGetGiftInfoTask().execute();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An accepted request is shown in the gift box.
        if (requestCode == REQ_REQUEST_ACTIVITY && resultCode == Activity.RESULT_OK) {
            ((MainActivity) getActivity()).moveToGiftbox();
        }
    }

    private class DoGetGiftInfoTask extends AsyncTask<String, Integer, Long> {
        private NetworkResult ntwk_result = new NetworkResult();

        @Override
        protected Long doInBackground(String... strData) {
            ntwk_result = NetworkManager.getInstance().getGiftInfo();
            return 0L;
        }

        @Override
        protected void onPostExecute(final Long result) {
            // The user may have left this tab or screen before the request ended.
            if (!isAdded()) return;
            // A success code with a message other than "METHOD_SUCCESS" is shown as a refusal. An
            // empty message or "METHOD_SUCCESS" replaces the rows.
            if (ntwk_result.getCodeToInt() == NetworkManager.ERR_SUCCESS) {
                if (ntwk_result.network_result_msg.length() > 0 && !ntwk_result.network_result_msg.equals("METHOD_SUCCESS")) {
                    UtilManager.getInstance().showAlertDialog(getActivity(), getString(R.string.app_name), ntwk_result.network_result_msg, true);
                } else {
                    listAdapter.clear();
                    listAdapter.addItems(ServiceManager.getInstance().getAllGiftItems());
                    listAdapter.notifyDataSetChanged();
                }
            } else {
                UtilManager.getInstance().showAlertDialog(getActivity(), getString(R.string.app_name), getString(R.string.msg_app_error_network), true);
            }
        }
    }
}
