/*
 * Adds a text header and a text footer, each wrapped in a FrameLayout so hiding the text collapses
 * the content while the list row remains. Four flags drive behaviour: footer shown, more
 * available, refreshing and loading. Every touch is inspected before it reaches the base ListView:
 * a downward pull from the top shows a hint, and lifting far enough starts a refresh. An idle
 * scroll at the last position or a footer click goes through startLoadMore, whose guards keep a
 * refresh and a load from overlapping. The list registers itself as its own scroll listener and
 * forwards every call to the caller's listener.
 */
package com.calritia.app.widget.waterfall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-down refresh and a "load more" footer. Pulling down at the top past
 * REFRESH_DISTANCE_DP calls onRefresh until stopRefresh(); clicking the footer, or scrolling to
 * the end of the list, calls onLoadMore until stopLoadMore().
 * setPullLoadEnable switches the footer itself on or off; setEnablePullLoad(false) keeps it but
 * shows "没有更多了" and stops loading (used after the last page).
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int REFRESH_DISTANCE_DP = 60;

	private final TextView vHeader;
	private final TextView vFooter;
	private IXListViewListener mListener;
	private OnScrollListener mScrollListener;
	/**
	 * Starts false, so the footer stays hidden and load-more stays off until
	 * setPullLoadEnable(true) is called.
	 */
	private boolean mPullLoadEnable;
	private boolean mEnablePullLoad = true;
	private boolean mRefreshing;
	private boolean mLoading;
	/**
	 * The Y of the current gesture's press, or -1 when no gesture is being tracked.
	 */
	private float mDownY = -1;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		vHeader = new TextView(context);
		vHeader.setGravity(Gravity.CENTER);
		vHeader.setPadding(0, pad, 0, pad);
		vHeader.setVisibility(View.GONE);
		// The FrameLayout remains as the non-selectable header row; only the text inside it is
		// shown or hidden.
		FrameLayout header = new FrameLayout(context);
		header.addView(vHeader, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		addHeaderView(header, null, false);

		vFooter = new TextView(context);
		vFooter.setGravity(Gravity.CENTER);
		vFooter.setPadding(0, pad, 0, pad);
		vFooter.setVisibility(View.GONE);
		vFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		FrameLayout footer = new FrameLayout(context);
		footer.addView(vFooter, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		addFooterView(footer, null, false);
		// Uses super because this class overrides setOnScrollListener to store the caller's
		// listener instead.
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/** Shows or hides the "load more" footer. */
	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		vFooter.setVisibility(enable ? View.VISIBLE : View.GONE);
		updateFooter();
	}

	/** Whether there is more to load; false shows "没有更多了" and stops load-more. */
	public void setEnablePullLoad(boolean enable) {
		mEnablePullLoad = enable;
		updateFooter();
	}

	public void stopRefresh() {
		mRefreshing = false;
		vHeader.setVisibility(View.GONE);
	}

	public void stopLoadMore() {
		mLoading = false;
		updateFooter();
	}

	private void updateFooter() {
		// The loading text wins; otherwise the text depends only on whether more pages exist.
		vFooter.setText(mLoading ? "正在加载..." : mEnablePullLoad ? "查看更多" : "没有更多了");
	}

	private void startLoadMore() {
		// Each guard blocks one case: footer off, nothing more to load, a load already running, or
		// a refresh in progress. mLoading is cleared only by stopLoadMore.
		if (!mPullLoadEnable || !mEnablePullLoad || mLoading || mRefreshing) {
			return;
		}
		mLoading = true;
		updateFooter();
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// When no press was recorded, the first move becomes the starting point.
			if (mDownY < 0) {
				mDownY = ev.getY();
			}
			// Any downward move at the top shows the hint, but nothing starts until the finger
			// lifts.
			if (!mRefreshing && !mLoading && ev.getY() > mDownY && isAtTop()) {
				vHeader.setText("下拉刷新");
				vHeader.setVisibility(View.VISIBLE);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!mRefreshing && !mLoading && mDownY >= 0 && isAtTop()
					&& ev.getY() - mDownY >= REFRESH_DISTANCE_DP * getResources().getDisplayMetrics().density) {
				mRefreshing = true;
				vHeader.setText("正在刷新");
				vHeader.setVisibility(View.VISIBLE);
				if (mListener != null) {
					mListener.onRefresh();
				}
			} else if (!mRefreshing) {
				vHeader.setVisibility(View.GONE);
			}
			mDownY = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (!mRefreshing) {
				vHeader.setVisibility(View.GONE);
			}
			mDownY = -1;
			break;
		}
		// The base class still receives every event, so normal scrolling and clicks work alongside
		// the pull tracking.
		return super.onTouchEvent(ev);
	}

	private boolean isAtTop() {
		// The list counts as at the top when position 0, the header row, is visible with its top
		// not above the top padding; a list with no children also counts.
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Load-more triggers only when scrolling stops with the last position, the footer row,
		// visible, and only if at least one data row exists besides the header and footer.
		if (scrollState == SCROLL_STATE_IDLE && getCount() > getHeaderViewsCount() + getFooterViewsCount()
				&& getLastVisiblePosition() >= getCount() - 1) {
			startLoadMore();
		}
		// Forwarded after the list's own check, so the caller's listener receives the same calls a
		// plain ListView would give it.
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
