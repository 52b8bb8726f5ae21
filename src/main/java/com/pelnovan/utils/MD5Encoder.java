/*
 * Hashes the UTF-8 bytes with MD5 and returns 32 hex characters. A byte 0x0a becomes "0a" through
 * the padding branch, and 0xff becomes "ff".
 */
package com.pelnovan.utils;

import java.security.MessageDigest;

/**
 * MD5加密，结果为小写十六进制
 */
public class MD5Encoder {

	public static String encode(String string) throws Exception {
		byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			if ((b & 0xFF) < 0x10) {
				hex.append("0");
			}
			hex.append(Integer.toHexString(b & 0xFF));
		}
		return hex.toString();
	}
}
