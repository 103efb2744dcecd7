/*
 * Encrypts data with an RSA public key read from a base64 X.509 resource next to this class.
 * loadPublicKey must succeed before encode, because encode uses the stored key. Each encode builds
 * a new PKCS#1 v1.5 cipher, and any failure is printed and returned as null.
 */
package com.talvirex.enocoder;

import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Scanner;

import javax.crypto.Cipher;

/**
 * 用服务器的 RSA 公钥加密。公钥（X.509，base64 文本）放在类路径的 com/talvirex/enocoder/rsa_public.key；
 * 没有这个文件时 loadPublicKey 返回 false。
 */
public class RSA {

	private PublicKey publicKey;

	public boolean loadPublicKey() {
		InputStream in = RSA.class.getResourceAsStream("rsa_public.key");
		if (in == null) {
			return false;
		}
		try {
			// Reads the whole stream as one token and strips all whitespace, so line-wrapped
			// base64 still decodes.
			String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next().replaceAll("\\s", "");
			publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(text)));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** 失败时为 null */
	public byte[] encode(byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			return cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
