/*
 * ScrollView that, once given a Handler, posts an empty MSG_SCROLL message while the user drags,
 * and still lets normal scrolling go on.
 */
package hcdl.Stock.SimulationStock.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 表单的ScrollView：用户拖动时给handler发消息8，页面据此把焦点从输入框移走
 */
public class FocusScrollView extends ScrollView {
	/**
	 * Message code that the owning page's handler must check for.
	 */
	public static final int MSG_SCROLL = 8;
	private Handler handler;

	public FocusScrollView(Context context) {
		super(context);
	}

	public FocusScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FocusScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The hasMessages check stops a burst of ACTION_MOVE events from queueing duplicates, so
		// at most one MSG_SCROLL is pending until the handler takes it.
		if (ev.getAction() == MotionEvent.ACTION_MOVE && handler != null
				&& !handler.hasMessages(MSG_SCROLL)) {
			handler.sendEmptyMessage(MSG_SCROLL);
		}
		return super.onTouchEvent(ev);
	}
}
