/*
 * Decimal fixed-point arithmetic on an int mantissa and a digit count, with conversions to and
 * from a packed int and decimal text. Addition, subtraction, comparison and two-value division
 * first align both operands to the larger digit count by multiplying by ten in long arithmetic,
 * then cast back to int. Multiplication and division keep the first operand's digit count.
 */
package com.talvirex.utils;

import java.math.BigDecimal;

/**
 * 定点小数：m_nValue 是去掉小数点的整数，m_nUnit 是小数位数，例如 12.34 为 (1234, 2)。
 * 打包成一个 int 时（TCRS 对 F 型字段的 getInt 返回的就是它），高 4 位是小数位数，低 28 位是带符号的整数，
 * 所以不带小数的普通 int（绝对值小于 2^27）原样读作整数。
 */
public class ENOFloat {

	public int m_nValue;
	public int m_nUnit;

	public ENOFloat() {
	}

	/** 由打包的 int 还原 */
	public ENOFloat(int packed) {
		// Shifting left and then arithmetically right by 4 sign-extends the low 28 bits. For
		// example, packed 0x200004D2 gives value 1234 and unit 2.
		m_nValue = (packed << 4) >> 4;
		m_nUnit = packed >>> 28;
	}

	public ENOFloat(int value, int unit) {
		m_nValue = value;
		m_nUnit = unit;
	}

	/** "12.34" 之类的文本；空或非数字为 null */
	static ENOFloat valueOf(String s) {
		try {
			BigDecimal d = new BigDecimal(s.trim());
			// A negative scale, as in 1E+3, is widened to scale 0 (unscaled 1000), so the digit
			// count never goes negative.
			if (d.scale() < 0) {
				d = d.setScale(0);
			}
			return new ENOFloat(d.unscaledValue().intValue(), d.scale());
		} catch (Exception e) {
			return null;
		}
	}

	int pack() {
		// Unit 2 and value 1234 pack to 0x200004D2.
		return (m_nUnit << 28) | (m_nValue & 0x0FFFFFFF);
	}

	private long scaled(int unit) {
		long v = m_nValue;
		// Multiplies by ten once for each missing digit: (5, 1) scaled to unit 3 becomes 500.
		for (int i = m_nUnit; i < unit; i++) {
			v *= 10;
		}
		return v;
	}

	public static int compare(ENOFloat a, ENOFloat b) {
		int unit = Math.max(a.m_nUnit, b.m_nUnit);
		long x = a.scaled(unit), y = b.scaled(unit);
		return x > y ? 1 : (x < y ? -1 : 0);
	}

	public static ENOFloat add(ENOFloat a, ENOFloat b) {
		int unit = Math.max(a.m_nUnit, b.m_nUnit);
		return new ENOFloat((int) (a.scaled(unit) + b.scaled(unit)), unit);
	}

	public static ENOFloat sub(ENOFloat a, ENOFloat b) {
		int unit = Math.max(a.m_nUnit, b.m_nUnit);
		return new ENOFloat((int) (a.scaled(unit) - b.scaled(unit)), unit);
	}

	/** a × b，结果取 a 的小数位数 */
	public static ENOFloat mul(ENOFloat a, ENOFloat b) {
		long v = (long) a.m_nValue * b.m_nValue;
		for (int i = 0; i < b.m_nUnit; i++) {
			v /= 10;
		}
		return new ENOFloat((int) v, a.m_nUnit);
	}

	public static ENOFloat mul(ENOFloat a, int n) {
		return new ENOFloat(a.m_nValue * n, a.m_nUnit);
	}

	public static ENOFloat div(ENOFloat a, int n) {
		return new ENOFloat(a.m_nValue / n, a.m_nUnit);
	}

	/**
	 * 两数对齐小数位后整数相除，结果取 a 的小数位数：要保留小数，调用方先把 a 乘以 10 的 a.m_nUnit 次方。
	 * 除数为 0 时为 0。
	 */
	public static ENOFloat div(ENOFloat a, ENOFloat b) {
		int unit = Math.max(a.m_nUnit, b.m_nUnit);
		long y = b.scaled(unit);
		return new ENOFloat(y == 0 ? 0 : (int) (a.scaled(unit) / y), a.m_nUnit);
	}

	public static ENOFloat max(ENOFloat a, ENOFloat b) {
		return compare(a, b) >= 0 ? a : b;
	}

	public static ENOFloat abs(ENOFloat a) {
		return new ENOFloat(Math.abs(a.m_nValue), a.m_nUnit);
	}

	/** 按小数位数输出，例如 (5, 2) 为 "0.05"，(-1234, 2) 为 "-12.34" */
	@Override
	public String toString() {
		return BigDecimal.valueOf(m_nValue, m_nUnit).toPlainString();
	}
}
