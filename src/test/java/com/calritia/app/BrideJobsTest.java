package com.calritia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calritia.app.controller.CommonRequestManager;
import com.calritia.app.model.BrideInfo;
import com.calritia.app.ui.BrideSaysDetailActivity;
import com.calritia.app.ui.CooperationBrandDetailAvtivity;
import com.calritia.app.ui.HotelDetailActivity;
import com.calritia.app.ui.LoginActivity;
import com.calritia.app.ui.MainActivity;
import com.calritia.app.ui.PhotoSelectActivity;
import com.calritia.app.ui.PublishBrideSayActivity;
import com.calritia.app.ui.SearchActivity;
import com.calritia.app.ui.SearchMoreActivity;
import com.calritia.app.ui.SearchResultActivity;
import com.calritia.app.ui.SeeCommentListActivity;
import com.calritia.app.ui.StewardDetailActivity;
import com.calritia.app.ui.StrategyFragment;
import com.calritia.app.ui.branch.PublishCommentActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** Issue 9: brides' posts (lists, detail, publishing) and search. */
public class BrideJobsTest extends AppTestBase {

	/** Scrolls a list to its end, as the user does to load the next page. */
	static void scrollToEnd(ListView lv) {
		// Selecting the last position scrolls the list to its end. The short idle then lets the
		// list lay out and react, as it would to the user reaching the bottom.
		lv.setSelection(lv.getCount() - 1);
		idle(100);
	}

	private void addDiaries(int n) throws Exception {
		for (int i = 1; i <= n; i++) {
			// Each diary is type "1" from member 2, titled 日记i, and a higher i gives a later
			// publish time, so 日记10 is expected to show first.
			mServer.add("brideSays", new JSONObject().put("brideSayType", "1").put("memberId", "2").put("title", "日记" + i)
					.put("content", "第" + i + "天").put("publishTime", String.format("2026-12-%02d 10:00:00", i)).put("like", 0));
		}
	}

	@Test
	public void postListsPageRefreshAndOpenDetail() throws Exception {
		addDiaries(10); // 2 seeded + 10: two pages
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The tab_manage tab provides the right button, and that button reveals the diary list.
		// Each step waits for its view to exist.
		main.findViewById(R.id.tab_manage).performClick();
		waitFor(() -> main.findViewById(R.id.right) != null);
		main.findViewById(R.id.right).performClick();
		waitFor(() -> main.findViewById(R.id.list_diary) != null);
		PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.list_diary);
		final ListView lv = list.getRefreshableView();
		waitFor(() -> count(lv) == 10);
		// Child 0 is the list's header, so the newest diary is child 1.
		assertEquals("日记10", ((TextView) lv.getChildAt(1).findViewById(R.id.title)).getText().toString());

		scrollToEnd(lv);
		// Scrolling to the end loads the second page, which takes the list from 10 rows to 12.
		waitFor(() -> count(lv) == 12);

		// strategy tab lists its own type
		((ViewPager) main.findViewById(R.id.wed_viewpager_content)).setCurrentItem(1);
		// Page 1 of the pager holds the strategy list, which loads its own type with 7 rows.
		waitFor(() -> main.findViewById(R.id.list_strategy) != null
				&& count(((PullToRefreshListView) main.findViewById(R.id.list_strategy)).getRefreshableView()) == 7);

		// refresh brings a new post to the top
		mServer.add("brideSays", new JSONObject().put("brideSayType", "1").put("memberId", "2").put("title", "新日记")
				.put("content", "今天").put("publishTime", "2026-12-30 10:00:00"));
		((ViewPager) main.findViewById(R.id.wed_viewpager_content)).setCurrentItem(0);
		// The list is scrolled back to its top before the drag, so the pull starts at the first
		// row.
		scrollToTop(lv);
		pull(list);
		// The list is refreshing as soon as the drag ends. The test then waits for the refresh to
		// finish and for 新日记 to head the data rows at position 1.
		assertTrue(list.isRefreshing());
		waitFor(() -> !list.isRefreshing() && "新日记".equals(((BrideInfo) lv.getItemAtPosition(1)).getTitle()));

		// Position 1 is the first data row after the header. Clicking it opens the detail with the
		// id of the first record the server lists for brideSays.
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(BrideSaysDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(mServer.records("brideSays", null).get(0).optString("id"), next.getStringExtra("id"));
	}

	@Test
	public void postDetailLikeFavouriteShareAndComments() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrideSaysDetailActivity.class).putExtra("id", "1");
		final BrideSaysDetailActivity a = Robolectric.buildActivity(BrideSaysDetailActivity.class, intent).setup().get();
		final TextView likes = (TextView) a.findViewById(R.id.like_count);
		waitFor(() -> "备婚时间表：提前一年该做什么".equals(((TextView) a.findViewById(R.id.say_title)).getText().toString()));
		assertTrue(((TextView) a.findViewById(R.id.content)).getText().toString().startsWith("提前一年定婚期"));
		assertEquals("甜甜", ((TextView) a.findViewById(R.id.name)).getText().toString());
		assertEquals("喜欢 56", likes.getText().toString());
		String page = shadowOf(((WebView) a.findViewById(R.id.webView))).getLastLoadedUrl();
		assertTrue(page.endsWith("page/bridesay/1"));
		// Fetches the detail page straight from the server and counts "<img" marks: three pictures
		// split the text into 4 parts, and subtracting 1 gives 3.
		try (java.io.InputStream in = new java.net.URL(page).openStream()) {
			assertEquals(3, new String(in.readAllBytes(), "UTF-8").split("<img").length - 1); // its pictures
		}

		// logged out: like asks to log in; favourite logs in first, then saves
		a.findViewById(R.id.rightBtn_like).performClick();
		// While logged out, like only shows 请先登录 and starts LoginActivity. It does not change the
		// count.
		assertEquals("请先登录", toast());
		assertStarted(a, LoginActivity.class);
		share(a, R.id.rightBtn_share, R.id.share_fav);
		assertEquals("请先登录", toast());
		// Once logged in, the pending favourite is saved with favoriteType 11 for a post.
		logInFor(a, MOBILE, NICKNAME);
		waitFor(() -> !mServer.records("favorites", MOBILE).isEmpty());
		JSONObject fav = mServer.records("favorites", MOBILE).get(0);
		assertEquals("11", fav.optString("favoriteType"));
		assertEquals("1", fav.optString("favoriteId"));

		a.findViewById(R.id.rightBtn_like).performClick();
		// A like after logging in raises the count from 56 to 57 and stores a like of type 11.
		waitFor(() -> "喜欢 57".equals(likes.getText().toString()));
		assertEquals("喜欢成功", toast());
		assertEquals("11", mServer.records("likes", MOBILE).get(0).optString("likeType"));

		// The recorded request is cleared so that the wait passes only on this share.
		WXAPIFactory.lastReq = null;
		share(a, R.id.rightBtn_share, R.id.share_weixin);
		waitFor(() -> WXAPIFactory.lastReq != null);

		// comment and read all comments: the distinction "2" paths
		a.findViewById(R.id.comment).performClick();
		// The comment button opens PublishCommentActivity with distinction "2". Publishing
		// finishes that screen once the comment is saved under the member.
		Intent comment = shadowOf(a).getNextStartedActivity();
		assertEquals(PublishCommentActivity.class.getName(), comment.getComponent().getClassName());
		assertEquals("2", comment.getStringExtra("distinction"));
		final PublishCommentActivity publish = Robolectric.buildActivity(PublishCommentActivity.class, comment).setup().get();
		((EditText) publish.findViewById(R.id.input)).setText("写得真好");
		publish.findViewById(R.id.publish).performClick();
		waitFor(() -> publish.isFinishing());
		assertEquals("写得真好", mServer.records("comments", MOBILE).get(0).optString("content"));

		a.findViewById(R.id.show_all_comment).performClick();
		// The full comment list is opened for post 1 with distinction "2" and must show the
		// comment just written.
		Intent all = shadowOf(a).getNextStartedActivity();
		assertEquals(SeeCommentListActivity.class.getName(), all.getComponent().getClassName());
		assertEquals("1", all.getStringExtra("brideSayId"));
		assertEquals("2", all.getStringExtra("distinction"));
		final SeeCommentListActivity see = Robolectric.buildActivity(SeeCommentListActivity.class, all).setup().get();
		waitFor(() -> child(see.getWindow().getDecorView(), "写得真好") != null);
	}

	/** Stands in for the device's picture store. */
	public static class Pictures extends TestProvider {
		/**
		 * The paths are static so that the provider instance Robolectric creates reads what the
		 * test set. The default empty array gives a cursor with no rows.
		 */
		static String[] paths = {};

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The cursor has a single MediaStore DATA column with one row per path, in the order
			// the test set them.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String p : paths) {
				c.addRow(new Object[] { p });
			}
			return c;
		}
	}

	/**
	 * Writes a 40×30 PNG into the app's cache dir and returns its path, so the picker is given
	 * real image files.
	 */
	private static String picture(String name) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f.getPath();
	}

	@Test
	public void publishPostWithPicturesAndMomentsShare() throws Exception {
		Pictures.paths = new String[] { picture("a.png"), picture("b.png"), picture("c.png") };
		// Registering the provider under the "media" authority makes MediaStore queries reach
		// Pictures instead of a device store.
		Robolectric.buildContentProvider(Pictures.class).create("media");
		// Logging in on the real screen stores the user before publishing.
		logInOnScreen(null, MOBILE, PASSWORD);
		final PublishBrideSayActivity a = Robolectric.buildActivity(PublishBrideSayActivity.class).setup().get();

		// type: 备婚攻略
		a.findViewById(R.id.type_layout).performClick();
		// The type dialog's 备婚攻略 entry sets the type label and is later posted as brideSayType
		// "2".
		child(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "备婚攻略").performClick();
		assertEquals("备婚攻略", ((TextView) a.findViewById(R.id.type)).getText().toString());

		// pictures: the "more" cell opens the picker, two are chosen
		a.findViewById(R.id.layout11).findViewById(R.id.img).performClick();
		// The picker lists all three pictures, two of them (positions 0 and 2) are picked, and
		// confirming returns RESULT_OK. That result is delivered to the publish screen with no
		// data intent.
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(PhotoSelectActivity.class.getName(), pick.getComponent().getClassName());
		PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class, pick).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.grid);
		assertEquals(3, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 2, 0);
		picker.findViewById(R.id.ok).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, null);
		// Two picked pictures leave layout14 hidden.
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout12).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout13).getVisibility()); // the "more" cell
		assertEquals(View.GONE, a.findViewById(R.id.layout14).getVisibility());

		((EditText) a.findViewById(R.id.say_title)).setText("我的备婚清单");
		((EditText) a.findViewById(R.id.say_content)).setText("列好清单一项项完成");
		((CheckBox) a.findViewById(R.id.share2wexin)).setChecked(true);
		// The recorded request is cleared so that the wait can tell this Moments share apart from
		// earlier ones.
		WXAPIFactory.lastReq = null;
		a.findViewById(R.id.publish).performClick();
		// Publishing finishes the screen, sends the share, and stores the post with its title,
		// type "2" and two images.
		waitFor(() -> a.isFinishing() && WXAPIFactory.lastReq != null);
		assertEquals("同步到朋友圈", toast());
		JSONObject post = mServer.records("brideSays", MOBILE).get(0);
		assertEquals("我的备婚清单", post.optString("title"));
		assertEquals("2", post.optString("brideSayType"));
		assertEquals(2, post.optJSONArray("images").length());

		// it shows in its list
		final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// commitNow adds the fragment at once, so the wait only covers the fragment's own load of
		// the list.
		host.getFragmentManager().beginTransaction().add(android.R.id.content, StrategyFragment.newInstance()).commitNow();
		waitFor(() -> child(host.getWindow().getDecorView(), "我的备婚清单") != null);
	}

	@Test
	public void publishRefusesEmptyTitleAndContent() {
		logInOnScreen(null, MOBILE, PASSWORD);
		// The member's post count is taken first so that the test can prove the refused attempts
		// stored nothing.
		int posts = mServer.records("brideSays", MOBILE).size();
		final PublishBrideSayActivity a = Robolectric.buildActivity(PublishBrideSayActivity.class).setup().get();
		a.findViewById(R.id.publish).performClick();
		// An empty title is refused with 输入标题. With a title but no content, it is refused with
		// 输入内容.
		assertEquals("输入标题", toast());
		((EditText) a.findViewById(R.id.say_title)).setText("标题");
		a.findViewById(R.id.publish).performClick();
		assertEquals("输入内容", toast());
		assertEquals(posts, mServer.records("brideSays", MOBILE).size());

		// no pictures: posted as a diary, Moments sharing refused
		((EditText) a.findViewById(R.id.say_content)).setText("内容");
		((CheckBox) a.findViewById(R.id.share2wexin)).setChecked(true);
		// With content but no pictures, the post is still published and the screen finishes, but
		// the Moments share is refused with a toast.
		a.findViewById(R.id.publish).performClick();
		waitFor(() -> a.isFinishing());
		assertEquals("没有图片，不能微信分享", toast());
		assertEquals("1", mServer.records("brideSays", MOBILE).get(0).optString("brideSayType"));
	}

	private static void search(EditText edit, String keyword) {
		// The text is set before the DONE action, because the editor-action handler reads the
		// field when it searches.
		edit.setText(keyword);
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	@Test
	public void globalSearchSectionsMoreAndHistory() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The home search bar opens SearchResultActivity. With no history yet, the empty view
		// shows.
		main.findViewById(R.id.index_search_layout).performClick(); // home's search bar
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchResultActivity.class.getName(), open.getComponent().getClassName());
		final SearchResultActivity a = Robolectric.buildActivity(SearchResultActivity.class, open).setup().get();
		final EditText edit = (EditText) a.findViewById(R.id.index_search_edit);
		assertEquals(View.VISIBLE, a.findViewById(R.id.no_data_rl).getVisibility());
		search(edit, "");
		// An empty keyword is refused with 请输入关键词.
		assertEquals("请输入关键词", toast());

		edit.setText("婚"); // typing searches as it goes, but only the searched word is kept
		search(edit, "婚礼");
		// Only the keyword searched with DONE enters the history, not the 婚 typed before it.
		assertEquals(List.of("婚礼"), CommonRequestManager.instance().getUsedKeywordList());
		final LinearLayout says = (LinearLayout) a.findViewById(R.id.steward_list);
		// The search is done when steward_list has 3 rows and the keyword panel is hidden.
		waitFor(() -> says.getChildCount() == 3 && a.findViewById(R.id.keyword_sclayout).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, a.findViewById(R.id.steward_more).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.brand_layout).getVisibility());
		says.getChildAt(0).performClick();
		// A post row opens the steward detail. The more link opens the typed search with type 2
		// and the same keyword.
		assertStarted(a, StewardDetailActivity.class);
		a.findViewById(R.id.steward_more).performClick();
		assertStarted(a, SearchMoreActivity.class, "searchType", "2", "keyword", "婚礼");

		// history: newest first, at most 10; an item searches again
		for (int i = 0; i < 10; i++) {
			// Adding ten words after 婚礼 makes 11, and the history keeps 10. The newest, 词9, comes
			// first and 婚礼 is dropped.
			CommonRequestManager.instance().addUsedKeyword("词" + i);
		}
		// The clear button reopens the history panel. Its 11 children are the ten words plus the
		// 清除记录 row.
		a.findViewById(R.id.clear).performClick();
		LinearLayout history = (LinearLayout) a.findViewById(R.id.keyword_view);
		assertEquals(11, history.getChildCount()); // 10 words and "清除记录"
		assertEquals("词9", ((TextView) history.getChildAt(0).findViewById(R.id.keyword)).getText().toString());
		assertEquals(10, CommonRequestManager.instance().getUsedKeywordList().size());
		((View) child(history, "词5").getParent()).performClick();
		// Tapping the row that holds 词5 puts 词5 in the field, runs the search, hides the panel and
		// moves 词5 to the front of the history.
		assertEquals("词5", edit.getText().toString());
		waitFor(() -> a.findViewById(R.id.keyword_sclayout).getVisibility() == View.GONE);
		assertEquals("词5", CommonRequestManager.instance().getUsedKeywordList().get(0));

		a.findViewById(R.id.clear).performClick();
		// 清除记录 empties the stored history and brings back the empty view.
		child(history, "清除记录").performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.no_data_rl).getVisibility());
		assertTrue(CommonRequestManager.instance().getUsedKeywordList().isEmpty());
	}

	@Test
	public void typedSearchPagesRefreshesAndOpensRows() {
		// searchType goes in as an int extra, and the first page shows 10 rows.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchMoreActivity.class).putExtra("searchType", 1)
				.putExtra("keyword", "路");
		final SearchMoreActivity a = Robolectric.buildActivity(SearchMoreActivity.class, intent).setup().get();
		final PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.list);
		final ListView lv = list.getRefreshableView();
		waitFor(() -> count(lv) == 10);
		scrollToEnd(lv);
		// Scrolling to the end loads the rest, which brings the list to 13 rows. A pull then
		// reloads it.
		waitFor(() -> count(lv) == 13);
		pull(list);
		waitFor(() -> !list.isRefreshing() && count(lv) > 0);
		// Position 1 is the first data row after the header, and for type 1 it opens
		// HotelDetailActivity.
		lv.performItemClick(null, 1, 0);
		assertStarted(a, HotelDetailActivity.class);

		// A type 4 search lists brands, and its first row opens the brand detail.
		Intent brands = new Intent(RuntimeEnvironment.getApplication(), SearchMoreActivity.class).putExtra("searchType", 4)
				.putExtra("keyword", "婚礼");
		final SearchMoreActivity b = Robolectric.buildActivity(SearchMoreActivity.class, brands).setup().get();
		final ListView blv = ((PullToRefreshListView) b.findViewById(R.id.list)).getRefreshableView();
		waitFor(() -> count(blv) > 0);
		blv.performItemClick(null, 1, 0);
		assertStarted(b, CooperationBrandDetailAvtivity.class);
	}

	@Test
	public void searchPageHistoryDeleteAndOpenResult() {
		CommonRequestManager.instance().addUsedKeyword("婚纱");
		CommonRequestManager.instance().addUsedKeyword("酒店");
		final SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		LinearLayout history = (LinearLayout) a.findViewById(R.id.keyword_view);
		// Two words plus the 清除记录 row make three children, with the newest word (酒店) first.
		assertEquals(3, history.getChildCount());
		// Deleting the first row removes 酒店 and leaves only 婚纱.
		history.getChildAt(0).findViewById(R.id.del).performClick();
		List<String> left = CommonRequestManager.instance().getUsedKeywordList();
		assertEquals(1, left.size());
		assertEquals("婚纱", left.get(0));
		((View) child(history, "婚纱").getParent()).performClick();
		// Tapping a history row opens SearchResultActivity with that word as the keyword.
		assertStarted(a, SearchResultActivity.class, "keyword", "婚纱");

		EditText edit = (EditText) a.findViewById(R.id.index_search_edit);
		// An empty keyword is refused, and a typed one opens the results with that word.
		search(edit, "");
		assertEquals("请输入关键词", toast());
		search(edit, "奔驰");
		assertStarted(a, SearchResultActivity.class, "keyword", "奔驰");

		// 清除记录 empties the history and shows the empty view again.
		child(history, "清除记录").performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.no_data_rl).getVisibility());
	}
}
