/*
 * Backs the store list with in-memory GiftItem entries and creates or recycles a StoreListView for
 * each position. Row taps reach the static StoreListView.listener. This adapter installs that
 * listener once so that it forwards each tap to its own static listener, so the screen only has to
 * set StoreListAdapter.listener.
 */
package com.evtatra.giftcard.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evtatra.giftcard.classet.GiftItem;

import java.util.ArrayList;

public class StoreListAdapter extends BaseAdapter{
	
	Context mContext;
	ArrayList<GiftItem> mItems = new ArrayList<GiftItem>();
	/**
	 * Static, so it is shared by every adapter instance and must be set before any row is tapped.
	 */
	public static CommonListInterface listener;
	
	public StoreListAdapter(Context context) {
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
	public GiftItem getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void addItem(GiftItem aItem){
		mItems.add(aItem);
	}
	
	public void addItems(ArrayList<GiftItem> aItems){
		mItems.addAll(aItems);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StoreListView itemView;
		GiftItem aItem = mItems.get(position);
		
		if(convertView == null){
			itemView =new StoreListView(mContext);
		}else{
			// Recycled rows are assumed to be StoreListViews created by this adapter.
			itemView = (StoreListView)convertView;
		}

		itemView.setData(position, aItem);
		
		// Installed only on the first getView call. StoreListAdapter.listener is read at click
		// time, so it can be assigned after the list is shown.
		if(StoreListView.listener == null) StoreListView.listener = new CommonListInterface() {
			
			@Override
			public void onSelectedItemBtn(int position) {
				StoreListAdapter.listener.onSelectedItemBtn(position);
			}
		};
		
		
		
		return itemView;
	}

}
