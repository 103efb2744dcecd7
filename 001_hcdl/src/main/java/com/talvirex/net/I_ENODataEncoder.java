/*
 * Symmetric AES encryption and zlib compression of byte arrays, each in both directions. Any
 * exception is printed and turned into a null result, so callers must check for null.
 */
package com.talvirex.net;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求和应答正文的加密与压缩。type 非 0 时：加密为 AES（密钥取 key 的 MD5），压缩为 zlib。
 * 失败时返回 null。
 */
public class I_ENODataEncoder {

	public byte[] encryptData(byte[] data, byte type, String key, boolean encrypt) {
		try {
			// The AES key is the 16-byte MD5 digest of the key's UTF-8 bytes, so any key string
			// yields an AES-128 key.
			byte[] k = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"));
			return cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public byte[] compressData(byte[] data, byte type, boolean compress) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		try {
			if (compress) {
				Deflater d = new Deflater();
				d.setInput(data);
				d.finish();
				while (!d.finished()) {
					out.write(buf, 0, d.deflate(buf));
				}
				d.end();
			} else {
				Inflater inf = new Inflater();
				inf.setInput(data);
				while (!inf.finished()) {
					int n = inf.inflate(buf);
					// Zero output while the inflater wants more input or a dictionary means the
					// data is cut short or needs a preset dictionary. Returning here ends a loop
					// that would otherwise never finish.
					if (n == 0 && (inf.needsInput() || inf.needsDictionary())) {
						return null;
					}
					out.write(buf, 0, n);
				}
				inf.end();
			}
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
