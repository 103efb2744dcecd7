/*
 * A TextView with fake-bold text that turns grey while pressed, goes back to red on release or
 * cancel, and reports every release to its TxtClickListener.
 */
package hcdl.Stock.SimulationStock.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 自定义textview
 *
 */
public class MyTextView extends TextView {


	public interface TxtClickListener {
		void onTxtClick(View view);
	}

	public MyTextView(Context context) {
		super(context);
		setTextBold();
	}

	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTextBold();
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTextBold();
	}

	private TxtClickListener txtClickListener = null;

	public TxtClickListener getTxtClickListener() {
		return txtClickListener;
	}

	public void setTxtClickListener(TxtClickListener txtClickListener) {
		this.txtClickListener = txtClickListener;
	}

	private void setTextBold() {
		this.getPaint().setFakeBoldText(true);
	}

	/**
	 * Reports focus whatever the real focus state is.
	 */
	@Override
	public boolean isFocused() {
		return true;
	}

	/**
	 * Down, move, up and cancel are consumed by returning true and never reach super, so a
	 * standard OnClickListener does not fire for them; other actions get the default handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean value = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The red set on release replaces whatever text colour was set before the first press.
			setTextColor(Color.GRAY);
			this.invalidate();
			break;
		case MotionEvent.ACTION_MOVE:

			break;
		// Any release, even after dragging away, counts as a click when a listener is
		// set.
		case MotionEvent.ACTION_UP:
			setTextColor(Color.RED);
			this.invalidate();

			if (txtClickListener != null) {
				txtClickListener.onTxtClick(this);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			setTextColor(Color.RED);
			this.invalidate();
			break;
		default:
			value = super.onTouchEvent(event);
			break;
		}
		return value;
	}
}
