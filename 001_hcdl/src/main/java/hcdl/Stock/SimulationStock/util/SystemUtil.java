/*
 * Converts dip values to pixels and writes the screen's pixel size, and its size relative to a
 * 480x800 baseline, into static fields of ConfigData so other code can read them without a
 * Context.
 */
package hcdl.Stock.SimulationStock.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕相关：dip 与像素换算，保存屏幕宽高与相对 480x800 的比例到 ConfigData。
 */
public class SystemUtil {

	/**
	 * dip 转为像素，四舍五入。
	 */
	public static int dip2px(Context context, float dpValue) {
		// Delegates entirely to the chart library's Utils.dip2px; its rounding is whatever that
		// helper does.
		return com.talvirex.chart.Utils.dip2px(context, dpValue);
	}

	/**
	 * 屏幕宽高(像素)存入 ConfigData.WINDOW_WIDTH / WINDOW_HEIGHT。
	 */
	public static void setScreenWidthAndHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		ConfigData.WINDOW_WIDTH = dm.widthPixels;
		ConfigData.WINDOW_HEIGHT = dm.heightPixels;
	}

	/**
	 * 屏幕宽高相对 480x800 的比例存入 ConfigData.RESOLUTION_WIDTH / RESOLUTION_HEIGHT。
	 */
	public static void setResolutionWidthAndHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Float division keeps the fraction: a 720x1280 screen gives 1.5 for width and 1.6 for
		// height.
		ConfigData.RESOLUTION_WIDTH = dm.widthPixels / 480f;
		ConfigData.RESOLUTION_HEIGHT = dm.heightPixels / 800f;
	}
}
