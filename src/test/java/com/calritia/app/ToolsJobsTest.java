/*
 * Walks the wedding tools through their screens with the base class's helpers. It covers the tools
 * hub, the day's timeline with its items and timed steps, and the seat planner with the couple's
 * names, tables, guests from the address book and guest search. It also covers the generated seat
 * chart and the party games. Helpers such as next, nextForResult and closeAndReturn move between a
 * screen and the one it starts, so each result flows back into the screen that asked for it, and
 * server-side effects are read from mServer for MOBILE. One test registers Contacts as the phone's
 * contacts provider, and another points IRequestConst.BASE_URL at a local HTTP server that has no
 * games.
 */
package com.calritia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;

import com.calritia.app.model.ContacSortModel;
import com.calritia.app.model.SeatTableInfo;
import com.calritia.app.request.IRequestConst;
import com.calritia.app.ui.MainActivity;
import com.calritia.app.ui.WebViewActivity;
import com.calritia.app.ui.branch.ContactsActivity;
import com.calritia.app.ui.branch.MarriedToolsActivity;
import com.calritia.app.ui.branch.WeddingAddSeatsTableActivity;
import com.calritia.app.ui.branch.WeddingPartyGameActivity;
import com.calritia.app.ui.branch.WeddingProcessActivity;
import com.calritia.app.ui.branch.WeddingProcessChildCreateActivity;
import com.calritia.app.ui.branch.WeddingProcessCreatActivity;
import com.calritia.app.ui.branch.WeddingSaetsTableH5Activity;
import com.calritia.app.ui.branch.WeddingSeatsTableActivity;
import com.calritia.app.widget.searchview.AnimSearchView;
import com.calritia.app.widget.searchview.PopupShowView;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** Issue 13: wedding tools — hub, the day's timeline, the seat planner, games. */
public class ToolsJobsTest extends ToolsTestBase {

	/** The phone's address book, as the contacts provider answers it. */
	public static class Contacts extends TestProvider {
		/**
		 * Answers every query with the same five rows, whatever the URI, selection or order. The
		 * projection only names the columns, and each row has two values, so MatrixCursor.addRow
		 * throws unless the caller asks for exactly two columns. The names mix Chinese, Latin and
		 * digits so the sort order covers each kind.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			String[][] people = { { "张三", "13800000001" }, { "李四", "13800000002" }, { "123", "13800000003" },
					{ "王五", "13800000004" }, { "Amy", "13800000005" } };
			for (String[] p : people) {
				c.addRow(new Object[] { p[0], p[1] });
			}
			return c;
		}
	}

	/**
	 * Reads each timeline item's title in screen order from the children of process_ll; tests
	 * compare the whole list to check both content and order.
	 */
	private static List<String> titles(WeddingProcessActivity p) {
		List<String> out = new ArrayList<String>();
		ViewGroup items = (ViewGroup) p.findViewById(R.id.process_ll);
		for (int i = 0; i < items.getChildCount(); i++) {
			out.add(text(items.getChildAt(i), R.id.item_title));
		}
		return out;
	}

	/** The timeline's row of the item with that title. */
	private static View item(WeddingProcessActivity p, String title) {
		ViewGroup items = (ViewGroup) p.findViewById(R.id.process_ll);
		for (int i = 0; i < items.getChildCount(); i++) {
			if (text(items.getChildAt(i), R.id.item_title).equals(title)) {
				return items.getChildAt(i);
			}
		}
		// No row with that title gives null, and steps would then fail with a
		// NullPointerException.
		return null;
	}

	/**
	 * Returns the container of timed steps inside the item with that title.
	 */
	private static ViewGroup steps(WeddingProcessActivity p, String title) {
		return (ViewGroup) item(p, title).findViewById(R.id.child_ll);
	}

	/** Types a guest into the table's last chip box; the space ends the name. */
	private static void typeGuest(WeddingAddSeatsTableActivity table, String name) {
		// The last child of the chip container is the box still being typed in; a finished name
		// stays behind as its own chip, which the tests then find by text.
		ViewGroup chips = (ViewGroup) table.findViewById(R.id.autolinefeedView1);
		((EditText) chips.getChildAt(chips.getChildCount() - 1)).setText(name + " ");
	}

	/**
	 * Fills in both names on a fresh seat planner and taps next, then waits until the table step
	 * is visible with at least the main table listed; tests that need tables start from here.
	 */
	private WeddingSeatsTableActivity seatPlan(String groom, String bride) {
		WeddingSeatsTableActivity seats = Robolectric.buildActivity(WeddingSeatsTableActivity.class).setup().get();
		waitFor(() -> true);
		((EditText) seats.findViewById(R.id.groom_name)).setText(groom);
		((EditText) seats.findViewById(R.id.bride_name)).setText(bride);
		seats.findViewById(R.id.next).performClick();
		waitFor(() -> seats.findViewById(R.id.seattable_Rl).getVisibility() == View.VISIBLE
				&& count((ListView) seats.findViewById(R.id.stattable_list)) > 0);
		return seats;
	}

	/** Adds a table through the add-table screen. */
	private void addTable(WeddingSeatsTableActivity seats, String name, String... guests) {
		// The add form starts for a result, tv_button is tapped before guests are typed as in the
		// direct test, and the table size is set to the guest count, e.g. 2 for 张三 and 李四.
		seats.findViewById(R.id.addseat_button).performClick();
		WeddingAddSeatsTableActivity table = nextForResult(seats, WeddingAddSeatsTableActivity.class);
		table.findViewById(R.id.tv_button).performClick();
		for (String g : guests) {
			typeGuest(table, g);
		}
		((EditText) table.findViewById(R.id.table_name)).setText(name);
		((EditText) table.findViewById(R.id.table_num)).setText(String.valueOf(guests.length));
		table.findViewById(R.id.add_seat_button).performClick();
		closeAndReturn(table);
	}

	/** Opens the search bar and answers the popup it shows. */
	private static PopupShowView openSearch(AnimSearchView search) {
		((ViewGroup) search).getChildAt(0).performClick();
		idle(2000);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The returned popup holds the search box and its result list; the tests type into its
		// EditText and read R.id.list from it.
		return search.getPopupShowView();
	}

	@Test
	public void toolsHubShowsTilePicturesAndAsksToLogInForTimelineAndSeats() {
		startApp();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.index_keeper).performClick();
		MarriedToolsActivity tools = next(main, MarriedToolsActivity.class);
		ImageView process = (ImageView) tools.findViewById(R.id.weddingProceImg);
		Drawable placeholder = process.getDrawable();
		// The tile first shows a placeholder, so a different drawable means its picture has
		// loaded.
		waitFor(() -> process.getDrawable() != placeholder);

		// The games tile opens without any log-in, unlike the timeline and seat tiles below.
		tools.findViewById(R.id.weddingGameImg).performClick();
		next(tools, WeddingPartyGameActivity.class);

		process.performClick();
		// Tapping the timeline tile asks to log in first; after logInFor the timeline screen is
		// started.
		logInFor(tools, MOBILE, NICKNAME);
		next(tools, WeddingProcessActivity.class);

		tools.findViewById(R.id.weddingSeatImg).performClick();
		logInFor(tools, MOBILE, NICKNAME);
		next(tools, WeddingSeatsTableActivity.class);
	}

	@Test
	public void timelineCreatesRenamesAndDeletesItemsAndSteps() {
		logIn(MOBILE, NICKNAME);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RadioButton) main.findViewById(R.id.tab_mine)).setChecked(true);
		waitFor(() -> main.findViewById(R.id.wedding_process) != null);
		main.findViewById(R.id.wedding_process).performClick();
		WeddingProcessActivity p = next(main, WeddingProcessActivity.class);
		// A new member's timeline starts with these four items in this order.
		waitFor(() -> titles(p).equals(List.of("接亲", "仪式", "婚宴", "送客")));

		for (String title : new String[] { "敬酒", "游戏" }) {
			p.findViewById(R.id.add_item).performClick();
			WeddingProcessCreatActivity create = nextForResult(p, WeddingProcessCreatActivity.class);
			((EditText) create.findViewById(R.id.process_title)).setText(title);
			create.findViewById(R.id.edit_complete).performClick();
			closeAndReturn(create);
			waitFor(() -> titles(p).contains(title));
		}

		// Renaming to a title that already exists is refused with a toast and the screen stays
		// open; a new title is then accepted.
		item(p, "游戏").findViewById(R.id.item_rename).performClick();
		WeddingProcessCreatActivity rename = nextForResult(p, WeddingProcessCreatActivity.class);
		EditText name = (EditText) rename.findViewById(R.id.process_title);
		name.setText("敬酒");
		rename.findViewById(R.id.edit_complete).performClick();
		assertEquals("该名称已经存在", toast());
		name.setText("闹洞房");
		rename.findViewById(R.id.edit_complete).performClick();
		closeAndReturn(rename);
		assertEquals("修改成功", toast());
		// Added items go to the end, and the renamed one keeps its place.
		waitFor(() -> titles(p).equals(List.of("接亲", "仪式", "婚宴", "送客", "敬酒", "闹洞房")));

		item(p, "敬酒").findViewById(R.id.add_child).performClick();
		WeddingProcessChildCreateActivity step = nextForResult(p, WeddingProcessChildCreateActivity.class);
		assertEquals("敬酒", text(step.getWindow().getDecorView(), R.id.tv_type));
		// The picker's hour 18 and minute value 1 show as 18:30 on the step.
		step.findViewById(R.id.tv_time).performClick();
		((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.picker_hour)).setValue(18);
		((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.picker_minute)).setValue(1);
		tapDialog(R.id.picker_submit);
		assertEquals("18:30", text(step.getWindow().getDecorView(), R.id.tv_time));
		((EditText) step.findViewById(R.id.et_place)).setText("酒店大厅");
		// With a place but no content the step is refused as incomplete.
		step.findViewById(R.id.add_tv).performClick();
		assertEquals("内容不完整", toast());
		((EditText) step.findViewById(R.id.edit_content)).setText("逐桌敬酒");
		step.findViewById(R.id.add_tv).performClick();
		closeAndReturn(step);
		waitFor(() -> steps(p, "敬酒").getChildCount() == 1);
		View row = steps(p, "敬酒").getChildAt(0);
		assertEquals("18:30", text(row, R.id.child_time));
		assertEquals("酒店大厅", text(row, R.id.child_place));

		// Tapping a step reopens the same step screen for editing, prefilled with its content.
		row.performClick();
		WeddingProcessChildCreateActivity edit = nextForResult(p, WeddingProcessChildCreateActivity.class);
		assertEquals("逐桌敬酒", text(edit.getWindow().getDecorView(), R.id.edit_content));
		((EditText) edit.findViewById(R.id.edit_content)).setText("新人逐桌敬酒");
		edit.findViewById(R.id.add_tv).performClick();
		closeAndReturn(edit);
		assertEquals("修改成功", toast());
		waitFor(() -> text(steps(p, "敬酒").getChildAt(0), R.id.child_content).equals("新人逐桌敬酒"));

		// Deleting asks first; select_tv confirms, after which the server keeps no step for this
		// member.
		steps(p, "敬酒").getChildAt(0).findViewById(R.id.child_delete).performClick();
		tapDialog(R.id.select_tv);
		waitFor(() -> steps(p, "敬酒").getChildCount() == 0);
		assertEquals("删除成功", toast());
		assertTrue(mServer.records("processDetails", MOBILE).isEmpty());

		item(p, "闹洞房").findViewById(R.id.item_delete).performClick();
		tapDialog(R.id.select_tv);
		waitFor(() -> !titles(p).contains("闹洞房"));
		// The four starting items plus 敬酒 remain after 闹洞房 is deleted: five on the server.
		assertEquals(5, mServer.records("processItems", MOBILE).size());
	}

	@Test
	public void seatPlanNeedsBothNamesAndAsksBeforeChangingThem() {
		logIn(MOBILE, NICKNAME);
		WeddingSeatsTableActivity seats = Robolectric.buildActivity(WeddingSeatsTableActivity.class).setup().get();
		waitFor(() -> true);
		seats.findViewById(R.id.next).performClick();
		assertEquals("新郎或者新娘姓名不能为空", toast());
		((EditText) seats.findViewById(R.id.groom_name)).setText("李雷");
		// The toast count rising by one shows the same message was shown again, not an earlier
		// toast read twice.
		int shown = ShadowToast.shownToastCount();
		seats.findViewById(R.id.next).performClick();
		assertEquals(shown + 1, ShadowToast.shownToastCount());
		assertEquals("新郎或者新娘姓名不能为空", toast());
		// No plan is stored while a name is missing.
		assertNull(mServer.seatPlan(MOBILE));

		((EditText) seats.findViewById(R.id.bride_name)).setText("韩梅梅");
		seats.findViewById(R.id.next).performClick();
		ListView tables = (ListView) seats.findViewById(R.id.stattable_list);
		waitFor(() -> count(tables) == 1);
		// With both names the plan is created with the main table alone, and next turns into 生成
		// for the chart.
		assertEquals("生成", text(seats.getWindow().getDecorView(), R.id.next));
		assertEquals("主桌", text(row(tables, 0), R.id.table_name));
		assertEquals("李雷", mServer.seatPlan(MOBILE).optString("groomName"));

		// finish on the table step goes back to the name step instead of closing, as the visible
		// name form shows.
		seats.finish();
		assertEquals(View.VISIBLE, seats.findViewById(R.id.groom_bride_Rl).getVisibility());
		((EditText) seats.findViewById(R.id.bride_name)).setText("韩梅");
		seats.findViewById(R.id.next).performClick();
		// Changing a name on an existing plan asks 是否更改？; confirming stores the new bride name and
		// returns to the tables.
		assertEquals("是否更改？", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.message));
		tapDialog(R.id.select_tv);
		waitFor(() -> "韩梅".equals(mServer.seatPlan(MOBILE).optString("brideName")));
		waitFor(() -> seats.findViewById(R.id.seattable_Rl).getVisibility() == View.VISIBLE);
	}

	@Test
	public void tablesAreAddedEditedAndDeletedButTheMainTableStays() {
		logIn(MOBILE, NICKNAME);
		WeddingSeatsTableActivity seats = seatPlan("李雷", "韩梅梅");
		ListView tables = (ListView) seats.findViewById(R.id.stattable_list);

		// closing the add form untouched leaves at once, without asking to submit
		seats.findViewById(R.id.addseat_button).performClick();
		WeddingAddSeatsTableActivity untouched = nextForResult(seats, WeddingAddSeatsTableActivity.class);
		// textView1 closes the form, and the list still holds only the main table.
		untouched.findViewById(R.id.textView1).performClick();
		closeAndReturn(untouched);
		assertEquals(1, count(tables));

		seats.findViewById(R.id.addseat_button).performClick();
		WeddingAddSeatsTableActivity table = nextForResult(seats, WeddingAddSeatsTableActivity.class);
		// A new table is named 1号桌 by default; submitting checks the guests first, then the name
		// against existing tables such as 主桌.
		assertEquals("1号桌", text(table.getWindow().getDecorView(), R.id.table_name));
		table.findViewById(R.id.add_seat_button).performClick();
		assertEquals("来宾人数不能为空", toast());
		table.findViewById(R.id.tv_button).performClick();
		typeGuest(table, "张三");
		typeGuest(table, "李四");
		assertNotNull(child(table.findViewById(R.id.autolinefeedView1), "李四"));
		((EditText) table.findViewById(R.id.table_name)).setText("主桌");
		table.findViewById(R.id.add_seat_button).performClick();
		assertEquals("当前桌号已存在", toast());
		((EditText) table.findViewById(R.id.table_name)).setText("1号桌");
		((EditText) table.findViewById(R.id.table_num)).setText("2");
		table.findViewById(R.id.add_seat_button).performClick();
		closeAndReturn(table);
		assertEquals("添加成功", toast());
		assertEquals(2, count(tables));
		// The new table is listed after the main table, with its size shown as 2人.
		assertEquals("1号桌", text(row(tables, 1), R.id.table_name));
		assertEquals("2人", text(row(tables, 1), R.id.table_people_num));

		row(tables, 1).findViewById(R.id.ll_content).performClick();
		WeddingAddSeatsTableActivity edit = nextForResult(seats, WeddingAddSeatsTableActivity.class);
		// back takes a name typed without its space as a guest and stays; the box still types
		ViewGroup chips = (ViewGroup) edit.findViewById(R.id.autolinefeedView1);
		((EditText) chips.getChildAt(chips.getChildCount() - 1)).setText("王五");
		edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(edit.isFinishing());
		// The typed name moved into a chip and the last box is empty again.
		assertEquals("", ((EditText) chips.getChildAt(chips.getChildCount() - 1)).getText().toString());
		chips.getChildAt(chips.getChildCount() - 1).performClick();
		((EditText) edit.findViewById(R.id.table_num)).setText("3");
		edit.findViewById(R.id.add_seat_button).performClick();
		closeAndReturn(edit);
		assertEquals("修改成功", toast());
		waitFor(() -> count(tables) == 2 && "3人".equals(text(row(tables, 1), R.id.table_people_num)));
		// The row's guest text joins the names, each followed by a space, including 王五 added by
		// the back key.
		assertEquals("张三 李四 王五 ", text(row(tables, 1), R.id.table_people));

		// button3 deletes a row: the main table at row 0 is refused, the added table goes, and the
		// stored plan keeps one weddingSeat entry.
		row(tables, 0).findViewById(R.id.button3).performClick();
		assertEquals("主桌不能删除", toast());
		row(tables, 1).findViewById(R.id.button3).performClick();
		waitFor(() -> count(tables) == 1);
		assertEquals("删除成功", toast());
		assertEquals(1, mServer.seatPlan(MOBILE).optJSONArray("weddingSeat").length());
	}

	@Test
	public void guestsComeFromTheContactsSortedAndSearchable() {
		// The provider is registered under ContactsContract.AUTHORITY so the contacts screen reads
		// its five people.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		// The add form is built directly, with an empty table list, an empty name list and aa set
		// to -1.
		WeddingAddSeatsTableActivity table = Robolectric.buildActivity(WeddingAddSeatsTableActivity.class,
				new Intent().putExtra("seatDedailList", new ArrayList<SeatTableInfo>())
						.putStringArrayListExtra("nameList", new ArrayList<String>()).putExtra("aa", -1)).setup().get();
		table.findViewById(R.id.daorutongxunlu).performClick();
		ContactsActivity contacts = nextForResult(table, ContactsActivity.class);
		ListView people = (ListView) contacts.findViewById(R.id.country_lvcountry);
		waitFor(() -> count(people) == 5);
		List<String> order = new ArrayList<String>();
		for (int i = 0; i < 5; i++) {
			order.add(((ContacSortModel) people.getAdapter().getItem(i)).getName());
		}
		// People are sorted by the first letter of the name, by pinyin for Chinese: A for Amy, L
		// for 李四, W for 王五, Z for 张三; 123 starts with no letter and comes last.
		assertEquals(List.of("Amy", "李四", "王五", "张三", "123"), order);

		// 李四 is ticked in the list and 张三 through the search, which matches the pinyin zhang; 王五
		// is never ticked and must not come back as a chip.
		row(people, 1).findViewById(R.id.status).performClick();
		PopupShowView search = openSearch((AnimSearchView) contacts.findViewById(R.id.searchview));
		search.getEditText().setText("zhang");
		ListView found = (ListView) search.findViewById(R.id.list);
		assertEquals(1, count(found));
		row(found, 0).findViewById(R.id.status).performClick();
		tap(search, "取消");
		waitFor(() -> true);
		// complete hands the ticked people back to the add form, where each becomes a guest chip.
		contacts.findViewById(R.id.complete).performClick();
		closeAndReturn(contacts);
		ViewGroup chips = (ViewGroup) table.findViewById(R.id.autolinefeedView1);
		assertNotNull(child(chips, "李四"));
		assertNotNull(child(chips, "张三"));
		assertNull(child(chips, "王五"));
	}

	@Test
	public void searchFindsTheTablesOfAGuest() {
		logIn(MOBILE, NICKNAME);
		WeddingSeatsTableActivity seats = seatPlan("李雷", "韩梅梅");
		// Two tables are added, one with 张三 and 李四, one with 王五.
		addTable(seats, "1号桌", "张三", "李四");
		addTable(seats, "2号桌", "王五");
		PopupShowView search = openSearch((AnimSearchView) seats.findViewById(R.id.searchview));
		// A guest's full name lists only the table holding that guest.
		search.getEditText().setText("王五");
		ListView found = (ListView) search.findViewById(R.id.list);
		assertEquals(1, count(found));
		assertEquals("2号桌", ((SeatTableInfo) found.getAdapter().getItem(0)).getTableName());
		// 李 matches two tables, although of the guests typed here only 李四 contains it.
		search.getEditText().setText("李");
		assertEquals(2, count((ListView) search.findViewById(R.id.list)));
	}

	@Test
	public void generateOpensTheChartAndSharesItWithTheCouplesNames() {
		logIn(MOBILE, NICKNAME);
		WeddingSeatsTableActivity seats = seatPlan("李雷", "韩梅梅");
		// next, now labelled 生成, opens the chart page.
		seats.findViewById(R.id.next).performClick();
		WeddingSaetsTableH5Activity chart = next(seats, WeddingSaetsTableH5Activity.class);
		String url = shadowOf((android.webkit.WebView) chart.findViewById(R.id.webView)).getLastLoadedUrl();
		// The chart URL starts from BASE_URL with the member as a query parameter and ends with
		// read=false.
		assertTrue(url, url.startsWith(IRequestConst.BASE_URL + "page/seat?member=") && url.endsWith("&read=false"));
		chart.findViewById(R.id.rightBtn).performClick();
		tapDialog(R.id.share_weixin);
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		// The WeChat share title joins groom and bride with & ahead of 的婚礼席位表.
		assertEquals("李雷&韩梅梅的婚礼席位表", req.message.title);
	}

	@Test
	public void gamesListOpensAGamePageWithShare() {
		// Neither startApp nor a log-in is needed; the list loads three games from the server.
		WeddingPartyGameActivity games = Robolectric.buildActivity(WeddingPartyGameActivity.class).setup().get();
		ListView rows = (ListView) games.findViewById(R.id.list);
		waitFor(() -> count(rows) == 3);
		// Row 0's first picture opens WebViewActivity for game 2, titled 默契大考验, with sharing
		// turned on.
		row(rows, 0).findViewById(R.id.case_img1).performClick();
		WebViewActivity page = next(games, WebViewActivity.class);
		assertEquals("默契大考验", page.getIntent().getStringExtra("title"));
		assertTrue(page.getIntent().getBooleanExtra("isShowShare", false));
		assertTrue(page.getIntent().getStringExtra("url").endsWith("page/game/2"));
	}

	@Test
	public void gamesListWithNoGamesShowsTheEmptyText() throws Exception {
		// a backend that has no games yet
		HttpServer none = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Port 0 lets the system pick a free port; every path gets the same JSON with an empty
		// data list and zero pages, with the length sent as the byte count of the UTF-8 body.
		none.createContext("/", x -> {
			byte[] body = "{\"message\":\"\",\"data\":[],\"totalPage\":0,\"totalCount\":0}".getBytes("UTF-8");
			x.sendResponseHeaders(200, body.length);
			x.getResponseBody().write(body);
			x.close();
		});
		none.start();
		// BASE_URL is pointed at that port so the games screen asks this server.
		IRequestConst.BASE_URL = "http://127.0.0.1:" + none.getAddress().getPort() + "/";
		try {
			WeddingPartyGameActivity games = Robolectric.buildActivity(WeddingPartyGameActivity.class).setup().get();
			// With no games the empty view shows and the list has no rows.
			waitFor(() -> games.findViewById(R.id.null_content).getVisibility() == View.VISIBLE);
			assertEquals(0, count((ListView) games.findViewById(R.id.list)));
		} finally {
			// stop(0) closes the server at once, also when an assertion above fails.
			none.stop(0);
		}
	}
}
