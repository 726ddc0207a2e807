/*
 * A process-wide singleton of public fields and four lists. Each set* method appends one item, so
 * a new response replaces old rows only if the matching reset* runs first; otherwise the rows pile
 * up. RankingFragment and StoreFragment read these lists right after their network calls. The
 * values live only in memory, unlike DataManager's, so they return to their defaults when the
 * process restarts.
 */
package com.evtatra.giftcard.manager;

import com.evtatra.giftcard.classet.GiftItem;
import com.evtatra.giftcard.classet.RankingData;
import com.evtatra.giftcard.classet.RecommendInfo;
import com.evtatra.giftcard.classet.RequestItem;

import java.util.ArrayList;

/**
 * Holds what NetworkManager parses from the server, for the screens to read. getAll* returns the
 * list itself, not a copy.
 */
public class ServiceManager {
	private static ServiceManager sm_instance = null;

	public String agreement1 = "";
	public String agreement2 = "";

	public boolean check_user_info = false;
	public String check_user_info_msg = "";

	public String latest_version = "";
	public String notice_message = "";
	public String update_message = "";
	public String update_url = "";

	public int cur_point = 0;
	public int my_point = 0;
	public int recommended_point = 0;
	public int recommended_num = 0;
	public String recommend_name = "";
	public int total_point = 0;
	/**
	 * At 0, MainActivity's Back shows the review popup. DoSetReviewEnableTask sets it to 1 after
	 * the server accepts the review.
	 */
	public int review_enable = 0;

	private ArrayList<RequestItem> requestItems = new ArrayList<RequestItem>();
	private ArrayList<RecommendInfo> recommendData = new ArrayList<RecommendInfo>();
	private ArrayList<RankingData> rankingData = new ArrayList<RankingData>();
	private ArrayList<GiftItem> giftItems = new ArrayList<GiftItem>();

	private ServiceManager(){
	}

	public static ServiceManager getInstance() {
		if(sm_instance == null) {
			sm_instance = new ServiceManager();
		}
		return sm_instance;
	}

	/**
	 * Appends one item to the end; earlier items stay.
	 */
	public void setRequestItems(RequestItem item) {
		requestItems.add(item);
	}

	public ArrayList<RequestItem> getAllRequestItems() {
		return requestItems;
	}

	public void resetRequestItems() {
		requestItems.clear();
	}

	public void setRecommendData(RecommendInfo item) {
		recommendData.add(item);
	}

	public ArrayList<RecommendInfo> getAllRecommendData() {
		return recommendData;
	}

	public void resetRecommendData() {
		recommendData.clear();
	}

	public void setRankingData(RankingData item) {
		rankingData.add(item);
	}

	public ArrayList<RankingData> getAllRankingData() {
		return rankingData;
	}

	public void resetRankingData() {
		rankingData.clear();
	}

	public void setGiftItems(GiftItem item) {
		giftItems.add(item);
	}

	public ArrayList<GiftItem> getAllGiftItems() {
		return giftItems;
	}

	public void resetGiftItems() {
		giftItems.clear();
	}
}
