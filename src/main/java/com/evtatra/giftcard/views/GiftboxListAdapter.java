/*
 * Adapts a list of RequestItem rows, each drawn by a GiftboxListView. Taps travel in two hops:
 * GiftboxListView's static listener forwards to this adapter's static listener, which the owning
 * screen sets. addItems appends, so call clear first to replace the contents.
 */
package com.evtatra.giftcard.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evtatra.giftcard.classet.RequestItem;

import java.util.ArrayList;

public class GiftboxListAdapter extends BaseAdapter{
	
	Context mContext;
	ArrayList<RequestItem> mItems = new ArrayList<RequestItem>();
	public static CommonListInterface listener;
	
	public GiftboxListAdapter(Context context) {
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
	public RequestItem getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void addItems(ArrayList<RequestItem> aItems){
		mItems.addAll(aItems);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GiftboxListView itemView;
		RequestItem aItem = mItems.get(position);
		
		if(convertView == null){
			itemView =new GiftboxListView(mContext);
		}else{
			// Rows from this adapter are always GiftboxListView instances, so a recycled view can
			// be cast back.
			itemView = (GiftboxListView)convertView;
		}

		// setData binds the position as well as the item, so a recycled row reports the row it now
		// shows.
		itemView.setData(position, aItem);
		
		// Installed once; it looks up GiftboxListAdapter.listener at click time.
		if(GiftboxListView.listener == null) GiftboxListView.listener = new CommonListInterface() {
			
			@Override
			public void onSelectedItemBtn(int position) {
				GiftboxListAdapter.listener.onSelectedItemBtn(position);
			}
		};
		
		return itemView;
	}

}
