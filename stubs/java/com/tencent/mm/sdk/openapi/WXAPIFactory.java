package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK, which can't be had here: the api reports itself installed and
 * keeps the last request it is sent (lastReq), sends nothing.
 */
public class WXAPIFactory {

	/** The last request given to any api's sendReq. */
	public static BaseReq lastReq;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				lastReq = req;
				return true;
			}
		};
	}
}
