/*
 * Renders a horizontal segmented tab bar from label strings with one selected tab, swapping each
 * tab's background between normal and _hov drawables and notifying a TabChangeListener on change.
 * setFlag must run before setAllView, because setAllView reads flags for initial styling and the
 * click handlers share flags and oldp. The first tab uses left-edge drawables, the last right-edge
 * ones, and all others middle ones. Each button gets equal layout weight, so the tabs split the
 * row width.
 */
package hcdl.Stock.SimulationStock.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import hcdl.Stock.SimulationStock.R;

public class TabButtonView extends LinearLayout  {
	/**
	 * Weight 1 with WRAP_CONTENT gives each tab an equal share of the leftover width; this single
	 * static instance is shared by all tabs.
	 */
	private static LayoutParams WAP_WAP_LAYOUTPARAMS2 = new LayoutParams(
			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,1);
	private Context con;
	private TabChangeListener tabChangeListener = null;
	private int oldp = 0;
	public Boolean[] getFlags() {
		return flags;
	}
	private Boolean[] flags;//每个按钮是否选中

	public TabButtonView(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		con = context;
	}

	public TabButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
		con = context;
	}

	/**
	 * count should equal the number of labels later passed to setAllView, since clicks index flags
	 * by button position; count 3 with clickno 2 gives flags {false, false, true} and oldp 2.
	 */
	public void setFlag(int count,int clickno) {
		oldp = clickno;
		flags = new Boolean[count];
		for (int i = 0; i < count; i++) {
			if(i==clickno){
				flags[i] = true;
			}else{
				flags[i] = false;
			}
		}
	}

	/**
	 * Unlike SwitchButton.InitView, nothing removes existing children here, so a second call adds
	 * another row of buttons.
	 */
	public void setAllView(String[] txt) {
		final Button[] btns = new Button[txt.length];
		for (int i = 0; i < txt.length; i++) {
			btns[i] = new Button(con);
			btns[i].setText(txt[i]);
			btns[i].setTextSize(13);
			btns[i].setSingleLine();
			// With a single label, index 0 is both first and last; the first-tab branch is checked
			// first, so it gets the left drawables.
			if (i == 0) {
				if (flags[i]== false) {
					btns[i].setBackgroundResource(R.drawable.tableftbgd);
					btns[i].setTextColor(Color.BLACK);
				} else {
					btns[i].setBackgroundResource(R.drawable.tableftbgd_hov);
					btns[i].setTextColor(Color.WHITE);
				}
			} else if (i == txt.length-1) {
				if (flags[i] == false) {
					btns[i].setBackgroundResource(R.drawable.tabrightbgd);
					btns[i].setTextColor(Color.BLACK);
				} else {
					btns[i].setBackgroundResource(R.drawable.tabrightbgd_hov);
					btns[i].setTextColor(Color.WHITE);
				}
			}else{
				if (flags[i] == false) {
					btns[i].setBackgroundResource(R.drawable.tabmidbgd);
					btns[i].setTextColor(Color.BLACK);
				} else {
					btns[i].setBackgroundResource(R.drawable.tabmidbgd_hov);
					btns[i].setTextColor(Color.WHITE);
				}
			}
			WAP_WAP_LAYOUTPARAMS2.gravity = Gravity.CENTER;
			btns[i].setLayoutParams(WAP_WAP_LAYOUTPARAMS2);
			addView(btns[i]);
			final int n = i;
			// endno is captured per button so the handler can tell which drawable set the previous
			// tab at oldp needs when restoring it.
			final int endno = txt.length-1;
			btns[i].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The previous tab gets its normal drawable back by position: 0 left, endno
					// right, anything else middle; with four tabs, clicking 3 while oldp is 1
					// turns tab 3 to tabrightbgd_hov and tab 1 to tabmidbgd.
					if(flags[n] == false){
						if(oldp == n){
							
						}else{
							if (n == 0) {
								btns[n].setBackgroundResource(R.drawable.tableftbgd_hov);
								btns[n].setTextColor(Color.WHITE);
							} else if (n == endno) {
								btns[n].setBackgroundResource(R.drawable.tabrightbgd_hov);
								btns[n].setTextColor(Color.WHITE);
							} else {
								btns[n].setBackgroundResource(R.drawable.tabmidbgd_hov);
								btns[n].setTextColor(Color.WHITE);
							}
							if(oldp == 0){
								btns[oldp].setBackgroundResource(R.drawable.tableftbgd);
								btns[oldp].setTextColor(Color.BLACK);
							}else if(oldp == endno){
								btns[oldp].setBackgroundResource(R.drawable.tabrightbgd);
								btns[oldp].setTextColor(Color.BLACK);
							}else{
								btns[oldp].setBackgroundResource(R.drawable.tabmidbgd);
								btns[oldp].setTextColor(Color.BLACK);
							}
							flags[n] = true;
							flags[oldp]=false;
							oldp = n;
							// Called without a null check after the state update, so a listener
							// must be set before the user can click.
							tabChangeListener.onTabChange(n);
						}
					}
				}
			});
			
		}
	}

	

	

	public TabChangeListener getTabChangeListener() {
		return tabChangeListener;
	}

	public void setTabChangeListener(TabChangeListener tabChangeListener) {
		this.tabChangeListener = tabChangeListener;
	}
	
	
	public interface TabChangeListener {
		public void onTabChange(int position);
		
	}
}
