/*
 * Converts loosely formatted response text into numbers and display strings. Most methods turn
 * blank input, the literal "null" or unparseable text into a fallback such as 0, "0.00" or "--"
 * instead of throwing. parDate and parTime instead throw ParseException, and a null argument to
 * either of them fails at trim.
 */
package hcdl.Stock.SimulationStock.util;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 字符串辅助类：数字解析与格式化、后台日期时间转换、显示文本过滤。
 * 后台日期为 yyyyMMdd，时间为 HHmmss(不足6位时前补0)。
 */
public class StringUtil {

	private static boolean isBlank(String str) {
		// Whitespace-only text and the word null, with or without surrounding spaces, count as
		// blank.
		return str == null || str.trim().equals("") || str.trim().equals("null");
	}

	/**
	 * 转为int，不是数字时返回0；带小数的取整数部分，如 "12.8" 得 12。
	 */
	public static int parseInt(String str) {
		if (isBlank(str))
			return 0;
		try {
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			try {
				// Integer parsing fails on decimals, so the text is reparsed as a double and
				// truncated toward zero: "12.8" gives 12 and "-3.9" gives -3.
				return (int) Double.parseDouble(str.trim());
			} catch (NumberFormatException e1) {
				return 0;
			}
		}
	}

	/**
	 * 转为long，不是数字时返回0。
	 */
	public static long parseLong(String str) {
		if (isBlank(str))
			return 0;
		try {
			return Long.parseLong(str.trim());
		} catch (NumberFormatException e) {
			try {
				return (long) Double.parseDouble(str.trim());
			} catch (NumberFormatException e1) {
				return 0;
			}
		}
	}

	/**
	 * 转为float，不是数字时返回0。
	 */
	public static float parseFloat(String str) {
		if (isBlank(str))
			return 0f;
		try {
			// No decimal fallback is needed here, since Float.parseFloat already accepts forms
			// such as "12.8" and "1e3".
			return Float.parseFloat(str.trim());
		} catch (NumberFormatException e) {
			return 0f;
		}
	}

	/**
	 * 保留两位小数：如 "3.1" 得 "3.10"，"-0.456" 得 "-0.46"；不是数字时得 "0.00"。
	 */
	public static String getUnitDouble2(String str) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (isBlank(str))
			return df.format(0);
		try {
			return df.format(Double.parseDouble(str.trim()));
		} catch (NumberFormatException e) {
			return df.format(0);
		}
	}

	/**
	 * 带单位的金额或股数，保留两位小数：不足一万照原样，满一万用“万”，满一亿用“亿”。
	 * 如 "8888.5" 得 "8888.50"，"1234567" 得 "123.46万"，"250000000" 得 "2.50亿"。
	 */
	public static String getUnitDouble(String str) {
		DecimalFormat df = new DecimalFormat("0.00");
		double value = 0;
		if (!isBlank(str)) {
			try {
				value = Double.parseDouble(str.trim());
			} catch (NumberFormatException e) {
				value = 0;
			}
		}
		return withUnit(value, df);
	}

	/**
	 * 带单位的计数：不足一万照原样显示整数，满一万用“万”，满一亿用“亿”，最多一位小数。
	 * 如 "523" 得 "523"，"12000" 得 "1.2万"，"150000000" 得 "1.5亿"；空值得 "0"。
	 */
	public static String getUnitString(String str) {
		double value = 0;
		if (!isBlank(str)) {
			try {
				value = Double.parseDouble(str.trim());
			} catch (NumberFormatException e) {
				// Unlike getUnitDouble, non-numeric text is returned as given rather than shown as
				// zero.
				return str;
			}
		}
		return withUnit(value, new DecimalFormat("0.#"));
	}

	private static String withUnit(double value, DecimalFormat df) {
		double abs = Math.abs(value);
		// The sign is kept while the unit is chosen by magnitude, so in getUnitDouble "-25000"
		// gives "-2.50万".
		if (abs >= 100000000d) {
			return df.format(value / 100000000d) + "亿";
		} else if (abs >= 10000d) {
			return df.format(value / 10000d) + "万";
		}
		return df.format(value);
	}

	/**
	 * 最新价：至少两位小数，三位小数的价格(如B股)保留三位；没有价格时显示 "--"。
	 */
	public static String newprice(String str) {
		if (isBlank(str))
			return "--";
		try {
			// The optional third decimal shows only when it is nonzero: 12.3 gives "12.30" and
			// 0.123 gives "0.123".
			return new DecimalFormat("0.00#").format(Double.parseDouble(str.trim()));
		} catch (NumberFormatException e) {
			return "--";
		}
	}

	/**
	 * 后台日期 yyyyMMdd 转为 yyyy-MM-dd，如 "20130514" 得 "2013-05-14"。
	 */
	public static String parDate(String date) throws ParseException {
		SimpleDateFormat in = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing rejects impossible dates such as "20130230" with ParseException
		// instead of rolling them into March.
		in.setLenient(false);
		Date d = in.parse(date.trim());
		return new SimpleDateFormat("yyyy-MM-dd").format(d);
	}

	/**
	 * 后台时间 HHmmss 转为 HH:mm:ss，不足6位前补0，如 "93005" 得 "09:30:05"。
	 */
	public static String parTime(String time) throws ParseException {
		String t = time.trim();
		while (t.length() < 6) {
			t = "0" + t;
		}
		SimpleDateFormat in = new SimpleDateFormat("HHmmss");
		in.setLenient(false);
		Date d = in.parse(t);
		return new SimpleDateFormat("HH:mm:ss").format(d);
	}

	/**
	 * 按 format 解析日期，解析不了时返回 null。
	 */
	public static Date StringToDate(String str, String format) {
		if (str == null)
			return null;
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		sdf.setLenient(false);
		try {
			return sdf.parse(str.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 日期时间写成 yyyy-MM-dd HH:mm:ss，与缓存表 msgdate 同一格式。
	 */
	public static String formatLongDate(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	/**
	 * 全角转半角：全角空格转为空格，其余全角字符(！到～)转为对应的半角字符。
	 */
	public static String ToDBC(String input) {
		if (input == null)
			return "";
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				c[i] = (char) (c[i] - 0xFEE0);
			}
		}
		return new String(c);
	}

	/**
	 * 显示前过滤：中文书名号、方括号换成半角方括号，去掉『』，空值得空串。
	 */
	public static String stringFilter(String str) {
		if (str == null || str.equals("null"))
			return "";
		// replaceAll takes regular expressions; the bracket class removes both 『 and 』 anywhere in
		// the text, and trimming happens after replacement.
		str = str.replaceAll("【", "[").replaceAll("】", "]").replaceAll("[『』]", "");
		return str.trim();
	}
}
