/*
 * Holds the app's colour scheme as public static ints, each parsed once by Color.parseColor when
 * the class loads, from six-digit RGB strings or eight-digit strings whose leading byte is alpha.
 * The fields are not final, so any code can assign new colours. Readers that look a field up at
 * draw time see the change, such as getHQColor and drawMessage. ChartItem, however, copies
 * _HQ_GRID_COLOR into its gridColor field and the grid paints, and _CURSOR_LINE_COLOR into its
 * cursor paint, when each view is constructed, so changes after that do not reach existing views.
 */
package com.talvirex.chart;

import android.graphics.Color;

// 系统的配色方案，供各个子系统使用
public class ColorScheme {

	// 成交量的柱子颜色
	public static int _CJL_COLOR = (int) Color.parseColor("#ffff00");
	// 成交金额的折线颜色
	public static int _CJJE_COLOR = (int) Color.parseColor("#3A5FCD");
	
	/**
	 * ChartItem.drawMessage paints the marker that sits under the shown cursor with this colour.
	 */
	public static int _XXDL_FS1_COLOR=(int) Color.parseColor("#000fff");
	/**
	 * ChartItem.drawMessage uses this for every other marker.
	 */
	public static int _XXDL_FS2_COLOR = (int) Color.parseColor("#ffff00");

	// 标题行背景和标题文字的颜色
	public static int _TITLE_FG_COLOR = (int) Color.parseColor("#000000");
	/**
	 * Background behind the title row, paired with _TITLE_FG_COLOR for the text.
	 */
	public static int _TITLE_BG_COLOR = (int) Color.parseColor("#9E2900");

	// 布局区域背景颜色
	public static int _FRAME_BG_COLOR = (int) Color.parseColor("#CDCDB4");

	// 消息框背景颜色
	public static int _MSGBOX_BG_COLOR = (int) Color.parseColor("#B9B9B9");

	// 个股列表显示的表格中的字段的颜色
	public static int _TABLE_FIELD_COLOR = (int) Color.parseColor("#C2C2C2");
	
	// 分时、K线图网格颜色
	public static int _HQ_GRID_COLOR = (int) Color.parseColor("#A9A9A9");
	// 分时、K线图字体颜色
	public static int _HQ_FONT_COLOR = (int) Color.parseColor("#000000");
	// 分时、K线图时间字体颜色
	public static int _HQ_TIME_FONT_COLOR = (int) Color.parseColor("#FFFFFF");
	// 分时、K线图涨颜色
	public static int _HQ_UP_COLOR = (int) Color.parseColor("#CC0000");
	/**
	 * Eight-digit form: the leading byte is alpha, and getHQColor2 returns this for a rise.
	 */
	public static int _HQ_UP_COLOR2 = (int) Color.parseColor("#90CC0000");
	// 分时、K线图跌颜色
	public static int _HQ_DOWN_COLOR = (int) Color.parseColor("#008B00");
	/**
	 * Alpha form of the fall colour, returned by getHQColor2 when the second value is lower.
	 */
	public static int _HQ_DOWN_COLOR2 = (int) Color.parseColor("#90008B00");
	// 分时、K线图平颜色
	public static int _HQ_EQ_COLOR = (int) Color.parseColor("#000000");
	/**
	 * Alpha form of the equal colour, getHQColor2's result when neither value is greater.
	 */
	public static int _HQ_EQ_COLOR2 = (int) Color.parseColor("#90000000");
	// 十字光标颜色
	public static int _HQ_CURSOR_COLOR = (int) Color.parseColor("#A0A0A0");
	// 分时、K线图时间线颜色
	public static int _HQ_TIME_COLOR = (int) Color.parseColor("#ffffff");
	// 行情盒子字体颜色
	public static int _HQBOX_FONT_COLOR = (int) Color.parseColor("#000000");
	// 行情盒子背景颜色
	public static int _HQBOX_BG_COLOR = (int) Color.parseColor("#0f0f0f");
	


	
	/*
	 * ====================================
	 * 分时线
	 * ====================================
	 */
	// 分时均线颜色
	public static int _HQ_JX_COLOR = (int) Color.parseColor("#DAA520");
	// 分时线颜色
	public static int _HQ_FSLINE_COLOR= (int) Color.parseColor("#6959CD");
	// 分时线成交量颜色
	public static int _HQ_CJL_COLOR = (int) Color.parseColor("#CC6600");
	// 分时线等价线
	public static int _HQ_DJ_COLOR = (int) Color.parseColor("#8811FF");

	
	
	/*
	 * ====================================
	 * K线图的配色方案
	 * ====================================
	 */
	// K线上涨颜色
	public static int _HQ_KXUP_COLOR = (int) Color.parseColor("#E41B20");
	// K线下跌颜色
	public static int _HQ_KXDOWN_COLOR = (int) Color.parseColor("#00DBDB");

	
	/*
	 * ====================================
	 * 技术指标
	 * ====================================
	 */
	// 技术指标线颜色
	public static int _HQ_TECH_1_COLOR = (int) Color.parseColor("#000000"); // 技术指标线颜色一
	/**
	 * Second indicator line colour; it has the same value as _HQ_10JX_COLOR.
	 */
	public static int _HQ_TECH_2_COLOR = (int) Color.parseColor("#FFC125"); // 技术指标线颜色二
	/**
	 * Third indicator line colour.
	 */
	public static int _HQ_TECH_3_COLOR = (int) Color.parseColor("#7B00F7"); // 技术指标线颜色三

/*
	 * ====================================
	 * MA的配色方案
	 * ====================================
	 */
	// 5日均价
	public static int _HQ_5JX_COLOR = (int) Color.parseColor("#000000");
	// 10日均价
	public static int _HQ_10JX_COLOR = (int) Color.parseColor("#FFC125");
	// 20日均价
	public static int _HQ_20JX_COLOR = (int) Color.parseColor("#8811FF");
	
	/*
	 * ====================================
	 * 交易专业版的配色方案
	 * ====================================
	 */
	// JY上涨颜色
	public static int _JY_UP_COLOR = (int) Color.parseColor("#FF2626");
	// JY下跌颜色
	public static int _JY_DOWN_COLOR = (int) Color.parseColor("#7EDBEB");

	/**
	 * Frame background colour, paired with _FS_FRAME_TEXT_COLOR for text drawn on it.
	 */
	public static int _FS_FRAME_BG_COLOR= (int) Color.parseColor("#0000ff");

	public static int _FS_FRAME_TEXT_COLOR= (int) Color.parseColor("#FFFFFF");
	/**
	 * ChartItem gives its cursor paint this colour when it is built, not _HQ_CURSOR_COLOR; it has
	 * the same value as _HQ_DOWN_COLOR.
	 */
	public static int _CURSOR_LINE_COLOR = (int) Color.parseColor("#008B00");
}
