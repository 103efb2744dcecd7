/*
 * Callback for a K-line cursor that receives position, record sets, touch event, field name,
 * canvas and area.
 */
package com.talvirex.chart;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.talvirex.utils.TCRS;

public interface OnKxCursorLineListener {

	public void OnCursorLine(int pos, TCRS[] data, MotionEvent mEvent,
			String fieldName, Canvas canvas, RectF hR, float height,
			float paddingH);

}
