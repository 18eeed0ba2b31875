/*
 * Walks the start-up and main screens end to end: StartActivity's config fetch and its routing to
 * the guide or the main screen, the three-page guide and its register path, and MainActivity's
 * tabs and double-back exit. It also covers the home page's load, refresh, hotel-group tile, late
 * answer and offline cache, and the banner, web and banquet pages with their shares and the
 * hotline dial. Activities are built with Robolectric, and asynchronous work is awaited with
 * waitFor or idle before asserting. Each screen's started intent is read from the shadow and then
 * used to build the next screen, so one page's output becomes the next page's input. Shares are
 * checked through the request left in WXAPIFactory.lastReq.
 */
package com.calritia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calritia.app.controller.CommonRequestManager;
import com.calritia.app.model.HotelInfo;
import com.calritia.app.request.IRequestConst;
import com.calritia.app.ui.GuideShowActivity;
import com.calritia.app.ui.MainActivity;
import com.calritia.app.ui.RegActivity;
import com.calritia.app.ui.StartActivity;
import com.calritia.app.ui.UrlActivity;
import com.calritia.app.ui.WebViewActivity;
import com.calritia.app.ui.WeddingActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import cn.valsalor.SafetyUtil;
import cn.valsalor.StorageUtil;

/** Issue 6: launch, guide, main tabs, home page and web pages, each from the launcher. */
public class LaunchJobsTest extends AppTestBase {

	@Test
	public void launchStoresConfigAndOpensGuideOnFirstRun() {
		// With no first-show flag saved, launch routes to the guide.
		Intent next = launch();
		assertEquals(GuideShowActivity.class.getName(), next.getComponent().getClassName());
		ConfigManager cm = ConfigManager.instance();
		// The page URLs in the config are stored under their own keys, built on the test server's
		// BASE_URL.
		assertEquals(IRequestConst.BASE_URL + "page/about", cm.getString("aboutUsUrl"));
		assertEquals(IRequestConst.BASE_URL + "page/order?", cm.getString("orderDetailUrl"));
		assertEquals(IRequestConst.BASE_URL + "page/agreement", cm.getString("regeditUrl"));
		assertEquals(IRequestConst.BASE_URL + "page/chat", cm.getString("chatOnlineUrl"));
		// The parsed config is also written to config.bin, which later starts can read.
		assertTrue(new File(ConfigManager.getFilePath("config.bin")).exists());
		assertEquals("400-820-5200", ConfigManager.phone);
	}

	@Test
	public void launchRegistersPushIdForLoggedInUserAndOpensMain() {
		// Saving firstShow as 1 marks the guide as seen, so launch goes to the main screen
		// instead.
		StorageUtil.saveIntDataBySharedPreferences(RuntimeEnvironment.getApplication(), "showFlag", "firstShow", 1);
		logInOnScreen(null, "13800000000", "123456");
		// The push id is set before launching, so launch is what sends it to the server for the
		// logged-in user.
		ConfigManager.instance().setString("deviceid", "push-0001");
		Intent next = launch();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// Registration happens in the background, so the test waits until the server has recorded
		// a device under the user's phone number.
		waitFor(() -> mServer.records("devices", "13800000000").size() > 0);
		assertEquals("push-0001", mServer.records("devices", "13800000000").get(0).optString("deviceId"));
	}

	@Test
	public void launchShowsConfigError() {
		// Stopping the server before StartActivity starts makes its config request fail, and that
		// failure must surface as a toast.
		mServer.stop();
		Robolectric.buildActivity(StartActivity.class).setup();
		waitFor(() -> toast() != null);
		assertEquals("网络异常，请稍后再试", toast());
	}

	@Test
	public void guideLeadsToRegisterOrMainAndIsShownOnce() {
		GuideShowActivity guide = Robolectric.buildActivity(GuideShowActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		// The enter button stays hidden until the last of the three pages is reached.
		assertFalse(shown(guide, R.id.enter));
		pager.setCurrentItem(2);
		// Gives the page switch time to take effect before the buttons are checked.
		idle(600);
		assertTrue(shown(guide, R.id.enter) && shown(guide, R.id.vregistered));
		click(guide, R.id.vregistered);
		Intent reg = shadowOf(guide).getNextStartedActivity();
		assertEquals(RegActivity.class.getName(), reg.getComponent().getClassName());
		// The "GuideShow" value tells RegActivity where it was opened from; registering from there
		// must lead on to MainActivity rather than just closing.
		assertEquals("GuideShow", reg.getStringExtra("value"));
		// registering there goes on into the app
		RegActivity form = Robolectric.buildActivity(RegActivity.class, reg).setup().get();
		type(form, R.id.mobile, "13700000008");
		click(form, R.id.get_authcode);
		// Waits for the code-sent toast before filling in the rest, since registration needs the
		// code request to have gone through.
		waitFor(() -> "发送成功".equals(toast()));
		type(form, R.id.pwd, "abc123");
		type(form, R.id.nickname, "新人");
		click(form, R.id.reg);
		waitFor(form::isFinishing);
		assertEquals("注册成功", toast());
		assertEquals(MainActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());

		// A second guide instance checks the other exit: the enter button opens MainActivity and
		// finishes the guide.
		guide = Robolectric.buildActivity(GuideShowActivity.class).setup().get();
		((ViewPager) guide.findViewById(R.id.guide_viewpager)).setCurrentItem(2);
		idle(600);
		click(guide, R.id.enter);
		assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());

		// Once the guide has been passed, a new launch skips it.
		assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
	}

	@Test
	public void mainTabsShowTheirPages() {
		Robolectric.buildActivity(GuideShowActivity.class).setup(); // first run: sets the first-visit hotel flag
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle(100);
		assertNull(ShadowAlertDialog.getLatestAlertDialog()); // the update check answered "no update"
		assertTrue(shown(main, R.id.scroll_view));

		click(main, R.id.tab_hotle);
		idle(200);
		// The first visit to the hotel tab shows the hotel-type picker full screen, with the tab
		// bar hidden.
		assertTrue(shown(main, R.id.frist_hotel_type));
		assertFalse(shown(main, R.id.tabMain_radioGroup_menuContainer));
		// Back on the picker closes it to the hotel list and brings the tab bar back, instead of
		// leaving the app.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle(100);
		assertTrue(shown(main, R.id.location)); // the hotel list
		assertTrue(shown(main, R.id.tabMain_radioGroup_menuContainer));

		click(main, R.id.tab_manage);
		idle(100);
		assertTrue(shown(main, R.id.lin));
		click(main, R.id.tab_mine);
		idle(100);
		assertTrue(shown(main, R.id.scrlloview));
		click(main, R.id.tab_hotle);
		idle(100);
		assertTrue(shown(main, R.id.location));
		// On later visits the hotel tab goes straight to the list, without the picker.
		assertFalse(shown(main, R.id.frist_hotel_type));
		click(main, R.id.tab_home);
		idle(100);
		assertTrue(shown(main, R.id.scroll_view));

		click(main, R.id.tab_wedding);
		// The wedding tab opens a separate activity rather than switching a page inside
		// MainActivity.
		assertEquals(WeddingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first back press only warns with a toast; a second press finishes the activity.
		assertEquals(main.getString(R.string.exit_app), toast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
		idle(2100);
	}

	@Test
	public void homeLoadsCachesRefreshesAndSwitchesTabs() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		LinearLayout hotels = (LinearLayout) main.findViewById(R.id.hotel_recomm_layout);
		// The home request is answered in the background, so the test waits for all five
		// recommended hotel rows.
		waitFor(() -> hotels.getChildCount() == 5);
		assertEquals("星级酒店", ((TextView) main.findViewById(R.id.index_starhotel)).getText().toString());
		assertTrue(((TextView) main.findViewById(R.id.hotel_count)).getText().toString().matches(".*\\d+.*"));
		assertTrue(((ViewGroup) main.findViewById(R.id.wedding_recomm_layout)).getChildCount() > 0);
		assertTrue(((ViewGroup) main.findViewById(R.id.topbannerlayout)).getChildCount() > 0);
		// The first hotel's name is kept to compare with the cached page at the end.
		String firstHotel = ((TextView) hotels.getChildAt(0).findViewById(R.id.hotel_name)).getText().toString();

		// pull-to-refresh asks again and ends its spinner with the answer
		View scroll = main.findViewById(R.id.scroll_view);
		pull(scroll);
		// While refreshing, the scroll view's header shows its refresh text; visibleText returning
		// null means the header has gone once the answer arrived.
		assertEquals("正在刷新", visibleText((ViewGroup) scroll));
		waitFor(() -> visibleText((ViewGroup) scroll) == null);

		// the hotel-group tile opens the hotel tab with that level, on its first tap; the steward title the manage tab
		click(main, R.id.index_starhotel_layout);
		waitFor(() -> shown(main, R.id.location));
		// The hotel tab shows the list with the tapped group's level as its title.
		assertEquals("星级酒店", text(shownView(main.getWindow().getDecorView(), R.id.location), R.id.title));
		ListView hotelList = ((PullToRefreshListView) shownView(main.getWindow().getDecorView(), R.id.list)).getRefreshableView();
		// The server answers this level with six hotels, and every row must carry that level name.
		waitFor(() -> count(hotelList) == 6);
		idle(300);
		for (int i = 0; i < count(hotelList); i++) {
			// Adapter positions count the list's header views first, so i is shifted by
			// getHeaderViewsCount to reach the data rows.
			assertEquals("星级酒店", ((HotelInfo) hotelList.getAdapter().getItem(i + hotelList.getHeaderViewsCount())).getLevelName());
		}
		click(main, R.id.wedding_title_layout);
		waitFor(() -> shown(main, R.id.lin));

		// leaving while the home page is still asked for: its answer comes after and is let go
		synchronized (mServer) {
			// The whole create-to-destroy cycle runs inside the block, so the activity is gone
			// before the home request it made can be answered.
			Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		}
		answer(l -> CommonRequestManager.instance().getHomeDate(l));

		// the next start shows the cached page before (and without) the network
		mServer.stop();
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		LinearLayout cached = (LinearLayout) again.findViewById(R.id.hotel_recomm_layout);
		// With the server stopped, the new activity fills the home page from its cache straight
		// away, rows and order as before.
		assertEquals(5, cached.getChildCount());
		assertEquals(firstHotel, ((TextView) cached.getChildAt(0).findViewById(R.id.hotel_name)).getText().toString());
	}

	@Test
	public void bannerOpensItsPageAndSharesIt() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup top = (ViewGroup) main.findViewById(R.id.topbannerlayout);
		waitFor(() -> top.getChildCount() > 0);
		idle(100);
		ViewPager pager = findView(top, ViewPager.class);
		// A ViewPager keeps neighbouring pages as children too, so the page whose left edge
		// matches the current scroll offset is the one on screen and the one to click.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				pager.getChildAt(i).performClick();
				break;
			}
		}
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(UrlActivity.class.getName(), open.getComponent().getClassName());
		// The banner passes its link to UrlActivity as the url extra.
		assertEquals(IRequestConst.BASE_URL + "page/banner/1", open.getStringExtra("url"));

		UrlActivity page = Robolectric.buildActivity(UrlActivity.class, open).setup().get();
		assertEquals("冬季婚宴特惠", ((TextView) page.findViewById(R.id.title)).getText().toString());
		assertEquals(IRequestConst.BASE_URL + "page/banner/1", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		click(page, R.id.ib_share);
		// performClick returns true only when the share dialog's button has a click listener.
		assertTrue(latestDialog().findViewById(R.id.share_weixin).performClick());
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		assertEquals("冬季婚宴特惠", req.message.title);
		assertEquals("12月签约婚宴，立享每桌减500元", req.message.description);
		assertEquals(IRequestConst.BASE_URL + "page/banner/1", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
	}

	@Test
	public void shareTheAppAndCallTheHotline() throws Exception {
		// the round logo as the image cache holds it once fetched (2:1 here, so the thumbnail shows it was used)
		String logo = "http://m.weddinghost.example/img/logoround.png";
		// Seeds the image cache by hand: the file sits under cacheDir/images, named by the 32-hex
		// MD5 of the logo URL.
		File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "images/" + SafetyUtil.encryptStringToMd5(logo, "32"));
		cached.getParentFile().mkdirs();
		// A 300 by 150 image gives the 2:1 shape that the thumbnail is checked for below.
		ImageIO.write(new BufferedImage(300, 150, BufferedImage.TYPE_INT_RGB), "png", cached);
		launch();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The share is repeated until its thumbnail has the cached logo's 2:1 shape, because the
		// logo may not be ready on the first tap; thumbData null or unreadable counts as not
		// ready.
		waitFor(() -> {
			click(main, R.id.share_button);
			latestDialog().findViewById(R.id.share_weixinpengyou).performClick();
			BufferedImage thumb = readImage(((SendMessageToWX.Req) WXAPIFactory.lastReq).message.thumbData);
			return thumb != null && thumb.getWidth() == 2 * thumb.getHeight();
		});
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		// The moments button shares to the timeline scene, and the shared link is the app's
		// download page.
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals("http://m.weddingsite.example/download.html", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertTrue(req.message.title.startsWith("喜庆宝"));

		click(main, R.id.index_call);
		Dialog confirm = latestDialog();
		// The hotline number in the dialog is the service phone taken from the launch config.
		assertEquals("免费预约电话：400-820-5200", ((TextView) confirm.findViewById(R.id.dialog_content)).getText().toString());
		assertTrue(confirm.findViewById(R.id.dialog_ok).performClick());
		Intent dial = shadowOf(main).getNextStartedActivity();
		// ACTION_DIAL only fills in the dialer with the number and leaves placing the call to the
		// user.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-820-5200", dial.getDataString());
	}

	@Test
	public void banquetPageLoadsTheBookingUrl() {
		launch();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.index_wedding);
		Intent open = shadowOf(main).getNextStartedActivity();
		WeddingActivity page = Robolectric.buildActivity(WeddingActivity.class, open).setup().get();
		// The banquet page's WebView is found by its class, since no view id is used for it here.
		WebView web = findView(page.getWindow().getDecorView(), WebView.class);
		// The booking page is loaded with from=app and platform=android query parameters.
		assertEquals(IRequestConst.BASE_URL + "page/book?from=app&platform=android", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void webViewPageShowsTitleUrlAndShares() {
		// isShowShare turns on the share button, and the share extras supply its title, text and
		// link; shareImage is left empty.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("title", "婚礼游戏")
				.putExtra("url", IRequestConst.BASE_URL + "page/game/1").putExtra("isShowShare", true)
				.putExtra("shareTitle", "抢红包").putExtra("shareContent", "婚礼上最热闹的游戏")
				.putExtra("shareUrl", IRequestConst.BASE_URL + "page/game/1").putExtra("shareImage", "");
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		assertEquals("婚礼游戏", ((TextView) page.findViewById(R.id.title)).getText().toString());
		assertEquals(IRequestConst.BASE_URL + "page/game/1", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		click(page, R.id.ib_share);
		assertTrue(latestDialog().findViewById(R.id.share_weixin).performClick());
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		assertEquals("抢红包", req.message.title);
		assertEquals("婚礼上最热闹的游戏", req.message.description);
		assertEquals(IRequestConst.BASE_URL + "page/game/1", ((WXWebpageObject) req.message.mediaObject).webpageUrl);

		WebViewActivity plain = Robolectric.buildActivity(WebViewActivity.class,
				new Intent(page, WebViewActivity.class).putExtra("title", "注册协议").putExtra("url", IRequestConst.BASE_URL + "page/agreement")).setup().get();
		// Without isShowShare the share button stays hidden.
		assertFalse(shown(plain, R.id.ib_share));
	}

	// ---- view lookups ----

	private static BufferedImage readImage(byte[] data) {
		// Returns null when there are no bytes, when they cannot be read, or when ImageIO finds no
		// reader for the format.
		try {
			return data == null ? null : ImageIO.read(new ByteArrayInputStream(data));
		} catch (java.io.IOException e) {
			return null;
		}
	}

	private static String visibleText(ViewGroup group) {
		// Looks only at direct children and returns the text of the first visible TextView, or
		// null when none is visible.
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof TextView && child.getVisibility() == View.VISIBLE) {
				return ((TextView) child).getText().toString();
			}
		}
		return null;
	}
}
