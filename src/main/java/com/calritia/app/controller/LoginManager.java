package com.calritia.app.controller;

import com.calritia.app.model.ConfigInfo;
import com.calritia.app.model.ResultInfo;
import com.calritia.app.model.ServiceInfo;
import com.calritia.app.model.UserInfo;
import com.calritia.app.request.BaseHttpManager.IPreRequestListener;
import com.calritia.app.request.ContentListener;
import com.calritia.app.request.HttpManager;
import com.calritia.app.request.HttpMothed;
import com.calritia.app.utils.NetworkManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 系统配置, 登录, 注册, 验证码 and 密码 requests.
 */
public class LoginManager {

	private static LoginManager instance;

	/**
	 * Created lazily on first use; this is not synchronized.
	 */
	public static LoginManager instance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	/** Turns the whole answer body into what the listener gets. */
	private interface Parser<T> {
		T parse(JSONObject body);
	}

	/**
	 * 获取系统配置; version is the stored config version. The caller stores the ConfigInfo.
	 */
	public void getConfig(String version, ContentListener<ResultInfo<ConfigInfo>> listener) {
		request(HttpMothed.GET, "api/config", params("code", version), listener,
				new Parser<ResultInfo<ConfigInfo>>() {
					@Override
					public ResultInfo<ConfigInfo> parse(JSONObject body) {
						ResultInfo<ConfigInfo> result = new ResultInfo<ConfigInfo>();
						// A missing data object leaves the info null instead of failing.
						JSONObject data = body.optJSONObject("data");
						if (data != null) {
							result.setInfo(new ConfigInfo(data));
						}
						return result;
					}
				});
	}

	/** 登录 (api/member without a code); result.getInfo() is the member with its UId and Token. */
	public void login(String mobile, String password, ContentListener<ResultInfo<UserInfo>> listener) {
		// Register posts to the same URL; only the presence of code tells the two apart.
		request(HttpMothed.POST, "api/member", params("mobile", mobile, "password", password), listener,
				new Parser<ResultInfo<UserInfo>>() {
					@Override
					public ResultInfo<UserInfo> parse(JSONObject body) {
						ResultInfo<UserInfo> result = new ResultInfo<UserInfo>();
						result.setInfo(user(body));
						return result;
					}
				});
	}

	/** 注册 */
	public void register(String mobile, String authCode, String nickname, String password,
			ContentListener<UserInfo> listener) {
		request(HttpMothed.POST, "api/member", params("mobile", mobile, "code", authCode,
				"nickName", nickname, "password", password), listener, new Parser<UserInfo>() {
					@Override
					public UserInfo parse(JSONObject body) {
						return user(body);
					}
				});
	}

	/**
	 * 发送短信验证码; the listener gets data.code, the code itself when the server hands it back
	 * (RegActivity fills it in), else "".
	 */
	public void sendMsg(String mobile, ContentListener<String> listener) {
		request(HttpMothed.POST, "api/sms", params("mobile", mobile), listener, new Parser<String>() {
			@Override
			public String parse(JSONObject body) {
				JSONObject data = body.optJSONObject("data");
				// When data is missing the listener gets "".
				return data == null ? "" : data.optString("code");
			}
		});
	}

	/** 校验验证码; the answer carries UId, Token and the member in data. */
	public void checkAuthCode(String mobile, String authCode, ContentListener<JSONObject> listener) {
		request(HttpMothed.GET, "api/sms", params("mobile", mobile, "code", authCode), listener, BODY);
	}

	/** 找回密码: sets a new password for the member verified by checkAuthCode. */
	public void findPassword(String mobile, String password, ContentListener<JSONObject> listener) {
		request(HttpMothed.POST, "api/findpwd", params("mobile", mobile, "password", password),
				listener, BODY);
	}

	/** 修改密码 of the logged-in member. */
	public void changePassword(String oldPassword, String newPassword,
			ContentListener<JSONObject> listener) {
		request(HttpMothed.UPDATE, "api/password", params("oldPassword", oldPassword,
				"newPassword", newPassword), listener, BODY);
	}

	private static final Parser<JSONObject> BODY = new Parser<JSONObject>() {
		@Override
		public JSONObject parse(JSONObject body) {
			return body;
		}
	};

	/** UId and Token from the top level, the profile from data. */
	private static UserInfo user(JSONObject body) {
		// Absent fields become "" through optString rather than null.
		UserInfo user = new UserInfo();
		user.setUid(body.optString("UId"));
		user.setToken(body.optString("Token"));
		JSONObject data = body.optJSONObject("data");
		if (data != null) {
			user.setId(data.optString("id"));
			user.setPhone(data.optString("phone"));
			user.setNickname(data.optString("nickName"));
			user.setAvator(data.optString("avatar"));
			user.setLastTime(data.optString("lastTime"));
		}
		return user;
	}

	private static Map<String, String> params(String... keyValues) {
		Map<String, String> params = new HashMap<String, String>();
		// keyValues must alternate key and value; a null value leaves its key out, e.g.
		// params("code", null) sends no code.
		for (int i = 0; i < keyValues.length; i += 2) {
			if (keyValues[i + 1] != null) {
				params.put(keyValues[i], keyValues[i + 1]);
			}
		}
		return params;
	}

	private <T> void request(HttpMothed mothed, String url, Map<String, String> params,
			final ContentListener<T> listener, final Parser<T> parser) {
		// Without a connection the listener gets only onNetWorkError; no request is made, and
		// onPreExecute is not called.
		if (!NetworkManager.instance().isDataUp()) {
			listener.onNetWorkError();
			return;
		}
		// Each call gets a new HttpManager, so requests share nothing here.
		HttpManager httpManager = new HttpManager(mothed, url, params);
		httpManager.setRequestListener(new IPreRequestListener() {

			@Override
			public void onSuccess(ServiceInfo result) {
				Object body = result.getResponse();
				// A response that is not a JSON object is parsed as {}, so parsers see empty
				// fields instead of null.
				listener.onSuccess(parser.parse(body instanceof JSONObject ? (JSONObject) body
						: new JSONObject()));
			}

			@Override
			public void onError(String code, String msg) {
				// Errors pass straight through; parsers run only on success.
				listener.onError(code, msg);
			}

			@Override
			public void onPreExecute() {
				listener.onPreExecute();
			}
		});
		httpManager.request();
	}
}
