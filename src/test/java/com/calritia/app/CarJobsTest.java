/*
 * Drives the wedding-car screens under Robolectric and checks what they show and what the server
 * side records for the member. ToolsTestBase follows screen launches the way Android does. next
 * and nextForResult take queued start intents off the launching activity, skipping intents for
 * other classes, and build the target from a copy of the intent passed through a Parcel.
 * nextForResult also stores a callback in mReturns, so that closeAndReturn can later hand the
 * closed screen's result back to its opener. The tests build on these helpers and on inherited
 * waits, logins and server records; later steps within one test depend on server state left by
 * earlier ones.
 */
package com.calritia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;

import com.calritia.app.controller.WeddingToolsManager;
import com.calritia.app.model.CarInfo;
import com.calritia.app.model.DoubleCarInfo;
import com.calritia.app.ui.CarsActivity;
import com.calritia.app.ui.MainActivity;
import com.calritia.app.ui.PicShowActivity;
import com.calritia.app.ui.WeddingCarDetailActivity;
import com.calritia.app.ui.WeddingCarPackageActivity;
import com.calritia.app.ui.YuyueActivity;
import com.calritia.app.ui.branch.AddCarPackageTeamActivity;
import com.calritia.app.ui.branch.AddCarTeamActivity;
import com.calritia.app.ui.branch.MyCarsTeamActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** What the car and tools tests share: their member, and going from screen to screen as Android does. */
abstract class ToolsTestBase extends AppTestBase {

	/**
	 * Login details for the member whose favourites, fleet entries and bookings are read back from
	 * server records keyed by MOBILE.
	 */
	static final String MOBILE = "13900002222", NICKNAME = "小新";

	/**
	 * Filled by nextForResult and emptied by closeAndReturn. A screen passed to closeAndReturn
	 * must have come from nextForResult, or remove returns null and run throws a
	 * NullPointerException.
	 */
	private final Map<Activity, Runnable> mReturns = new HashMap<Activity, Runnable>();

	/** Starts the screen of that class the one shown asked for, as Android would. */
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent;
		// Started intents come off the queue in launch order, and any intent for another class is
		// dropped here for good. Once the queue is empty the call returns null, and the assertion
		// fails naming the expected screen.
		do {
			intent = shadowOf(from).getNextStartedActivity();
			assertNotNull(expected.getSimpleName() + " not started from " + from, intent);
		} while (!expected.getName().equals(intent.getComponent().getClassName()));
		// The screen is built from the parcelled copy, so it sees its extras only as values that
		// survived serialisation, as on a device.
		return Robolectric.buildActivity(expected, parcelled(intent)).setup().get();
	}

	/** Starts the screen the one shown asked a result of, and hands the result back when it closes. */
	protected <T extends Activity> T nextForResult(Activity from, Class<T> expected) {
		ShadowActivity.IntentForResult forResult;
		do {
			forResult = shadowOf(from).getNextStartedActivityForResult();
			assertNotNull(expected.getSimpleName() + " not started from " + from, forResult);
		} while (!expected.getName().equals(forResult.intent.getComponent().getClassName()));
		Intent intent = forResult.intent;
		T screen = Robolectric.buildActivity(expected, parcelled(intent)).setup().get();
		// The closure reads the result code and result intent only when it runs, after the screen
		// has finished, not at the moment it is opened. A missing result intent stays null through
		// parcelled.
		mReturns.put(screen, () -> shadowOf(from).receiveResult(intent, shadowOf(screen).getResultCode(),
				parcelled(shadowOf(screen).getResultIntent())));
		return screen;
	}

	/** The intent as the other screen gets it: Android copies it across, extras and all. */
	protected static Intent parcelled(Intent intent) {
		// A screen that finishes without a result intent leaves a null, which has to pass straight
		// through.
		if (intent == null) {
			return null;
		}
		Parcel p = Parcel.obtain();
		intent.writeToParcel(p, 0);
		// Writing leaves the position at the end, so the Parcel is rewound before the copy is read
		// back from the start.
		p.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(p);
		// The copy is built by then, so the Parcel can go back to its pool.
		p.recycle();
		return copy;
	}

	/** Waits until the screen closes, then hands its result back to the one that opened it. */
	protected void closeAndReturn(Activity screen) {
		// The result is only delivered after the screen is finishing, so the code and intent it
		// set are final by then.
		waitFor(screen::isFinishing);
		mReturns.remove(screen).run();
		waitFor(() -> true);
	}

	/** Taps a button of the latest dialog (the confirm dialogs' 确定 is select_tv). */
	protected static void tapDialog(int id) {
		// The id must belong to the latest dialog; otherwise findViewById returns null and the
		// click throws.
		latestDialog().findViewById(id).performClick();
		waitFor(() -> true);
	}
}

/** Issue 10: wedding cars — hub, lists, details, favourite and share, the member's fleet. */
public class CarJobsTest extends ToolsTestBase {

	/**
	 * Each adapter item is a DoubleCarInfo holding the two cars of one row, and row counts from
	 * the first row after the header views. When the right slot of a row is empty, as in the last
	 * row of an odd number of cars, the result is null.
	 */
	private static String carName(ListView lv, int row, boolean left) {
		DoubleCarInfo pair = (DoubleCarInfo) lv.getAdapter().getItem(row + lv.getHeaderViewsCount());
		CarInfo car = left ? pair.getLeftCar() : pair.getRightCar();
		return car == null ? null : car.getCarName();
	}

	/**
	 * Names come out left then right for each row, skipping empty right slots; three rows with the
	 * last right slot empty give five names.
	 */
	private static List<String> carNames(ListView lv) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < count(lv); i++) {
			out.add(carName(lv, i, true));
			if (carName(lv, i, false) != null) {
				out.add(carName(lv, i, false));
			}
		}
		return out;
	}

	/**
	 * Goes in through the home car icon, as a user would, and returns only once the car list has
	 * rows, so every caller starts from a loaded first page.
	 */
	private CarsActivity openHub() {
		startApp();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.index_car).performClick();
		CarsActivity hub = next(main, CarsActivity.class);
		waitFor(() -> count(list(hub.getWindow().getDecorView(), R.id.list_car)) > 0);
		return hub;
	}

	/**
	 * Opens the car detail directly by id, without the hub, and treats a non-empty car name as the
	 * sign that the details have loaded.
	 */
	private WeddingCarDetailActivity carDetail(String id) {
		WeddingCarDetailActivity detail = Robolectric.buildActivity(WeddingCarDetailActivity.class,
				new Intent().putExtra("id", id)).setup().get();
		waitFor(() -> text(detail.getWindow().getDecorView(), R.id.car_name).length() > 0);
		return detail;
	}

	/**
	 * Same as carDetail, but for a package.
	 */
	private WeddingCarPackageActivity packageDetail(String id) {
		WeddingCarPackageActivity detail = Robolectric.buildActivity(WeddingCarPackageActivity.class,
				new Intent().putExtra("id", id)).setup().get();
		waitFor(() -> text(detail.getWindow().getDecorView(), R.id.car_name).length() > 0);
		return detail;
	}

	/**
	 * Puts an entry in the fleet through the manager, bypassing the screens; eCarMile is sent with
	 * the same value as eCarTime. The reply code must be "200".
	 */
	private void addToFleet(String id, String carType, String eCarTime, String carCount) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("carType", carType);
		params.put("eCarTime", eCarTime);
		params.put("eCarMile", eCarTime);
		params.put("carCount", carCount);
		assertEquals("200", answer(l -> WeddingToolsManager.instance().addWeddingCarTeam(params, l)));
	}

	@Test
	public void homeCarIconOpensTheHubWithCarsAndPackages() {
		CarsActivity hub = openHub();
		View page = hub.getWindow().getDecorView();
		assertEquals("奔驰S级 白色", carName(list(page, R.id.list_car), 0, true));

		((RadioButton) hub.findViewById(R.id.right)).setChecked(true);
		waitFor(() -> hub.findViewById(R.id.list_meal) != null && count(list(page, R.id.list_meal)) == 5);
		assertEquals("奔驰S级经典套餐", text(row(list(page, R.id.list_meal), 0), R.id.name));
		assertFalse(hub.findViewById(R.id.list_car).isShown());
	}

	@Test
	public void carListFiltersRequeryTheFirstPageAndACarOpensItsDetail() {
		CarsActivity hub = openHub();
		View page = hub.getWindow().getDecorView();
		ListView cars = list(page, R.id.list_car);

		ListView types = (ListView) openPopup(page.findViewById(R.id.type)).findViewById(R.id.lv);
		// Picking the second type refetches the list down to 8 cars, and the type button takes the
		// chosen title.
		types.performItemClick(types.getChildAt(1), 1, 1);
		waitFor(() -> carNames(cars).size() == 8);
		assertEquals("轿车", text(page.findViewById(R.id.type), R.id.title));

		ListView colors = (ListView) openPopup(page.findViewById(R.id.color)).findViewById(R.id.lv);
		colors.performItemClick(colors.getChildAt(1), 1, 1);
		// The colour is applied on top of the type, leaving 4 cars.
		waitFor(() -> carNames(cars).size() == 4);

		ListView sorts = (ListView) openPopup(page.findViewById(R.id.sort)).findViewById(R.id.lv);
		sorts.performItemClick(sorts.getChildAt(2), 2, 2);
		// The wait is for the new first car; the whole order is checked after that.
		waitFor(() -> "劳斯莱斯古思特 白色".equals(carName(cars, 0, true)));
		assertEquals(List.of("劳斯莱斯古思特 白色", "奔驰S级 白色", "宝马7系 白色", "奥迪A8L 白色"), carNames(cars));

		// 不限 is highlighted before a brand is confirmed, after 取消
		View brands = openPopup(page.findViewById(R.id.brand));
		brands.findViewById(R.id.cancel).performClick();
		brands = openPopup(page.findViewById(R.id.brand));
		assertTrue(child(brands.findViewById(R.id.brand_lable), "不限").isSelected());
		assertTrue(child(brands.findViewById(R.id.special_lable), "不限").isSelected());
		// Taps only mark the choices; nothing is sent until ok, which narrows the list to one car
		// and puts the feature on the brand button.
		tap(brands.findViewById(R.id.brand_lable), "宝马");
		tap(brands.findViewById(R.id.special_lable), "豪华");
		brands.findViewById(R.id.ok).performClick();
		waitFor(() -> carNames(cars).size() == 1);
		assertEquals("宝马7系 白色", carName(cars, 0, true));
		assertEquals("豪华", text(page.findViewById(R.id.brand), R.id.title));
		// a brand cancelled and a feature left by a tap outside are not sent by the next 确定
		View again = openPopup(page.findViewById(R.id.brand));
		tap(again.findViewById(R.id.brand_lable), "奔驰");
		again.findViewById(R.id.cancel).performClick();
		again = openPopup(page.findViewById(R.id.brand));
		// The cancelled 奔驰 is dropped and the last confirmed brand is highlighted again.
		assertTrue(child(again.findViewById(R.id.brand_lable), "宝马").isSelected());
		tap(again.findViewById(R.id.special_lable), "经典");
		((ViewGroup) again).getChildAt(1).performClick();
		again = openPopup(page.findViewById(R.id.brand));
		// After the tap outside, the highlight returns to the confirmed feature, not 经典.
		assertTrue(child(again.findViewById(R.id.special_lable), "豪华").isSelected());
		again.findViewById(R.id.ok).performClick();
		// Nothing in the list should change, so there is no condition to wait on; a fixed second
		// of wall time passes before checking that the list, its visibility and the title are
		// unchanged.
		long until = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > until);
		assertEquals(View.VISIBLE, page.findViewById(R.id.list_car).getVisibility());
		assertEquals(List.of("宝马7系 白色"), carNames(cars));
		assertEquals("豪华", text(page.findViewById(R.id.brand), R.id.title));

		// The start intent is read raw rather than through next, so the detail screen is not
		// built; the left half of the row carries car id 3.
		row(cars, 0).findViewById(R.id.layoutLeft).performClick();
		Intent detail = shadowOf(hub).getNextStartedActivity();
		assertEquals(WeddingCarDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("3", detail.getStringExtra("id"));
		// 不限 in both clears the brand filter
		again = openPopup(page.findViewById(R.id.brand));
		tap(again.findViewById(R.id.brand_lable), "不限");
		tap(again.findViewById(R.id.special_lable), "不限");
		again.findViewById(R.id.ok).performClick();
		// Only the brand filter is cleared: type and colour still hold, which brings the list back
		// to 4 cars and resets the button title.
		waitFor(() -> carNames(cars).size() == 4);
		assertEquals("品牌", text(page.findViewById(R.id.brand), R.id.title));
	}

	@Test
	public void carListLoadsMoreAtTheEndAndPullToRefreshStartsAgain() {
		CarsActivity hub = openHub();
		View page = hub.getWindow().getDecorView();
		ListView cars = list(page, R.id.list_car);
		// the first page fills the short screen, so the next one is fetched at once
		waitFor(() -> carNames(cars).size() == 14);
		assertEquals("林肯加长 白色", carNames(cars).get(10));

		// pulling down reloads from the first page: the rows hold freshly fetched cars
		Object before = cars.getAdapter().getItem(cars.getHeaderViewsCount());
		PullToRefreshListView ptr = (PullToRefreshListView) page.findViewById(R.id.list_car);
		// Scrolling to the top first means the drag from near the top to near the bottom starts a
		// pull rather than a scroll.
		cars.scrollListBy(-ptr.getHeight());
		drag(ptr, 20, ptr.getHeight() - 20);
		// Waiting for 14 names as well as a new first item ensures that the page after the first
		// has been fetched again too.
		waitFor(() -> cars.getAdapter().getItem(cars.getHeaderViewsCount()) != before && carNames(cars).size() == 14);
		assertEquals("奔驰S级 白色", carNames(cars).get(0));
		assertFalse(ptr.isRefreshing());
	}

	@Test
	public void packageListOpensAPackageDetail() {
		CarsActivity hub = openHub();
		((RadioButton) hub.findViewById(R.id.right)).setChecked(true);
		View page = hub.getWindow().getDecorView();
		waitFor(() -> hub.findViewById(R.id.list_meal) != null && count(list(page, R.id.list_meal)) == 5);
		// The third package row; tapping its image starts the package detail with id 3.
		View row = row(list(page, R.id.list_meal), 2);
		assertEquals("保时捷浪漫套餐", text(row, R.id.name));
		assertEquals("优惠价：￥8800", text(row, R.id.price));
		row.findViewById(R.id.img).performClick();
		Intent detail = shadowOf(hub).getNextStartedActivity();
		assertEquals(WeddingCarPackageActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("3", detail.getStringExtra("id"));
	}

	@Test
	public void carDetailShowsTheCarAndOpensPicturesAndRelatedCars() {
		WeddingCarDetailActivity detail = carDetail("1");
		View page = detail.getWindow().getDecorView();
		assertEquals("奔驰S级 白色", text(page, R.id.car_name));
		assertNotNull(child(page.findViewById(R.id.car_about_ll), "座位：5座"));
		assertNotNull(child(page.findViewById(R.id.car_about_ll), "长度：5.2米"));
		assertNotNull(child(page.findViewById(R.id.car_about_ll), "特点：豪华"));
		assertEquals("8小时", text(page, R.id.car_usetime1));
		assertEquals("80公里", text(page, R.id.car_usedistance1));
		assertEquals("￥1800", text(page, R.id.car_usemoney1));
		assertEquals("4小时", text(page, R.id.car_usetime2));
		assertEquals("￥1100", text(page, R.id.car_usemoney2));
		assertTrue(text(page, R.id.recommend).startsWith("超时后：200元/小时"));
		// The index label reads position over total, here the first of three pictures.
		assertEquals("1/3", text(page, R.id.viewpage_index));

		ViewPager pager = findView(page.findViewById(R.id.ll_banner), ViewPager.class);
		View shown = null;
		// The ViewPager keeps neighbouring pages as children too, so the one on screen is the
		// child whose left edge matches the scroll offset.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				shown = pager.getChildAt(i);
			}
		}
		shown.performClick();
		PicShowActivity pics = next(detail, PicShowActivity.class);
		// Tapping the shown picture passes its position, 0, as idx.
		assertEquals(0, pics.getIntent().getIntExtra("idx", -1));

		// Related cars use the same two-per-row layout, so the left half of the first row opens
		// detail id 3.
		ListView related = (ListView) page.findViewById(R.id.weddingCars_list);
		assertTrue(count(related) > 0);
		row(related, 0).findViewById(R.id.layoutLeft).performClick();
		WeddingCarDetailActivity other = next(detail, WeddingCarDetailActivity.class);
		assertEquals("3", other.getIntent().getStringExtra("id"));
	}

	@Test
	public void packageDetailShowsBothCarsAndBooks() {
		WeddingCarPackageActivity detail = packageDetail("1");
		View page = detail.getWindow().getDecorView();
		assertEquals("奔驰S级经典套餐", text(page, R.id.car_name));
		assertEquals("活动价：   ￥6800", text(page, R.id.car_youhuiprice));
		assertEquals("原价：￥8800", text(page, R.id.car_price));
		assertEquals("奔驰S级 白色(1辆主车)", text(page, R.id.zhucheinfo));
		assertEquals("奥迪A8L 白色(5辆副车)", text(page, R.id.fucheinfo));
		assertEquals("1/2", text(page, R.id.viewpage_index));

		// The button starts the booking screen with the brandType and bookID extras checked below.
		page.findViewById(R.id.yuyuebutton).performClick();
		YuyueActivity book = next(detail, YuyueActivity.class);
		assertEquals("11", book.getIntent().getStringExtra("brandType"));
		assertEquals("1", book.getIntent().getStringExtra("bookID"));
	}

	@Test
	public void favouriteAsksToLogInFirstThenSavesAndShareGoesToWeChat() {
		// No login yet, so choosing favourite only shows the login prompt.
		startApp();
		WeddingCarDetailActivity detail = carDetail("1");
		detail.findViewById(R.id.rightBtn_collect).performClick();
		tapDialog(R.id.share_fav);
		assertEquals("请先登录", toast());
		// Once logged in, the favourite is saved without a second tap; the wait is for the server
		// record.
		logInFor(detail, MOBILE, NICKNAME);
		waitFor(() -> !mServer.records("favorites", MOBILE).isEmpty());
		JSONObject fav = mServer.records("favorites", MOBILE).get(0);
		// Cars are saved with favoriteType 4, and the package below with 12.
		assertEquals("4", fav.optString("favoriteType"));
		assertEquals("1", fav.optString("favoriteId"));

		detail.findViewById(R.id.rightBtn_collect).performClick();
		tapDialog(R.id.share_weixin);
		// The request last sent to WeChat carries the car name as its title.
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		assertEquals("奔驰S级 白色", req.message.title);

		WeddingCarPackageActivity pkg = packageDetail("2");
		pkg.findViewById(R.id.rightBtn_collect).performClick();
		tapDialog(R.id.share_fav);
		waitFor(() -> mServer.records("favorites", MOBILE).size() == 2);
		assertTrue(mServer.records("favorites", MOBILE).stream()
				.anyMatch(f -> f.optString("favoriteType").equals("12") && f.optString("favoriteId").equals("2")));
	}

	@Test
	public void addingACarAndAPackageToTheFleetCountsThemOnTheBadge() {
		logIn(MOBILE, NICKNAME);
		// The controller is kept so the detail can be paused and resumed at the end, which
		// refreshes the fleet badge.
		ActivityController<WeddingCarDetailActivity> controller = Robolectric.buildActivity(WeddingCarDetailActivity.class,
				new Intent().putExtra("id", "1")).setup();
		WeddingCarDetailActivity detail = controller.get();
		waitFor(() -> text(detail.getWindow().getDecorView(), R.id.car_name).length() > 0);
		detail.findViewById(R.id.addcarteam_ll).performClick();
		AddCarTeamActivity add = next(detail, AddCarTeamActivity.class);
		// Submitting before a time is chosen is refused with a toast, and nothing is sent.
		add.findViewById(R.id._submit).performClick();
		assertEquals("车辆信息不全", toast());

		// The count starts at 1, so one tap on add makes 2; the 8小时 choice is recorded as eCarTime
		// 1.
		tap(add.findViewById(R.id.autolineViw_time), "8小时");
		add.findViewById(R.id.car_num_add).performClick();
		assertEquals("2", text(add.getWindow().getDecorView(), R.id.car_num));
		add.findViewById(R.id._submit).performClick();
		waitFor(add::isFinishing);
		assertEquals("加入成功", toast());
		JSONObject car = mServer.records("fleet", MOBILE).get(0);
		assertEquals("1", car.optString("sourceId"));
		assertEquals("1", car.optString("eCarTime"));
		assertEquals(2, car.optInt("carCount"));

		WeddingCarPackageActivity pkg = packageDetail("1");
		pkg.findViewById(R.id.addcarteam_ll).performClick();
		AddCarPackageTeamActivity addPkg = next(pkg, AddCarPackageTeamActivity.class);
		// The package add screen comes with its spec already chosen, so submit works at once.
		assertEquals("已选择: 8小时; 80公里", text(addPkg.getWindow().getDecorView(), R.id.car_content));
		addPkg.findViewById(R.id._submit).performClick();
		waitFor(addPkg::isFinishing);
		assertEquals(2, mServer.records("fleet", MOBILE).size());

		controller.pause().resume();
		// The badge sums the counts: 2 cars plus 1 package gives 3.
		waitFor(() -> "3".equals(text(detail.getWindow().getDecorView(), R.id.message_num)));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.message_num).getVisibility());
	}

	@Test
	public void myFleetChangesCountsDeletesAndBooksTheWholeFleet() {
		logIn(MOBILE, NICKNAME);
		addToFleet("1", "1", "1", "1");
		addToFleet("2", "1", "2", "99");
		WeddingCarDetailActivity detail = carDetail("1");
		// The badge adds the two entries' counts: 1 + 99 = 100.
		waitFor(() -> "100".equals(text(detail.getWindow().getDecorView(), R.id.message_num)));
		detail.findViewById(R.id.img_mycars).performClick();
		MyCarsTeamActivity fleet = nextForResult(detail, MyCarsTeamActivity.class);
		ListView rows = (ListView) fleet.findViewById(R.id.list);
		assertEquals(2, count(rows));
		// Row order is not fixed, so the row already at its maximum is found by title; adding
		// there is refused, while the other row goes from 1 to 2 and so does its server record.
		int full = text(row(rows, 0), R.id.car_title).equals("奔驰S级 黑色") ? 0 : 1;
		assertEquals("规格：4小时40公里", text(row(rows, full), R.id.car_content));

		row(rows, full).findViewById(R.id.car_num_add).performClick();
		assertEquals("已达最大值", toast());
		row(rows, 1 - full).findViewById(R.id.car_num_add).performClick();
		waitFor(() -> "数量修改成功".equals(toast()));
		assertEquals("2", text(row(rows, 1 - full), R.id.car_num));
		waitFor(() -> mServer.records("fleet", MOBILE).stream().anyMatch(f -> f.optInt("carCount") == 2));

		// Deletes whichever row comes first, leaving one row on screen and one record on the
		// server.
		row(rows, 0).findViewById(R.id.button3).performClick();
		waitFor(() -> count(rows) == 1);
		assertEquals("删除成功", toast());
		assertEquals(1, mServer.records("fleet", MOBILE).size());

		// Booking takes the whole remaining fleet: the fleet records are emptied and a booking
		// record is written.
		fleet.findViewById(R.id._yuyue).performClick();
		waitFor(fleet::isFinishing);
		assertEquals("预约成功", toast());
		assertTrue(mServer.records("fleet", MOBILE).isEmpty());
		assertEquals("4", mServer.records("bookings", MOBILE).get(0).optString("orderBrandType"));

		// An empty carTeamlists extra shows the empty view, and booking is then refused with a
		// toast.
		MyCarsTeamActivity empty = Robolectric.buildActivity(MyCarsTeamActivity.class,
				new Intent().putExtra("carTeamlists", new ArrayList<CarInfo>())).setup().get();
		assertEquals(View.VISIBLE, empty.findViewById(R.id.null_content).getVisibility());
		empty.findViewById(R.id._yuyue).performClick();
		assertEquals("暂无车辆信息", toast());
	}
}
