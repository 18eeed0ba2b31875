/*
 * Drives code that no screen calls: HttpUtil's GET and POST against the test server, and two
 * activities that only need to start and show something. For HttpUtil, each Request holds its
 * parameters and, after the call, either a JSON response or error info.
 */
package com.calritia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.webkit.WebView;

import cn.valsalor.HttpUtil;
import cn.valsalor.Model.Request;

import com.calritia.app.request.IRequestConst;
import com.calritia.app.ui.CustomWebviewActivity;
import com.calritia.app.ui.ceshiActivity;

/** The first commit's parts that no screen reaches: the maker's HTTP helper and two pages. */
public class LeftoversTest extends AppTestBase {

	@Test
	public void httpUtilGetsAndPostsAndKeepsTheAnswer() {
		Request get = new Request(new HashMap<String, String>());
		// GET of the home data with the application's user agent; success leaves mErrorInfo null
		// and a "data" object in mResponse.
		new HttpUtil().get(IRequestConst.BASE_URL + "api/home", get, WeddingApplication.USER_AGENT);
		assertNull(get.mErrorInfo);
		assertNotNull(get.mResponse.optJSONObject("data"));

		Map<String, String> params = new HashMap<String, String>();
		params.put("content", "座位表很好用");
		Request post = new Request(params);
		new HttpUtil().post(IRequestConst.BASE_URL + "api/feedback", post);
		assertNull(post.mErrorInfo);
		assertNotNull(post.mResponse.optString("message"));
		// The server stores the posted content as the first feedback record, filed under no
		// member.
		assertEquals("座位表很好用", mServer.records("feedback", null).get(0).optString("content"));

		Request missing = new Request(new HashMap<String, String>());
		new HttpUtil().post(IRequestConst.BASE_URL + "api/feedback", missing);
		// Posting with no content fills mErrorInfo instead of a response.
		assertNotNull(missing.mErrorInfo);
	}

	@Test
	public void pagesNothingStartsStillLoad() {
		CustomWebviewActivity video = Robolectric.buildActivity(CustomWebviewActivity.class).setup().get();
		WebView web = (WebView) video.findViewById(R.id.video_webview);
		// On setup the activity loads some URL into its WebView; which one is not checked.
		assertNotNull(shadowOf(web).getLastLoadedUrl());
		assertNotNull(Robolectric.buildActivity(ceshiActivity.class).setup().get().getWindow().getDecorView());
	}
}
