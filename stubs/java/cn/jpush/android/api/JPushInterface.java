package cn.jpush.android.api;

import java.util.UUID;

import android.content.Context;

/**
 * Stand-in for the JPush SDK, which can't be had here: keeps its calls, sends nothing.
 * The registration id is made once per process.
 */
public class JPushInterface {

	private static String sRegistrationId;
	private static boolean sDebugMode;

	public static void init(Context context) {
		getRegistrationID(context);
	}

	public static void setDebugMode(boolean debug) {
		sDebugMode = debug;
	}

	public static synchronized String getRegistrationID(Context context) {
		if (sRegistrationId == null) {
			sRegistrationId = "local-" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
		}
		return sRegistrationId;
	}

	/**
	 * Empty here; the JPush SDK reports session statistics from these.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
