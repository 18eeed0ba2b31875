/*
 * Builds the popup's content, a vertical layout with a coloured top bar and a result area below
 * it. The bar holds a weighted edit field and a cancel button, and the result area fills the rest.
 * Every text change clears the result area, asks the OnSearchListener for a view built from the
 * current text, and places that view in the area. The cancel button only calls the
 * OnCancelClickListener. Both listeners must be set before the user types or taps cancel, because
 * the handlers call them directly; AnimSearchView sets them right after construction.
 */
package com.calritia.app.widget.searchview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calritia.app.R;

/**
 * 
 * <p>
 * Function: 点击搜索框之后弹出的视图，
 * </p>
 */
public class PopupShowView extends LinearLayout {

	private LinearLayout.LayoutParams backgroundParams, edittextParams,
			cancelbuttonParams, layoutParams, resultLayoutParams; // 参数
	private LinearLayout searchbackgroundLayout, searchLayout; // 搜索后的布局
	private int editTextheigt;
	private ClearSearchEditText editText; // 搜索框的文字
	private Button cancelButton; // 取消的按钮
	private Context context;
	private OnCancelClickListener listener;
	private OnSearchListener searchListener;
	/**
	 * Empty until the first text change; after that it holds just the view returned by the search
	 * listener.
	 */
	private RelativeLayout resultLayout;
	private final int WRAP_CONTENT = LayoutParams.WRAP_CONTENT, MATCH_PARENT = LayoutParams.MATCH_PARENT;
	/**
	 * The defaults match AnimSearchView's own, and initview applies them; the setters below can
	 * replace them afterwards.
	 */
	private int searchBackgroudcolor = getResources().getColor(
			R.color.searchbackgroundcolor);
	private int cancelButtonColor = getResources().getColor(R.color.title_bg);
	private int searchHintColor = Color.parseColor("#CDC5BF");
	private Drawable searchIcon = getResources().getDrawable(
			R.drawable.search);
	private String hintString = "搜索";

	public PopupShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.editTextheigt = WRAP_CONTENT;
		initview();
		initdata();
		this.setOrientation(VERTICAL);
	}

	public PopupShowView(Context context, int editTextheigt) {
		super(context);
		this.context = context;
		this.editTextheigt = editTextheigt;
		initview();
		initdata();
		this.setOrientation(VERTICAL);
	}

	public void setOnSearchListener(OnSearchListener searchListener) {

		this.searchListener = searchListener;
	}

	public void setOnCancelClickListener(OnCancelClickListener listener) {

		this.listener = listener;
	}

	/**
	 * 添加各种控件，赋信息
	 */
	private void initview() {
		// 背景，编辑框，取消在线性布局，线性布局在外面
		searchbackgroundLayout = new LinearLayout(context);
		searchLayout = new LinearLayout(context);
		// 搜索框
		editText = new ClearSearchEditText(context);
		// 取消的按钮
		cancelButton = new Button(context);
		resultLayout = new RelativeLayout(context);
		// 搜索框的参数 weight=1，宽度占满剩余空间
		editText.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.shape_search_editview));
		// Zero width with weight 1 gives the field all the width left over after the cancel button
		// takes its wrapped width.
		edittextParams = new LayoutParams(0, MATCH_PARENT); // 宽0 高 满
		editText.setCompoundDrawablesWithIntrinsicBounds(searchIcon, null,
				null, null); // 图标左面显示
		editText.setHint(hintString);
		editText.setHintTextColor(searchHintColor);
		editText.setTextSize(14);
		editText.setCursorVisible(true); // 光标可见
		edittextParams.weight = 1.0f; // 宽度占满剩余空间
		// 取消按钮
		cancelButton.setText("取消");
		cancelButton.setTextColor(cancelButtonColor);
		cancelButton.setTextSize(14);
		cancelButton.setBackgroundColor(Color.parseColor("#00000000")); // 透明
		cancelbuttonParams = new LayoutParams(WRAP_CONTENT, MATCH_PARENT);

		// 线性布局 居中，内容margin上下左右20 8
		searchLayout.setGravity(Gravity.CENTER);
		// Uses the same margin resources as AnimSearchView's bar, so the field shows up at the
		// same inset.
		layoutParams = new LayoutParams(MATCH_PARENT, MATCH_PARENT);
		layoutParams.setMargins(
				(int) getResources().getDimension(R.dimen.px_to_dip_20),
				(int) getResources().getDimension(R.dimen.px_to_dip_8),
				(int) getResources().getDimension(R.dimen.px_to_dip_20),
				(int) getResources().getDimension(R.dimen.px_to_dip_8));
		// 内部框放入信息
		searchLayout.addView(editText, 0, edittextParams);
		searchLayout.addView(cancelButton, 1, cancelbuttonParams);
		// 背景
		searchbackgroundLayout.setGravity(Gravity.CENTER);
		searchbackgroundLayout.setBackgroundColor(searchBackgroudcolor);
		// Height taken from the constructor; with the attribute-set constructor the bar wraps its
		// content.
		backgroundParams = new LayoutParams(MATCH_PARENT, editTextheigt); // 有2块组成，上下模式，
		// 上面是搜索栏，下面是结果布局
		searchbackgroundLayout.addView(searchLayout, layoutParams);

		addView(searchbackgroundLayout, 0, backgroundParams); // 背景加入视图1

		resultLayout.setGravity(Gravity.CENTER);
		resultLayoutParams = new LayoutParams(MATCH_PARENT, MATCH_PARENT);
		// Added after the bar in a vertical layout, so MATCH_PARENT here takes the height left
		// below the bar.
		addView(resultLayout, 1, resultLayoutParams); // 结果布局添加到视图2，填充全部

	}

	/**
	 * 添加搜索框和取消按键功能
	 */
	private void initdata() {
		// 取消被点击
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Requires setOnCancelClickListener to have been called before the button is
				// tapped.
				listener.OnClickCancel();
			}
		});
		// 搜索框内容改变时候，触发的方法
		editText.addTextChangedListener(new TextWatcher() {// 文字变化监听

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						// Runs on every edit, including deletion down to an empty string, so the
						// old result is removed first.
						resultLayout.removeAllViews(); // 删除子元素
						// A blank View is offered as rootView. The listener may fill or replace
						// it, and whatever it returns is added to fill the result area.
						View rootView = new View(context);
						android.widget.LinearLayout.LayoutParams layoutParams = new LayoutParams(
								MATCH_PARENT, MATCH_PARENT);
						rootView = searchListener.doSearchView(s.toString(),
								rootView);
						resultLayout.addView(rootView, layoutParams);
						// Focus is requested again after the result view is added, so typing
						// continues in the field.
						editText.requestFocus();

					}
				});

	};

	/**
	 * Each setter updates both the stored value and the live child, so it works after
	 * construction, which is when AnimSearchView calls it.
	 */
	public void setSearchIcon(Drawable icon) {
		this.searchIcon = icon;
		editText.setCompoundDrawablesWithIntrinsicBounds(searchIcon, null,
				null, null);
	}

	public void setSearchHint(String hint) {
		this.hintString = hint;
		editText.setHint(hintString);
	}

	public void setSearchBackgroundColor(int color) {
		this.searchBackgroudcolor = color;
		searchbackgroundLayout.setBackgroundColor(searchBackgroudcolor);
	}

	public void setCancelButtonColor(int color) {
		this.cancelButtonColor = color;
		cancelButton.setTextColor(cancelButtonColor);
	}

	public void setSearchHintTextColor(int color) {
		this.searchHintColor = color;
		editText.setHintTextColor(searchHintColor);
	}

	// 获得搜索框
	public EditText getEditText() {
		return this.editText;
	}

	/**
	 * 点击取消按钮的回调
	 * 
	 * 
	 */
	public interface OnCancelClickListener {

		void OnClickCancel();
	}

	/**
	 * 
	 * 搜索框搜索内容之后回调
	 */
	public interface OnSearchListener {
		View doSearchView(String searchString, View rootView);
	}

}
