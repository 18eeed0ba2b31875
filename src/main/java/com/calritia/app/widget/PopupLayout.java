/*
 * Filter-bar tab that toggles a PopupWindow on click. setPopupView must be called first: it builds
 * a vertical root with the content at the top and a translucent shade filling the rest, and
 * showPopup does nothing without it. The tab is marked selected while the popup shows. Every
 * dismissal clears that mark and calls the dismiss listener. A shade tap goes to the cancel
 * listener, or dismisses the popup when no cancel listener is set.
 */
package com.calritia.app.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.calritia.app.R;

/**
 * 筛选栏的一个标签（内含标题 R.id.title）：点击后在其下方弹出 setPopupView 给的内容，
 * 内容以外是半透明遮罩。点遮罩调用 onclickOutListener（未设置则直接收起），
 * 弹出框消失（hidePopup、返回键）时调用 disOnclickListener。
 */
public class PopupLayout extends LinearLayout {

	public interface onclickOutListener {
		void onCancelClick();
	}

	public interface disOnclickListener {
		void onDisClick();
	}

	private PopupWindow mPopupWindow;
	private boolean mFullScreen;
	private onclickOutListener mCancelListener;
	private disOnclickListener mDisListener;

	public PopupLayout(Context context) {
		this(context, null);
	}

	public PopupLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		// The tab's own click listener does the toggling, so a later setOnClickListener from
		// outside would replace it.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					hidePopup();
				} else {
					showPopup();
				}
			}
		});
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 布局里没有给标题时使用自带的标题
		if (findViewById(R.id.title) == null) {
			LayoutInflater.from(getContext()).inflate(R.layout.widget_popup_layout, this, true);
		}
	}

	/**
	 * 设置弹出内容
	 * @param fullScreen true 盖住整个窗口；false 在标签下方弹出
	 */
	public void setPopupView(View view, boolean fullScreen) {
		mFullScreen = fullScreen;
		LinearLayout root = new LinearLayout(getContext());
		root.setOrientation(VERTICAL);
		// The content takes its natural height; the shade below has height 0 with weight 1, so it
		// takes all the space left.
		root.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		View shade = new View(getContext());
		shade.setBackgroundColor(0x80000000);
		shade.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCancelListener != null) {
					mCancelListener.onCancelClick();
				} else {
					hidePopup();
				}
			}
		});
		root.addView(shade, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		// Full-size window, so the shade reaches the bottom of the screen. The true argument makes
		// the popup focusable, which lets the back key dismiss it.
		mPopupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		// A transparent background, so only the shade darkens what lies below.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		// Touches outside the window are not used; taps on the shade are handled by its own
		// listener.
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Runs on every dismissal path, whether hidePopup or the back key, so the tab
				// never stays marked selected.
				setSelected(false);
				if (mDisListener != null) {
					mDisListener.onDisClick();
				}
			}
		});
	}

	private void showPopup() {
		if (mPopupWindow == null) {
			return;
		}
		setSelected(true);
		if (mFullScreen) {
			// Full-screen mode anchors at the top of the window with no offset; otherwise the
			// popup drops down just below this tab.
			mPopupWindow.showAtLocation(this, Gravity.TOP, 0, 0);
		} else {
			mPopupWindow.showAsDropDown(this);
		}
	}

	public void hidePopup() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	public void setCancelListener(onclickOutListener listener) {
		mCancelListener = listener;
	}

	public void setDisListener(disOnclickListener listener) {
		mDisListener = listener;
	}
}
