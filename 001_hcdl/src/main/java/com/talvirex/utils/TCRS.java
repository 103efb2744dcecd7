/*
 * Parses UTF-8 result-set text into objects that hold a header line, a typed field list and string
 * rows. Each '@' line starts a new set, the next line gives its fields, and later non-empty lines
 * are rows. Cells are read from the row under a cursor. Every typed getter goes through toString,
 * so an out-of-range cursor or an unknown field name yields empty text, which converts to 0 or
 * null instead of throwing.
 */
package com.talvirex.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 结果集（record set），ENO 应答体由一个或多个结果集组成，UTF-8 文本：
 *
 * <pre>
 * &#64;记录信息              结果集开始；"&#64;!" 开头为错误结果集，其第一条记录第 0 列是错误信息
 * 名称:类型:说明[TAB]...     字段行，类型见 TCRSField，缺省为 S
 * 值[TAB]值...              每行一条记录，直到下一个 "&#64;" 行；空行跳过
 * </pre>
 *
 * 值里不能有 TAB 和换行。游标从第一条记录开始；越界或找不到字段时取值为空串、0 或 null。
 */
public class TCRS {

	private String recordInfo = "";
	private boolean error;
	private TCRSField[] fields = new TCRSField[0];
	private ArrayList<String[]> records = new ArrayList<String[]>();
	/**
	 * Row index used by every getter. moveNext never checks bounds, so callers loop until IsEof.
	 */
	private int cursor = 0;

	private TCRS() {
	}

	/** 第一个结果集 */
	public TCRS(byte[] data) {
		// Only the first set is kept. With no data or no '@' line, the object stays empty, with no
		// fields and no rows.
		TCRS[] all = buildMRS(data, 0);
		if (all != null) {
			TCRS first = all[0];
			recordInfo = first.recordInfo;
			error = first.error;
			fields = first.fields;
			records = first.records;
		}
	}

	/** 从 offset 起读出全部结果集；一个也没有时为 null */
	public static TCRS[] buildMRS(byte[] data, int offset) {
		if (data == null || offset >= data.length) {
			return null;
		}
		ArrayList<TCRS> sets = new ArrayList<TCRS>();
		TCRS rs = null;
		boolean fieldLine = false;
		// Splitting on '\n' and stripping one trailing '\r' accepts both LF and CRLF line ends.
		for (String line : ENOUtils.bytes2Unistr(data, offset, data.length - offset).split("\n")) {
			if (line.endsWith("\r")) {
				line = line.substring(0, line.length() - 1);
			}
			if (line.startsWith("@")) {
				rs = new TCRS();
				rs.error = line.startsWith("@!");
				rs.recordInfo = line.substring(rs.error ? 2 : 1);
				sets.add(rs);
				// Only the single line after a header is read as fields, even when that line is
				// empty.
				fieldLine = true;
			} else if (rs != null && fieldLine) {
				String[] cells = line.split("\t", -1);
				rs.fields = new TCRSField[cells.length];
				for (int i = 0; i < cells.length; i++) {
					String[] p = cells[i].split(":", 3);
					// Each cell is split into at most three parts, so a description may contain
					// ':'. A missing or empty type becomes 'S'.
					rs.fields[i] = new TCRSField(p[0], p.length > 1 && p[1].length() > 0 ? p[1].charAt(0) : 'S',
							p.length > 2 ? p[2] : "");
				}
				fieldLine = false;
			} else if (rs != null && line.length() > 0) {
				rs.records.add(line.split("\t", -1));
			}
		}
		return sets.isEmpty() ? null : sets.toArray(new TCRS[sets.size()]);
	}

	/** 把 src 的记录按字段名并入 dest：mode 0 接在末尾，其他值插在最前 */
	public static void mergeTCRS(TCRS dest, TCRS src, int mode) {
		if (dest == null || src == null) {
			return;
		}
		ArrayList<String[]> rows = new ArrayList<String[]>();
		for (String[] row : src.records) {
			String[] r = new String[dest.fields.length];
			for (int i = 0; i < r.length; i++) {
				// Columns are matched by dest's field names. A name missing from src, or a row
				// that is too short, gives an empty cell, so merged rows always have dest's width.
				int j = src.indexOf(dest.fields[i].fieldName);
				r[i] = j >= 0 && j < row.length ? row[j] : "";
			}
			rows.add(r);
		}
		// Mode 0 inserts at index size and any other mode at index 0; src order is kept either
		// way.
		dest.records.addAll(mode == 0 ? dest.records.size() : 0, rows);
	}

	public boolean IsError() {
		return error;
	}

	public String getErrMsg() {
		return error && records.size() > 0 && records.get(0).length > 0 ? records.get(0)[0] : "";
	}

	public String getRecordInfo() {
		return recordInfo;
	}

	public int getRecords() {
		return records.size();
	}

	public int getFields() {
		return fields.length;
	}

	public TCRSField getField(int i) {
		return fields[i];
	}

	public void moveFirst() {
		cursor = 0;
	}

	public void moveNext() {
		cursor++;
	}

	public boolean moveTo(int i) {
		if (i < 0 || i >= records.size()) {
			return false;
		}
		cursor = i;
		return true;
	}

	public boolean IsEof() {
		return cursor >= records.size();
	}

	public void DeleteRecord(int i) {
		records.remove(i);
	}

	/** order 1 降序，-1 升序，0 不排；数值型字段按数值比较。游标回到第一条 */
	public void sort(String field, final int order) {
		final int col = indexOf(field);
		if (col < 0 || order == 0) {
			return;
		}
		// S fields compare as strings. Every other type compares as doubles, with unparsable text
		// counting as 0.
		final boolean text = fields[col].fieldType == 'S';
		Collections.sort(records, new Comparator<String[]>() {
			@Override
			public int compare(String[] a, String[] b) {
				int c = text ? cell(a, col).compareTo(cell(b, col))
						: Double.compare(number(cell(a, col)), number(cell(b, col)));
				// Negating makes order 1 descending: for 3 against 5, c is -1 and the result is 1,
				// so 5 comes first.
				return -order * c;
			}
		});
		cursor = 0;
	}

	private int indexOf(String name) {
		for (int i = 0; i < fields.length; i++) {
			if (fields[i].fieldName.equals(name)) {
				return i;
			}
		}
		return -1;
	}

	private static String cell(String[] row, int col) {
		return col >= 0 && col < row.length ? row[col] : "";
	}

	private static double number(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public String toString(int col) {
		return IsEof() || cursor < 0 ? "" : cell(records.get(cursor), col);
	}

	public String toString(String field) {
		return toString(indexOf(field));
	}

	public String getString(int col) {
		return toString(col);
	}

	public String getString(String field) {
		return toString(field);
	}

	/** F 型字段为打包的 ENOFloat（见 ENOFloat），其余为整数值 */
	public int getInt(int col) {
		// F fields are parsed as decimals and packed, so "12.34" returns packed (1234, 2), not 12.
		if (col >= 0 && col < fields.length && fields[col].fieldType == 'F') {
			ENOFloat f = getENOFloat(col);
			return f == null ? 0 : f.pack();
		}
		return (int) getLong(col);
	}

	public int getInt(String field) {
		return getInt(indexOf(field));
	}

	public long getLong(int col) {
		String s = toString(col).trim();
		try {
			// Integer text parses exactly. Anything else falls back to a truncated double, so
			// "12.9" gives 12 and non-numeric text gives 0.
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			return (long) number(s);
		}
	}

	public long getLong(String field) {
		return getLong(indexOf(field));
	}

	public short getShortInt(int col) {
		return (short) getInt(col);
	}

	public short getShortInt(String field) {
		return getShortInt(indexOf(field));
	}

	public double getDouble(int col) {
		return number(toString(col));
	}

	public double getDouble(String field) {
		return getDouble(indexOf(field));
	}

	public ENOFloat getENOFloat(int col) {
		return ENOFloat.valueOf(toString(col));
	}

	public ENOFloat getENOFloat(String field) {
		return getENOFloat(indexOf(field));
	}
}
