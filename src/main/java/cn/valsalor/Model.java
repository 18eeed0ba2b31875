/*
 * Data holders passed through the HTTP layer. Request carries the parameter map out and the parsed
 * reply or error text back, and VersionBaseInfo carries an app version name.
 */
package cn.valsalor;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HttpUtil 用到的数据结构
 */
public class Model {

	/**
	 * 一次请求：参数，以及 HttpUtil 填入的应答或错误信息
	 */
	public static class Request {
		public Map<String, String> mParams;
		public JSONObject mResponse;
		public String mResponseString;
		public String mErrorInfo;

		public Request(Map<String, String> params) {
			mParams = params;
		}

		public void setResponse(String json) throws JSONException {
			// Throws JSONException if the text is not a JSON object, and mResponse then keeps its
			// earlier value.
			mResponse = new JSONObject(json);
		}

		public void setResponseString(String response) {
			mResponseString = response;
		}

		public void setErrorInfo(String errorInfo) {
			mErrorInfo = errorInfo;
		}

		/**
		 * 参数按 UTF-8 编码成 key=value&key=value，GET 的查询串和 POST 的表单体都用它
		 */
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			if (mParams != null) {
				try {
					for (Map.Entry<String, String> e : mParams.entrySet()) {
						if (sb.length() > 0) {
							// The separator goes before every pair but the first. For example a=1
							// and b=x y give a=1&b=x+y, because URLEncoder turns a space into +;
							// pair order follows the map's iteration.
							sb.append('&');
						}
						// A null value is sent as an empty value, so a key k mapped to null
						// encodes as k=.
						String value = e.getValue() == null ? "" : e.getValue();
						sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
								.append(URLEncoder.encode(value, "UTF-8"));
					}
				} catch (java.io.UnsupportedEncodingException e) {
					// Java requires UTF-8 support, so this branch is not expected; it is rethrown
					// unchecked rather than returning a partial string.
					throw new RuntimeException(e);
				}
			}
			return sb.toString();
		}
	}

	/**
	 * 应用版本信息
	 */
	public static class VersionBaseInfo {
		public String mVerName;
	}
}
