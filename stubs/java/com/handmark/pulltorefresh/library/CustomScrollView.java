/*
 * Part of the replacement for the Android-PullToRefresh library (not served as a jar here): the
 * app's own ScrollView that reports its scroll position (HomeFragment's floating search bar).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

	public interface OnScrollChanedListener {
		void onScrollChanged(int l, int t, int oldl, int oldt);
	}

	private OnScrollChanedListener mOnScrollChanedListener;

	public CustomScrollView(Context context) {
		super(context);
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChanedListener(OnScrollChanedListener listener) {
		mOnScrollChanedListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollChanedListener != null) {
			mOnScrollChanedListener.onScrollChanged(l, t, oldl, oldt);
		}
	}
}
