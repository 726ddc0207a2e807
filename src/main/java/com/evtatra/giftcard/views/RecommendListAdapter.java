/*
 * Backs a list of recommendation entries held in memory, with one RecommendListView row per
 * RecommendInfo. Callers fill the list through addItem or addItems and empty it with clear.
 * getView recycles a passed-in row where possible and binds the entry at that position to it.
 */
package com.evtatra.giftcard.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evtatra.giftcard.classet.RecommendInfo;

import java.util.ArrayList;

public class RecommendListAdapter extends BaseAdapter{
	
	Context mContext;
	/**
	 * None of the mutators calls notifyDataSetChanged, so callers must do that themselves after
	 * changing the list.
	 */
	ArrayList<RecommendInfo> mItems = new ArrayList<RecommendInfo>();
	
	public RecommendListAdapter(Context context) {
		mContext = context;
	}
	
	public void clear(){
		mItems.clear();
	}
	
	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public RecommendInfo getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, so ids are not stable when items are added or cleared.
		return position;
	}
	
	public void addItem(RecommendInfo aItem){
		mItems.add(aItem);
	}
	
	public void addItems(ArrayList<RecommendInfo> aItems){
		mItems.addAll(aItems);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecommendListView itemView;
		RecommendInfo aItem = mItems.get(position);
		
		// A recycled convertView is cast straight to RecommendListView, which assumes every row
		// came from this adapter.
		if(convertView == null){
			itemView =new RecommendListView(mContext);
		}else{
			itemView = (RecommendListView)convertView;
		}

		itemView.setData(aItem);
		
		return itemView;
	}

}
