/*
 * An EditText that keeps a clear icon in the right compound-drawable slot only while it holds
 * text. A finger lifted over the right padding area counts as a tap on that icon. Because it
 * watches its own text, the icon is refreshed after every change, including the clearing it does
 * itself.
 */
package com.calritia.app.widget.searchview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的搜索框：有文字时右侧显示清除图标，点击清空
 */
public class ClearSearchEditText extends EditText implements TextWatcher {

	private Drawable mClearDrawable;

	public ClearSearchEditText(Context context) {
		this(context, null);
	}

	public ClearSearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.editTextStyle);
		mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		// The icon is sized from the text size, so 40px text gives a 48px square. The bounds must
		// be set here because setCompoundDrawables uses a drawable's bounds as they are.
		int size = (int) (getTextSize() * 1.2f);
		mClearDrawable.setBounds(0, 0, size, size);
		addTextChangedListener(this);
	}

	private void updateClearIcon() {
		Drawable[] d = getCompoundDrawables();
		// Keeps the other three slots as they were and replaces only the right one.
		setCompoundDrawables(d[0], d[1], length() > 0 ? mClearDrawable : null, d[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_UP counts, and only while the icon is shown. getTotalPaddingRight includes
		// the icon and its padding, so the hit area runs from the icon's left edge to the view's
		// right edge.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			// Returning true consumes the lift so the base class does not handle it too; the text
			// change that follows hides the icon.
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void afterTextChanged(Editable s) {
		updateClearIcon();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
