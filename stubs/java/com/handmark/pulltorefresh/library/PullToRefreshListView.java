/*
 * Replacement for the Android-PullToRefresh library (not served as a jar here): a pull-to-refresh
 * ListView. As in the library, the header sits in the list as row 0, so item positions count it.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context);
	}

	@Override
	void addHeader(TextView header) {
		FrameLayout frame = new FrameLayout(getContext());
		frame.addView(header, FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		mRefreshableView.addHeaderView(frame, null, false);
	}
}
