/*
 * Passes height-only size changes to one listener as a guess at the soft keyboard opening (the
 * height shrinks) or closing (the height grows).
 */
package com.calritia.app.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 监听软键盘弹出/收起的RelativeLayout：宽度不变而高度变小视为键盘弹出，变大视为收起
 */
public class InputMethodRelativeLayout extends RelativeLayout {

	public interface OnSizeChangedListenner {
		void onSizeChange(boolean show, int w, int h);
	}

	private OnSizeChangedListenner mListenner;

	public InputMethodRelativeLayout(Context context) {
		super(context);
	}

	public InputMethodRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSizeChangedListenner(OnSizeChangedListenner listenner) {
		mListenner = listenner;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Equal widths rule out rotation, an old height of 0 skips the first layout, and an
		// unchanged height sends nothing. For example, a change from 1920 to 1100 at the same
		// width reports show=true.
		if (mListenner != null && oldw == w && oldh != 0 && h != oldh) {
			mListenner.onSizeChange(h < oldh, w, h);
		}
	}
}
