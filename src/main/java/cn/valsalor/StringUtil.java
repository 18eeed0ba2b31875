/*
 * Null-safe emptiness check for strings; text made only of spaces counts as non-empty.
 */
package cn.valsalor;

public final class StringUtil {

	private StringUtil() {
	}

	/**
	 * null 或空字符串返回 true
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
