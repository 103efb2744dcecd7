/*
 * Builds a horizontal row of Buttons from an array of labels with one selected at a time and
 * reports changes through TabChangeListener. InitView clears the row, rebuilds flags and oldp,
 * then setAllView creates the buttons. Each click handler compares its index with oldp, swaps the
 * on/off drawables of the new and previous button, updates flags and oldp, then calls the
 * listener. Only indexes 0 and 1 get left/right backgrounds, so the styling fits two-option
 * switches.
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

public class SwitchButton extends LinearLayout  {
	/**
	 * One static LayoutParams instance is shared by every button of every SwitchButton; its
	 * gravity is set to CENTER each time it is assigned.
	 */
	private static LayoutParams WAP_WAP_LAYOUTPARAMS2 = new LayoutParams(
			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	private Context con;
	private TabChangeListener tabChangeListener = null;
	/**
	 * Index of the selected button; click handlers use it to find the button to turn off.
	 */
	private int oldp = 0;
	public Boolean[] getFlags() {
		return flags;
	}
	private Boolean[] flags;//每个按钮是否选中

	public SwitchButton(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		con = context;
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
		con = context;
	}

	/**
	 * clickno picks the initially selected index; InitView(1, {"A","B"}) gives flags {false, true}
	 * and oldp 1. An index outside the array leaves every flag false while oldp still holds that
	 * index.
	 */
	public void InitView(int clickno,String[] txt) {
		removeAllViews();
		oldp = clickno;
		flags = new Boolean[txt.length];
		for (int i = 0; i < txt.length; i++) {
			if(i==clickno){
				flags[i] = true;
			}else{
				flags[i] = false;
			}
		}
		
		setAllView(txt);
	}

	/**
	 * Reads flags, so InitView must set them first; calling this directly, without removeAllViews,
	 * appends another set of buttons.
	 */
	public void setAllView(String[] txt) {
		final Button[] btns = new Button[txt.length];
		for (int i = 0; i < txt.length; i++) {
			btns[i] = new Button(con);
			btns[i].setText(txt[i]);
			btns[i].setTextSize(15);
			btns[i].setSingleLine();
			if (i == 0) {
				if (flags[i]== false) {
					btns[i].setBackgroundResource(R.drawable.leftoff);
					btns[i].setTextColor(Color.GRAY);
				} else {
					btns[i].setBackgroundResource(R.drawable.lefton);
					btns[i].setTextColor(Color.WHITE);
				}
			} else if (i == 1) {
				if (flags[i] == false) {
					btns[i].setBackgroundResource(R.drawable.rightoff);
					btns[i].setTextColor(Color.GRAY);
				} else {
					btns[i].setBackgroundResource(R.drawable.righton);
					btns[i].setTextColor(Color.WHITE);
				}
			}
			WAP_WAP_LAYOUTPARAMS2.gravity = Gravity.CENTER;
			btns[i].setLayoutParams(WAP_WAP_LAYOUTPARAMS2);
			addView(btns[i]);
			final int n = i;
			btns[i].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A click on the selected button is ignored, as is a click whose index equals
					// oldp.
					if(flags[n] == false){
						if(oldp == n){
							
						}else{
							if (n == 0) {
								btns[n].setBackgroundResource(R.drawable.lefton);
								btns[n].setTextColor(Color.WHITE);
							} else if (n == 1) {
								btns[n].setBackgroundResource(R.drawable.righton);
								btns[n].setTextColor(Color.WHITE);
							}
							if(oldp == 0){
								btns[oldp].setBackgroundResource(R.drawable.leftoff);
								btns[oldp].setTextColor(Color.GRAY);
							}else if(oldp == 1){
								btns[oldp].setBackgroundResource(R.drawable.rightoff);
								btns[oldp].setTextColor(Color.GRAY);
							}
							flags[n] = true;
							flags[oldp]=false;
							oldp = n;
							// The listener is called without a null check, so setTabChangeListener
							// must run before any button can be clicked.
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
