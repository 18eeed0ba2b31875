/*
 * Robolectric tests that drive the account screens reached from the main screen's mine tab against
 * the server object mServer. They check toasts, started screens and the records the server keeps.
 * Each test builds its activities directly, logs in through a shared helper when it needs a
 * member, and seeds data by passing manager calls to answer. It waits with waitFor for
 * asynchronous replies before asserting. A screen launched by another is built from the intent the
 * launcher recorded, so each hand-off is checked on both sides.
 */
package com.calritia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calritia.app.controller.CommonRequestManager;
import com.calritia.app.controller.MineManager;
import com.calritia.app.request.IRequestConst;
import com.calritia.app.ui.AboutWeddingActivity;
import com.calritia.app.ui.ChangePasswordActivity;
import com.calritia.app.ui.FeedBackActivity;
import com.calritia.app.ui.FindPasswordActivity;
import com.calritia.app.ui.ForgetPasswordActivity;
import com.calritia.app.ui.HotelDetailActivity;
import com.calritia.app.ui.LoginActivity;
import com.calritia.app.ui.MainActivity;
import com.calritia.app.ui.MyAppointmentActivity;
import com.calritia.app.ui.MyCollectActivity;
import com.calritia.app.ui.MyOrderDetailActivity;
import com.calritia.app.ui.MyOrderListActivity;
import com.calritia.app.ui.PublishBrideSayActivity;
import com.calritia.app.ui.RegActivity;
import com.calritia.app.ui.SettingActivity;
import com.calritia.app.ui.StewardDetailActivity;
import com.calritia.app.ui.WebViewActivity;
import com.calritia.app.ui.branch.MyMessageActivity;
import com.calritia.app.ui.branch.MyMessageDetailActivity;
import com.calritia.app.ui.branch.WeddingProcessActivity;

/** Issue 12: the account jobs, from the mine tab and the screens it opens. */
public class AccountJobsTest extends AppTestBase {

	/**
	 * Gives the class name of the next screen the activity started, the intent's action when it
	 * has no component, or null when nothing was started. Each call consumes one recorded intent.
	 */
	private static String started(Activity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
	}

	/** The mine tab of the main screen, after api/memberInfo answered. */
	private static MainActivity mineTab() {
		// setup runs the whole create-to-resume cycle before the tab is clicked.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.tab_mine);
		idle(100);
		return main;
	}

	/** Long-presses a list row and confirms the delete dialog. */
	private static void longPressAndConfirm(ListView lv, int position, String question) {
		// Calls the long-click listener directly with a null row view. It checks the confirm
		// dialog's text before pressing its OK button.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, position, 0);
		Dialog confirm = latestDialog();
		assertEquals(question, ((TextView) confirm.findViewById(R.id.dialog_content)).getText().toString());
		confirm.findViewById(R.id.dialog_ok).performClick();
	}

	@Test
	public void logInChecksFieldsAndTheCallingScreenCarriesOn() {
		MainActivity main = mineTab();
		// The bookings row needs a login, so the mine tab opens the login screen for a result
		// rather than the bookings screen.
		click(main, R.id.yuyue);
		IntentForResult toLogin = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());

		// The login screen is built from the recorded intent so it gets the same extras the main
		// screen sent.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin.intent).setup().get();
		// The checks run in field order, mobile first and then password, and each stops the
		// request with its own toast.
		click(login, R.id.login);
		assertEquals("请填写手机号", toast());
		type(login, R.id.mobile, MOBILE);
		click(login, R.id.login);
		assertEquals("请填写密码", toast());
		type(login, R.id.pwd, "wrong1");
		click(login, R.id.login);
		// A wrong password is only rejected by the server, so the toast is awaited rather than
		// read at once.
		waitFor(() -> "密码错误".equals(toast()));
		type(login, R.id.pwd, "123456");
		click(login, R.id.login);
		waitFor(login::isFinishing);
		assertEquals("登录成功", toast());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals(MOBILE, ConfigManager.instance().getUser().getPhone());
		assertEquals("小美", ConfigManager.instance().getString("nick_name"));

		// Sending RESULT_OK back to the main screen makes it carry on to the bookings screen that
		// was first asked for.
		shadowOf(main).receiveResult(toLogin.intent, Activity.RESULT_OK, null);
		assertEquals(MyAppointmentActivity.class.getName(), started(main));
	}

	@Test
	public void registerWithSmsCode() {
		launch();
		RegActivity reg = Robolectric.buildActivity(RegActivity.class).setup().get();
		click(reg, R.id.get_authcode);
		assertEquals("请填写手机号", toast());
		type(reg, R.id.mobile, "1370000");
		click(reg, R.id.get_authcode);
		assertEquals("请正确填写11位手机号", toast());

		type(reg, R.id.mobile, "");
		// Each row holds a field id name, the value to type into it, and the toast expected before
		// that value is typed. Each click on register shows the first check that still fails, so
		// the rows walk the validation order. The password 123 produces the length toast between
		// the second and third rows.
		String[][] steps = { { "mobile", "13700000009", "请填写手机号" }, { "pwd", "123", "请填写密码" },
				{ "pwd", "abc123", "请填写6~18位密码" }, { "auth_code", "000000", "请填写验证码" }, { "nickname", "新人", "请填写昵称" } };
		for (String[] step : steps) {
			click(reg, R.id.reg);
			assertEquals(step[2], toast());
			// The field id is looked up by its name at run time, so the rows can hold plain
			// strings.
			type(reg, reg.getResources().getIdentifier(step[0], "id", reg.getPackageName()), step[1]);
		}
		// Clearing the code first shows that requesting a code fills the field with the code the
		// server issued.
		type(reg, R.id.auth_code, "");
		click(reg, R.id.get_authcode);
		waitFor(() -> "发送成功".equals(toast()));
		assertEquals(mServer.smsCode("13700000009"), text(reg, R.id.auth_code));
		click(reg, R.id.reg);
		waitFor(reg::isFinishing);
		assertEquals("注册成功", toast());
		assertTrue(ConfigManager.instance().isLogin());
		assertEquals("新人", mServer.member("13700000009").optString("nickName"));

		// A fresh screen checks the agreement link apart from the registration that has just
		// finished.
		RegActivity again = Robolectric.buildActivity(RegActivity.class).setup().get();
		click(again, R.id.xieyi);
		Intent agreement = shadowOf(again).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
		assertEquals("注册协议", agreement.getStringExtra("title"));
		assertEquals(IRequestConst.BASE_URL + "page/agreement", agreement.getStringExtra("url"));
	}

	@Test
	public void forgottenPasswordIsReset() {
		ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
		type(forget, R.id.mobile, MOBILE);
		click(forget, R.id.get_authcode);
		waitFor(() -> "获取验证码成功".equals(toast()));
		// Types a code that is sure to differ from the issued one, whichever value it is.
		type(forget, R.id.auth_code, "000000".equals(mServer.smsCode(MOBILE)) ? "111111" : "000000");
		click(forget, R.id.next);
		waitFor(() -> "验证码已过期或输入错误".equals(toast()));
		type(forget, R.id.auth_code, mServer.smsCode(MOBILE));
		click(forget, R.id.next);
		waitFor(forget::isFinishing);
		Intent next = shadowOf(forget).getNextStartedActivity();
		assertEquals(FindPasswordActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(MOBILE, next.getStringExtra("mobile"));

		FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class, next).setup().get();
		type(find, R.id.new_pwd, "newpass1");
		type(find, R.id.confirm_pwd, "newpass2");
		click(find, R.id.submit);
		assertEquals("两次输入的密码不一致", toast());
		type(find, R.id.confirm_pwd, "newpass1");
		click(find, R.id.submit);
		waitFor(find::isFinishing);

		// After the reset the old password fails and the new one succeeds, which shows the server
		// stored the change.
		logInOnScreen(null, MOBILE, "123456");
		assertEquals("密码错误", toast());
		logInOnScreen(null, MOBILE, "newpass1");
		assertEquals("登录成功", toast());
	}

	@Test
	public void changePasswordFromSettings() {
		logInOnScreen(null, MOBILE, "123456");
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		click(setting, R.id.change_password);
		Intent open = shadowOf(setting).getNextStartedActivity();
		assertEquals(ChangePasswordActivity.class.getName(), open.getComponent().getClassName());

		ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, open).setup().get();
		type(change, R.id.old_pwd, "123456");
		type(change, R.id.new_pwd, "654321");
		type(change, R.id.confirm_pwd, "654321");
		click(change, R.id.submit);
		waitFor(change::isFinishing);
		assertEquals("密码修改成功", toast());
		logInOnScreen(null, MOBILE, "654321");
		assertEquals("登录成功", toast());
	}

	@Test
	public void settingsLogOutClearCacheUpdateAndAbout() {
		launch();
		logInOnScreen(null, MOBILE, "123456");
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// Each settings row is tried in turn: the update check, cache clearing through a confirm
		// dialog, the about page, and finally logout.
		click(setting, R.id.about_update);
		assertEquals("此版本已是最新版本", toast());
		click(setting, R.id.clear_cache);
		assertEquals("清除缓存", ((TextView) latestDialog().findViewById(R.id.dialog_content)).getText().toString());
		latestDialog().findViewById(R.id.dialog_ok).performClick();
		assertEquals("缓存清除完毕", toast());

		click(setting, R.id.about_jiehunle);
		Intent about = shadowOf(setting).getNextStartedActivity();
		assertEquals(AboutWeddingActivity.class.getName(), about.getComponent().getClassName());
		AboutWeddingActivity page = Robolectric.buildActivity(AboutWeddingActivity.class, about).setup().get();
		// The about page's web view must have loaded the about address built from BASE_URL.
		assertEquals(IRequestConst.BASE_URL + "page/about", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

		assertEquals("退出当前帐户", text(setting, R.id.loginout_btn));
		click(setting, R.id.loginout_btn);
		assertEquals("确定退出", ((TextView) latestDialog().findViewById(R.id.dialog_content)).getText().toString());
		// Confirming logout must clear the login state and close the settings screen.
		latestDialog().findViewById(R.id.dialog_ok).performClick();
		assertFalse(ConfigManager.instance().isLogin());
		assertTrue(setting.isFinishing());
	}

	@Test
	public void myPageShowsMemberInfoAndOpensRows() {
		logInOnScreen(null, MOBILE, "123456");
		// Seeds one favourite before the tab loads, so its count reads 1.
		answer(l -> MineManager.instance().collect("1", "9", l));
		MainActivity main = mineTab();
		waitFor(() -> text(main, R.id.tv_limitday).startsWith("距离您的婚期还有剩"));
		assertEquals("小美", text(main, R.id.name));
		assertEquals("1", text(main, R.id.shoucang_num));
		assertEquals("2", text(main, R.id.message_num)); // two unread notices
		assertTrue(shown(main, R.id.tips_buzhi)); // the changed order item

		answer(l -> MineManager.instance().collect("2", "9", l));
		// Pulling the scroll view reloads the member info and picks up the second favourite.
		pull(main.findViewById(R.id.scrlloview));
		waitFor(() -> "2".equals(text(main, R.id.shoucang_num)));

		// Each row pairs a clickable view with the screen it must open for a logged-in member.
		Object[][] rows = { { R.id.yuyue, MyAppointmentActivity.class }, { R.id.collect, MyCollectActivity.class },
				{ R.id.my_message_rl, MyMessageActivity.class }, { R.id.wedding_process, WeddingProcessActivity.class },
				{ R.id.bridge, PublishBrideSayActivity.class }, { R.id.feedback, FeedBackActivity.class },
				{ R.id.setting, SettingActivity.class } };
		for (Object[] row : rows) {
			click(main, (Integer) row[0]);
			assertEquals(((Class<?>) row[1]).getName(), started(main));
		}
		click(main, R.id.rexian);
		assertTrue(((TextView) latestDialog().findViewById(R.id.dialog_content)).getText().toString().startsWith("免费预约电话"));

		// With the user cleared, every one of these rows must lead to the login screen instead.
		ConfigManager.instance().clearUser();
		MainActivity out = mineTab();
		for (int id : new int[] { R.id.avator, R.id.collect, R.id.my_message_rl, R.id.order, R.id.rl_hotel }) {
			click(out, id);
			assertEquals(LoginActivity.class.getName(), started(out));
		}
	}

	/** The device's media scanner, which turns the camera's output file into a content address. */
	public static class MediaScanner extends TestProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/8"));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}
	}

	@Test
	public void changeAvatarFromGalleryOrCamera() {
		logInOnScreen(null, MOBILE, "123456");
		MainActivity main = mineTab();
		click(main, R.id.avator);
		// The avatar click shows a popup with gallery and camera choices; the gallery path goes
		// through pick, then crop, then upload.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(R.id.select_photo_relative).performClick();
		IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The cropper's result is returned as a 300 by 300 bitmap in the data extra.
		Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		waitFor(() -> "头像上传成功".equals(toast()));
		String avatar = mServer.member(MOBILE).optString("avatar");
		assertFalse(avatar.isEmpty());
		assertNotNull(mServer.uploaded(avatar));
		// The locally stored avatar path must end with the server's path from its img/ segment on,
		// so both name the same upload.
		assertTrue(ConfigManager.instance().getString("user_avator").endsWith(avatar.substring(avatar.indexOf("img/"))));

		// the camera: a cancelled capture opens no cropper, a taken photo does
		Robolectric.buildContentProvider(MediaScanner.class).create("media");
		// Cancelled first, then OK: the loop checks that only a taken photo leads to a crop
		// request, and leaves crop holding the last request.
		for (int result : new int[] { Activity.RESULT_CANCELED, Activity.RESULT_OK }) {
			click(main, R.id.avator);
			pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			pop.getContentView().findViewById(R.id.take_photo_relative).performClick();
			IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
			shadowOf(main).receiveResult(camera.intent, result, null);
			// Returns null when nothing was started, which is what a cancelled capture must give.
			crop = shadowOf(main).getNextStartedActivityForResult();
			assertEquals("a cropper only for a taken photo", result == Activity.RESULT_OK, crop != null);
		}
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
	}

	@Test
	public void myBookingsFilterPageOpenAndDelete() {
		logInOnScreen(null, MOBILE, "123456");
		// Seeds twelve bookings under 9 and one under 10, more than one page in all. A fresh local
		// on each pass lets the lambda capture each id.
		for (int i = 1; i <= 12; i++) {
			String id = String.valueOf(i);
			answer(l -> CommonRequestManager.instance().memberBook("9", id, MOBILE, null, null, null, null, l));
		}
		answer(l -> CommonRequestManager.instance().memberBook("10", "1", MOBILE, null, null, null, null, l));

		MyAppointmentActivity bookings = Robolectric.buildActivity(MyAppointmentActivity.class).setup().get();
		ListView lv = list(bookings.getWindow().getDecorView(), R.id.list);
		waitFor(() -> lv.getAdapter().getCount() == 11); // header + the first page of 10
		lv.performItemClick(null, 1, 0);
		Intent detail = shadowOf(bookings).getNextStartedActivity();
		assertEquals(StewardDetailActivity.class.getName(), detail.getComponent().getClassName()); // newest first
		assertEquals("1", detail.getStringExtra("stewardID"));

		// Position 2 is the second data row, because position 0 is the header.
		longPressAndConfirm(lv, 2, "删除预约");
		waitFor(() -> lv.getAdapter().getCount() == 10);
		assertEquals("删除成功", toast());
		// The server still holds 12 of the 13 bookings after one delete.
		assertEquals(12, mServer.records("bookings", MOBILE).size());

		click(bookings, R.id.rightBtn);
		ListView types = (ListView) bookings.findViewById(R.id.typeList);
		// The type list's entry at index 2 is checked by name before it is picked as the filter.
		assertEquals("婚礼管家", ((com.calritia.app.model.TypeInfo) types.getAdapter().getItem(2)).getName());
		types.performItemClick(null, 2, 0);
		waitFor(() -> lv.getAdapter().getCount() == 2); // only the steward booking
		click(bookings, R.id.rightBtn);
		types.performItemClick(null, 0, 0); // 全部预约
		waitFor(() -> lv.getAdapter().getCount() == 11);
		// Jumping to the last data row of the first page brings the end of the list into view.
		lv.setSelection(10);
		waitFor(() -> lv.getAdapter().getCount() == 13); // the next page came on scrolling
	}

	@Test
	public void myFavouritesPageOpenAndDeleteTheChosenOne() {
		logInOnScreen(null, MOBILE, "123456");
		for (int i = 1; i <= 12; i++) {
			String id = String.valueOf(i);
			answer(l -> MineManager.instance().collect(id, "9", l));
		}
		MyCollectActivity favourites = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
		ListView lv = list(favourites.getWindow().getDecorView(), R.id.list);
		waitFor(() -> lv.getAdapter().getCount() == 11);
		lv.setSelection(10);
		// 11 then 13: the header plus ten rows, then the header plus all twelve favourites after
		// the second page.
		waitFor(() -> lv.getAdapter().getCount() == 13);

		lv.performItemClick(null, 1, 0);
		assertEquals(HotelDetailActivity.class.getName(), started(favourites));

		// Reads the name from a view the adapter builds fresh for position 2, before that row is
		// deleted.
		String chosen = text(lv.getAdapter().getView(2, null, lv), R.id.hotel_name);
		longPressAndConfirm(lv, 2, "删除收藏");
		waitFor(() -> lv.getAdapter().getCount() == 12);
		assertEquals("删除成功", toast());
		// Starts at 1 to skip the header row; no remaining row may carry the deleted name.
		for (int i = 1; i < lv.getAdapter().getCount(); i++) {
			assertFalse(chosen.equals(text(lv.getAdapter().getView(i, null, lv), R.id.hotel_name)));
		}
		// The server keeps 11 of the 12 favourites.
		assertEquals(11, mServer.records("favorites", MOBILE).size());
	}

	@Test
	public void myOrderPages() {
		launch();
		logInOnScreen(null, MOBILE, "123456");
		MainActivity main = mineTab();
		waitFor(() -> text(main, R.id.tv_limitday).startsWith("距离"));
		click(main, R.id.order);
		Intent whole = shadowOf(main).getNextStartedActivity();
		assertEquals(MyMessageDetailActivity.class.getName(), whole.getComponent().getClassName());
		MyMessageDetailActivity page = Robolectric.buildActivity(MyMessageDetailActivity.class, whole).setup().get();
		String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
		// The order page address must carry the member id and a signature, and must end with the
		// order id.
		assertTrue(url, url.startsWith(IRequestConst.BASE_URL + "page/order?MemberId=1&Signature="));
		assertTrue(url, url.endsWith("&OrderID=1"));

		click(main, R.id.rl_hotel);
		Intent item = shadowOf(main).getNextStartedActivity();
		page = Robolectric.buildActivity(MyMessageDetailActivity.class, item).setup().get();
		// The hotel row opens the same page type with the item id added after the order id.
		assertTrue(shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("&OrderID=1&itemId=101"));
		click(main, R.id.rl_wed_car);
		assertEquals("暂无该类型订单", toast());

		MyOrderListActivity orders = Robolectric.buildActivity(MyOrderListActivity.class).setup().get();
		waitFor(() -> text(orders, R.id.guanjia_name).endsWith("王婷"));
		assertEquals(5, ((ListView) orders.findViewById(R.id.order_list)).getAdapter().getCount());
		assertEquals("￥105680", text(orders, R.id.total_price));
		((ListView) orders.findViewById(R.id.order_list)).performItemClick(null, 0, 0);
		assertEquals("1", shadowOf(orders).getNextStartedActivity().getStringExtra("orderdetaileid"));

		MyOrderDetailActivity detail = Robolectric.buildActivity(MyOrderDetailActivity.class,
				new Intent(orders, MyOrderDetailActivity.class).putExtra("id", "1")).setup().get();
		// Menu rows are added as children once the detail reply arrives, so the test waits for at
		// least one before searching them for the hotel name.
		android.view.ViewGroup hotel = (android.view.ViewGroup) detail.findViewById(R.id.myhotel_menu_list_layout);
		waitFor(() -> hotel.getChildCount() > 0);
		boolean named = false;
		for (int i = 0; i < hotel.getChildCount(); i++) {
			named |= text(hotel.getChildAt(i), R.id.menu_content).equals("外滩茂悦大酒店");
		}
		assertTrue(named);
	}

	@Test
	public void myMessagesOpenMarkReadAndDelete() {
		launch();
		logInOnScreen(null, MOBILE, "123456");
		// This booking adds a notice, which raises the list to four and is shown first.
		answer(l -> CommonRequestManager.instance().memberBook("9", "5", MOBILE, "", "", "", "1", l));
		MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
		ListView lv = (ListView) messages.findViewById(R.id.list);
		int headers = lv.getHeaderViewsCount();
		waitFor(() -> count(lv) == 4);
		idle(100);
		// A child's index is its adapter position minus the first visible position; headers skips
		// the header rows.
		View booked = lv.getChildAt(headers - lv.getFirstVisiblePosition()); // newest first: the booking's notice
		assertEquals("系统通知", text(booked, R.id.message_title));
		assertEquals("预约成功", text(booked, R.id.message_content));
		View system = lv.getChildAt(headers + 1 - lv.getFirstVisiblePosition());
		assertEquals("系统通知", text(system, R.id.message_title));
		system.findViewById(R.id.ll_content).performClick();
		Intent web = shadowOf(messages).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("系统通知", web.getStringExtra("title"));

		View order = lv.getChildAt(headers + 2 - lv.getFirstVisiblePosition());
		assertEquals("婚礼通知", text(order, R.id.message_title));
		// The unread marker is visible on the order notice before it is opened.
		assertEquals(View.VISIBLE, order.findViewById(R.id.iv_tip).getVisibility());
		order.findViewById(R.id.ll_content).performClick();
		Intent orderPage = shadowOf(messages).getNextStartedActivity();
		assertEquals(MyMessageDetailActivity.class.getName(), orderPage.getComponent().getClassName());
		assertEquals("mark_order", orderPage.getStringExtra("mark_order"));
		// Opening the order notice must mark notice n2 as read on the server; the loop waits until
		// that record says so.
		waitFor(() -> {
			for (JSONObject n : mServer.records("notices", MOBILE)) {
				if (n.optString("id").equals("n2")) {
					return n.optBoolean("isRead");
				}
			}
			return false;
		});

		// Deleting the order notice must remove both its row and its server record, leaving three
		// of each.
		order.findViewById(R.id.button3).performClick();
		waitFor(() -> "删除成功".equals(toast()));
		idle(100);
		assertEquals(3, count(lv));
		List<JSONObject> left = mServer.records("notices", MOBILE);
		assertEquals(3, left.size());
	}

	@Test
	public void feedbackIsSent() {
		MainActivity main = mineTab();
		click(main, R.id.feedback);
		Intent open = shadowOf(main).getNextStartedActivity();
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, open).setup().get();
		// Whitespace alone must count as empty content and be refused.
		type(feedback, R.id.content, "   ");
		click(feedback, R.id.submit);
		assertEquals(feedback.getString(R.string.feedback_nothing), toast());
		type(feedback, R.id.content, "希望增加更多婚车款式");
		click(feedback, R.id.submit);
		waitFor(feedback::isFinishing);
		assertEquals("感谢您的反馈，我们会尽快处理", toast());
		assertEquals("希望增加更多婚车款式", mServer.records("feedback", null).get(0).optString("content"));
	}
}
