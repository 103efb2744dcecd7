/*
 * Writes fields from a TCRS record set into TextViews, choosing text and color by each view's tag
 * string. formatTextVeiw handles single fields such as zjcj, zdf and cjsl. formatWdData handles
 * the numbered bj, bl, sj and sl fields. Both use getHQColor to color a value against the zrsp
 * reference, giving the up, down or equal color from ColorScheme. convertZeroToDash, formatData
 * and getIntelligentNum turn empty or zero values into "--" and shorten large numbers. printTCRS
 * dumps a record set to the log and leaves its cursor on the first record.
 */
package com.zalvodex.sumulate.chart;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.TextView;

import com.talvirex.chart.ColorScheme;
import com.talvirex.utils.ENOFloat;
import com.talvirex.utils.ENOUtils;
import com.talvirex.utils.TCRS;

import java.math.BigDecimal;

public class ChartUtil {
	/**
	 * Null and empty are checked before Float.valueOf, so they give "--" without parsing, while
	 * other non-numeric text makes Float.valueOf throw. For example, "1.25" gives "1.25%" and
	 * "0.0" parses to zero and gives "--".
	 */
	public static String convertZeroToDash(String s) {
		return (s == null || "".equalsIgnoreCase(s) || (Float.valueOf(s) == 0F) || "0.00".equalsIgnoreCase(s) || "0.000"
				.equalsIgnoreCase(s)) ? "--" : s + "%";
	}

	/**
	 * Adds 0.5 before the int cast to round to the nearest pixel. For example, 10.3 dp at density
	 * 2.0 is 20.6 + 0.5 = 21.1, giving 21 px.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Only these literal strings map to "--". Nothing is parsed, so "0.0" or "0%" pass through
	 * unchanged.
	 */
	public static String formatData(String s) {
		return (s == null || "".equalsIgnoreCase(s) || "0.00%".equalsIgnoreCase(s) || "0.00".equalsIgnoreCase(s)
				|| "0".equalsIgnoreCase(s) || "0.000".equalsIgnoreCase(s)) ? "--" : s;
	}

	public static void formatTextVeiw(TCRS tcrs, TextView tv) {
		// A view with no tag is skipped, and only the debug log notes it.
		if (tv != null && tv.getTag() != null) {
			// Stays the equal color unless zjcj and zrsp both exist and are nonzero. It is applied
			// only in the cjsl and cjje cases.
			int linecolor = ColorScheme._HQ_EQ_COLOR;
			ENOFloat zjcj = tcrs.getENOFloat("zjcj");
			ENOFloat zrsp = tcrs.getENOFloat("zrsp");
			if (zjcj != null && zjcj.m_nValue != 0 && zrsp != null && zrsp.m_nValue != 0) {
				linecolor = getHQColor(zrsp, zjcj);
			}
			String tag = tv.getTag().toString();
			if ("zjcj".equals(tag)) {
				ENOFloat zjjc = tcrs.getENOFloat("zjcj");
				ENOFloat strZrsp = tcrs.getENOFloat("zrsp");
				ENOFloat nullF = new ENOFloat(0);
				if (zjjc != null && zjjc.m_nValue != 0 && strZrsp != null && strZrsp.m_nValue != 0) {
					tv.setTextColor(getHQColor(strZrsp, zjjc));
					tv.setText(zjjc.toString());
				} else {
					// The same zero value goes on both sides of getHQColor, so the color comes
					// from comparing zero with zero.
					tv.setTextColor(getHQColor(nullF, nullF));
					tv.setText("--");
				}
			} else if ("zdf".equals(tag)) {
				ENOFloat zjjc = tcrs.getENOFloat("zjcj");
				ENOFloat strZrsp = tcrs.getENOFloat("zrsp");
				ENOFloat nullF = new ENOFloat(0);
				if (zjjc != null && zjjc.m_nValue != 0 && strZrsp != null && strZrsp.m_nValue != 0) {
					tv.setTextColor(getHQColor(strZrsp, zjjc));
				} else {
					tv.setTextColor(getHQColor(nullF, nullF));
				}
				// The zdf text gets "%" appended even when the color falls back.
				tv.setText(tcrs.toString("zdf") + "%");

			} else if ("zhd".equals(tag)) {
				ENOFloat zjjc = tcrs.getENOFloat("zjcj");
				ENOFloat strZrsp = tcrs.getENOFloat("zrsp");
				ENOFloat nullF = new ENOFloat(0);
				if (zjjc != null && zjjc.m_nValue != 0 && strZrsp != null && strZrsp.m_nValue != 0) {
					tv.setTextColor(getHQColor(strZrsp, zjjc));
				} else {
					tv.setTextColor(getHQColor(nullF, nullF));
				}
				tv.setText(tcrs.toString("zhd"));

			} else if ("cjsl".equals(tag)) {
				tv.setText(ENOUtils.formatQuoteData(tcrs.getLong("cjsl"), tcrs.getInt("lotsize")));
				tv.setTextColor(linecolor);
			} else if ("cjje".equals(tag)) {
				// Scale 1 keeps one decimal place, so 150000 becomes 15.0 with the ten-thousand
				// suffix.
				tv.setText(getIntelligentNum(tcrs.toString("cjje"), 1));
				tv.setTextColor(linecolor);
			} else if ("hsl".equals(tag)) {
				// hsl, lb and wb go through convertZeroToDash, so they show "%" unless zero or
				// empty.
				tv.setText(convertZeroToDash(tcrs.toString("hsl")));
			} else if ("lb".equals(tag)) {
				tv.setText(convertZeroToDash(tcrs.toString("lb")));
			} else if ("zhf".equals(tag)) {
				tv.setText(tcrs.toString("zhf") + "%");
			} else if ("zgcj".equals(tag)) {
				ENOFloat zgcj = tcrs.getENOFloat("zgcj");
				// When the value is zero, only the text changes to "--". The text color from an
				// earlier update stays on the view.
				if (zgcj.m_nValue == 0)
					tv.setText("--");
				else {
					tv.setTextColor(ColorScheme._HQ_UP_COLOR);
					tv.setText(zgcj.toString());
				}
			} else if ("zdcj".equals(tag)) {
				ENOFloat zdcj = tcrs.getENOFloat("zdcj");
				if (zdcj.m_nValue == 0)
					tv.setText("--");
				else {
					tv.setTextColor(ColorScheme._HQ_DOWN_COLOR);
					tv.setText(zdcj.toString());
				}
			} else if ("jrkp".equals(tag)) {
				ENOFloat jrkp = tcrs.getENOFloat("jrkp");
				if (jrkp.m_nValue == 0)
					tv.setText("--");
				else {
					// Colored against zrsp in the same way as zjcj, because getHQColor takes the
					// reference first and the value second.
					tv.setTextColor(getHQColor(tcrs.getENOFloat("zrsp"), jrkp));
					tv.setText(jrkp.toString());
				}
			} else if ("zrsp".equals(tag)) {
				tv.setText(tcrs.toString("zrsp"));
			} else if ("syl".equals(tag)) {
				tv.setText(tcrs.toString("syl"));
			} else if ("wb".equals(tag)) {
				tv.setText(convertZeroToDash(tcrs.toString("wb")));
			} else if ("np".equals(tag)) {
				// Parsed from the record's string form before formatting. formatData then shows
				// any literal zero string as "--".
				float nNp = Float.valueOf(tcrs.toString("np"));
				if (ChartSystem.debug)
					Logger.d("nwp", "np:" + tcrs.toString("np") + ";nNp:" + nNp);
				tv.setText(formatData(ENOUtils.formatQuoteData(nNp, tcrs.getInt("lotsize"))));
			} else if ("zsz".equals(tag)) {
				tv.setText(getIntelligentNum(tcrs.toString("zsz")));
			} else if ("ltsz".equals(tag)) {
				tv.setText(getIntelligentNum(tcrs.toString("ltsz")));
			}
		} else {
			if (ChartSystem.debug)
				Logger.e("ChartUtil", "formatTextVeiw:" + tv);
		}
	}

	public static void formatWdData(TCRS tcrs, TextView tv) {
		// One fixed color is used for every volume level. Prices get their color from showXXBJText
		// instead.
		int itbc_color = Color.parseColor("#FF9600");
		if (tv != null && tv.getTag() != null) {
			String tag = tv.getTag().toString();
			if (ChartSystem.debug) {
				Logger.d("ChartUtil", "formatWdData tag:" + tag);
			}
			if ("bj1".equals(tag)) {
				ENOFloat bj1 = tcrs.getENOFloat("bj1");
				String strBj1 = bj1.toString();
				ENOFloat strZrsp = tcrs.getENOFloat("zrsp");
				showXXBJText(tv, strZrsp, bj1, strBj1);

			} else if ("bl1".equals(tag)) {
				// Integer division drops the remainder: 250 gives 2 and 99 gives 0, which
				// formatData shows as "--". bl1 and sl1 read a long, while the other levels read
				// an int.
				tv.setText(formatData(String.valueOf(tcrs.getLong("bl1") / 100)));
				tv.setTextColor(itbc_color);
			} else if ("bj2".equals(tag)) {
				ENOFloat bj2 = tcrs.getENOFloat("bj2");
				String strBj2 = bj2.toString();
				ENOFloat strZrsp = tcrs.getENOFloat("zrsp");
				showXXBJText(tv, strZrsp, bj2, strBj2);
			}

			else if ("bl2".equals(tag)) {
				tv.setText(formatData(String.valueOf((tcrs.getInt("bl2") / 100))));
				tv.setTextColor(itbc_color);
			} else if ("bj3".equals(tag)) {
				ENOFloat bj3 = tcrs.getENOFloat("bj3");
				String strBj3 = bj3.toString();
				ENOFloat strZrsp = tcrs.getENOFloat("zrsp");
				showXXBJText(tv, strZrsp, bj3, strBj3);

			}

			else if ("bl3".equals(tag)) {
				tv.setText(formatData(String.valueOf((tcrs.getInt("bl3") / 100))));
				tv.setTextColor(itbc_color);
			} else if ("bj4".equals(tag)) {
				ENOFloat bj4 = tcrs.getENOFloat("bj4");
				String strBj4 = bj4.toString();
				ENOFloat strZrsp = tcrs.getENOFloat("zrsp");
				showXXBJText(tv, strZrsp, bj4, strBj4);
			}

			else if ("bl4".equals(tag)) {
				tv.setText(formatData(String.valueOf((tcrs.getInt("bl4") / 100))));
				tv.setTextColor(itbc_color);
			} else if ("bj5".equals(tag)) {
				ENOFloat bj5 = tcrs.getENOFloat("bj5");
				String strBj5 = bj5.toString();
				ENOFloat strZrsp = tcrs.getENOFloat("zrsp");
				showXXBJText(tv, strZrsp, bj5, strBj5);

			}

			else if ("bl5".equals(tag)) {
				tv.setText(formatData(String.valueOf((tcrs.getInt("bl5") / 100))));
				tv.setTextColor(itbc_color);
			} else if ("sj1".equals(tag)) {
				ENOFloat sj1 = tcrs.getENOFloat("sj1");
				String strSj1 = sj1.toString();
				ENOFloat strZrsp = tcrs.getENOFloat("zrsp");
				showXXBJText(tv, strZrsp, sj1, strSj1);

			}

			else if ("sl1".equals(tag)) {
				tv.setText(formatData(String.valueOf((tcrs.getLong("sl1") / 100))));
				tv.setTextColor(itbc_color);
			} else if ("sj2".equals(tag)) {
				ENOFloat sj2 = tcrs.getENOFloat("sj2");
				String strSj2 = sj2.toString();
				ENOFloat strZrsp = tcrs.getENOFloat("zrsp");
				showXXBJText(tv, strZrsp, sj2, strSj2);

			}

			else if ("sl2".equals(tag)) {
				tv.setText(formatData(String.valueOf((tcrs.getInt("sl2") / 100))));
				tv.setTextColor(itbc_color);
			} else if ("sj3".equals(tag)) {
				ENOFloat sj3 = tcrs.getENOFloat("sj3");
				String strSj3 = sj3.toString();
				ENOFloat strZrsp = tcrs.getENOFloat("zrsp");
				showXXBJText(tv, strZrsp, sj3, strSj3);

			}

			else if ("sl3".equals(tag)) {
				tv.setText(formatData(String.valueOf((tcrs.getInt("sl3") / 100))));
				tv.setTextColor(itbc_color);
			} else if ("sj4".equals(tag)) {
				ENOFloat sj4 = tcrs.getENOFloat("sj4");
				String strSj4 = sj4.toString();
				ENOFloat strZrsp = tcrs.getENOFloat("zrsp");
				showXXBJText(tv, strZrsp, sj4, strSj4);

			}

			else if ("sl4".equals(tag)) {
				tv.setText(formatData(String.valueOf((tcrs.getInt("sl4") / 100))));
				tv.setTextColor(itbc_color);
			} else if ("sj5".equals(tag)) {
				ENOFloat sj5 = tcrs.getENOFloat("sj5");
				String strSj5 = sj5.toString();
				ENOFloat strZrsp = tcrs.getENOFloat("zrsp");
				showXXBJText(tv, strZrsp, sj5, strSj5);

			}

			else if ("sl5".equals(tag)) {
				tv.setText(formatData(String.valueOf((tcrs.getInt("sl5") / 100))));
				tv.setTextColor(itbc_color);
			} else {
				if (ChartSystem.debug)
					Logger.e("ChartUtil", "formatWdData not found this tag");
			}
		} else {
			if (ChartSystem.debug)
				Logger.e("ChartUtil", "setWdData:" + tv);
		}
	}

	/**
	 * Takes the reference first and the value second. A value above the reference gives the up
	 * color, one below gives the down color, and an equal value gives the equal color.
	 */
	public static int getHQColor(ENOFloat tj, ENOFloat tdcj) {
		int compare = ENOFloat.compare(tdcj, tj);
		if (compare > 0) {
			return ColorScheme._HQ_UP_COLOR;
		} else if (compare < 0) {
			return ColorScheme._HQ_DOWN_COLOR;
		} else {
			return ColorScheme._HQ_EQ_COLOR;
		}

	}

	public static String getIntelligentNum(String num) {
		return getIntelligentNum(num, 1);
	}

	/**
	 * For example, 123456789 is over 100000, so it is divided to 12345.6789 with the first suffix.
	 * That is still over 10000, so it is divided again to 1.23456789 with the second suffix and
	 * rounds to "1.2". Values from -100000 to 100000 get no suffix, so 100000 gives "100000.0".
	 */
	public static String getIntelligentNum(String num, int scale) {
		// Null or non-numeric input makes parseDouble throw. Zero returns "--" before any
		// rounding.
		double d = Double.parseDouble(num);
		String unit = "";

		if (d > 100000 || d < -100000) {
			d = d / 10000;
			unit = "万";
			if (d > 10000 || d < -10000) {
				d = d / 10000;
				unit = "亿";
			}

		} else if (d == 0) {
			return "--";
		}

		// new BigDecimal(double) keeps the exact binary value, so HALF_UP rounds that value rather
		// than the decimal text. For example, 2.25 is exact in binary and rounds up to 2.3.
		BigDecimal bd = new BigDecimal(d);
		bd = bd.setScale(scale, BigDecimal.ROUND_HALF_UP);

		return bd.toString() + unit;
	}

	/**
	 * Rewinds first so every record is printed even if the cursor had moved. It rewinds again at
	 * the end so callers find the cursor on the first record.
	 */
	public static final void printTCRS(TCRS tcrs, String customField, boolean printAllFields) {
		tcrs.moveFirst();
		System.out.println("row=" + tcrs.getRecords());
		int field = tcrs.getFields();
		String fieldType = "";
		for (int i = 0; i < field; i++) {
			fieldType += "  " + i + "_[" + tcrs.getField(i).fieldType + "](" + tcrs.getField(i).fieldName + ")"
					+ tcrs.getField(i).FieldDesc;
		}
		Log.v("Field", fieldType);

		int m = 0;
		while (!tcrs.IsEof()) {
			String rowValue = "";
			for (int n = 0; n < field; n++) {
				if (printAllFields) {
					rowValue += n + "_" + tcrs.toString(n) + "   ";
				}
				// With customField null, every field of each row is logged on its own line.
				// Otherwise only the field with that name is logged.
				if (customField == null || customField.equals(tcrs.getField(n).fieldName)) {
					Log.v(m + "___" + n, tcrs.toString(n) + "\t");
				}
			}
			// Logged for each row even when printAllFields is false, in which case the message is
			// empty.
			Log.v(m + "___", rowValue);
			m++;
			tcrs.moveNext();
		}
		tcrs.moveFirst();
	}

	public static void showXXBJText(TextView tv, ENOFloat zrsp, ENOFloat bj, String text) {
		// A null reference or value gives white instead of a comparison color. The text still goes
		// through formatData.
		if (zrsp != null && bj != null) {
			tv.setTextColor(getHQColor(zrsp, bj));
		} else {
			tv.setTextColor(Color.WHITE);
		}
		tv.setText(formatData(text));
	}
}
