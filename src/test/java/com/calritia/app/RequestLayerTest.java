/*
 * Checks the request layer against mServer: HttpManager for each HttpMothed, HttpManageNew with a
 * JSON body, and LoginManager's flows. Call records the listener's callbacks. call() starts a
 * request, checks that onPreExecute has already run, waits until a final callback arrives and
 * asserts it came on the main looper. logIn() stores UId and Token in ConfigManager, and later
 * calls then carry them as headers. Failures show up as the status string passed to onError: the
 * HTTP code, or "-1" when the server cannot be reached.
 */
package com.calritia.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.calritia.app.controller.LoginManager;
import com.calritia.app.model.ConfigInfo;
import com.calritia.app.model.ResultInfo;
import com.calritia.app.model.ServiceInfo;
import com.calritia.app.model.UploadFile;
import com.calritia.app.model.UserInfo;
import com.calritia.app.request.BaseHttpManager.IPreRequestListener;
import com.calritia.app.request.ContentListener;
import com.calritia.app.request.HttpManageNew;
import com.calritia.app.request.HttpManager;
import com.calritia.app.request.HttpMothed;
import com.calritia.app.request.IRequestConst;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** HttpManager / HttpManageNew / LoginManager against the replacement server. */
public class RequestLayerTest extends AppTestBase {

	/** Records the callbacks of one request. */
	static class Call implements IPreRequestListener {
		/**
		 * pre is set during request(), done by either final callback, and onMain records which
		 * looper delivered that callback.
		 */
		boolean pre, done, onMain;
		String status, message;
		JSONObject body;

		@Override
		public void onPreExecute() {
			pre = true;
		}

		@Override
		public void onSuccess(ServiceInfo info) {
			status = info.getStatus();
			// The response is cast to JSONObject; a body of another JSON type would fail the test
			// with a ClassCastException.
			body = (JSONObject) info.getResponse();
			finish();
		}

		@Override
		public void onError(String errorStatus, String errorMessage) {
			status = errorStatus;
			message = errorMessage;
			finish();
		}

		private void finish() {
			onMain = Looper.myLooper() == Looper.getMainLooper();
			done = true;
		}
	}

	private static Call call(HttpMothed mothed, String path, Map<String, String> params, List<UploadFile> files) {
		Call c = new Call();
		new HttpManager(mothed, path, params, c, files).request();
		// Checked right after request() returns, so onPreExecute must run on the calling thread
		// before any network work.
		assertTrue(c.pre);
		waitFor(() -> c.done);
		assertTrue("callback on the main thread", c.onMain);
		return c;
	}

	private static Map<String, String> map(String... kv) {
		Map<String, String> m = new HashMap<String, String>();
		// Keys and values alternate: map("a", "1", "b", "2") gives {a=1, b=2}. An odd count throws
		// at kv[i + 1], and a repeated key keeps its last value.
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	/** Logs in through the form-body POST and stores the user as the log-in screen does. */
	private static JSONObject logIn() {
		Call c = call(HttpMothed.POST, "api/member", map("mobile", MOBILE, "password", "123456"), null);
		assertEquals("200", c.status);
		UserInfo user = new UserInfo();
		// UId and Token are read from the top level of the log-in answer, next to "data".
		user.setUid(c.body.optString("UId"));
		user.setToken(c.body.optString("Token"));
		ConfigManager.instance().setUser(user);
		return c.body;
	}

	@Test
	public void paramsAndHeadersReachServerAndBodyComesBackParsed() {
		// GET parameters in the query string (log-in also answers GET)
		Call get = call(HttpMothed.GET, "api/member", map("mobile", MOBILE, "password", "123456"), null);
		assertEquals("200", get.status);
		assertEquals("小美", get.body.optJSONObject("data").optString("nickName"));
		assertTrue(get.body.has("UId") && get.body.has("Token"));

		// without UId/Token headers a member's call is refused
		Call anonymous = call(HttpMothed.GET, "api/memberInfo", null, null);
		assertEquals("401", anonymous.status);
		assertEquals("请先登录", anonymous.message);

		// POST form body, then the stored UId and Token go along as headers
		logIn();
		Call info = call(HttpMothed.GET, "api/memberInfo", null, null);
		assertEquals("200", info.status);
		assertEquals(MOBILE, info.body.optJSONObject("data").optString("phone"));

		// UPDATE is a PUT with a form body
		Call put = call(HttpMothed.UPDATE, "api/password", map("oldPassword", "123456", "newPassword", "654321"), null);
		assertEquals("200", put.status);
		// The server's stored password changed, which shows the form fields arrived in the PUT
		// body.
		assertEquals("654321", mServer.member(MOBILE).optString("password"));
	}

	@Test
	public void deleteNoContentServerErrorAndNoConnectionReachOnError() {
		logIn();
		int notices = mServer.records("notices", MOBILE).size();
		// Needs the member to have at least one notice; the count taken first lets the delete be
		// checked as exactly one fewer.
		String id = mServer.records("notices", MOBILE).get(0).optString("id");
		Call delete = call(HttpMothed.DELETE, "api/notice", map("id", id), null);
		// The delete is reported with status "204".
		assertEquals("204", delete.status);
		assertEquals(notices - 1, mServer.records("notices", MOBILE).size());

		// A wrong password is answered with status "400" and the server's message.
		Call wrong = call(HttpMothed.POST, "api/member", map("mobile", MOBILE, "password", "000000"), null);
		assertEquals("400", wrong.status);
		assertEquals("密码错误", wrong.message);

		// With the server stopped, the call reports "-1" and the app's network-error message
		// instead of an HTTP status.
		mServer.stop();
		Call down = call(HttpMothed.GET, "api/home", null, null);
		assertEquals("-1", down.status);
		assertEquals("网络异常，请稍后再试", down.message);
	}

	@Test
	public void uploadArrivesAsMultipartWithItsFile() throws Exception {
		logIn();
		File photo = File.createTempFile("photo", ".jpg");
		// The uploaded file must come back from the server byte for byte.
		byte[] bytes = { (byte) 0xff, (byte) 0xd8, 1, 2, 3, 0, 10, 13, (byte) 0xff, (byte) 0xd9 };
		Files.write(photo.toPath(), bytes);
		UploadFile file = new UploadFile();
		file.setType("img");
		file.setFilePath(photo.getPath());

		Call c = call(HttpMothed.UPLOAD, "api/bridesay",
				map("brideSayType", "2", "title", "备婚清单", "content", "三个月前订酒店"), Arrays.asList(file));
		assertEquals("200", c.status);
		JSONObject post = mServer.records("brideSays", MOBILE).get(0);
		assertEquals("备婚清单", post.optString("title"));
		assertEquals("三个月前订酒店", post.optString("content"));
		// The post's first image entry names the upload the server stored, and its bytes must
		// equal the file's.
		assertArrayEquals(bytes, mServer.uploaded(post.optJSONArray("images").optString(0)));
	}

	@Test
	public void httpManageNewSendsJsonBody() throws Exception {
		logIn();
		// A seat plan is created through the form-body path before its detail is posted as JSON.
		assertEquals("200", call(HttpMothed.POST, "api/weddingSeat", map("groomName", "张伟", "brideName", "李娜"), null).status);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("seatName", "1号桌");
		// HttpManageNew takes Object values, so a JSONArray and an int go into the JSON body as
		// themselves. org.json accepts the single-quoted array text.
		params.put("listPerson", new JSONArray("['王芳','赵强']"));
		params.put("personCount", 8);
		Call c = new Call();
		HttpManageNew manager = new HttpManageNew(HttpMothed.POST, "api/weddingSeatDetail", params);
		manager.setRequestListener(c);
		// Unlike call(), this checks neither onPreExecute nor the thread; it only waits for the
		// answer, which echoes the list and the count.
		manager.request();
		waitFor(() -> c.done);
		assertEquals("200", c.status);
		assertEquals("赵强", c.body.optJSONArray("listPerson").optString(1));
		assertEquals(8, c.body.optInt("personCount"));
	}

	/** Collects one ContentListener answer. */
	static class Answer<T> extends ContentListener<T> {
		boolean done;
		T value;
		String status, message;

		@Override
		public void onPreExecute() {
		}

		@Override
		public void onSuccess(T object) {
			value = object;
			done = true;
		}

		@Override
		public void onError(String errorStatus, String errorMessage) {
			status = errorStatus;
			message = errorMessage;
			done = true;
		}
	}

	private static <T> T await(Answer<T> a) {
		waitFor(() -> a.done);
		// Only onError sets status, so a null status means success. Otherwise the test fails with
		// the server's message, for example status "400" with the wrong-password text.
		assertEquals(a.message, null, a.status);
		return a.value;
	}

	@Test
	public void loginManagerConfigCodesRegisterLogInAndPasswords() {
		Answer<ResultInfo<ConfigInfo>> config = new Answer<ResultInfo<ConfigInfo>>();
		// The config request is sent with an empty string and must return a "v" value.
		LoginManager.instance().getConfig("", config);
		assertNotNull(await(config).getInfo().getV());

		String mobile = "13712345678";
		Answer<String> sms = new Answer<String>();
		LoginManager.instance().sendMsg(mobile, sms);
		await(sms);
		Answer<UserInfo> reg = new Answer<UserInfo>();
		LoginManager.instance().register(mobile, mServer.smsCode(mobile), "小新", "abc123", reg);
		UserInfo user = await(reg);
		assertEquals("小新", user.getNickname());
		// Registration answers with the new member, whose uid is the id the server gave it.
		assertEquals(mServer.member(mobile).optString("id"), user.getUid());

		Answer<ResultInfo<UserInfo>> login = new Answer<ResultInfo<UserInfo>>();
		LoginManager.instance().login(mobile, "abc123", login);
		// Storing the logged-in user is what makes changePassword carry UId and Token.
		ConfigManager.instance().setUser(await(login).getInfo());
		Answer<JSONObject> change = new Answer<JSONObject>();
		LoginManager.instance().changePassword("abc123", "abc456", change);
		await(change);
		// Cleared so the forgotten-password steps run logged out.
		ConfigManager.instance().clearUser();

		// forgotten password: the code checked by checkAuthCode lets findPassword set a new one
		LoginManager.instance().sendMsg(mobile, sms = new Answer<String>());
		await(sms);
		Answer<JSONObject> check = new Answer<JSONObject>();
		LoginManager.instance().checkAuthCode(mobile, mServer.smsCode(mobile), check);
		// The code check answers with the UId of the member registered above.
		assertEquals(user.getUid(), await(check).optString("UId"));
		Answer<JSONObject> find = new Answer<JSONObject>();
		LoginManager.instance().findPassword(mobile, "xyz789", find);
		await(find);
		// The server's stored password is the one set by findPassword.
		assertEquals("xyz789", mServer.member(mobile).optString("password"));
	}
}
