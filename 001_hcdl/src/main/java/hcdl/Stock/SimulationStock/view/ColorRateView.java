/*
 * Horizontal row of equal-weight items inflated from rate_item, one per unit of weightSum. Each
 * item shows a background, an icon and a label, and only the item at the selected index shows its
 * icon and gets a highlighted label colour.
 */
package hcdl.Stock.SimulationStock.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hcdl.Stock.SimulationStock.R;

public class ColorRateView extends LinearLayout {
	private LayoutInflater layoutInflater;
	private static final int DEFAULT_WEIGHTSUM = 5;
	private static LinearLayout.LayoutParams FILL_WAP_LAYOUTPARAMS = new LinearLayout.LayoutParams(
			LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	private View content;
	private int weightSum = DEFAULT_WEIGHTSUM;
	public ColorRateView(Context context) {
		super(context);
		this.setOrientation(LinearLayout.HORIZONTAL);
		setWeightSum(weightSum);
		setLayoutParams(FILL_WAP_LAYOUTPARAMS);
		layoutInflater=(LayoutInflater) context.getSystemService("layout_inflater");
	}
	public ColorRateView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The integer at index 7 sets both the weight sum and the number of items setAllView
		// creates; the default is 5.
		weightSum = context.obtainStyledAttributes(attrs,
				R.styleable.ColorRateView).getInteger(7, DEFAULT_WEIGHTSUM);
		this.setOrientation(LinearLayout.HORIZONTAL);
		setWeightSum(weightSum);
		setLayoutParams(FILL_WAP_LAYOUTPARAMS);
		layoutInflater=(LayoutInflater) context.getSystemService("layout_inflater");
	}
	/**
	 * bgds, icons and texts each need at least weightSum entries. Each item has weight 1, so with
	 * 5 items each takes a fifth of the width. With value 2, the third item shows its icon and a
	 * red label; a value outside 0..weightSum-1 shows no icon. Calling this again appends more
	 * items.
	 */
	public void setAllView(int value,Integer[] bgds,Integer[] icons,String[] texts){
		for(int i=0;i<weightSum;i++){
			content = layoutInflater.inflate(R.layout.rate_item, null);
			ImageView bgd=(ImageView)content.findViewById(R.id.rate_bgd);
			ImageView icon=(ImageView)content.findViewById(R.id.rate_icon);
			TextView text=(TextView)content.findViewById(R.id.rate_text);
			bgd.setBackgroundResource(bgds[i]);
			icon.setBackgroundResource(icons[i]);
			text.setText(texts[i]);
			if(i!=value){
				icon.setVisibility(View.INVISIBLE);
			}else{
				icon.setVisibility(View.VISIBLE);
				text.setTextColor(Color.rgb(226, 90, 103));
			}
			content.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,1));
			addView(content);
			
		}
	}
	
}
