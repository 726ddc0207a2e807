/*
 * Builds one row of a ranking list. The constructor inflates the row layout into this view, looks
 * up the name, comment and score text views and the rank button, and gives them fonts loaded from
 * the app's assets. setData then fills those widgets for one entry. The top three positions get a
 * crown image and every other position gets its 1-based rank number.
 */
package com.evtatra.giftcard.views;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtatra.giftcard.R;
import com.evtatra.giftcard.classet.RankingData;

public class RankingListView extends RelativeLayout{
	
	Context mContext;
	/**
	 * Static, so one listener is shared by every ranking row rather than held per row.
	 */
	public static CommonListInterface listener;
	
	/**
	 * Zero-based row index from the most recent setData call.
	 */
	int position;
	TextView textCellName, textCellTalk, textCellScore;
	Button btnCellIcon;		//1,2,3등은 이미지 넣어준다
	
	public RankingListView(Context context) {
		super(context);

        mContext = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.tablecell_ranking, this, true);
                            
        textCellName		= (TextView)findViewById(R.id.textCellName);
        textCellTalk		= (TextView)findViewById(R.id.textCellTalk);
        textCellScore		= (TextView)findViewById(R.id.textCellScore);
        btnCellIcon			= (Button)findViewById(R.id.btnCellIcon);
        
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSans-Regular.ttf");
        textCellName.setTypeface(typeface);
        textCellTalk.setTypeface(typeface);
        textCellScore.setTypeface(typeface);
        
        Typeface rankTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeue.ttf");
        btnCellIcon.setTypeface(rankTypeface);
        
	}
	
	/**
	 * rank_mode 2 shows total_point with the 명 suffix, and any other value puts 코인 on a second
	 * line under the number.
	 */
	public void setData(int position, RankingData aItem, int rank_mode){
		
		this.position = position;

		// The text is cleared first because rows are reused and the crown branches set no text, so
		// a recycled row would otherwise keep an old number.
		btnCellIcon.setText("");
		if(position == 0) btnCellIcon.setBackgroundResource(R.drawable.crown1);
		else if(position == 1) btnCellIcon.setBackgroundResource(R.drawable.crown2);
		else if(position == 2) btnCellIcon.setBackgroundResource(R.drawable.crown3);
		else{
			// Position is zero-based, so position 3 shows "4"; the background is cleared so a
			// reused crown row loses its image.
			btnCellIcon.setText(String.valueOf(position+1));
			btnCellIcon.setBackgroundDrawable(null);
		}
		
		//닉네임
		textCellName.setText(aItem.nickname);
		
		//글
		if(aItem.comment.length() == 0){
			// An empty comment falls back to the rank, so position 4 shows "5등!".
			textCellTalk.setText((position + 1)+"등!");
		}else{
			textCellTalk.setText(aItem.comment);
		}
		
		//명성수
		if(rank_mode == 2) textCellScore.setText(aItem.total_point + "명");
		else textCellScore.setText(aItem.total_point + "\n코인");
	}
}
