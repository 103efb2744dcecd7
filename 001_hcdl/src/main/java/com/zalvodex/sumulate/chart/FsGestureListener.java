/*
 * Turns a double tap on the chart view into a cursor on/off toggle. Every other gesture is
 * reported as not consumed, or ignored when the callback returns nothing.
 */
package com.zalvodex.sumulate.chart;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class FsGestureListener extends android.view.GestureDetector.SimpleOnGestureListener {
	final FsView view;

	private FsGestureListener(FsView fsview)
	{
		view = fsview;
	}

	/**
	 * The byte parameter is unused and only routes to the private constructor.
	 */
	FsGestureListener(FsView fsview, byte byte0)
	{
		this(fsview);
	}

	@Override
	public final boolean onDoubleTap(MotionEvent motionEvent)
	{
		// Shows the cursor when it is hidden and hides it when it is shown; returning true marks
		// the double tap as consumed.
		if (view.isShowCursor()) {
			view.setPaintCursor(false);
		}else{
			view.setPaintCursor(true);
		}
		return true;
	}

	@Override
	public final boolean onDoubleTapEvent(MotionEvent motionevent)
	{
		return false;
	}

	@Override
	public final boolean onDown(MotionEvent motionevent)
	{
		return false;
	}

	@Override
	public final boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float f,
	                             float f1)
	{
		return false;
	}

	@Override
	public final void onLongPress(MotionEvent motionevent)
	{
	}

	@Override
	public final boolean onScroll(MotionEvent motionevent, MotionEvent motionevent1, float f,
	                              float f1)
	{
		return false;
	}

	@Override
	public final void onShowPress(MotionEvent motionevent)
	{
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent motionevent)
	{
		return false;
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent motionevent)
	{
		return false;
	}
}
