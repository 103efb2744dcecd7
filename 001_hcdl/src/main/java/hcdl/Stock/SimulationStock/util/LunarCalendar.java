/*
 * Decides whether a Beijing-time calendar day is a solar term or lunar New Year's Eve. It computes
 * the sun's apparent longitude at that day's start and end, and if the day crosses a multiple of
 * 15 degrees it returns that term's name. Otherwise it asks ICU's ChineseCalendar whether the next
 * day is the first day of the first non-leap month.
 */
package hcdl.Stock.SimulationStock.util;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 随年份变化的农历节日：二十四节气与除夕。
 */
public class LunarCalendar {

	/** 从春分(太阳视黄经0度)起，每15度一个节气。 */
	private static final String[] TERMS = { "春分", "清明", "谷雨", "立夏", "小满", "芒种", "夏至", "小暑",
			"大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至", "小寒", "大寒",
			"立春", "雨水", "惊蛰" };

	/**
	 * 公历 year 年 month 月 day 日(月从1起)是节气或除夕时返回其名称，否则返回 ""。
	 */
	public String GetLunarHolDay(int year, int month, int day) {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		c.clear();
		c.set(year, month - 1, day);
		long start = c.getTimeInMillis();
		// 北京时间当天0点与24点之间太阳视黄经跨过15度的整数倍，当天即为该节气。
		int k0 = (int) Math.floor(sunLongitude(start) / 15);
		int k1 = (int) Math.floor(sunLongitude(start + 86400000L) / 15);
		if (k0 != k1) {
			// Longitude stays within 0 to 360, so k is 0 to 23. Crossing 360 degrees gives k0 23
			// and k1 0, which names 春分, and going from 14.9 to 15.9 degrees gives 清明.
			return TERMS[k1 % 24];
		}
		// 次日为正月初一，当天即为除夕。
		ChineseCalendar next = new ChineseCalendar();
		next.setTimeZone(android.icu.util.TimeZone.getTimeZone("GMT+8"));
		next.setTimeInMillis(start + 86400000L);
		if (next.get(ChineseCalendar.MONTH) == 0 && next.get(ChineseCalendar.IS_LEAP_MONTH) == 0
				&& next.get(ChineseCalendar.DAY_OF_MONTH) == 1) {
			return "除夕";
		}
		return "";
	}

	/**
	 * 太阳视黄经(度，0到360)，Meeus《天文算法》的低精度公式，误差约0.01度。
	 */
	private static double sunLongitude(long millis) {
		double t = (millis / 86400000.0 + 2440587.5 - 2451545.0) / 36525.0;
		double l0 = 280.46646 + 36000.76983 * t + 0.0003032 * t * t;
		double m = Math.toRadians(357.52911 + 35999.05029 * t - 0.0001537 * t * t);
		double center = (1.914602 - 0.004817 * t - 0.000014 * t * t) * Math.sin(m)
				+ (0.019993 - 0.000101 * t) * Math.sin(2 * m) + 0.000289 * Math.sin(3 * m);
		double omega = Math.toRadians(125.04 - 1934.136 * t);
		double lambda = l0 + center - 0.00569 - 0.00478 * Math.sin(omega);
		lambda %= 360;
		return lambda < 0 ? lambda + 360 : lambda;
	}
}
