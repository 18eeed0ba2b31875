/*
 * Tests three shared widgets by driving them as a user would inside a Robolectric activity: the
 * pull-to-refresh list, XListView's load-more and MultipleTextView's pressed label. Each test
 * builds its widget and attaches a counting or state-changing listener. It lays the widget out
 * through show() and then feeds it touches, clicks or a scroll state. It asserts how many times
 * the listener ran, or which child is selected.
 */
package com.calritia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calritia.app.model.HotelInfo;
import com.calritia.app.widget.MultipleTextView;
import com.calritia.app.widget.waterfall.XListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** The rules of the shared widgets that the screens' jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	private Activity mActivity;

	@Before
	public void setUp() {
		// setup() takes the activity through create, start and resume, so setContentView in show()
		// works on a live window.
		mActivity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Measures and lays the view out at exactly 480×800 px by hand, so a list has its row
	 * children, and getChildAt finds them, without waiting for a frame.
	 */
	private void show(View view) {
		mActivity.setContentView(view);
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
	}

	private static List<String> items(int n) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < n; i++) {
			list.add("item " + i);
		}
		return list;
	}

	/**
	 * Builds one MotionEvent at x = 100 with no meta state, sends it through dispatchTouchEvent so
	 * the intercept logic runs, and recycles it back to the pool.
	 */
	private static void touch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent ev = MotionEvent.obtain(now, now, action, 100, y, 0);
		view.dispatchTouchEvent(ev);
		ev.recycle();
	}

	@Test
	public void pullDownAtTopCallsOnRefreshUntilComplete() {
		PullToRefreshListView ptr = new PullToRefreshListView(mActivity);
		ptr.setAdapter(new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, items(3)));
		// A one-element array lets the anonymous listener count calls, since it can only capture
		// effectively final locals.
		final int[] refreshes = { 0 };
		ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshes[0]++;
			}
		});
		show(ptr);
		// The header is row 0 of the wrapped list, so item positions count it.
		assertEquals(1, ptr.getRefreshableView().getHeaderViewsCount());

		// A short pull does nothing.
		touch(ptr, MotionEvent.ACTION_DOWN, 10);
		// The move that first passes the touch slop is only intercepted, which takes the drag from
		// the list. The later move and the up reach onTouchEvent. Release is 30 px below the down
		// point, short of the 60 dp needed at any density up to 4.
		touch(ptr, MotionEvent.ACTION_MOVE, 25);
		touch(ptr, MotionEvent.ACTION_MOVE, 40);
		touch(ptr, MotionEvent.ACTION_UP, 40);
		assertEquals(0, refreshes[0]);

		// This pull releases 240 px below the down point, past 60 dp, so ACTION_UP calls
		// startRefresh and the listener runs once.
		touch(ptr, MotionEvent.ACTION_DOWN, 10);
		touch(ptr, MotionEvent.ACTION_MOVE, 100);
		touch(ptr, MotionEvent.ACTION_MOVE, 250);
		touch(ptr, MotionEvent.ACTION_UP, 250);
		assertEquals(1, refreshes[0]);
		assertTrue(ptr.isRefreshing());

		// No second refresh while one runs.
		touch(ptr, MotionEvent.ACTION_DOWN, 10);
		// While refreshing, onInterceptTouchEvent never sets mPulling, so the list keeps the drag
		// and onRefresh is not reached.
		touch(ptr, MotionEvent.ACTION_MOVE, 100);
		touch(ptr, MotionEvent.ACTION_MOVE, 250);
		touch(ptr, MotionEvent.ACTION_UP, 250);
		assertEquals(1, refreshes[0]);

		// onRefreshComplete is the only call that clears isRefreshing; until then no pull can
		// start.
		ptr.onRefreshComplete();
		assertFalse(ptr.isRefreshing());
	}

	@Test
	public void xListViewLoadsMoreFromFooterAndListEnd() {
		XListView list = new XListView(mActivity);
		final int[] loads = { 0 };
		list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				loads[0]++;
			}
		});
		// Load-more is switched on before the adapter is set and before layout, so the footer is
		// present when the rows are built.
		list.setPullLoadEnable(true);
		list.setAdapter(new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, items(3)));
		show(list);

		// The test takes the list's last laid-out child as the footer row and that row's first
		// child as the clickable part.
		View footer = ((ViewGroup) list.getChildAt(list.getChildCount() - 1)).getChildAt(0);
		footer.performClick();
		assertEquals(1, loads[0]);
		// Still loading: the footer doesn't start a second load.
		footer.performClick();
		assertEquals(1, loads[0]);

		list.stopLoadMore();
		// Scrolling to the end of the list (all rows show here) loads the next page.
		list.onScrollStateChanged(list, XListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The idle state is passed in directly, with no real scroll; because all three rows fit in
		// 800 px, the list already counts as at its end.
		assertEquals(2, loads[0]);

		list.stopLoadMore();
		// With load-more turned off, neither a footer click nor the end of the list may start a
		// load, so the count stays at 2.
		list.setEnablePullLoad(false);
		footer.performClick();
		assertEquals(2, loads[0]);
	}

	@Test
	public void multipleTextViewMarksThePressedItem() {
		final MultipleTextView labels = new MultipleTextView(mActivity);
		// The press is set while the widget has no children, so setDataSource must apply it to the
		// rows it creates.
		labels.setPress(0);
		List<HotelInfo> data = new ArrayList<HotelInfo>();
		for (int i = 0; i < 3; i++) {
			HotelInfo info = new HotelInfo();
			info.setHotelName("类型" + i);
			info.setPosition(i);
			data.add(info);
		}
		labels.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The test relies on each child carrying its HotelInfo as tag, and on a child's
				// click reaching this listener.
				labels.setPress(((HotelInfo) v.getTag()).getPosition());
			}
		});
		labels.setDataSource(data);
		show(labels);

		assertEquals(3, labels.getChildCount());
		// A press given before the data is kept.
		assertTrue(labels.getChildAt(0).isSelected());

		labels.getChildAt(2).performClick();
		assertFalse(labels.getChildAt(0).isSelected());
		assertFalse(labels.getChildAt(1).isSelected());
		assertTrue(labels.getChildAt(2).isSelected());
	}
}
