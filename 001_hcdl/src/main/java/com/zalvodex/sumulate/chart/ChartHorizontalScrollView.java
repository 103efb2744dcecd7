/*
 * A horizontal scroll view that reports every scroll position change to one optional listener. It
 * can also be locked so that it stops intercepting touch events, which leaves gestures to its
 * children.
 */
package com.zalvodex.sumulate.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class ChartHorizontalScrollView extends HorizontalScrollView {

	/**
	 * While true, onInterceptTouchEvent returns false. It starts false, so the view acts as a
	 * plain HorizontalScrollView until setLock(true) is called.
	 */
	private boolean lock = false;

	public boolean isLock() {
		return lock;
	}

	public void setLock(boolean lock) {
		this.lock = lock;
	}

	/**
	 * Only one listener is held. Setting another replaces it, and setting null turns reporting
	 * off.
	 */
	ChartHorizontalScrollView.OnScroll_xy scrollListener;

	public interface OnScroll_xy {
		public abstract void onScroll_xy(int x, int y);
	}

	public void setOnScroll_xy(ChartHorizontalScrollView.OnScroll_xy follow) {
		this.scrollListener = follow;
	}

	public ChartHorizontalScrollView(Context context) {
		super(context);
	}

	public ChartHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// The call comes after super, so the listener sees the new left and top offsets. The old
		// offsets are not passed on.
		if (null != scrollListener) {
			scrollListener.onScroll_xy(l, t);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		if (lock) {
			return false;
		}

		return super.onInterceptTouchEvent(ev);
	}
}
