/*
 * ViewPager that watches every touch before dispatching it and calls OnSingleTouchListener when a
 * press is released close to where it started. Paging and clicks inside the pages keep working,
 * because every event still goes to the normal dispatch afterwards.
 */
package com.calritia.app.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * ViewPager that also reports a single tap (press and release without dragging) on its pages.
 */
public class MyViewPager extends ViewPager {

	public interface OnSingleTouchListener {
		void onSingleTouch();
	}

	private OnSingleTouchListener mOnSingleTouchListener;
	private float mDownX, mDownY;
	/**
	 * System touch slop in pixels; movement below it still counts as a tap.
	 */
	private final int mTouchSlop;

	public MyViewPager(Context context) {
		this(context, null);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSingleTouchListener(OnSingleTouchListener listener) {
		mOnSingleTouchListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			// Both axes must stay under the slop. With a slop of 16 px, moving 10 px sideways is
			// still a tap, while moving 20 px is not.
			if (mOnSingleTouchListener != null && Math.abs(ev.getX() - mDownX) < mTouchSlop
					&& Math.abs(ev.getY() - mDownY) < mTouchSlop) {
				mOnSingleTouchListener.onSingleTouch();
			}
			break;
		}
		// Passed on in all cases, so swipes and page clicks behave as usual.
		return super.dispatchTouchEvent(ev);
	}
}
