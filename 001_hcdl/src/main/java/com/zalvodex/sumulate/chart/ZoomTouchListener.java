/*
 * Turns two-finger pinches on a ZoomView's view into zoomIn and zoomOut calls on its listener. The
 * pinch state is kept in the ZoomView as touchMode (0 idle, 1 one finger, 2 pinching) and
 * lastSpacing. onTouch always returns false, leaving the events unconsumed.
 */
package com.zalvodex.sumulate.chart;

import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;

final class ZoomTouchListener implements android.view.View.OnTouchListener {
	final ZoomView zoomView;

	ZoomTouchListener(ZoomView zoomview)
	{
		zoomView = zoomview;
	}

	private static float spacing(MotionEvent event)
	{
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(dx * dx + dy * dy);
	}

	@Override
	public final boolean onTouch(View v, android.view.MotionEvent event)
	{
		boolean flag = false;
		// Masking with 0xff drops the pointer index, leaving 0 for down, 1 for up, 2 for move, 5
		// for a second pointer down and 6 for a pointer up.
		switch (event.getAction() & 0xff) {
			case 0:
				zoomView.touchMode = 1;
				break;
			case 1:
			case 6:
				zoomView.touchMode = 0;
				break;
			case 5:
				zoomView.lastSpacing = spacing(event);
				// Fingers 10 px apart or less do not start a pinch.
				if (zoomView.lastSpacing > 10F) {
					zoomView.touchMode = 2;
				}
				break;
			case 2:
				float spacing;
				if (zoomView.touchMode == 2) {
					spacing = spacing(event);
					// The baseline is the spacing saved when the second finger went down. For
					// example, 120 against 100 calls zoomOut, 80 calls zoomIn, and an equal
					// spacing calls neither.
					if (spacing > zoomView.lastSpacing) {
						zoomView.zoomListener.zoomOut();
					}
					if (spacing < zoomView.lastSpacing) {
						zoomView.zoomListener.zoomIn();
					}
				}
				break;
		}
		return flag;
	}

}
