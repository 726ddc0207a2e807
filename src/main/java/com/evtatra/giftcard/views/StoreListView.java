/*
 * Builds one store row with an icon, a title, a formatted price and a full-row button. The
 * constructor inflates the layout, applies the font and wires the button to the static listener.
 * setData stores the position and fills the widgets. A click reports the position that was bound
 * most recently, which keeps taps correct when rows are recycled.
 */
package com.evtatra.giftcard.views;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtatra.giftcard.R;
import com.evtatra.giftcard.classet.GiftItem;

import java.text.DecimalFormat;

public class StoreListView extends RelativeLayout{
	
	Context mContext;
	/**
	 * Static and shared by every row; the adapter sets it on its first getView call.
	 */
	public static CommonListInterface listener;
	
	int position;
	ImageView imgCellIcon;
	TextView textCellTitle, textCellPoint;
	Button btnCellBG;
	
	public StoreListView(Context context) {
		super(context);

        mContext = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.tablecell_store, this, true);
        
        imgCellIcon = (ImageView)findViewById(R.id.imgCellIcon);
        textCellTitle = (TextView)findViewById(R.id.textCellTitle);
        textCellPoint = (TextView)findViewById(R.id.textCellPoint);
        
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSans-Regular.ttf");
        textCellTitle.setTypeface(typeface);
        textCellPoint.setTypeface(typeface);
        
        btnCellBG = (Button)findViewById(R.id.btnCellBG);
        // The handler reads the position field when the click happens, not when it is created, so
        // a reused row reports its current index.
        btnCellBG.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onSelectedItemBtn(position);
			}
		});
                            
        
	}
	
	/**
	 * Only positions 0 to 2 set an icon, all with the same drawable, so other positions keep
	 * whatever image the row already had.
	 */
	public void setData(int position, GiftItem aItem){
		
		this.position = position;
		
		
		//아이콘
		if(position == 0) imgCellIcon.setImageResource(R.drawable.store_coin1);
		else if(position == 1) imgCellIcon.setImageResource(R.drawable.store_coin1);
		else if(position == 2) imgCellIcon.setImageResource(R.drawable.store_coin1);
		
		
		//제목
		textCellTitle.setText(aItem.item_title + " " + aItem.item_name);
		
		//가격
		DecimalFormat dec = new DecimalFormat("###,###");
		// The pattern groups digits by thousands with the default locale's separator, so 15000
		// shows as "15,000" where that separator is a comma.
		textCellPoint.setText(dec.format(aItem.item_price));
		
	}
}
