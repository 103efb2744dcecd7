/*
 * Turns bytes into uppercase hex text, two characters per byte with the high nibble first; an
 * empty array gives an empty string.
 */
package com.talvirex.enocoder;

public class Hex {

	private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

	/** 每字节两位大写十六进制 */
	public static String encode(byte[] b) {
		char[] c = new char[b.length * 2];
		for (int i = 0; i < b.length; i++) {
			// The mask drops the sign bits the shift brings in, so byte 0xA5 (-91) gives A then 5.
			c[2 * i] = DIGITS[(b[i] >> 4) & 0xF];
			c[2 * i + 1] = DIGITS[b[i] & 0xF];
		}
		return new String(c);
	}
}
