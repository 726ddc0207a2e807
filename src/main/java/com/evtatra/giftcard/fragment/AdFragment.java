/*
 * Lists the charge entries from ChargeListAdapter and opens an offer wall or sharing action when
 * an entry's button is tapped. onCreateView configures NASWall and FpangSession before initView
 * builds the list, and each tap passes the row position to the listener, which hands the user ID
 * from DataManager to the chosen SDK.
 */
package com.evtatra.giftcard.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fpang.lib.FpangSession;
import com.igaworks.IgawCommon;
import com.igaworks.adpopcorn.IgawAdpopcorn;
import com.igaworks.promotion.IgawPromotion;
import com.nextapps.naswall.NASWall;
import com.evtatra.giftcard.MainActivity;
import com.evtatra.giftcard.R;
import com.evtatra.giftcard.manager.DataManager;
import com.evtatra.giftcard.views.ChargeListAdapter;
import com.evtatra.giftcard.views.CommonListInterface;
import com.tnkfactory.ad.TnkSession;

/**
 * 광고 Fragment
 */
public class AdFragment extends Fragment {
    ListView itemList;
    ChargeListAdapter listAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ad, container, false);
        // Initialised here, before any tap at position 0 can call NASWall.open.
        NASWall.init(getActivity(), false);
        FpangSession.setDebug(false);
        FpangSession.setMarket("google");
        initView(view);

        return view;
    }

    private void initView(View view) {

        itemList = (ListView) view.findViewById(R.id.itemList);
        listAdapter = new ChargeListAdapter(getActivity());
        itemList.setAdapter(listAdapter);

        // listener is a static field of ChargeListAdapter, so each initView replaces whatever
        // listener an earlier fragment set.
        ChargeListAdapter.listener = new CommonListInterface() {

            @Override
            public void onSelectedItemBtn(int position) {
                // Positions 0 to 4 pass the user ID to the matching SDK before opening it; 5 and 6
                // call into the hosting activity, which must be MainActivity or the cast throws
                // ClassCastException. Other positions do nothing.
                if (position == 0) {
                    NASWall.open(getActivity(), DataManager.getInstance().getUserID());
                } else if (position == 3) {
                    IgawCommon.setUserId(DataManager.getInstance().getUserID());
                    IgawAdpopcorn.openOfferWall(getActivity());
                } else if (position == 2) {
                    FpangSession.setUserId(DataManager.getInstance().getUserID());
                    FpangSession.showAdsyncList(getActivity(), "무료 충전소");
                } else if (position == 1) {
                    TnkSession.setUserName(getActivity(), DataManager.getInstance().getUserID());
                    TnkSession.showAdList(getActivity());
                } else if (position == 4) {
                    IgawCommon.setUserId(DataManager.getInstance().getUserID());
                    IgawPromotion.showAD("special", getActivity());
                } else if (position == 5) {
                    ((MainActivity) getActivity()).sendKakaoTalkLink();
                } else if (position == 6) {
                    ((MainActivity) getActivity()).onClickIsStoryUser();
                }
            }
        };
    }
}
