/*
 * Builds one gift-request row from the tablecell_giftbox layout and sets the bundled Noto Sans
 * font on its three texts and its button. setData copies a RequestItem into the views and stores
 * the row's position, which the click handler reads when the state button is pressed.
 */
package com.evtatra.giftcard.views;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtatra.giftcard.R;
import com.evtatra.giftcard.classet.RequestItem;

/**
 * Row view for a gift request. A click on the state button reports this row's position through the
 * static listener shared by all rows.
 */
public class GiftboxListView extends RelativeLayout{
	
	Context mContext;
	/**
	 * Must be assigned before any state button is clicked. One assignment serves every row built
	 * from this class.
	 */
	public static CommonListInterface listener;
	
	/**
	 * Updated on each setData call, so a recycled row reports the position it currently shows
	 * rather than the one it was built for.
	 */
	int position;
	TextView textCellTitle, textCellDate, textCellContents;
	Button btnCellState;
	
	public GiftboxListView(Context context) {
		super(context);

        mContext = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.tablecell_giftbox, this, true);
        
        textCellTitle = (TextView)findViewById(R.id.textCellTitle);
        textCellDate = (TextView)findViewById(R.id.textCellDate);
        textCellContents = (TextView)findViewById(R.id.textCellContents);
        btnCellState = (Button)findViewById(R.id.btnCellState);
        
        // The font is loaded from assets each time a row is constructed.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSans-Regular.ttf");
        textCellTitle.setTypeface(typeface);
        textCellDate.setTypeface(typeface);
        textCellContents.setTypeface(typeface);
        btnCellState.setTypeface(typeface);
        
        btnCellState.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onSelectedItemBtn(position);
			}
		});
	}
	
	public void setData(int position, RequestItem aItem){
		
		this.position = position;
		
		// Joins item_exinfo and item_name with one space; for example, "A" and "B" become "A B".
		textCellTitle.setText(aItem.item_exinfo + " " + aItem.item_name);
		textCellDate.setText(aItem.item_request_date);
		textCellContents.setText(aItem.item_contents);
		btnCellState.setText(aItem.state);
	}
}
