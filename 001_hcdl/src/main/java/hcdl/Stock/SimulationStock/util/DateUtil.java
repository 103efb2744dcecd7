package hcdl.Stock.SimulationStock.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期辅助类。后台与日历控件的日期为 yyyyMMdd，时间为 HHmmss；界面上的日期为 yyyy-MM-dd；
 * 消息时间(ctime/create_time)为 yyyy-MM-dd HH:mm:ss；保存的“上次访问时间”为数字串 yyyyMMddHHmmss。
 */
public class DateUtil {

	/**
	 * 把 value 从 from 格式转为 to 格式；解析不了时原样返回。
	 */
	private static String change(String value, String from, String to) {
		if (value == null)
			return "";
		SimpleDateFormat in = new SimpleDateFormat(from);
		// Non-lenient, so values like month 13 fail and come back unchanged instead of rolling
		// over.
		in.setLenient(false);
		try {
			return new SimpleDateFormat(to).format(in.parse(value.trim()));
		} catch (ParseException e) {
			return value;
		}
	}

	/**
	 * 消息时间 yyyy-MM-dd HH:mm:ss 转为 to 格式；少了秒或只有日期的也认。
	 */
	private static String changeMsgTime(String time, String to) {
		// Most precise pattern first. parse ignores trailing text, so "yyyy-MM-dd" would also
		// match a full time and drop its time part.
		String[] from = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
		for (String f : from) {
			String r = change(time, f, to);
			// change returns the very same object only when parsing failed, so a different
			// reference means success. Null input yields "".
			if (r != time)
				return r;
		}
		return time == null ? "" : time;
	}

	private static String now(String format) {
		// A new SimpleDateFormat on each call, since instances are not thread-safe. Uses the
		// device's default zone and locale.
		return new SimpleDateFormat(format).format(new Date());
	}

	/** yyyyMMdd 转为 yyyy-MM-dd，如 "20130514" 得 "2013-05-14"。 */
	public static String StrToString(String date) {
		// Input that is not exactly 8 digits, e.g. "2013514", is returned as is.
		if (date == null || !date.trim().matches("\\d{8}"))
			return date == null ? "" : date;
		return change(date, "yyyyMMdd", "yyyy-MM-dd");
	}

	/** 时间 HHmmss 转为 HH:mm:ss，不足6位前补0，如 "93005" 得 "09:30:05"。 */
	public static String StrToString2(String time) {
		if (time == null || !time.trim().matches("\\d{1,6}"))
			return time == null ? "" : time;
		String t = time.trim();
		// Left-padding keeps the fixed-width HHmmss pattern aligned, so hours are not read from
		// the minute digits.
		while (t.length() < 6) {
			t = "0" + t;
		}
		return change(t, "HHmmss", "HH:mm:ss");
	}

	/** yyyy-MM-dd 转为 yyyyMMdd，如 "2013-05-14" 得 "20130514"。 */
	public static String StrToString3(String date) {
		return change(date, "yyyy-MM-dd", "yyyyMMdd");
	}

	/** 消息时间 yyyy-MM-dd HH:mm:ss 取日期 yyyy-MM-dd，与 returnSystemTime2 比较是否当天。 */
	public static String StrToString4(String time) {
		return changeMsgTime(time, "yyyy-MM-dd");
	}

	/** 消息时间 yyyy-MM-dd HH:mm:ss 转为数字串 yyyyMMddHHmmss，与 returnSystemTime3 比较先后。 */
	public static String StrToString6(String time) {
		return changeMsgTime(time, "yyyyMMddHHmmss");
	}

	/** 数字串 yyyyMMddHHmmss 转回 yyyy-MM-dd HH:mm:ss，作为请求的时间参数。 */
	public static String StrToString7(String time) {
		return change(time, "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss");
	}

	/** 日历格子的日期，写成与日历点击相同的 yyyyMMdd。 */
	public static String DateToString(Date date) {
		return new SimpleDateFormat("yyyyMMdd").format(date);
	}

	/** 按 format 解析日期，解析不了时返回 null。 */
	public static Date convertDate(String date, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		sdf.setLenient(false);
		try {
			// A null date throws NullPointerException here instead of returning null.
			return sdf.parse(date.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/** 今天往前 day 天的日期 yyyy-MM-dd。 */
	public static String Subtractiontoday(int day) {
		Calendar c = Calendar.getInstance();
		// add rolls across month and year ends, e.g. 2013-03-01 minus 1 day is 2013-02-28.
		c.add(Calendar.DAY_OF_MONTH, -day);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** 当前时间，按 format 写出。 */
	public static String getCurrentTime(String format) {
		return now(format);
	}

	/** 今天 yyyy-MM-dd。 */
	public static String returnCurrentDate() {
		return now("yyyy-MM-dd");
	}

	/** 今天，按 format 写出。 */
	public static String returnCurrentDate(String format) {
		return now(format);
	}

	/** 今天 MM-dd。 */
	public static String returnCurrentDateMD() {
		return now("MM-dd");
	}

	/** 今天 yyyy-MM-dd。 */
	public static String resultCurrentData() {
		return now("yyyy-MM-dd");
	}

	/** 当前时间 yyyy-MM-dd HH:mm:ss，与消息时间同一格式。 */
	public static String returnSystemTime() {
		return now("yyyy-MM-dd HH:mm:ss");
	}

	/** 今天 yyyy-MM-dd，与 StrToString4 的结果比较。 */
	public static String returnSystemTime2() {
		return now("yyyy-MM-dd");
	}

	/** 当前时间的数字串 yyyyMMddHHmmss，如 "20130104180000"。 */
	public static String returnSystemTime3() {
		return now("yyyyMMddHHmmss");
	}

	/** 当前年月 yyyyMM。 */
	public static String returnSystemTimeYYYYMM() {
		return now("yyyyMM");
	}

	/** 当前时间到分钟 yyyy-MM-dd HH:mm，与消息时间前16位比较。 */
	public static String returnXSFZ() {
		return now("yyyy-MM-dd HH:mm");
	}

	/** 当前时间到小时 yyyy-MM-dd HH，与消息时间前13位比较。 */
	public static String returnYearMonthData() {
		return now("yyyy-MM-dd HH");
	}

	/** 当前分钟 mm。 */
	public static String returnFZ() {
		return now("mm");
	}
}
