package com.eltalor.client.util;

import java.security.MessageDigest;

/**
 * Digests for SocketPoster's packet key.
 */
public class SecurityHelper {

	/**
	 * Returns the raw 16-byte MD5 digest of the string's GBK bytes.
	 */
	public static byte[] getMD5(String str) throws Exception {
		// The bytes are GBK, not UTF-8, so non-ASCII text digests to a different value than it
		// would under another encoding.
		return MessageDigest.getInstance("MD5").digest(str.getBytes("GBK"));
	}
}
