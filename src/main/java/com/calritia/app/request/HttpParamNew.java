package com.calritia.app.request;

import java.util.Map;

import org.json.JSONObject;

/**
 * HttpParam 的 Map<String,Object> 版本, sent as a JSON body (a JSONArray value stays an array).
 */
public class HttpParamNew {

	private HttpMothed mMothed;
	private String mUrl;
	private Map<String, Object> mParams;

	public HttpParamNew(HttpMothed mothed, String url, Map<String, Object> params) {
		mMothed = mothed;
		mUrl = url;
		mParams = params;
	}

	public HttpMothed getmMothed() {
		return mMothed;
	}

	public String getUrl() {
		// Same base-URL rule as HttpParam.
		return HttpParam.fullUrl(mUrl);
	}

	public JSONObject getJson() {
		// Null params give an empty JSON object "{}" instead of failing.
		return mParams == null ? new JSONObject() : new JSONObject(mParams);
	}
}
