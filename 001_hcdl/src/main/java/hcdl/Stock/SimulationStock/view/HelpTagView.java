/*
 * Vertical list in which the first string is a black heading and every later string is a blue
 * underlined link. Tapping a link passes its text to HelpTitleClickListener.
 */
package hcdl.Stock.SimulationStock.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HelpTagView extends LinearLayout {

	private HelpTitleClickListener helpTitleClickListener = null;
	private Context con;
	
	public HelpTagView(Context context) {
		super(context);
		this.setOrientation(LinearLayout.VERTICAL);
		con = context;
	}

	public HelpTagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOrientation(LinearLayout.VERTICAL);
		con = context;
	}

	public HelpTitleClickListener getHelpTitleClickListener() {
		return helpTitleClickListener;
	}

	public void setHelpTitleClickListener(
			HelpTitleClickListener helpTitleClickListener) {
		this.helpTitleClickListener = helpTitleClickListener;
	}

	/**
	 * contents must hold at least one element, since contents[0] is read unconditionally. Repeated
	 * calls append rather than replace.
	 */
	public void setAllView(final String[] contents) {
		TextView t = new TextView(con);
		t.setTextColor(Color.BLACK);
		t.setText(contents[0]);
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams2.topMargin = 5;
		this.addView(t, layoutParams2);
		for (int i = 1; i < contents.length; i++) {

			TextView btn = new TextView(con);
			btn.setTextColor(Color.BLUE);
			btn.setGravity(Gravity.LEFT);
			// setFlags replaces all of the paint's flags with only the underline flag.
			btn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			btn.setText(contents[i]);
			// The final copy of i lets each click handler report its own entry.
			final int n = i;
			btn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The listener is read at click time, so it may be set after setAllView.
					if (helpTitleClickListener != null)
						helpTitleClickListener.onTitleClick(contents[n]);
				}
			});
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.topMargin = 10;
			this.addView(btn, layoutParams);
		}
	}

	public static interface HelpTitleClickListener {
		void onTitleClick(String title);
	}
}
