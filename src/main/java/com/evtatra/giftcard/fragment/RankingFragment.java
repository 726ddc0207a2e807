/*
 * Shows ranking rows in a list with three mode buttons and a comment box. Loading the fragment and
 * tapping a mode both start DoGetRankingTask, which fetches the matching ranking in the
 * background. After the call it copies ServiceManager's shared ranking list into the adapter.
 * Sending a comment runs DoSetCommentTask, which on success clears the box and fetches the ranking
 * again. Both tasks pass their result through checkResult, which drops it when the fragment has
 * been detached.
 */
package com.evtatra.giftcard.fragment;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.evtatra.giftcard.R;
import com.evtatra.giftcard.classet.NetworkResult;
import com.evtatra.giftcard.manager.NetworkManager;
import com.evtatra.giftcard.manager.ServiceManager;
import com.evtatra.giftcard.manager.UtilManager;
import com.evtatra.giftcard.views.RankingListAdapter;

/**
 * 랭킹 Fragment: total, weekly and friends rankings (modes 0, 1, 2), and the user's comment.
 */
public class RankingFragment extends Fragment {

    Button btnRankTotal, btnRankWeek, btnRankFriends, btnCommentSend;
    EditText editTextComment;
    ListView itemList;
    RankingListAdapter listAdapter;

    /**
     * The default of 0 makes the first load show the total ranking. Each DoGetRankingTask copies
     * this value when it is created.
     */
    int rank_mode = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ranking, container, false);

        btnRankTotal = (Button) view.findViewById(R.id.btnRankTotal);
        btnRankWeek = (Button) view.findViewById(R.id.btnRankWeek);
        btnRankFriends = (Button) view.findViewById(R.id.btnRankFriends);
        btnCommentSend = (Button) view.findViewById(R.id.btnCommentSend);
        editTextComment = (EditText) view.findViewById(R.id.editTextComment);
        itemList = (ListView) view.findViewById(R.id.itemList);
        listAdapter = new RankingListAdapter(getActivity());
        itemList.setAdapter(listAdapter);

        // One typeface loaded from assets is shared by the four buttons and the edit box.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/NotoSans-Regular.ttf");
        btnRankTotal.setTypeface(typeface);
        btnRankWeek.setTypeface(typeface);
        btnRankFriends.setTypeface(typeface);
        btnCommentSend.setTypeface(typeface);
        editTextComment.setTypeface(typeface);

        View.OnClickListener modeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any view other than total or week maps to mode 2, friends.
                if (v == btnRankTotal) rank_mode = 0;
                else if (v == btnRankWeek) rank_mode = 1;
                else rank_mode = 2;
                // Quick taps start several tasks. Each one draws its own mode when it ends, so the
                // list shows whichever finishes last, not necessarily the last tap.
                new DoGetRankingTask().execute();
            }
        };
        btnRankTotal.setOnClickListener(modeListener);
        btnRankWeek.setOnClickListener(modeListener);
        btnRankFriends.setOnClickListener(modeListener);

        btnCommentSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read on the UI thread and arrives as strData[0]. An empty box is
                // sent as it is.
                new DoSetCommentTask().execute(editTextComment.getText().toString());
            }
        });

        // A fresh fragment holds mode 0 here, so the list first shows the total ranking.
        new DoGetRankingTask().execute();
        return view;
    }

    /**
     * Shows a server refusal or a network error. Returns true when the call succeeded and this
     * fragment is still on its screen.
     */
    private boolean checkResult(NetworkResult ntwk_result) {
        // The user may have left this tab or screen before the request ended.
        if (!isAdded()) return false;
        // The network code is checked before the server message, so a transport failure always
        // shows the generic network error.
        if (ntwk_result.getCodeToInt() != NetworkManager.ERR_SUCCESS) {
            UtilManager.getInstance().showAlertDialog(getActivity(), getString(R.string.app_name), getString(R.string.msg_app_error_network), true);
            return false;
        }
        // A non-empty message other than "METHOD_SUCCESS" is a server refusal shown as text. An
        // empty message counts as success.
        if (ntwk_result.network_result_msg.length() > 0 && !ntwk_result.network_result_msg.equals("METHOD_SUCCESS")) {
            UtilManager.getInstance().showAlertDialog(getActivity(), getString(R.string.app_name), ntwk_result.network_result_msg, true);
            return false;
        }
        return true;
    }

    private class DoGetRankingTask extends AsyncTask<String, Integer, Long> {
        private NetworkResult ntwk_result = new NetworkResult();
        // The mode is fixed when the task starts, so a later tap does not relabel these rows.
        private final int mode = rank_mode;

        @Override
        protected Long doInBackground(String... strData) {
            if (mode == 0) ntwk_result = NetworkManager.getInstance().getRankingTotal();
            else if (mode == 1) ntwk_result = NetworkManager.getInstance().getRankingWeek();
            else ntwk_result = NetworkManager.getInstance().getRankingFriends();
            return 0L;
        }

        @Override
        protected void onPostExecute(final Long result) {
            if (checkResult(ntwk_result)) {
                // Clearing first makes the list hold only this response. setRankMode runs before
                // the refresh so the rows are drawn for the mode that was fetched.
                listAdapter.clear();
                listAdapter.setRankMode(mode);
                listAdapter.addItems(ServiceManager.getInstance().getAllRankingData());
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    private class DoSetCommentTask extends AsyncTask<String, Integer, Long> {
        private NetworkResult ntwk_result = new NetworkResult();

        @Override
        protected Long doInBackground(String... strData) {
            // Every execute call in this class passes exactly one string, so index 0 is always
            // present.
            ntwk_result = NetworkManager.getInstance().setComment(strData[0]);
            return 0L;
        }

        @Override
        protected void onPostExecute(final Long result) {
            if (checkResult(ntwk_result)) {
                editTextComment.setText("");
                // The refetch uses rank_mode as it stands now, which may differ from the mode when
                // the comment was sent.
                new DoGetRankingTask().execute();
            }
        }
    }
}
