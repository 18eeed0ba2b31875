/*
 * Replacement for the Android-PullToRefresh library (not served as a jar here): the list-wrapping
 * base, passing adapter and listeners to the wrapped AbsListView.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

	public PullToRefreshAdapterViewBase(Context context) {
		super(context);
	}

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}

	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		mRefreshableView.setOnItemLongClickListener(listener);
	}

	/**
	 * In this stub the listener goes straight onto the list; the library stays the list's scroll
	 * listener and passes calls on.
	 */
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mRefreshableView.setOnScrollListener(listener);
	}

	@Override
	protected boolean isReadyForPull() {
		if (mRefreshableView.getChildCount() == 0) {
			return true;
		}
		View first = mRefreshableView.getChildAt(0);
		return mRefreshableView.getFirstVisiblePosition() == 0
				&& first.getTop() >= mRefreshableView.getPaddingTop();
	}
}
