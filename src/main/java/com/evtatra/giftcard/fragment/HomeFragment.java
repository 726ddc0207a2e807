/*
 * Builds the home tab: nickname, point figures and recommender status, plus five buttons that each
 * call a MainActivity method. initView finds the views, applies one font, wires the buttons and
 * shows ServiceManager.notice_message if already set. Each onResume refreshes the nickname from
 * DataManager and starts DoGetUserPointInfoTask, which fetches user info on a worker thread and,
 * on success, calls setCurrentPoint to format values held in ServiceManager. Point values,
 * recommend_name and notice_message are all read from that shared singleton rather than from the
 * task's result.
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
import android.widget.TextView;

import com.evtatra.giftcard.MainActivity;
import com.evtatra.giftcard.R;
import com.evtatra.giftcard.classet.NetworkResult;
import com.evtatra.giftcard.manager.DataManager;
import com.evtatra.giftcard.manager.NetworkManager;
import com.evtatra.giftcard.manager.ServiceManager;
import com.evtatra.giftcard.manager.UtilManager;

import java.text.DecimalFormat;

/**
 * 홈 Fragment
 */
public class HomeFragment extends Fragment {

    Button btnGiftList;
    Button btnInviteFriend;
    Button btnGuide;
    Button btnHomeRecommend;
    Button btnRecommendDetail;

    TextView textPointLabel;    // 포인트(label)
    TextView textCurrentPoint;  // 현재 포인트
    TextView textCurrentPointLabel;   // 현재 포인트(label)

    TextView textHomeNameLabel;     // 닉네임(label)
    TextView textHomeName;      // 닉네임

    TextView textHomeRecommendLabel;    // 추천인
    TextView textHomeRecommendGuide;    // 추천인 등록 가이드

    TextView textMyPointLabel;  // 내 포인트(label)
    TextView textMyPoint;       // 내 포인트

    TextView textRecomPointLabel;   // 추천으로 쌓인 포인트(label)
    TextView textRecomPoint;        // 추천으로 쌓인 포인트

    TextView textRecomNum;      // 부하 수

    TextView textTotalPointLabel;   // 포인트 총계(label)
    TextView textTotalPoint;        // 포인트 총계

    TextView textLiveData;

    /**
     * Becomes true once the notice text is shown, so onResume sets a notice that arrived after
     * initView but does not set it again on later resumes.
     */
    boolean apply_notice_msg = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        initView(view);

        return view;
    }

    private void initView(View view) {

        btnInviteFriend = (Button) view.findViewById(R.id.btnInviteFriend);
        btnGiftList = (Button) view.findViewById(R.id.btnGiftList);
        btnGuide = (Button) view.findViewById(R.id.btnGuide);
        btnHomeRecommend = (Button) view.findViewById(R.id.btnHomeRecommend);
        btnRecommendDetail = (Button) view.findViewById(R.id.btnRecommendDetail);

        textLiveData = (TextView) view.findViewById(R.id.textLiveData);

        textPointLabel = (TextView) view.findViewById(R.id.textPointLabel);
        textCurrentPoint = (TextView) view.findViewById(R.id.textCurrentPoint);
        textCurrentPointLabel = (TextView) view.findViewById(R.id.textCurrentPointLabel);

        textHomeNameLabel = (TextView) view.findViewById(R.id.textHomeNameLabel);
        textHomeName = (TextView) view.findViewById(R.id.textHomeName);

        textHomeRecommendLabel = (TextView) view.findViewById(R.id.textHomeRecommendLabel);
        textHomeRecommendGuide = (TextView) view.findViewById(R.id.textHomeRecommendGuide);

        textMyPointLabel = (TextView) view.findViewById(R.id.textMyPointLabel);
        textMyPoint = (TextView) view.findViewById(R.id.textMyPoint);

        textRecomPointLabel = (TextView) view.findViewById(R.id.textRecomPointLabel);
        textRecomPoint = (TextView) view.findViewById(R.id.textRecomPoint);

        textRecomNum = (TextView) view.findViewById(R.id.textRecomNum);

        textTotalPointLabel = (TextView) view.findViewById(R.id.textTotalPointLabel);
        textTotalPoint = (TextView) view.findViewById(R.id.textTotalPoint);

        // set Font
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/NotoSans-Regular.ttf");

        textPointLabel.setTypeface(typeface);
        textCurrentPoint.setTypeface(typeface);
        textCurrentPointLabel.setTypeface(typeface);

        textLiveData.setTypeface(typeface);
        btnRecommendDetail.setTypeface(typeface);
        btnGiftList.setTypeface(typeface);
        btnInviteFriend.setTypeface(typeface);
        btnHomeRecommend.setTypeface(typeface);
        btnGuide.setTypeface(typeface);

        textHomeNameLabel.setTypeface(typeface);
        textHomeName.setTypeface(typeface);

        textHomeRecommendLabel.setTypeface(typeface);
        textHomeRecommendGuide.setTypeface(typeface);

        // Selection is set here and toggled off and on in each onResume, so the view sees a fresh
        // change of selected state every time the tab resumes.
        textLiveData.setSelected(true);

        textMyPointLabel.setTypeface(typeface);
        textMyPoint.setTypeface(typeface);

        textRecomPointLabel.setTypeface(typeface);
        textRecomPoint.setTypeface(typeface);

        textRecomNum.setTypeface(typeface);

        textTotalPointLabel.setTypeface(typeface);
        textTotalPoint.setTypeface(typeface);

        // Set Click Listener
        btnGiftList.setOnClickListener(new View.OnClickListener() {
            // This listener and the four below cast getActivity() to MainActivity, so the fragment
            // must be hosted by MainActivity or a tap throws ClassCastException.
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).moveToGiftbox();
            }
        });

        btnInviteFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).showRecommendPopup();
            }
        });

        btnGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).showGuidePopup();
            }
        });

        btnRecommendDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).showRecomDetailPopup();
            }
        });

        btnHomeRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup opens only while recommend_name is shorter than 2 characters, that is
                // while no recommender is shown on the button by setCurrentPoint.
                if (ServiceManager.getInstance().recommend_name.length() < 2) {
                    ((MainActivity) getActivity()).showSetRecomPopup();
                }
            }
        });

        // 공지 메시지 표시
        if (ServiceManager.getInstance().notice_message.length() > 0) {
            // initView runs for each new view, so this check repeats whenever the view is
            // recreated, regardless of the flag.
            apply_notice_msg = true;
            textLiveData.setText(ServiceManager.getInstance().notice_message);
        }
    }

    /**
     * Only valid after onCreateView, since textHomeName stays null until initView assigns it.
     */
    public void setHomeName(String name) {
        textHomeName.setText(name);
    }


    public void setCurrentPoint() {
        // Pattern "###,###" groups digits in threes with the locale's grouping separator and shows
        // no fraction digits: 1234567 gives "1,234,567" in an English locale.
        DecimalFormat myFormatter = new DecimalFormat("###,###");
        String cur_point = myFormatter.format(ServiceManager.getInstance().cur_point);
        String my_point = myFormatter.format(ServiceManager.getInstance().my_point);
        String recommended_point = myFormatter.format(ServiceManager.getInstance().recommended_point);
        String total_point = myFormatter.format(ServiceManager.getInstance().total_point);


        textCurrentPoint.setText(cur_point);
        // Three figures get the suffix "코인" while cur_point is shown bare; recommended_num is
        // concatenated as is, without digit grouping.
        textMyPoint.setText(my_point + "코인");
        textRecomPoint.setText(recommended_point + "코인");
        textTotalPoint.setText(total_point + "코인");
        textRecomNum.setText("(부하 수 " + ServiceManager.getInstance().recommended_num + "명)");

        // A recommender name of 2 characters or more replaces the button text and hides the
        // guide. Nothing here shows the guide again.
        if (ServiceManager.getInstance().recommend_name.length() >= 2) {
            btnHomeRecommend.setText(ServiceManager.getInstance().recommend_name);
            textHomeRecommendGuide.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        UtilManager.getInstance().printLog(true, "", "HomeFragment - onResume()");

        textLiveData.setSelected(false);
        textLiveData.setSelected(true);

        // An empty stored nickname leaves the current text, so an earlier setHomeName value
        // survives.
        if (DataManager.getInstance().getNickname().length() > 0) {
            textHomeName.setText(DataManager.getInstance().getNickname());
        }

        // A new task is created on each resume because an AsyncTask instance can be executed only
        // once; the points are thus refetched every time the tab resumes.
        new DoGetUserPointInfoTask().execute();

        // Covers a notice that was still empty when initView ran.
        if (!apply_notice_msg && ServiceManager.getInstance().notice_message.length() > 0) {
            apply_notice_msg = true;
            textLiveData.setText(ServiceManager.getInstance().notice_message);
        }

        super.onResume();
    }

    /**
     * Fetches the user's info; the Long result is always 0 and unused, and ntwk_result carries the
     * reply from doInBackground to onPostExecute.
     */
    private class DoGetUserPointInfoTask extends AsyncTask<String, Integer, Long> {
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
            ntwk_result = NetworkManager.getInstance().getUserInfo();
            return 0L;
        }

        @Override
        protected void onPostExecute(final Long result) {
            // The user may have left this tab or screen before the request ended.
            if (!isAdded()) return;

            // on post execute
            if (ntwk_result.getCodeToInt() == NetworkManager.ERR_SUCCESS) {
                // A success code with a message other than "METHOD_SUCCESS" shows that message;
                // otherwise setCurrentPoint redraws from ServiceManager, not from ntwk_result. A
                // non-success code shows the generic network error.
                if (ntwk_result.network_result_msg.length() > 0 && !ntwk_result.network_result_msg.equals("METHOD_SUCCESS")) {
                    UtilManager.getInstance().showAlertDialog(getActivity(), getString(R.string.app_name), ntwk_result.network_result_msg, true);
                } else {
                    setCurrentPoint();
                }
            } else {
                // error
                UtilManager.getInstance().showAlertDialog(getActivity(), getString(R.string.app_name), getString(R.string.msg_app_error_network), true);
            }
        }
    }
}
