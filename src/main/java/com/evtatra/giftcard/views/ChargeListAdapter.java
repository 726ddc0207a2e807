/*
 * Wraps a fixed string array read once from resources, which supplies both the row count and the
 * titles. Each row's background button reports its position through the static listener, so the
 * owning screen must set it before any row is tapped.
 */
package com.evtatra.giftcard.views;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.evtatra.giftcard.R;

/**
 * The charge station's fixed rows, titled from R.array.charge_titles. Row order is the order
 * AdFragment's listener expects.
 */
public class ChargeListAdapter extends BaseAdapter{
	
	Context mContext;
	String[] mTitles;
	public static CommonListInterface listener;
	
	public ChargeListAdapter(Context context) {
		mContext = context;
		mTitles = context.getResources().getStringArray(R.array.charge_titles);
	}
	
	@Override
	public int getCount() {
		return mTitles.length;
	}

	@Override
	public String getItem(int position) {
		return mTitles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		if(itemView == null){
			// The font is applied only when a row is inflated; recycled rows keep it, so only the
			// title text is bound again below.
			itemView = LayoutInflater.from(mContext).inflate(R.layout.tablecell_charge, parent, false);
			Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/NotoSans-Regular.ttf");
			((TextView)itemView.findViewById(R.id.textCellTitle)).setTypeface(typeface);
		}

		((TextView)itemView.findViewById(R.id.textCellTitle)).setText(mTitles[position]);
		((Button)itemView.findViewById(R.id.btnCellBG)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onSelectedItemBtn(position);
			}
		});
		
		return itemView;
	}

}
