/*
 * Attaches a ZoomTouchListener to the given view at construction and holds the pinch state that
 * listener updates. setZoomListener must be called before any pinch, since moves in mode 2 call
 * zoomListener directly.
 */
package com.zalvodex.sumulate.chart;

import android.view.View;

public class ZoomView
{
	protected View view;
	int touchMode = 0;
	float lastSpacing;

	public ZoomView(View view)
	{
		this.view = view;
		this.view.setOnTouchListener(new ZoomTouchListener(this));
	}

	OnEnoZoomListener zoomListener;

	public void setZoomListener(OnEnoZoomListener listener)
	{
		this.zoomListener = listener;
	}

	public interface OnEnoZoomListener
	{
		public boolean zoomOut();

		public boolean zoomIn();
	}

}
