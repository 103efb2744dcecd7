/*
 * Converts a Gregorian Calendar into its Chinese lunar month and day once, in the constructor,
 * then builds the Chinese text from the stored month string and day number.
 */
package hcdl.Stock.SimulationStock.util;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/**
 * 一个公历日期对应的农历月、日，写成日历格子与节日表用的中文，如 "八月十五"。
 */
public class CalendarUtil {

	static final String[] MONTHS = { "一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月",
			"九月", "十月", "十一月", "十二月" };
	static final String[] DAYS = { "初一", "初二", "初三", "初四", "初五", "初六", "初七", "初八", "初九",
			"初十", "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十", "廿一",
			"廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十" };

	private String month;
	private int day;

	public CalendarUtil(Calendar cal) {
		ChineseCalendar lunar = new ChineseCalendar(cal.getTime());
		month = (lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "")
				+ MONTHS[lunar.get(ChineseCalendar.MONTH)];
		day = lunar.get(ChineseCalendar.DAY_OF_MONTH);
	}

	/**
	 * 农历月日，如 "一月初一"；闰月前加“闰”，如 "闰四月初五"。
	 */
	public String getMonthDay() {
		// Days run from 1 to 30, so day 15 reads DAYS[14], "十五".
		return month + DAYS[day - 1];
	}

	/**
	 * 日历格子下方的农历：初一写月份(如 "八月")，其余写日子(如 "十五")。
	 */
	@Override
	public String toString() {
		return day == 1 ? month : DAYS[day - 1];
	}
}
