/*
 * Builds a vertical accordion: setAllView adds a title row followed by its content view for each
 * section, with only the first section open at the start. Tapping a title toggles that section and
 * records its state in flags. When a section opens, the listener is told the pixel offset of that
 * title row, so the caller can scroll to it. The more icon on each title forwards the section
 * index to the listener.
 */
package hcdl.Stock.SimulationStock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hcdl.Stock.SimulationStock.R;

//大赛内伸缩列表

public class MatchStockView extends LinearLayout {
	private static LayoutParams WAP_WAP_LAYOUTPARAMS = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
	private View title;
	/**
	 * Open state of each section, index-aligned with content. It has five entries with only the
	 * first open, which matches the initial visibility set in setAllView, so at most five sections
	 * are supported.
	 */
	private Boolean[] flags = {true,false,false,false,false};
	private TextView titletxt;
	private ImageView msmorelayout;
	private LayoutInflater layoutInflater;
	private OpenListener openListener = null;
	public interface OpenListener{
		void onTitleChange(int pos, boolean isOpen, int height);
		void onMoreClick(int pos);
	}
	
	public Boolean[] getFlags() {
		return flags;
	}


	public MatchStockView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


	public MatchStockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


	public void setTitle(View[] titlev) {
		
	}

	public void setContentView(View[] content) {
		
	}

	/**
	 * txt must have at least as many entries as content. openListener must be set before a title
	 * is clicked, because both click handlers call it directly.
	 */
	public void setAllView(String[] txt,final View[] content)  {
		for (int i = 0; i < content.length; i++) {
			title = layoutInflater.inflate(R.layout.matchstock_item, null);
			title.setLayoutParams(WAP_WAP_LAYOUTPARAMS);
			titletxt = (TextView)title.findViewById(R.id.mstitle);
			msmorelayout = (ImageView)title.findViewById(R.id.msmorelayout);
			titletxt.setText(txt[i]);
			addView(title);
			
			content[i].setLayoutParams(WAP_WAP_LAYOUTPARAMS);
			if (i != 0)
				content[i].setVisibility(View.GONE);
			else {
				content[i].setVisibility(View.VISIBLE);
			}
			addView(content[i]);
			final int n = i;
			title.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!flags[n]) {
						// The offset is the sum of the title heights plus the heights of the open
						// content views above section n. For example, with n=2, 40px titles, and
						// section 0 open at 200px with section 1 closed: th=80, ch=200, allh=280.
						int th =0,ch=0;
						for (int j=0;j<n;j++){
							// The title field points to the last title row added by the loop, so
							// that row's height stands in for each earlier title's height.
							th += title.getHeight();
							if (flags[j])
								ch += (content[j]).getHeight();
						}
						int allh = th + ch;
						content[n].setVisibility(View.VISIBLE);
						flags[n] = true;
						openListener.onTitleChange(n, flags[n], allh);
					} else {
						// Closing a section does not notify the listener; only openings are
						// reported.
						content[n].setVisibility(View.GONE);
						flags[n] = false;
					}
				}
			});
			msmorelayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openListener.onMoreClick(n);
				}
			});
		}
	}


	public OpenListener getOpenListener() {
		return openListener;
	}


	public void setOpenListener(OpenListener openListener) {
		this.openListener = openListener;
	}

}
