/*
 * Wraps android.util.Log at debug, info and error levels behind one static switch. Logging is on
 * until setIsDebug(false) silences all later calls.
 */
package cn.valsalor;

import android.util.Log;

/**
 * 调试日志，setIsDebug(false) 时不输出
 */
public final class Logger {

	private static boolean mIsDebug = true;

	private Logger() {
	}

	public static void setIsDebug(boolean isDebug) {
		mIsDebug = isDebug;
	}

	public static void d(String tag, String msg) {
		if (mIsDebug) {
			Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (mIsDebug) {
			Log.i(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (mIsDebug) {
			Log.e(tag, msg);
		}
	}
}
