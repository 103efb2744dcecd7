/*
 * Base64 helpers: encode delegates to the JDK standard encoder with padding, and GET_BASE64_CHAR
 * maps the low six bits of an int onto the standard alphabet, for example 0 to A and 63 to '/'.
 */
package com.talvirex.enocoder;

import java.util.Base64;

public class base64 {

	private static final byte[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();

	/** 取 i 的低 6 位对应的 base64 字符 */
	public static byte GET_BASE64_CHAR(int i) {
		return ALPHABET[i & 0x3F];
	}

	public static byte[] encode(byte[] data) {
		return Base64.getEncoder().encode(data);
	}
}
