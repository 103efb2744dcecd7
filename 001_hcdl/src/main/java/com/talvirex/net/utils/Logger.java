/*
 * Thin wrappers over android.util.Log. The one-argument forms log under one fixed tag, and the
 * two-argument forms take the tag first. The printTCRS methods dump a TCRS record set: the row
 * count, a one-line field header, then each row, leaving the cursor back on the first record.
 */
package com.talvirex.net.utils;

import com.talvirex.utils.TCRS;

public class Logger {

	public static void d(String loggerinfo) {
		android.util.Log.d("DEMO_ANDROIDPAD", loggerinfo);
	}

	/**
	 * Logs the int as text under the given tag.
	 */
	public static void d(String PedJect, int i) {
		android.util.Log.d(PedJect, String.valueOf(i));
	}

	public static void d(String loggerinfo, String loggerinfo2) {
		android.util.Log.d(loggerinfo, loggerinfo2);
	}

	public static void e(String loggerinfo) {
		android.util.Log.e("DEMO_ANDROIDPAD", loggerinfo);
	}

	public static void e(String ex, String loggerinfo) {
		android.util.Log.e(ex, loggerinfo);
	}

	public static void i(String loggerinfo) {
		android.util.Log.i("DEMO_ANDROIDPAD", loggerinfo);
	}

	public static void i(String PedVs, String loggerinfo) {
		android.util.Log.i(PedVs, loggerinfo);
	}

	/**
	 * to print tcrs to user
	 * 
	 * @param tcrs
	 *            : tcrs
	 * @param p
	 *            :fieldname
	 */
	public final static void printTCRS(TCRS tcrs, String p, boolean isField) {
		if (tcrs == null) {
			return;
		}
		// Rewinding first makes the dump start at the first record wherever the caller left the
		// cursor. The final moveFirst leaves it there afterwards.
		tcrs.moveFirst();
		// This overload prints the row count to standard output rather than to Log.
		System.out.println("row=" + tcrs.getRecords());
		int col = tcrs.getFields();
		String temp = "";
		for (int i = 0; i < col; i++) {
			temp += "  " + i + "_[" + tcrs.getField(i).fieldType + "]"
					+ "(" + tcrs.getField(i).fieldName + ")"
					+ tcrs.getField(i).FieldDesc;
		}
		android.util.Log.v("Field", temp);
		int j = 0;
		while (!tcrs.IsEof()) {
			temp = "";
			for (int i = 0; i < col; i++) {
				// isField gathers every value of the row into one line. Separately, each cell is
				// logged on its own when p is null or equals its field name, so a null p logs
				// every cell.
				if (isField)
					temp += "   " + tcrs.toString(i);
				if (p == null || p.equals(tcrs.getField(i).fieldName)) {
					android.util.Log.v(j + "___" + i, tcrs.toString(i) + "\t");
				}
			}
			android.util.Log.v(j + "___", temp);
			j++;
			tcrs.moveNext();
		}
		tcrs.moveFirst();
	}

	/**
	 * to print tcrs to user
	 * 
	 * @param ClassName
	 *            : ClassName
	 * @param tcrs
	 *            : tcrs
	 * @param p
	 *            :fieldname
	 */
	public final static void printTCRS(String ClassName, TCRS tcrs, String p,
			boolean isField) {
		if (tcrs == null) {
			return;
		}
		tcrs.moveFirst();
		// Same dump as above, but all output goes to Log.i with ClassName prefixed to each tag.
		android.util.Log.i(ClassName, "row=" + tcrs.getRecords());
		int col = tcrs.getFields();
		String temp = "";
		for (int i = 0; i < col; i++) {
			temp += "  " + i + "_[" + tcrs.getField(i).fieldType + "]"
					+ "(" + tcrs.getField(i).fieldName + ")"
					+ tcrs.getField(i).FieldDesc;
		}
		android.util.Log.i(ClassName + " Field", temp);
		int j = 0;
		while (!tcrs.IsEof()) {
			temp = "";
			for (int i = 0; i < col; i++) {
				if (isField)
					temp += "   " + tcrs.toString(i);
				if (p == null || p.equals(tcrs.getField(i).fieldName)) {
					android.util.Log.i(ClassName + " " + j + "___" + i, tcrs
							.toString(i)
							+ "\t");
				}
			}
			android.util.Log.i(ClassName + " " + j + "___", temp);
			j++;
			tcrs.moveNext();
		}
		tcrs.moveFirst();
	}

	public static void v(String logStr) {
		android.util.Log.v("DEMO_ANDROIDPAD", logStr);
	}

	public static void v(String className, String logStr) {
		android.util.Log.v(className, logStr);
	}

}
