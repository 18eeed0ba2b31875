/*
 * Drives the steward-post screens end to end through the base class's helpers. It covers the list
 * on the main screen's steward tab with its four filter drop-downs, paging and refresh. It covers
 * the post detail with booking, chat and phone, then likes, favourites and WeChat sharing, then
 * listing and writing comments. Each test starts the app or builds activities itself, then reads
 * what the app sent from mServer's records for MOBILE, so a server-side effect is checked next to
 * what the screen shows. Log-in happens either before a screen opens or, through logInFor, while a
 * screen waits on the log-in result, which is how the pending actions are exercised.
 */
package com.calritia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.calritia.app.controller.BrideSaysManager;
import com.calritia.app.core.Constants;
import com.calritia.app.model.BrideSayComment;
import com.calritia.app.model.ManagerInfo;
import com.calritia.app.ui.LoginActivity;
import com.calritia.app.ui.MainActivity;
import com.calritia.app.ui.SeeCommentListActivity;
import com.calritia.app.ui.StewardDetailActivity;
import com.calritia.app.ui.WebViewActivity;
import com.calritia.app.ui.YuyueActivity;
import com.calritia.app.ui.branch.PublishCommentActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** Issue 8: stewards' posts — list, detail, like, favourite, comments. */
public class StewardJobsTest extends HotelsTestBase {

	/**
	 * The steward tab puts its page into the fragment in R.id.content; this returns that
	 * fragment's root view, from which every filter tab and the list are looked up.
	 */
	private View stewardPage(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.content).getView();
	}

	/**
	 * Each filter tab shows its current choice in its own R.id.title text, so reading it tells
	 * which option the drop-down applied.
	 */
	private String title(View tab) {
		return text(tab, R.id.title);
	}

	@Test
	public void stewardListFiltersByStyleTablesPriceAndFeature() {
		startApp();
		MainActivity main = mainOnTab(R.id.tab_manage);
		View page = stewardPage(main);
		ListView lv = list(page, R.id.list_steward);
		// The unfiltered first page holds ten posts; the later waits compare the row count against
		// the filters applied since.
		waitFor(() -> rows(lv).size() == 10);

		// Style and colour are picked together and sent only on 确定; two posts match 森系 with 粉色,
		// and the style tab then shows the colour rather than the style.
		View style = openPopup(page.findViewById(R.id.style));
		tap(style.findViewById(R.id.style_lable), "森系");
		tap(style.findViewById(R.id.color_lable), "粉色");
		style.findViewById(R.id.ok).performClick();
		waitFor(() -> rows(lv).size() == 2);
		assertEquals("粉色", title(page.findViewById(R.id.style)));

		View tables = openPopup(page.findViewById(R.id.table_num));
		((ListView) tables.findViewById(R.id.lv)).performItemClick(null, 3, 3);
		// Row 3, 25桌以上, matches no post, so the empty view replaces the list; row 1 then brings
		// the list back.
		waitFor(() -> page.findViewById(R.id.null_content).getVisibility() == View.VISIBLE);
		assertEquals("25桌以上", title(page.findViewById(R.id.table_num)));
		((ListView) tables.findViewById(R.id.lv)).performItemClick(null, 1, 1);
		waitFor(() -> page.findViewById(R.id.list_steward).getVisibility() == View.VISIBLE);
		assertEquals("15桌以下", title(page.findViewById(R.id.table_num)));

		// the price list's first row is its header, not an option
		View price = openPopup(page.findViewById(R.id.money));
		ListView prices = (ListView) price.findViewById(R.id.lv);
		// Clicking the header row leaves the tab on its default label 总花费, while row 2 is a real
		// price band and renames the tab 3万以下.
		prices.performItemClick(null, 0, 0);
		assertEquals("总花费", title(page.findViewById(R.id.money)));
		prices.performItemClick(null, 2, 2);
		assertEquals("3万以下", title(page.findViewById(R.id.money)));

		View special = openPopup(page.findViewById(R.id.special));
		((ListView) special.findViewById(R.id.lv)).performItemClick(null, 1, 1);
		// The feature row 1, 户外, narrows the list to the single post 老码头的小而美婚礼, and the tab takes
		// the feature's name.
		waitFor(() -> rows(lv).size() == 1);
		assertEquals("老码头的小而美婚礼", ((ManagerInfo) rows(lv).get(0)).getTitleName());
		assertEquals("户外", title(page.findViewById(R.id.special)));
	}

	@Test
	public void aCancelledStyleIsNotSentWithTheNextFilter() {
		startApp();
		MainActivity main = mainOnTab(R.id.tab_manage);
		View page = stewardPage(main);
		ListView lv = list(page, R.id.list_steward);
		waitFor(() -> rows(lv).size() == 10);
		View style = openPopup(page.findViewById(R.id.style));
		tap(style.findViewById(R.id.style_lable), "森系");
		// 取消 closes the style drop-down; 森系, picked just before, must not reach the request the
		// table filter sends next.
		style.findViewById(R.id.cancel).performClick();
		View tables = openPopup(page.findViewById(R.id.table_num));
		((ListView) tables.findViewById(R.id.lv)).performItemClick(null, 1, 1);
		// 15桌以下 in every style, 璞丽 (简约) among them
		waitFor(() -> rows(lv).size() == 4);
		// The style tab keeps its default label because nothing was confirmed.
		assertEquals("风格", title(page.findViewById(R.id.style)));

		// after 取消 the next 确定 sends only what the drop-down shows
		style = openPopup(page.findViewById(R.id.style));
		// Reopening shows 不限 selected, so the drop-down went back to what was last applied instead
		// of keeping the cancelled 森系.
		assertTrue(child(style.findViewById(R.id.style_lable), "不限").isSelected());
		tap(style.findViewById(R.id.color_lable), "白色");
		style.findViewById(R.id.ok).performClick();
		waitFor(() -> rows(lv).size() == 2);
		assertEquals("白色", title(page.findViewById(R.id.style)));
		// and after a tap outside
		style = tapThenOutside(page.findViewById(R.id.style), R.id.style_lable, "复古");
		// The reopened drop-down still selects 白色 from the last 确定, not the 复古 tapped before the
		// outside tap.
		assertTrue(child(style.findViewById(R.id.color_lable), "白色").isSelected());
		tap(style.findViewById(R.id.color_lable), "粉色");
		style.findViewById(R.id.ok).performClick();
		// The post may come first or second among the matching rows, so both positions are
		// accepted.
		waitFor(() -> "老码头的小而美婚礼".equals(((ManagerInfo) rows(lv).get(0)).getTitleName())
				|| "老码头的小而美婚礼".equals(((ManagerInfo) rows(lv).get(1)).getTitleName()));
		assertEquals("粉色", title(page.findViewById(R.id.style)));
	}

	@Test
	public void stewardListLoadsMoreRefreshesAndOpensAPost() {
		startApp();
		MainActivity main = mainOnTab(R.id.tab_manage);
		View page = stewardPage(main);
		ListView lv = list(page, R.id.list_steward);
		waitFor(() -> rows(lv).size() == 10);
		// Selecting the last adapter position scrolls to the end, which loads the next page: four
		// more posts make 14.
		lv.setSelection(lv.getAdapter().getCount() - 1);
		waitFor(() -> rows(lv).size() == 14);
		scrollToEnd(lv);
		assertEquals(main.getString(R.string.no_more_data), toast());
		// Pull-to-refresh reloads from the first page, so the list drops back to ten rows.
		pullToRefresh(page.findViewById(R.id.list_steward));
		waitFor(() -> rows(lv).size() == 10);

		// Tapping a row starts the detail screen with that row's post id as the stewardID extra.
		tapRow(lv, 2);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(StewardDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(((ManagerInfo) rows(lv).get(2)).getId(), detail.getStringExtra("stewardID"));
	}

	/**
	 * Opens the detail screen the way the list does, by the stewardID extra, and returns once the
	 * title text has been filled from the server.
	 */
	private StewardDetailActivity openPost(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StewardDetailActivity.class).putExtra("stewardID", id);
		StewardDetailActivity a = Robolectric.buildActivity(StewardDetailActivity.class, intent).setup().get();
		waitFor(() -> text(a, R.id.steward_title).length() > 0);
		return a;
	}

	@Test
	public void postDetailShowsThePostAndOpensBookingAndConsulting() {
		startApp();
		StewardDetailActivity a = openPost("1");
		assertEquals("外滩江景下的浪漫婚礼", text(a, R.id.steward_title));
		assertEquals("婚期：2026-10-01", text(a, R.id.wedding_time));
		assertEquals("酒店：外滩茂悦大酒店", text(a, R.id.hotel_name));
		assertEquals("宴会厅：茂悦宴会厅", text(a, R.id.ballroom_name));
		assertEquals("婚礼管家：王婷", text(a, R.id.steward_name));
		assertEquals("5.0", text(a, R.id.score_text));
		// The comment count and the link both show the two comments post 1 has on the server.
		assertEquals("评论(2)", text(a, R.id.comment_count));
		assertEquals("查看全部评论(2)", text(a, R.id.show_all_comment));
		assertEquals("请问布置大概多少钱？", text(a, R.id.comment_content));
		// four fee rows and the price row
		assertEquals(5, ((android.view.ViewGroup) a.findViewById(R.id.fee_list)).getChildCount());
		// The post's video page is loaded into the embedded WebView from a URL ending in the
		// post's own path.
		assertTrue(shadowOf((android.webkit.WebView) a.findViewById(R.id.video_webview)).getLastLoadedUrl()
				.endsWith("page/stewardsay/1"));

		// Booking hands the booking screen the brand type HLGJ and the post id as bookID.
		a.findViewById(R.id.yuyuebutton).performClick();
		Intent book = shadowOf(a).getNextStartedActivity();
		assertEquals(YuyueActivity.class.getName(), book.getComponent().getClassName());
		assertEquals(Constants.BRAND_TYPE.HLGJ, book.getStringExtra("brandType"));
		assertEquals("1", book.getStringExtra("bookID"));
		a.findViewById(R.id.consulting_ll).performClick();
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("在线咨询", chat.getStringExtra("title"));
		// The chat URL is read from ConfigManager's chatOnlineUrl, so it follows the app's config
		// rather than the post.
		assertEquals(ConfigManager.instance().getString("chatOnlineUrl"), chat.getStringExtra("url"));
		// Calling asks for confirmation first; only dialog_ok starts the dial intent with the tel:
		// URI.
		a.findViewById(R.id.call_phone_ll).performClick();
		latestDialog().findViewById(R.id.dialog_ok).performClick();
		assertEquals("tel:400-820-5200", shadowOf(a).getNextStartedActivity().getData().toString());
	}

	@Test
	public void likeAPostShowsLikedAndTheMessage() {
		startApp();
		logIn(MOBILE, NICKNAME);
		StewardDetailActivity a = openPost("3");
		ImageButton like = (ImageButton) a.findViewById(R.id.rightBtn_like);
		// The heart's state is read from the resource its drawable was created from: icon_for_like
		// before a like, icon_for_like_select after.
		assertEquals(R.drawable.icon_for_like, shadowOf(like.getDrawable()).getCreatedFromResId());
		like.performClick();
		// The like is stored on the server for the member before the toast is checked; it carries
		// likeType 10 and the post id 3 as sourceId.
		waitFor(() -> mServer.records("likes", MOBILE).size() == 1);
		waitFor(() -> "喜欢成功".equals(toast()));
		assertEquals(R.drawable.icon_for_like_select, shadowOf(like.getDrawable()).getCreatedFromResId());
		JSONObject l = mServer.records("likes", MOBILE).get(0);
		assertEquals("10", l.optString("likeType"));
		assertEquals("3", l.optString("sourceId"));

		// a second tap takes the like back, and the heart shows it
		like.performClick();
		waitFor(() -> mServer.records("likes", MOBILE).isEmpty());
		waitFor(() -> "已取消喜欢".equals(toast()));
		assertEquals(R.drawable.icon_for_like, shadowOf(like.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void favouriteAPostLoggedInAndAfterLoggingIn() {
		startApp();
		StewardDetailActivity a = openPost("4");
		// The share menu's favourite entry needs a member; logged out it only shows 请先登录.
		a.findViewById(R.id.detail_more).performClick();
		latestDialog().findViewById(R.id.share_fav).performClick();
		assertEquals("请先登录", toast());
		// After logInFor the favourite reaches the server without a second tap: one record with
		// favoriteType 10 and the post id 4 as favoriteId.
		logInFor(a, MOBILE, NICKNAME);
		waitFor(() -> mServer.records("favorites", MOBILE).size() == 1);
		JSONObject fav = mServer.records("favorites", MOBILE).get(0);
		assertEquals("10", fav.optString("favoriteType"));
		assertEquals("4", fav.optString("favoriteId"));

		StewardDetailActivity b = openPost("5");
		b.findViewById(R.id.detail_more).performClick();
		latestDialog().findViewById(R.id.share_fav).performClick();
		// Already logged in, favouriting post 5 adds the second record straight away.
		waitFor(() -> mServer.records("favorites", MOBILE).size() == 2);
		// The wait skips the earlier 登录成功 toast and lasts until the favourite's own reply is
		// shown.
		waitFor(() -> toast() != null && toast().length() > 0 && !"登录成功".equals(toast()));

		// share to a WeChat chat
		b.findViewById(R.id.detail_more).performClick();
		latestDialog().findViewById(R.id.share_weixin).performClick();
		// WXAPIFactory.lastReq holds the last request handed to WeChat; WXSceneSession is the chat
		// scene, and the shared web page is the post's own page.
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals("万豪花园草坪仪式", req.message.title);
		assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.endsWith("page/stewardsay/5"));
	}

	/**
	 * Posts a comment directly through BrideSaysManager, without the write screen, so many
	 * comments can be seeded; answer receives the call together with its listener.
	 */
	private void comment(String postId, String text) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("stewardSayId", postId);
		params.put("comment", text);
		answer(l -> BrideSaysManager.instance().postCommentsStewardSay(params, l));
	}

	@Test
	public void readAllCommentsPagedWithTheirCount() {
		startApp();
		logIn(MOBILE, NICKNAME);
		// Eleven new comments on post 1 plus the two already on the server give the 13 the link
		// shows.
		for (int i = 1; i <= 11; i++) {
			comment("1", "第" + i + "条评论");
		}
		StewardDetailActivity a = openPost("1");
		assertEquals("查看全部评论(13)", text(a, R.id.show_all_comment));
		a.findViewById(R.id.show_all_comment).performClick();
		Intent all = shadowOf(a).getNextStartedActivity();
		assertEquals(SeeCommentListActivity.class.getName(), all.getComponent().getClassName());
		assertEquals("1", all.getStringExtra("distinction"));
		// The intent the detail screen started is used to build the list screen, so the list gets
		// the same extras, including distinction 1.
		SeeCommentListActivity c = Robolectric.buildActivity(SeeCommentListActivity.class, all).setup().get();
		ListView lv = list(c.getWindow().getDecorView(), R.id.list);
		// The list pages by ten: the first page shows 10 of the 13, and scrolling to the last row
		// loads the remaining 3.
		waitFor(() -> rows(lv).size() == 10);
		assertEquals("评论(13)", text(c, R.id.birdesays_comment_num));
		lv.setSelection(lv.getAdapter().getCount() - 1);
		waitFor(() -> rows(lv).size() == 13);
		List<String> texts = new java.util.ArrayList<String>();
		for (Object comment : rows(lv)) {
			texts.add(((BrideSayComment) comment).getContent());
		}
		// A seeded comment and one already on the server both appear, so the two pages together
		// cover the whole set.
		assertTrue(texts.contains("第11条评论"));
		assertTrue(texts.contains("江景太美了，也想在这里办！"));
	}

	@Test
	public void aCommentWhoseLogInWasClosedIsNotSent() {
		startApp();
		// The write screen is opened directly for post 2; publishing while logged out starts
		// LoginActivity for a result instead of sending.
		Intent write = new Intent(RuntimeEnvironment.getApplication(), PublishCommentActivity.class)
				.putExtra("id", "2").putExtra("distinction", "1");
		PublishCommentActivity p = Robolectric.buildActivity(PublishCommentActivity.class, write).setup().get();
		((EditText) p.findViewById(R.id.input)).setText("白色系真好看");
		p.findViewById(R.id.publish).performClick();
		ShadowActivity.IntentForResult forResult = shadowOf(p).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), forResult.intent.getComponent().getClassName());
		// a member is stored meanwhile (e.g. registered from the log-in screen), then the log-in screen is closed
		logIn(MOBILE, NICKNAME);
		// A cancelled result must not send the comment, even though a member is stored by now.
		shadowOf(p).receiveResult(forResult.intent, Activity.RESULT_CANCELED, null);
		// A deadline half a second ahead turns waitFor into a fixed pause, giving a wrongly sent
		// request time to reach the server before the count is checked.
		long until = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > until);
		assertEquals(0, mServer.records("comments", MOBILE).size());
		// The screen stays open, unlike after a sent comment, where it finishes.
		assertFalse(p.isFinishing());
	}

	@Test
	public void commentNeedsLogInAndTextThenTheListShowsIt() {
		startApp();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeeCommentListActivity.class)
				.putExtra("brideSayId", "2").putExtra("distinction", "1");
		SeeCommentListActivity list = Robolectric.buildActivity(SeeCommentListActivity.class, intent).setup().get();
		ListView lv = list(list.getWindow().getDecorView(), R.id.list);
		// Post 2 starts with one comment on the server.
		waitFor(() -> rows(lv).size() == 1);
		list.findViewById(R.id.rightBtn).performClick();
		Intent write = shadowOf(list).getNextStartedActivity();
		assertEquals(PublishCommentActivity.class.getName(), write.getComponent().getClassName());

		PublishCommentActivity p = Robolectric.buildActivity(PublishCommentActivity.class, write).setup().get();
		((EditText) p.findViewById(R.id.input)).setText("白色系真好看");
		// Six characters typed leave 494, so the counter counts down from 500.
		assertEquals("你还可以输入494字", text(p, R.id.num_text));
		p.findViewById(R.id.publish).performClick();
		// logged out: log in first, the comment goes out on return
		logInFor(p, MOBILE, NICKNAME);
		// The write screen finishes itself once the comment sent after log-in succeeds.
		waitFor(p::isFinishing);
		assertEquals("评论成功", toast());
		List<JSONObject> mine = mServer.records("comments", MOBILE);
		assertEquals(1, mine.size());
		assertEquals("白色系真好看", mine.get(0).optString("content"));

		// A second write screen is built from the same intent; text of spaces alone is refused
		// with feedback_nothing, so the server still holds one comment.
		PublishCommentActivity empty = Robolectric.buildActivity(PublishCommentActivity.class, write).setup().get();
		((EditText) empty.findViewById(R.id.input)).setText("   ");
		empty.findViewById(R.id.publish).performClick();
		assertEquals(empty.getString(R.string.feedback_nothing), toast());
		assertEquals(1, mServer.records("comments", MOBILE).size());

		// Refreshing the list screen that stayed open reloads it with the new comment, two rows in
		// all, and the count text follows.
		pullToRefresh(list.findViewById(R.id.list));
		waitFor(() -> rows(lv).size() == 2);
		boolean shown = false;
		for (Object comment : rows(lv)) {
			shown |= "白色系真好看".equals(((BrideSayComment) comment).getContent());
		}
		assertTrue(shown);
		assertEquals("评论(2)", text(list, R.id.birdesays_comment_num));
	}
}
