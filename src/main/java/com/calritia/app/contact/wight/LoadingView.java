/*
 * Builds a centered vertical loading indicator entirely in code: a spinning ProgressBar above a
 * fixed text, with no layout file.
 */
package com.calritia.app.contact.wight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中视图：转圈加提示文字，由 AsyncTaskBase 在任务期间显示、结束后隐藏
 */
public class LoadingView extends LinearLayout {

	public LoadingView(Context context) {
		// The one-argument constructor delegates, so creating the view in code and inflating it
		// from XML build the same children.
		this(context, null);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText("正在加载...");
		addView(text);
	}
}
