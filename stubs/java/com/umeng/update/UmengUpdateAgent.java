package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for the Umeng update SDK, which can't be had here: the check always answers
 * "no update" (status 1 with an empty response) to the listener, and never pops anything up.
 */
public class UmengUpdateAgent {

	/** Status the listener gets: no update. */
	public static final int STATUS_NO_UPDATE = 1;

	private static UmengUpdateListener sListener;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateCheckConfig(boolean checkConfig) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		sListener = listener;
	}

	public static void update(Context context) {
		if (sListener != null) {
			sListener.onUpdateReturned(STATUS_NO_UPDATE, new UpdateResponse());
		}
	}
}
