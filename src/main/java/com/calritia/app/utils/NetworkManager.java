/*
 * Process-wide holder of the ConnectivityManager that answers whether a network connection is up.
 * create must run before instance() is used; until then instance() returns null. The application
 * context is kept so the singleton never holds on to an activity.
 */
package com.calritia.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkManager {

	private static NetworkManager sInstance;

	private ConnectivityManager mConnectivityManager;

	private NetworkManager(Context context) {
		mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * 由 Application.onCreate 调用
	 */
	public static void create(Context context) {
		sInstance = new NetworkManager(context.getApplicationContext());
	}

	public static NetworkManager instance() {
		return sInstance;
	}

	/**
	 * 当前是否有可用的网络连接
	 */
	public boolean isDataUp() {
		NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no default network, which counts as
		// offline.
		return info != null && info.isConnected();
	}
}
