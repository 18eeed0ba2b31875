/*
 * Replacement for the Android-PullToRefresh library (com.handmark.pulltorefresh), which is not
 * served as a jar here: a small working version with only what the app uses. A downward drag
 * while the wrapped view is at its top shows the header and, past PULL_DISTANCE_DP, calls
 * OnRefreshListener.onRefresh until onRefreshComplete().
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Only a pull down from the top is handled; the library's pull-from-end and both-ends modes have
 * no counterpart here.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** How far (dp) the user must pull before release starts a refresh. */
	private static final int PULL_DISTANCE_DP = 60;

	T mRefreshableView;
	TextView vHeader;
	private OnRefreshListener<T> mOnRefreshListener;
	private boolean mRefreshing;
	private boolean mPulling;
	private float mDownY;
	private final int mTouchSlop;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		vHeader = new TextView(context);
		vHeader.setGravity(Gravity.CENTER);
		int pad = dp(12);
		vHeader.setPadding(0, pad, 0, pad);
		vHeader.setText("下拉刷新");
		vHeader.setVisibility(View.GONE);
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableView.setId(View.NO_ID);
		addHeader(vHeader);
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the wrapped view shows its top, so a downward drag means "refresh". */
	protected abstract boolean isReadyForPull();

	/** Places the header; by default above the wrapped view. */
	void addHeader(TextView header) {
		super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	/**
	 * The header is hidden at once here; the library instead scrolls it back out of view with an
	 * animation.
	 */
	public final void onRefreshComplete() {
		mRefreshing = false;
		mPulling = false;
		vHeader.setText("下拉刷新");
		vHeader.setVisibility(View.GONE);
	}

	/** Children given in XML go into the wrapped view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (mRefreshableView instanceof ViewGroup) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mRefreshing && ev.getY() - mDownY > mTouchSlop && isReadyForPull()) {
				mPulling = true;
			}
			break;
		}
		return mPulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			return !mRefreshing && isReadyForPull();
		case MotionEvent.ACTION_MOVE:
			if (!mRefreshing && ev.getY() - mDownY > mTouchSlop) {
				mPulling = true;
				vHeader.setText("下拉刷新");
				vHeader.setVisibility(View.VISIBLE);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mPulling && ev.getY() - mDownY >= dp(PULL_DISTANCE_DP)) {
				startRefresh();
			} else if (!mRefreshing) {
				vHeader.setVisibility(View.GONE);
			}
			mPulling = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (!mRefreshing) {
				vHeader.setVisibility(View.GONE);
			}
			mPulling = false;
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void startRefresh() {
		mRefreshing = true;
		vHeader.setText("正在刷新");
		vHeader.setVisibility(View.VISIBLE);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
	}

	private int dp(int dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}
}
