/*
 * Encrypts and decrypts strings with AES in CBC mode using the fixed iv field, and Base64-encodes
 * the ciphertext without line wraps. The cipher has no padding of its own, so Encrypt pads the
 * input with zero bytes itself. Decrypt trims the result to drop them again, which means text that
 * ends in whitespace or zero bytes does not round-trip exactly.
 */
package com.ld.sdk.account.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Base64 AES
 */
public class AES {
	public static String iv = "1234567890123456";

	/**
	 * The key bytes come from the default charset. SecretKeySpec and init only succeed for AES key
	 * lengths, and Decrypt only accepts a 16-character key.
	 */
	public static String Encrypt(String sSrc, String sKey) throws Exception {
		if (sKey == null) {
			return null;
		}
		byte[] rawKey = sKey.getBytes();
		SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes());
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);

		// 以0补齐到16字节的整数倍
		byte[] byteContent = sSrc.getBytes();
		int size = byteContent.length;
		// Rounds the length up to the next multiple of 16. For example, 20 bytes become 32, and an
		// empty string stays at 0.
		while (size % 16 != 0) {
			size++;
		}
		byte[] byteSrc = new byte[size];

		for (int i = 0; i < size; i++) {
			if (i < byteContent.length) {
				byteSrc[i] = byteContent[i];
			} else {
				byteSrc[i] = 0;
			}
		}

		byte[] cryptedBytes = cipher.doFinal(byteSrc);

		return Base64.encodeToString(cryptedBytes, Base64.NO_WRAP);
	}

	/**
	 * Any failure returns null rather than throwing: a null key, a key that is not 16 characters
	 * long, bad Base64 or a cipher error.
	 */
	public static String Decrypt(String sSrc, String sKey) throws Exception {
		try {
			if (sKey == null) {
				return null;
			}
			// 判断Key是否正确
			if (sKey.length() != 16) {
				return null;
			}
			byte[] raw = (sKey).getBytes("ASCII");
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes());
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);
			byte[] encrypted1 = Base64.decode(sSrc, Base64.NO_WRAP);// 先用base64解密
			try {
				byte[] original = cipher.doFinal(encrypted1);

				return new String(original).trim();
			} catch (Exception e) {
				return null;
			}
		} catch (Exception ex) {
			return null;
		}
	}
}
