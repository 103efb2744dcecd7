/*
 * Passes each horizontal scroll offset of the chart scroll view to KxView.setX; the y offset is
 * dropped.
 */
package com.zalvodex.sumulate.chart;

final class KxScrollListener implements ChartHorizontalScrollView.OnScroll_xy{
	final KxView kxView;
	KxScrollListener(KxView kxView){
		this.kxView = kxView;
	}
	@Override
	public final void onScroll_xy(int x, int y) {
		kxView.setX(x);
	}
}
