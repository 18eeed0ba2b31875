/*
 * A WebView subclass that adds no behaviour of its own, so every setting is left to the page that
 * uses it.
 */
package com.calritia.app.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 页面里使用的WebView，设置由各页面自己完成
 */
public class CustomWebView extends WebView {

	public CustomWebView(Context context) {
		super(context);
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
