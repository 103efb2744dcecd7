/*
 * Holds one chart series as plain mutable state: a title, an ARGB colour, the per-point values and
 * the matching per-point OHLC bars. It also has a display flag that starts true and has no setter
 * in this class.
 */
package cn.garnobex.androidcharts.entity;

import java.util.List;

/**
 * 图表中的一条线：标题、颜色、各点的值，以及各点对应的K线数据。
 * MAChartBase 按标题画线："bar" 画成柱，"arrow" 画成箭头，其余画成折线；
 * 值为 Float.MAX_VALUE 的点表示缺值。
 */
public class LineEntity {

	private String title;
	private int lineColor;
	/**
	 * The setter stores the caller's list itself rather than a copy.
	 */
	private List<Float> lineData;
	private List<OHLCEntity> ohlc;
	// 是否显示该线
	private boolean display = true;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getLineColor() {
		return lineColor;
	}

	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
	}

	public List<Float> getLineData() {
		return lineData;
	}

	public void setLineData(List<Float> lineData) {
		this.lineData = lineData;
	}

	/**
	 * 与 lineData 逐点对应的K线，触摸时按点的序号取出发给 Handler。
	 */
	public List<OHLCEntity> getOhlc() {
		return ohlc;
	}

	public void setOhlc(List<OHLCEntity> ohlc) {
		this.ohlc = ohlc;
	}

	public boolean isDisplay() {
		return display;
	}
}
