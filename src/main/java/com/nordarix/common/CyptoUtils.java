/*
 * Encrypts a string with AES, using the MD5 hash of a passphrase as the key, and returns the
 * ciphertext as lowercase hex.
 */
package com.nordarix.common;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密工具类
 */
public class CyptoUtils {

	/**
	 * AES加密：密钥取key的MD5值，结果以十六进制字符串返回
	 */
	public static String encode(String key, String data) {
		try {
			// MD5 yields 16 bytes, which makes an AES-128 key.
			byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
			StringBuilder sb = new StringBuilder();
			for (byte b : cipher.doFinal(data.getBytes("UTF-8"))) {
				// The mask stops negative bytes from sign-extending, so each byte becomes exactly
				// two hex digits. For example, 5 bytes of input pad to one 16-byte block and give
				// 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Any checked failure, such as an unavailable algorithm or charset, surfaces as an
			// unchecked RuntimeException.
			throw new RuntimeException(e);
		}
	}
}
