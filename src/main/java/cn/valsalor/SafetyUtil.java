/*
 * Computes MD5 digests of strings as lowercase hexadecimal text.
 */
package cn.valsalor;

import java.security.MessageDigest;

public final class SafetyUtil {

	private SafetyUtil() {
	}

	/**
	 * MD5 摘要（UTF-8），返回 32 位小写十六进制；bit 为位数，调用方只用 "32"
	 */
	public static String encryptStringToMd5(String src, String bit) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(src.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff maps a negative byte to 0–255, and %02x keeps a leading zero,
				// so each of the 16 bytes gives exactly two characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a null src, yields null.
			return null;
		}
	}
}
