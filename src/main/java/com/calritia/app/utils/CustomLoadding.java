/*
 * Dialog showing the loading layout, styled with MyDialog unless a theme is given; the content is
 * set in the constructor, so it can be shown right away.
 */
package com.calritia.app.utils;

import android.app.Dialog;
import android.content.Context;

import com.calritia.app.R;

/**
 * 加载中提示框
 */
public class CustomLoadding extends Dialog {

	public CustomLoadding(Context context) {
		this(context, R.style.MyDialog);
	}

	public CustomLoadding(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_custom_loadding);
	}
}
