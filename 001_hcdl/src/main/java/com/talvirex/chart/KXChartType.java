package com.talvirex.chart;

/**
 * Layout settings for one K-line chart: style, bar width and gap between bars.
 */
public class KXChartType {
	public final static int _LINE = 0;//美国线

	public final static int _CANDLE = 1;//蜡烛图

	public final static int _TOWER = 2;//收盘线

	public final static int _VECTLINE = 3;//矢量图

	public final static int _AREA = 4;//面积图

	public int nItemLen = 0;// 图形占用宽度

	public int nGap = 0;// 2 根K 线之间的间隔

	public int nChartType = _LINE;// K 图风格

	public KXChartType() {

	}
}
