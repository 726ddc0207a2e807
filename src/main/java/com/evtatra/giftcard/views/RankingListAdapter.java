/*
 * List adapter that holds RankingData rows and turns each into a RankingListView. addItems appends
 * to a single list, and clear empties it. The current rank mode goes to every row on each getView,
 * so a mode change shows only once the list redraws.
 */
package com.evtatra.giftcard.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evtatra.giftcard.classet.RankingData;

import java.util.ArrayList;

/**
 * Rows are only appended or cleared here. Callers call notifyDataSetChanged after changing the
 * items or the rank mode (0 total, 1 week, 2 friends).
 */
public class RankingListAdapter extends BaseAdapter{
	
	Context mContext;
	ArrayList<RankingData> mItems = new ArrayList<RankingData>();
	/**
	 * Passed unchanged to every row in getView, which styles the row by mode.
	 */
	int rank_mode = 0;
	
	public RankingListAdapter(Context context) {
		mContext = context;
	}
	
	public void clear(){
		mItems.clear();
	}
	
	public void setRankMode(int rank_mode){
		this.rank_mode = rank_mode;
	}
	
	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public RankingData getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids follow list order and not the items.
		return position;
	}
	
	public void addItems(ArrayList<RankingData> aItems){
		mItems.addAll(aItems);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RankingListView itemView;
		RankingData aItem = mItems.get(position);
		
		// When the list hands back a recycled row, it is reused and refilled by setData.
		if(convertView == null){
			itemView =new RankingListView(mContext);
		}else{
			itemView = (RankingListView)convertView;
		}

		itemView.setData(position, aItem, rank_mode);
		
		return itemView;
	}

}
