/*
 * UI tests for the hotel tab of MainActivity and every screen a hotel leads to: the first-visit
 * filter, the list's filters, sort and paging, the detail page's photos, menus and links,
 * favourites, sharing, the map and booking. The abstract base gives the hotel and steward tests a
 * way to open MainActivity on a tab and to read, tap, scroll and pull-to-refresh list rows,
 * counting past the header the pull-to-refresh list adds. Each test begins with startApp(), clicks
 * views, and polls with waitFor until the server's answers have reached the screen. Results are
 * checked on the views, on the intents read back through shadowOf(...).getNextStartedActivity(),
 * and on the records mServer keeps per member. A started intent is often built into its activity
 * with Robolectric to check the next screen too.
 */
package com.calritia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.calritia.app.core.Constants;
import com.calritia.app.model.HotelInfo;
import com.calritia.app.ui.GiftsDetailH5Activity;
import com.calritia.app.ui.HotelDetailActivity;
import com.calritia.app.ui.MainActivity;
import com.calritia.app.ui.MapViewActivity;
import com.calritia.app.ui.PackageMenuActivity;
import com.calritia.app.ui.PicShowActivity;
import com.calritia.app.ui.SearchMoreActivity;
import com.calritia.app.ui.StewardDetailActivity;
import com.calritia.app.ui.WebViewActivity;
import com.calritia.app.ui.YuyueActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** What the hotel and steward tests share: their member, the tabs, and acting on lists. */
abstract class HotelsTestBase extends AppTestBase {

	/**
	 * The logged-in member's phone; mServer files that member's favourites and bookings under it,
	 * so assertions look them up by the same value.
	 */
	static final String MOBILE = "13800001111";

	/**
	 * Builds MainActivity through setup(), then checks the tab's RadioButton so the group's
	 * listener swaps in that tab's content. It then passes once through waitFor with a condition
	 * already met before handing the activity back.
	 */
	protected MainActivity mainOnTab(int tabId) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RadioButton) main.findViewById(tabId)).setChecked(true);
		waitFor(() -> true);
		return main;
	}

	/** The rows' items, without the pull-to-refresh header. */
	@SuppressWarnings("unchecked")
	protected static <T> List<T> rows(ListView lv) {
		// Starting at getHeaderViewsCount skips the header rows the list puts before the data.
		// With one header and ten hotels, getCount() is 11 and i runs from 1 to 10. The cast is
		// unchecked, so a wrong T only fails where the caller uses an element.
		List<T> out = new ArrayList<T>();
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++) {
			out.add((T) lv.getAdapter().getItem(i));
		}
		return out;
	}

	/** Taps the row of data index i. */
	protected static void tapRow(ListView lv, int i) {
		// Data index i is shifted by the header count to get an adapter position, so with one
		// header, row 1 is position 2. The row view is built fresh with getView(pos, null, lv)
		// because the row need not be on screen.
		int pos = i + lv.getHeaderViewsCount();
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, lv.getAdapter().getItemId(pos));
	}

	/** The direct child of the group (a row) holding the text. */
	protected static View row(View group, String text) {
		// Only direct children are candidates, and the first one whose subtree child(...) finds
		// the text wins. A missing text fails the test with an AssertionError naming it, rather
		// than handing back null.
		ViewGroup g = (ViewGroup) group;
		for (int i = 0; i < g.getChildCount(); i++) {
			if (child(g.getChildAt(i), text) != null) {
				return g.getChildAt(i);
			}
		}
		throw new AssertionError("no row showing " + text);
	}

	/** Scrolls the list back to its top, then pulls it down until it refreshes. */
	protected static void pullToRefresh(View ptr) {
		// The inner ListView's first visible position shows whether the list is at its top. Each
		// drag from 20px to height−20 scrolls it back up, capped at 40 tries. The drag after the
		// loop runs even when the loop ran zero times, and it is the one that pulls past the top
		// to start the refresh.
		ListView lv = ((PullToRefreshListView) ptr).getRefreshableView();
		for (int i = 0; i < 40 && lv.getFirstVisiblePosition() > 0; i++) {
			drag(ptr, 20, ptr.getHeight() - 20);
		}
		drag(ptr, 20, ptr.getHeight() - 20);
	}

	/** Scrolls to the last row, then lets go there, as a user reading to the end. */
	protected static void scrollToEnd(ListView lv) {
		// setSelection uses the adapter's last position, headers included, to jump to the end. The
		// upward drag from near the bottom to mid-height then gives the list a user's gesture at
		// that point. In the paging test this comes after more rows have loaded, and it expects
		// the no-more-data toast.
		lv.setSelection(lv.getAdapter().getCount() - 1);
		waitFor(() -> true);
		drag(lv, lv.getHeight() - 10, lv.getHeight() / 2f);
	}
}

/** Issue 7: hotels — first-visit filter, list, detail, photos, menus, favourite, map, booking. */
public class HotelJobsTest extends HotelsTestBase {

	/**
	 * Looked up again on each call instead of being kept, because the first-visit test confirms
	 * its choice and then waits for the container's view and its list to appear.
	 */
	private Fragment hotelFragment(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	private View hotelView(MainActivity main) {
		return hotelFragment(main).getView();
	}

	@Test
	public void firstVisitFilterResetsAndOpensTheListWithTheChoice() {
		startApp();
		// Set before MainActivity is built, so the hotel tab opens on the first-visit filter page
		// instead of the list.
		ConfigManager.instance().setBoolean("frist_hotel", true);
		MainActivity main = mainOnTab(R.id.tab_hotle);
		idle(200);
		View footer = main.findViewById(R.id.tabMain_radioGroup_menuContainer);
		// The tab bar stays hidden while the first-visit page shows; after 确定 it must be visible
		// again.
		assertEquals(View.GONE, footer.getVisibility());
		View page = hotelView(main);
		View area = page.findViewById(R.id.hotel_location);
		tap(area, "浦东新区");
		tap(page.findViewById(R.id.frist_hotel_type), "特色餐厅");
		assertTrue(child(area, "浦东新区").isSelected());
		// 重置: back to the first option of every row
		page.findViewById(R.id.rightTxt).performClick();
		assertTrue(child(area, "不限").isSelected());
		assertFalse(child(area, "浦东新区").isSelected());

		tap(area, "浦东新区");
		tap(page.findViewById(R.id.frist_hotel_type), "星级酒店");
		tap(page.findViewById(R.id.table_count), "10-20桌");
		tap(page.findViewById(R.id.price_table), "6000-8000元");
		// Confirming swaps in the list page, so the wait checks for the view, the list and at
		// least one row in turn; an earlier look-up could find no view or no list yet.
		page.findViewById(R.id.ok).performClick();
		waitFor(() -> hotelView(main) != null && hotelView(main).findViewById(R.id.list) != null
				&& rows(list(hotelView(main), R.id.list)).size() > 0);
		List<HotelInfo> hotels = rows(list(hotelView(main), R.id.list));
		// Area, type, table count and price together match exactly one hotel in the server's data.
		assertEquals(1, hotels.size());
		assertEquals("浦东香格里拉大酒店", hotels.get(0).getHotelName());
		assertEquals("星级酒店", ((TextView) hotelView(main).findViewById(R.id.location).findViewById(R.id.title)).getText().toString());
		assertEquals(View.VISIBLE, footer.getVisibility());

		// the list's popups hold the choice as confirmed: Cancel keeps it highlighted
		View location = openPopup(hotelView(main).findViewById(R.id.location));
		tap(location.findViewById(R.id.area_lable), "徐汇区");
		location.findViewById(R.id.cancel).performClick();
		assertTrue(child(location.findViewById(R.id.area_lable), "浦东新区").isSelected());
		assertTrue(child(location.findViewById(R.id.hotel_lable), "星级酒店").isSelected());
		View price = openPopup(hotelView(main).findViewById(R.id.price));
		price.findViewById(R.id.cancel).performClick();
		assertTrue(child(price.findViewById(R.id.hotel_table), "10-20桌").isSelected());
		assertTrue(child(price.findViewById(R.id.price_table), "6000-8000元").isSelected());
		price.findViewById(R.id.cancel).performClick();

		// the hotel tab keeps that list after another tab
		click(main, R.id.tab_home);
		click(main, R.id.tab_hotle);
		idle(100);
		// Found from the decor view through shownView, after leaving the tab and coming back,
		// rather than through a list reference taken earlier.
		ListView shownList = ((PullToRefreshListView) shownView(main.getWindow().getDecorView(), R.id.list)).getRefreshableView();
		waitFor(() -> rows(shownList).size() > 0);
		assertEquals("浦东香格里拉大酒店", ((HotelInfo) rows(shownList).get(0)).getHotelName());
		assertEquals(1, rows(shownList).size());
	}

	@Test
	public void hotelListFiltersSortsAndShowsTheEmptyView() {
		startApp();
		MainActivity main = mainOnTab(R.id.tab_hotle);
		View page = hotelView(main);
		ListView lv = list(page, R.id.list);
		// The first page of the unfiltered list holds ten hotels.
		waitFor(() -> rows(lv).size() == 10);

		View sort = openPopup(page.findViewById(R.id.sort));
		((ListView) sort.findViewById(R.id.lv)).performItemClick(null, 2, 2);
		waitFor(() -> "9".equals(((HotelInfo) rows(lv).get(0)).getId()));
		assertEquals("2", ConfigManager.instance().getString("hotel_sort"));
		assertEquals("价格从高到低", ((TextView) page.findViewById(R.id.sort).findViewById(R.id.title)).getText().toString());

		View location = openPopup(page.findViewById(R.id.location));
		tap(location.findViewById(R.id.hotel_lable), "婚礼会所");
		location.findViewById(R.id.ok).performClick();
		// Picking the 婚礼会所 type narrows the list to three hotels, each with that level name, and
		// the sort chosen before still puts id "9" first.
		waitFor(() -> rows(lv).size() == 3);
		assertEquals("9", ((HotelInfo) rows(lv).get(0)).getId());
		for (Object h : rows(lv)) {
			assertEquals("婚礼会所", ((HotelInfo) h).getLevelName());
		}
		assertEquals("婚礼会所", ((TextView) page.findViewById(R.id.location).findViewById(R.id.title)).getText().toString());

		// a price dropped by a tap outside is not sent with the next 确定
		View price = tapThenOutside(page.findViewById(R.id.price), R.id.price_table, "4000元以下");
		// The price row shows 不限 again because the choice made before the outside tap was dropped.
		// Only the table count 20-30桌 goes out with 确定, leaving one hotel.
		assertTrue(child(price.findViewById(R.id.price_table), "不限").isSelected());
		tap(price.findViewById(R.id.hotel_table), "20-30桌");
		price.findViewById(R.id.ok).performClick();
		waitFor(() -> rows(lv).size() == 1);
		assertEquals("世纪公园草坪会所", ((HotelInfo) rows(lv).get(0)).getHotelName());

		location = openPopup(page.findViewById(R.id.location));
		tap(location.findViewById(R.id.area_lable), "黄浦区");
		location.findViewById(R.id.ok).performClick();
		// An area with no matching hotel shows null_content and hides the list.
		waitFor(() -> page.findViewById(R.id.null_content).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, page.findViewById(R.id.list).getVisibility());

		// an area dropped by a tap outside is not sent either: 黄浦区 stays
		location = tapThenOutside(page.findViewById(R.id.location), R.id.area_lable, "不限");
		assertTrue(child(location.findViewById(R.id.area_lable), "黄浦区").isSelected());
		tap(location.findViewById(R.id.hotel_lable), "星级酒店");
		location.findViewById(R.id.ok).performClick();
		// The list comes back once the type 星级酒店 is added to 黄浦区, showing one hotel.
		waitFor(() -> page.findViewById(R.id.list).getVisibility() == View.VISIBLE);
		assertEquals("外滩茂悦大酒店", ((HotelInfo) rows(lv).get(0)).getHotelName());
		assertEquals(1, rows(lv).size());
	}

	@Test
	public void hotelListLoadsMoreRefreshesAndOpensDetailAndSearch() {
		startApp();
		MainActivity main = mainOnTab(R.id.tab_hotle);
		View page = hotelView(main);
		ListView lv = list(page, R.id.list);
		waitFor(() -> rows(lv).size() == 10);

		// Selecting the last row triggers loading the next page, which takes the list from ten
		// rows to fourteen.
		lv.setSelection(lv.getAdapter().getCount() - 1);
		waitFor(() -> rows(lv).size() == 14);
		scrollToEnd(lv);
		assertEquals(main.getString(R.string.no_more_data), toast());

		// A refresh replaces the fourteen rows with the first page of ten again.
		pullToRefresh(page.findViewById(R.id.list));
		waitFor(() -> rows(lv).size() == 10);

		// The tap goes to the second data row, and its hotel id must arrive as the "hotelID" extra
		// of the detail intent.
		tapRow(lv, 1);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(HotelDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(((HotelInfo) rows(lv).get(1)).getId(), detail.getStringExtra("hotelID"));

		// The right-hand button opens the search screen with searchType 1.
		page.findViewById(R.id.rightBtn).performClick();
		Intent search = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchMoreActivity.class.getName(), search.getComponent().getClassName());
		assertEquals(1, search.getIntExtra("searchType", 0));
	}

	private HotelDetailActivity openHotel(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotelDetailActivity.class).putExtra("hotelID", id);
		HotelDetailActivity a = Robolectric.buildActivity(HotelDetailActivity.class, intent).setup().get();
		// The address text fills in only once the detail data has arrived. Callers click things
		// right after this, so they rely on that data being there.
		waitFor(() -> text(a, R.id.local_name).length() > 0);
		return a;
	}

	@Test
	public void hotelDetailShowsTheHotelAndOpensPhotosMenusAndLinks() {
		startApp();
		HotelDetailActivity a = openHotel("1");
		assertEquals("外滩茂悦大酒店", text(a, R.id.hotel_name));
		// Only the start of the price text is checked; whatever follows the range is left free.
		assertTrue(text(a, R.id.hotel_price).startsWith("￥5888-8888"));
		assertEquals("2个宴会厅", text(a, R.id.ballroom_count));
		assertEquals("共2套", text(a, R.id.menu_list_count));
		assertEquals("黄浦路199号", text(a, R.id.local_name));
		ViewGroup gifts = (ViewGroup) a.findViewById(R.id.gifts_menu_list_layout);
		assertEquals(2, gifts.getChildCount());

		// a ballroom opens its photos, captioned with the room
		row(a.findViewById(R.id.ballroom_list_layout), "江景厅").performClick();
		Intent pics = shadowOf(a).getNextStartedActivity();
		assertEquals(PicShowActivity.class.getName(), pics.getComponent().getClassName());
		// The index shows a 1-based position over the total: page 0 of two shows "1/2", and after
		// setCurrentItem(1) it shows "2/2".
		PicShowActivity show = Robolectric.buildActivity(PicShowActivity.class, pics).setup().get();
		ViewPager pager = (ViewPager) show.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("1/2", text(show, R.id.pic_index));
		assertTrue(((TextView) pager.getChildAt(0).findViewById(R.id.desc)).getText().toString().startsWith("江景厅"));
		pager.setCurrentItem(1);
		assertEquals("2/2", text(show, R.id.pic_index));

		// a menu opens the packages at that one, each page with its menus
		((ViewGroup) a.findViewById(R.id.menu_list_layout)).getChildAt(1).performClick();
		Intent menus = shadowOf(a).getNextStartedActivity();
		assertEquals(PackageMenuActivity.class.getName(), menus.getComponent().getClassName());
		// The extra is zero-based: child 1 of the menu list sends idx 1, which the package screen
		// titles "套餐2/2".
		assertEquals(1, menus.getIntExtra("idx", -1));
		PackageMenuActivity pm = Robolectric.buildActivity(PackageMenuActivity.class, menus).setup().get();
		waitFor(() -> true);
		assertEquals("套餐2/2", text(pm, R.id.title));
		assertEquals("￥8888元/桌", text(pm, R.id.package_price));
		ViewPager menuPager = (ViewPager) pm.findViewById(R.id.pager);
		// The page is found by the tag FragmentPagerAdapter gives its fragments,
		// "android:switcher:<pager id>:<position>", here for position 1.
		View page = pm.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1").getView();
		assertTrue(((TextView) page.findViewById(R.id.menu_detail)).getText().toString().contains("烟熏三文鱼"));
		// Tapping a category name in the page swaps menu_detail to that category's dishes. The
		// text first holds the cold dish and then the steak.
		tap(page.findViewById(R.id.name_layout), "热菜");
		assertTrue(((TextView) page.findViewById(R.id.menu_detail)).getText().toString().contains("澳洲牛排"));
		menuPager.setCurrentItem(0);
		// The price shown follows the pager's current page: page 0 is the cheaper package.
		assertEquals("￥5888元/桌", text(pm, R.id.package_price));

		// stewards' posts, similar hotels, gifts
		((ViewGroup) a.findViewById(R.id.steward_list)).getChildAt(0).performClick();
		Intent say = shadowOf(a).getNextStartedActivity();
		assertEquals(StewardDetailActivity.class.getName(), say.getComponent().getClassName());
		assertEquals("1", say.getStringExtra("stewardID"));
		ViewGroup same = (ViewGroup) a.findViewById(R.id.lookhotel_list_layout);
		assertTrue(same.getChildCount() > 0);
		same.getChildAt(0).performClick();
		assertEquals(HotelDetailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		gifts.getChildAt(0).performClick();
		Intent gift = shadowOf(a).getNextStartedActivity();
		assertEquals(GiftsDetailH5Activity.class.getName(), gift.getComponent().getClassName());
		GiftsDetailH5Activity giftPage = Robolectric.buildActivity(GiftsDetailH5Activity.class, gift).setup().get();
		WebView web = (WebView) giftPage.findViewById(R.id.webView);
		// The gift page loads the URL passed as "gifturl" unchanged, and that URL ends with the
		// gift's page path.
		assertEquals(gift.getStringExtra("gifturl"), shadowOf(web).getLastLoadedUrl());
		assertTrue(gift.getStringExtra("gifturl").endsWith("page/gift/1"));

		// consult online, by phone
		a.findViewById(R.id.consulting_ll).performClick();
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(ConfigManager.instance().getString("chatOnlineUrl"), chat.getStringExtra("url"));
		a.findViewById(R.id.call_phone_ll).performClick();
		// The phone choice first shows a dialog with the number; only its OK button starts
		// ACTION_DIAL with the tel: URI.
		assertEquals("免费预约电话：400-820-5200", ((TextView) latestDialog().findViewById(R.id.dialog_content)).getText().toString());
		latestDialog().findViewById(R.id.dialog_ok).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-820-5200", dial.getData().toString());

		// the banner opens its photos at the one shown
		ViewGroup cycle = (ViewGroup) ((ViewGroup) a.findViewById(R.id.ll_banner)).getChildAt(0);
		ViewPager banner = (ViewPager) cycle.getChildAt(0);
		// Moving the banner pager to item 2 without smooth scrolling makes the indicator read
		// "2/3", so pager item 2 is the second of three photos. The click then sends idx 1, and
		// the photo screen shows "2/3" as well.
		banner.setCurrentItem(2, false);
		waitFor(() -> true);
		assertEquals("2/3", text(a, R.id.viewpage_index));
		// The page on screen is the child whose left edge equals the pager's scrollX; only that
		// child is clicked.
		for (int i = 0; i < banner.getChildCount(); i++) {
			if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
				banner.getChildAt(i).performClick();
			}
		}
		Intent photos = shadowOf(a).getNextStartedActivity();
		assertEquals(PicShowActivity.class.getName(), photos.getComponent().getClassName());
		assertEquals(1, photos.getIntExtra("idx", -1));
		PicShowActivity bigPhotos = Robolectric.buildActivity(PicShowActivity.class, photos).setup().get();
		assertEquals("2/3", text(bigPhotos, R.id.pic_index));
	}

	@Test
	public void favouriteAHotelLoggedInAndAfterLoggingIn() {
		startApp();
		HotelDetailActivity a = openHotel("2");
		a.findViewById(R.id.detail_more).performClick();
		// Favouriting while logged out only toasts the log-in prompt and sends nothing.
		latestDialog().findViewById(R.id.share_fav).performClick();
		assertEquals("请先登录", toast());
		logInFor(a, MOBILE, NICKNAME);
		// After logInFor the pending favourite goes out without another tap: one record with
		// favoriteType "9" and this hotel's id.
		waitFor(() -> mServer.records("favorites", MOBILE).size() == 1);
		JSONObject fav = mServer.records("favorites", MOBILE).get(0);
		assertEquals("9", fav.optString("favoriteType"));
		assertEquals("2", fav.optString("favoriteId"));
		// The wait skips the log-in prompt and the log-in success toast until the favourite's own
		// result shows. That toast is kept so the second favourite can be checked against it.
		waitFor(() -> toast() != null && !"请先登录".equals(toast()) && !"登录成功".equals(toast()));
		String message = toast();

		HotelDetailActivity b = openHotel("3");
		b.findViewById(R.id.detail_more).performClick();
		latestDialog().findViewById(R.id.share_fav).performClick();
		// Favouriting a second hotel while logged in adds a second record and shows the same
		// toast.
		waitFor(() -> mServer.records("favorites", MOBILE).size() == 2);
		waitFor(() -> message.equals(toast()));

		// share to a WeChat chat
		b.findViewById(R.id.detail_more).performClick();
		latestDialog().findViewById(R.id.share_weixin).performClick();
		// The last request sent to WXAPIFactory is read back. It must target the chat-session
		// scene, carry the hotel's name as title and link to that hotel's page.
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals("衡山宾馆", req.message.title);
		assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.endsWith("page/hotel/3"));
	}

	@Test
	public void mapShowsTheHotelAndHandsNavigationToAMapApp() {
		startApp();
		// the address and share, tapped before the hotel has arrived (the server held), do nothing yet
		synchronized (mServer) {
			// Built and clicked while this thread holds mServer's lock, before the detail data can
			// arrive. Neither the address nor the more button may start anything without a hotel.
			HotelDetailActivity early = Robolectric.buildActivity(HotelDetailActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), HotelDetailActivity.class).putExtra("hotelID", "1")).setup().get();
			early.findViewById(R.id.local_name).performClick();
			early.findViewById(R.id.detail_more).performClick();
			assertEquals(null, shadowOf(early).getNextStartedActivity());
		}
		HotelDetailActivity a = openHotel("1");
		a.findViewById(R.id.local_name).performClick();
		// The address opens the map with the hotel's name and latitude as extras.
		Intent mapIntent = shadowOf(a).getNextStartedActivity();
		assertEquals(MapViewActivity.class.getName(), mapIntent.getComponent().getClassName());
		assertEquals("外滩茂悦大酒店", mapIntent.getStringExtra("hotelName"));
		assertEquals(31.2452, mapIntent.getDoubleExtra("lat", 0), 1e-6);
		MapViewActivity map = Robolectric.buildActivity(MapViewActivity.class, mapIntent).setup().get();
		waitFor(() -> true);
		AMap amap = ((MapView) map.findViewById(R.id.mapView)).getMap();
		// The camera centres on the hotel at zoom 16, and exactly one marker on screen carries the
		// hotel's name.
		assertEquals(31.2452, amap.getCameraPosition().target.latitude, 1e-3);
		assertEquals(121.4905, amap.getCameraPosition().target.longitude, 1e-3);
		assertEquals(16f, amap.getCameraPosition().zoom, 0.01f);
		List<Marker> markers = amap.getMapScreenMarkers();
		assertEquals(1, markers.size());
		assertEquals("外滩茂悦大酒店", markers.get(0).getTitle());
		map.findViewById(R.id.use_nav).performClick();
		Intent geo = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, geo.getAction());
		// The geo: URI leaves the coordinates at 0,0 and searches by address followed by hotel
		// name.
		assertEquals("geo:0,0?q=黄浦路199号外滩茂悦大酒店", geo.getData().toString());
		// With checkActivities(true), Robolectric only starts activities that something resolves.
		// Since nothing handles the geo: URI, the second tap fails to start and the screen toasts
		// that a map app is needed.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		map.findViewById(R.id.use_nav).performClick();
		assertEquals("请先下载地图软件", toast());
	}

	@Test
	public void bookLoggedInWithAContactTime() {
		startApp();
		logIn(MOBILE, NICKNAME);
		HotelDetailActivity a = openHotel("4");
		a.findViewById(R.id.yuyuebutton).performClick();
		Intent book = shadowOf(a).getNextStartedActivity();
		assertEquals(YuyueActivity.class.getName(), book.getComponent().getClassName());
		// The booking intent carries the hotel brand type from Constants.
		assertEquals(Constants.BRAND_TYPE.JD, book.getStringExtra("brandType"));
		YuyueActivity y = Robolectric.buildActivity(YuyueActivity.class, book).setup().get();
		// Logged in, the booking form hides the phone row, since the member's own phone is used.
		assertEquals(View.GONE, y.findViewById(R.id.mobile_layout).getVisibility());
		y.findViewById(R.id.switch_time).performClick();
		tap(latestDialog().getWindow().getDecorView(), "周末");
		assertEquals("周末", text(y, R.id.switch_time));
		// The time picked as 周末 is sent as bookContactTime "4", next to the hotel id as bookId.
		y.findViewById(R.id.btn_yuyue).performClick();
		waitFor(() -> mServer.records("bookings", MOBILE).size() == 1);
		JSONObject b = mServer.records("bookings", MOBILE).get(0);
		assertEquals("4", b.optString("bookId"));
		assertEquals("4", b.optString("bookContactTime"));
		// After the booking is stored, a dialog with a non-empty message appears.
		waitFor(() -> latestDialog().findViewById(R.id.message) != null);
		assertTrue(((TextView) latestDialog().findViewById(R.id.message)).getText().length() > 0);
	}

	@Test
	public void bookAsGuestChecksPhoneAndCodeFirst() {
		startApp();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), YuyueActivity.class)
				.putExtra("brandType", Constants.BRAND_TYPE.JD).putExtra("bookID", "5");
		YuyueActivity y = Robolectric.buildActivity(YuyueActivity.class, intent).setup().get();
		// As a guest, asking for a code or booking with no phone stops at the phone check. Once a
		// phone is entered, booking still stops at the empty-code check.
		y.findViewById(R.id.get_authcode).performClick();
		assertEquals("请填写手机号", toast());
		y.findViewById(R.id.btn_yuyue).performClick();
		assertEquals("请填写手机号", toast());
		String phone = "13900002222";
		((EditText) y.findViewById(R.id.mobile_edit)).setText(phone);
		y.findViewById(R.id.btn_yuyue).performClick();
		assertEquals("验证码不能为空", toast());

		y.findViewById(R.id.get_authcode).performClick();
		waitFor(() -> "获取验证码成功".equals(toast()));
		((EditText) y.findViewById(R.id.auth_code)).setText(mServer.smsCode(phone));
		y.findViewById(R.id.btn_yuyue).performClick();
		waitFor(() -> mServer.records("bookings", phone).size() == 1);
		// The bookId comes from the "bookID" extra the intent was built with.
		assertEquals("5", mServer.records("bookings", phone).get(0).optString("bookId"));
	}
}
