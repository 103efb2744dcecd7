/*
 * String helpers for literal splitting, parameter lookup and replacement in a&b query-style
 * strings, byte-to-text decoding, and formatting of amounts and volumes in ten-thousand and
 * hundred-million units.
 */
package com.talvirex.utils;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.regex.Pattern;

public class ENOUtils {

	/** 按字面分隔符拆分，空段保留，例如 "#a" 拆成 "" 和 "a" */
	public static String[] split(String s, String sep) {
		// Pattern.quote makes regex metacharacters such as '|' literal, and the limit -1 keeps
		// trailing empty pieces.
		return s.split(Pattern.quote(sep), -1);
	}

	public static String replaceAll(String s, String from, String to) {
		return s.replace(from, to);
	}

	/** "a=1&b=2" 形式的参数串中 name 的值；没有时为 null */
	public static String getURLParam(String url, String name) {
		if (url == null) {
			return null;
		}
		for (String p : split(url, "&")) {
			int eq = p.indexOf('=');
			// eq > 0 skips pieces that have no '=' or an empty name. Names match without regard to
			// case, and the first match wins.
			if (eq > 0 && p.substring(0, eq).equalsIgnoreCase(name)) {
				return p.substring(eq + 1);
			}
		}
		return null;
	}

	/** 把参数串中 name 的值换成 value；没有这个参数时追加在末尾 */
	public static String replaceParam(String url, String name, String value) {
		String[] ps = split(url, "&");
		for (int i = 0; i < ps.length; i++) {
			int eq = ps[i].indexOf('=');
			if (eq > 0 && ps[i].substring(0, eq).equalsIgnoreCase(name)) {
				// Keeps the existing name's casing and rejoins the pieces with '&', so only the
				// first matching piece changes.
				ps[i] = ps[i].substring(0, eq + 1) + value;
				StringBuilder sb = new StringBuilder(ps[0]);
				for (int j = 1; j < ps.length; j++) {
					sb.append('&').append(ps[j]);
				}
				return sb.toString();
			}
		}
		return url + "&" + name + "=" + value;
	}

	/** 升序排好后返回同一个数组 */
	public static int[] sort(int[] a) {
		Arrays.sort(a);
		return a;
	}

	/** 每个字节作一个字符 */
	public static String bytes2Ascstr(byte[] b) {
		return new String(b, Charset.forName("ISO-8859-1"));
	}

	/** 应答正文（请求带 tc_isunicode=1）按 UTF-8 解出 */
	public static String bytes2Unistr(byte[] b, int offset, int len) {
		return new String(b, offset, len, Charset.forName("UTF-8"));
	}

	/** 金额：万、亿为单位保留两位，其下取整，例如 123456 为 "12.35万" */
	public static String formatQuoteData(double value) {
		double a = Math.abs(value);
		if (a >= 100000000) {
			return BigDecimal.valueOf(value / 100000000).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "亿";
		} else if (a >= 10000) {
			return BigDecimal.valueOf(value / 10000).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "万";
		}
		// Below ten thousand the value is truncated toward zero, so 9999.9 gives "9999".
		return String.valueOf((long) value);
	}

	/** 成交量：股数除以每手股数（lotSize 不大于 0 时不除）得手数，再同上 */
	public static String formatQuoteData(double value, int lotSize) {
		// For example, 250000 shares with lotSize 100 give 2500 lots, shown as "2500".
		return formatQuoteData(lotSize > 0 ? value / lotSize : value);
	}
}
