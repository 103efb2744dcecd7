package com.eltalor.client.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES encryption of a request body (SocketPoster's encrypt path).
 */
public class DESHelper {

	// key placeholder, like SocketPoster's keys
	private static final String DEFAULT_KEY = "DES_KEY_PLACEHOLDER";

	public byte[] encrypt(byte[] data) throws Exception {
		DESKeySpec keySpec = new DESKeySpec(DEFAULT_KEY.getBytes("GBK"));
		// ECB with PKCS5 padding always adds 1 to 8 bytes, so 13 input bytes encrypt to 16 and 16
		// encrypt to 24.
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
		return cipher.doFinal(data);
	}
}
