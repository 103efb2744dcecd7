/*
 * TextView that draws fake-bold text on every constructor path and reports itself as always
 * focused, so a single-line marquee text keeps scrolling without holding real focus.
 */
package hcdl.Stock.SimulationStock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 粗体标题；总是当作有焦点，所以设为跑马灯(MARQUEE)的长标题会滚动
 */
public class BoldTextView extends TextView {

	public BoldTextView(Context context) {
		super(context);
		getPaint().setFakeBoldText(true);
	}

	public BoldTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getPaint().setFakeBoldText(true);
	}

	public BoldTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		getPaint().setFakeBoldText(true);
	}

	/**
	 * The marquee runs only while the TextView counts as focused or selected, so a constant true
	 * keeps it moving.
	 */
	@Override
	public boolean isFocused() {
		return true;
	}
}
