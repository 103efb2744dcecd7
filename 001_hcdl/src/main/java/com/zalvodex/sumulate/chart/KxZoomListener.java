/*
 * Turns zoom callbacks into KxView width steps: zoom-out passes +2, zoom-in passes -2, and both
 * return false.
 */
package com.zalvodex.sumulate.chart;

final class KxZoomListener implements ZoomView.OnEnoZoomListener {
	final KxView kxView;
	KxZoomListener(KxView kxView){
		this.kxView = kxView;
	}

	@Override
	public final boolean zoomOut() {
		kxView.setKxW(2);
		return false;
	}

	@Override
	public final boolean zoomIn() {
		kxView.setKxW(-2);
		return false;
	}
	
}
