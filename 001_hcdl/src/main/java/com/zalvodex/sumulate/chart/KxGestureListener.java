/*
 * Handles touches on a KxView but acts only on a double tap, which toggles the cross cursor, sets
 * the attached scroll view's lock to match and requests a redraw. Every other callback does
 * nothing and returns false.
 */
package com.zalvodex.sumulate.chart;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**双击十字光标
 */
final class KxGestureListener extends GestureDetector.SimpleOnGestureListener {
	final KxView kxView;
	private KxGestureListener(KxView kxView){
		this.kxView = kxView;
	}

	KxGestureListener(KxView kxView, byte dummy){
		this(kxView);
	}
	
	@Override
	public final boolean onDown(MotionEvent e) {
		return false;
	}
	/**双击十字光标
	 */
	@Override
	public final boolean onDoubleTap(MotionEvent e) {
		kxView.setPaintCursor(!kxView.isShowCursor());
		if(kxView.scrollView!=null){
			// isShowCursor is read after the toggle, so setLock receives true exactly while the
			// cursor is shown.
			kxView.scrollView.setLock(kxView.isShowCursor());
		}
		// postInvalidate may be called off the UI thread; the redraw happens on a later frame.
		kxView.postInvalidate();
		return false;
	}

	@Override
	public final boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public final void onLongPress(MotionEvent e) {
	}

	@Override
	public final void onShowPress(MotionEvent e) {
	}
}
