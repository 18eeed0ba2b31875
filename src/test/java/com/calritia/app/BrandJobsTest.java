/*
 * Drives the brand and case screens against the ApiServer that AppTestBase starts. It covers the
 * case gallery's paged lists, banner and type pages, the brand directory's expandable groups, and
 * the brand and case detail screens with booking, consulting, phone, favourite and share. Tests
 * add cases or brands with mServer.add, build screens with Robolectric and use waitFor to run the
 * main looper until the server's answers show. Favourites first need a log-in through logInFor,
 * and the test then reads the member's favorites records on the server.
 */
package com.calritia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calritia.app.ui.CooperationBrandActivity;
import com.calritia.app.ui.CooperationBrandDetailAvtivity;
import com.calritia.app.ui.CooperationCaseDetailH5Avtivity;
import com.calritia.app.ui.MainActivity;
import com.calritia.app.ui.SearchMoreActivity;
import com.calritia.app.ui.WebViewActivity;
import com.calritia.app.ui.YuyueActivity;
import com.calritia.app.widget.waterfall.XListView;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** Issue 11: brands and cases. */
public class BrandJobsTest extends AppTestBase {

	/** The "load more" footer text of an XListView. */
	private static TextView footer(ListView lv) {
		// Reads the adapter's last position as the footer row and casts its first child to the
		// label, so a different footer layout would break this cast.
		return (TextView) ((ViewGroup) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv)).getChildAt(0);
	}

	/**
	 * Each added case goes under the given brand id with a distinct title, 新案例1 to 新案例n, so a test
	 * can find a case by its title.
	 */
	private void addCases(String brandId, int n) throws Exception {
		for (int i = 1; i <= n; i++) {
			mServer.add("cases", new JSONObject().put("brandId", brandId).put("title", "新案例" + i).put("intro", "简介"));
		}
	}

	@Test
	public void caseGalleryListsPagesBannersAndOpens() throws Exception {
		addCases("1", 5); // type 1 (婚礼布置): 12 cases, two pages
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.index_bride).performClick(); // home's brand icon
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(CooperationBrandActivity.class.getName(), open.getComponent().getClassName());
		final CooperationBrandActivity a = Robolectric.buildActivity(CooperationBrandActivity.class, open).setup().get();
		idle(100); // the pager lays out its pages
		// "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
		// pages, so this waits until page 0's fragment exists.
		waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.case_viewpager + ":0") != null);
		Fragment page = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.case_viewpager + ":0");
		final XListView list = (XListView) page.getView().findViewById(R.id.list);
		waitFor(() -> count(list) == 5);
		// Row 0 shows 新案例5, the last case added, so the newest case comes first.
		assertEquals("新案例5", ((TextView) row(list, 0).findViewById(R.id.case_title)).getText().toString());
		assertEquals("查看更多", footer(list).getText().toString());
		footer(list).performClick();
		// After "load more" the count goes from 5 to 6 and the footer changes to 没有更多了. A pull
		// then reloads the first page, which brings the count back to 5.
		waitFor(() -> count(list) == 6);
		assertEquals("没有更多了", footer(list).getText().toString());
		// The list goes back to its top first, so the downward drag in pull starts from the first
		// row.
		scrollToTop(list);
		pull(list);
		waitFor(() -> count(list) == 5);

		// a banner opens its page, a case its detail
		View banner = page.getView().findViewById(R.id._viewpager);
		// A DOWN and an UP at the same point 50 ms apart make a tap, which opens WebViewActivity
		// with the banner's title.
		assertEquals(2, ((ViewPager) banner).getAdapter().getCount());
		long t = SystemClock.uptimeMillis();
		banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
		assertStarted(a, WebViewActivity.class, "title", "年度十佳婚礼案例");
		// Tapping row 0's image opens the case detail for brand id 1.
		row(list, 0).findViewById(R.id.case_img).performClick();
		assertStarted(a, CooperationCaseDetailH5Avtivity.class, "brand_brand_id", "1");

		// the next type's page lists its own cases
		((ViewPager) a.findViewById(R.id.case_viewpager)).setCurrentItem(1);
		// Switching to page 1 makes the adapter create that page's fragment, so the test waits for
		// its tag before reading its list.
		waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.case_viewpager + ":1") != null);
		final XListView list2 = (XListView) a.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.case_viewpager + ":1").getView().findViewById(R.id.list);
		waitFor(() -> count(list2) == 1); // 婚纱礼服: 2 cases

		// a type without cases: its empty first page closes the loading dialog
		mServer.remove("cases", "8"); // 婚礼司仪's one case
		((ViewPager) a.findViewById(R.id.case_viewpager)).setCurrentItem(3);
		// The dialog wait passes only when no shown dialog is still showing, so the loading dialog
		// must close even though the page has no cases.
		waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.case_viewpager + ":3") != null);
		waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		assertEquals(0, count((XListView) a.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.case_viewpager + ":3").getView().findViewById(R.id.list)));
	}

	@Test
	public void brandDirectoryGroupsToggleOpenAndSearch() throws Exception {
		// Eight brands of type 1 are added, so the first group has more items than its collapsed
		// grid shows.
		for (int i = 1; i <= 8; i++) {
			mServer.add("brands", new JSONObject().put("name", "布置品牌" + i).put("type", "1").put("message", "").put("intro", ""));
		}
		final CooperationBrandActivity a = Robolectric.buildActivity(CooperationBrandActivity.class).setup().get();
		// The title bar's right button switches to the brand directory, whose list appears only
		// after the click.
		a.findViewById(R.id.right).performClick();
		waitFor(() -> a.findViewById(R.id.list_brand) != null);
		final ListView list = (ListView) a.findViewById(R.id.list_brand);
		waitFor(() -> list.getAdapter().getCount() == 7);
		View group = list.getAdapter().getView(0, null, list);
		assertEquals("婚礼布置   推荐品牌", ((TextView) group.findViewById(R.id.brand_title)).getText().toString());
		GridView grid = (GridView) group.findViewById(R.id.gridview);
		// The collapsed grid shows 8 brands. The more button expands it to all 11 and a second
		// click collapses it back to 8.
		assertEquals(8, grid.getAdapter().getCount());
		View more = group.findViewById(R.id.more_button);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		assertEquals(11, grid.getAdapter().getCount());
		more.performClick();
		assertEquals(8, grid.getAdapter().getCount());

		// A grid cell opens the brand detail and passes along the group's type name.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.case_img).performClick();
		assertStarted(a, CooperationBrandDetailAvtivity.class, "brand_type_name", "婚礼布置");
		assertEquals(View.VISIBLE, a.findViewById(R.id.search_button).getVisibility());
		a.findViewById(R.id.search_button).performClick();
		// The search button opens the typed search with searchType 4.
		assertStarted(a, SearchMoreActivity.class, "searchType", "4");
	}

	/**
	 * Calls startApp first so that the config is stored, because the consult button later reads
	 * chatOnlineUrl from ConfigManager. It then opens brand detail for id 1 and waits until the
	 * server's brand name fills the title.
	 */
	private CooperationBrandDetailAvtivity brand() {
		startApp();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CooperationBrandDetailAvtivity.class)
				.putExtra("brand_case_id", "1").putExtra("brand_type_name", "婚礼布置");
		final CooperationBrandDetailAvtivity a = Robolectric.buildActivity(CooperationBrandDetailAvtivity.class, intent).setup().get();
		waitFor(() -> "花语婚礼布置".equals(((TextView) a.findViewById(R.id.title_brand)).getText().toString()));
		return a;
	}

	@Test
	public void brandDetailCasesIntroBookConsultAndPhone() throws Exception {
		addCases("1", 10);
		final CooperationBrandDetailAvtivity a = brand();
		final XListView list = (XListView) a.findViewById(R.id.list);
		int first = count(list);
		// The first page holds 5 cases. "Load more" adds the rest until the footer reads 没有更多了.
		assertEquals(5, first);
		footer(list).performClick();
		waitFor(() -> count(list) > 5 && "没有更多了".equals(footer(list).getText().toString()));

		TextView intro = (TextView) a.findViewById(R.id.title_info);
		assertTrue(intro.getText().toString().startsWith("擅长浪漫花艺"));
		// The intro is collapsed at 2 lines. The more button toggles it to 100 lines and back.
		assertEquals(2, intro.getMaxLines());
		a.findViewById(R.id.more_button).performClick();
		assertEquals(100, intro.getMaxLines());
		a.findViewById(R.id.more_button).performClick();
		assertEquals(2, intro.getMaxLines());

		a.findViewById(R.id.yuyuebutton).performClick();
		// Booking passes the brand type and the book id, both "1" for this brand.
		assertStarted(a, YuyueActivity.class, "brandType", "1", "bookID", "1");
		a.findViewById(R.id.consulting_ll).performClick();
		assertStarted(a, WebViewActivity.class, "title", "在线咨询", "url", ConfigManager.instance().getString("chatOnlineUrl"));
		a.findViewById(R.id.call_phone_ll).performClick();
		// The phone button opens a dialog whose text starts with the free booking phone label.
		TextView phone = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content);
		assertTrue(phone.getText().toString().startsWith("免费预约电话："));
	}

	@Test
	public void brandFavouriteLogsInFirstAndShares() {
		final CooperationBrandDetailAvtivity a = brand();
		// While logged out, the favourite item only shows 请先登录 and starts LoginActivity for a
		// result.
		share(a, R.id.rightBtn_share, R.id.share_fav);
		assertEquals("请先登录", toast());
		// logInFor finishes that log-in and hands the result back. The screen then saves the
		// favourite, so the test waits for a record to appear on the server.
		logInFor(a, MOBILE, NICKNAME);
		waitFor(() -> !mServer.records("favorites", MOBILE).isEmpty());
		JSONObject fav = mServer.records("favorites", MOBILE).get(0);
		assertEquals("1", fav.optString("favoriteType"));
		assertEquals("1", fav.optString("favoriteId"));

		// The recorded request is cleared so that the wait passes only on a request sent by this
		// share.
		WXAPIFactory.lastReq = null;
		share(a, R.id.rightBtn_share, R.id.share_weixin);
		waitFor(() -> WXAPIFactory.lastReq != null);
	}

	/**
	 * Like brand(), this calls startApp, then opens case 1 of brand 1 and waits until the brand
	 * name fills the title.
	 */
	private CooperationCaseDetailH5Avtivity caseDetail() {
		startApp();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CooperationCaseDetailH5Avtivity.class)
				.putExtra("brand_brand_id", "1").putExtra("brand_case_id", "1");
		final CooperationCaseDetailH5Avtivity a = Robolectric.buildActivity(CooperationCaseDetailH5Avtivity.class, intent).setup().get();
		waitFor(() -> "花语婚礼布置".equals(((TextView) a.findViewById(R.id.title)).getText().toString()));
		return a;
	}

	@Test
	public void caseDetailShowsPageBookAndConsult() {
		CooperationCaseDetailH5Avtivity a = caseDetail();
		// The web view loads the server's page for case 1.
		assertTrue(shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("page/case/1"));
		a.findViewById(R.id.yuyuebutton).performClick();
		assertStarted(a, YuyueActivity.class, "brandType", "1", "bookID", "1");
		a.findViewById(R.id.consulting_ll).performClick();
		assertStarted(a, WebViewActivity.class, "title", "在线咨询");
	}

	@Test
	public void caseFavouriteLogsInFirstWithItsBrandType() {
		CooperationCaseDetailH5Avtivity a = caseDetail();
		share(a, R.id.rightBtn_share, R.id.share_fav);
		assertEquals("请先登录", toast());
		logInFor(a, MOBILE, NICKNAME);
		waitFor(() -> !mServer.records("favorites", MOBILE).isEmpty());
		JSONObject fav = mServer.records("favorites", MOBILE).get(0);
		// A case favourite is stored with favoriteType 13 and also carries its brand's type in
		// eBrandType.
		assertEquals("13", fav.optString("favoriteType"));
		assertEquals("1", fav.optString("favoriteId"));
		assertEquals("1", fav.optString("eBrandType"));
	}
}
