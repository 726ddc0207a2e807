/*
 * Builds one recommendation row that shows a nickname and a coin amount. The constructor inflates
 * the row layout and sets the font on both text views. setData derives the coin figure from the
 * entry's points.
 */
package com.evtatra.giftcard.views;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtatra.giftcard.R;
import com.evtatra.giftcard.classet.RecommendInfo;

public class RecommendListView extends RelativeLayout{
	
	Context mContext;
	
	TextView textCellNickName, textCellPoint;
	
	public RecommendListView(Context context) {
		super(context);

        mContext = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.tablecell_recommend, this, true);
                            
        textCellNickName = (TextView)findViewById(R.id.textCellNickName);
        textCellPoint = (TextView)findViewById(R.id.textCellPoint);
        
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSans-Regular.ttf");
        textCellNickName.setTypeface(typeface);
        textCellPoint.setTypeface(typeface);
        
	}
	
	public void setData(RecommendInfo aItem){
		
		textCellNickName.setText(aItem.nickname);
		
		// Subtract 50 always, and a further 50 when review_enable is 1, then divide by 10 as an
		// integer. For example, my_point 200 with review 1 gives 100, shown as "10코인", and 155
		// without review gives 105/10, shown as "10코인".
		int mypoint = aItem.my_point - 50;
		if(aItem.review_enable == 1) mypoint -= 50;
		textCellPoint.setText(mypoint/10 + "코인");
	}
}
