/*
 * Shows a tappable search bar; a click on its rounded field slides the host page's content view up
 * by scrollheight and slides the icon-and-hint group to the left. After one animation duration it
 * opens a full-screen dialog holding a new PopupShowView, and after one more duration it toggles
 * the soft keyboard. The host must pass its outer layout to setContentView before the bar is
 * tapped, and may set an OnSearchResultListener. Text typed in the popup goes to that listener,
 * and the view it returns is shown as the result. Cancelling the dialog tells the listener, then
 * plays the reverse slides; the icon, hint and colours are copied into each new popup.
 */
package com.calritia.app.widget.searchview;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calritia.app.R;

/**
 * 
 * <p>
 * Function: 搜索框展示 
 * </p>
 */
public class AnimSearchView extends RelativeLayout {
	/**
	 * Set through setOnSearchResultListener and may stay null; then searches only print a stack
	 * trace, and cancelling notifies no one.
	 */
	private OnSearchResultListener listener;
	private Context context;
	private LinearLayout backgroundLayout; // 背景
	private LinearLayout souceLayout; // 搜索框、图标、文字
	private TextView searchnameTextView; // 搜索文字
	private ImageView searchiconImageView; // 搜索图标
	private int width, height; // 自身的宽高
	/**
	 * Fallback slide distance from setTitleHeight, used only when the computed window offset below
	 * the status bar is zero.
	 */
	private int titleheight ; 
	/**
	 * Recomputed on every measure pass as the view's y position in the window minus the status bar
	 * height. Example: y 210 with a 60 px status bar gives 150.
	 */
	private int scrollheight; // 移动的高度
	private RelativeLayout.LayoutParams souceParams, backgroundParams,
			searchParams, iconParams; // 参数
	private final int WRAP_CONTENT = LayoutParams.WRAP_CONTENT,
			MATCH_PARENT = LayoutParams.MATCH_PARENT;
	/**
	 * Milliseconds shared by every TranslateAnimation and by both handler delays, so the dialog
	 * opens as the slides end and the keyboard toggles one duration after that.
	 */
	private int duration = 300; // 动画时长
	/**
	 * Only assigned through setContentView and null until the host calls it.
	 */
	private View contentview = null;
	private int searchBackgroundColor = getResources().getColor(
			R.color.searchbackgroundcolor);
	private int cancelButtonColor = getResources().getColor(R.color.title_bg);
	private int searchHintColor = Color.parseColor("#CDC5BF");
	private Drawable searchIcon = getResources().getDrawable(
			R.drawable.search);
	String hintString = "搜索";

	private Handler mHandler = new Handler();
	/**
	 * Posted by the click handler once the slides finish. It builds and shows the popup dialog,
	 * then waits another duration before toggling the keyboard.
	 */
	Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			initpop();
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					InputMethodManager imm = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}, duration);
		}
	};

	/**
	 * This constructor delegates to the two-argument form, so the child views are built as when
	 * inflated from XML.
	 */
	public AnimSearchView(Context context) {
		this(context, null);
	}

	public AnimSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// initview must run first, because initdata attaches the click listener to the
		// backgroundLayout that initview creates.
		initview();
		initdata();
	}

	public void setOnSearchResultListener(OnSearchResultListener listener) {

		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int local[] = new int[2];
		getLocationInWindow(local);
		// Subtracting the status bar height turns the window position into the distance the
		// content view must move to bring this bar to the top.
		scrollheight = local[1] - ScreenUtils.getStatusHeight(context);
		// Zero means the bar already sits right under the status bar, so titleheight is used
		// instead. If titleheight was never set, the thrown and caught exception only prints a
		// stack trace, and the slide distance stays zero.
		if (scrollheight == 0) {
			if (titleheight == 0) {
				try {
					throw new NoSuchMethodException(
							"如果高度为0，需要调用setTitleHeight动态设置应该滑动的高度");
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				}
			}
			scrollheight = titleheight;
		}
		// Both sizes read backgroundLayout's measured size, so super.onMeasure must run first.
		width = getMeasuredSize(widthMeasureSpec, true);
		height = getMeasuredSize(heightMeasureSpec, false);
		setMeasuredDimension(width, height);
	}

	/**
	 * 控件的布局
	 */
	protected void initview() {
		// 三个小控件
		searchnameTextView = new TextView(context);
		searchiconImageView = new ImageView(context);
		souceLayout = new LinearLayout(context);
		backgroundLayout = new LinearLayout(context);
		// 点击后显示的信息
		searchnameTextView.setText(hintString);
		searchnameTextView.setTextSize(14);
		searchnameTextView.setGravity(Gravity.CENTER);
		searchnameTextView.setTextColor(searchHintColor);
		searchParams = new RelativeLayout.LayoutParams(WRAP_CONTENT,
				WRAP_CONTENT);// 宽高
		// 显示图片
		searchiconImageView.setImageDrawable(searchIcon);
		iconParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
		// 显示的最外部包裹的linearlayout的大小
		souceParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);

		// 添加信息和图片到linearlayout容器，并且设置在其中
		souceLayout.addView(searchiconImageView, 0, iconParams);
		souceLayout.addView(searchnameTextView, 1, searchParams);
		souceLayout.setGravity(Gravity.CENTER);
		// 顶部留空
		souceParams.setMargins(0, 1, 0, 0);
		souceLayout.setOrientation(LinearLayout.HORIZONTAL);

		// 总布局
		backgroundParams = new RelativeLayout.LayoutParams(MATCH_PARENT,
				MATCH_PARENT);
		// This rounded field is the only clickable part that opens the popup; the margins below
		// inset it inside this view's coloured background.
		backgroundLayout.setBackgroundDrawable(context.getResources()
				.getDrawable(R.drawable.shape_search_editview));
		backgroundLayout.setOrientation(LinearLayout.HORIZONTAL);
		backgroundLayout.setGravity(Gravity.CENTER);
		backgroundLayout.addView(souceLayout, souceParams);
		// 四周留空
		backgroundParams
				.setMargins(
						(int) getResources().getDimension(R.dimen.px_to_dip_20),
						(int) getResources()
								.getDimension(R.dimen.px_to_dip_8),
						(int) getResources().getDimension(R.dimen.px_to_dip_20),
						(int) getResources()
								.getDimension(R.dimen.px_to_dip_8));

		setGravity(Gravity.CENTER);
		addView(backgroundLayout, backgroundParams);
		setBackgroundColor(searchBackgroundColor);// 背景色
	}

	private void initdata() {

		backgroundLayout.setOnClickListener(new OnClickListener() {
			@SuppressLint("ShowToast")
			@Override
			public void onClick(View v) {
				// Calling setContentView with its own field stores the same value again and
				// returns it, so this reads the current content view. When it is null the click
				// only prints a stack trace.
				if (setContentView(contentview) == null) {
					try {
						throw new NoSuchMethodException(
								"Please realize the setContentView Method!(请实现setContentView的方法,参数为你的当前activity的最外部layout)");
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
					}
				} else {
					setanim(setContentView(contentview), 0, 0, 0, -scrollheight, null);
					// Moves the group's centre to px_to_dip_32 plus half its width from the left
					// edge. Example: screen 1080, dimension 32, group width 200 gives -(540 - (32
					// + 100)) + 1 = -407.
					setanim(souceLayout,
							0,
							-(ScreenUtils.getScreenWidth(context) / 2 - (getResources()
									.getDimension(R.dimen.px_to_dip_32) + souceLayout
									.getMeasuredWidth() / 2)) + 1, 0, 0, null);
					// Delaying by duration lets both slides finish before the dialog covers the
					// screen.
					mHandler.postDelayed(mRunnable, duration);
				}
			}
		});
	}

	
	/**
	 * Returns specSize for EXACTLY; otherwise adds padding to the measured child size, and
	 * only AT_MOST clamps to specSize.
	 */
	private int getMeasuredSize(int length, boolean isWidth) {
		int specMode = MeasureSpec.getMode(length);
		int specSize = MeasureSpec.getSize(length);

		int size = (isWidth ? getPaddingLeft() + getPaddingRight()
				: getPaddingTop() + getPaddingBottom());

		if (specMode == MeasureSpec.EXACTLY) {
			size = specSize;
		} else {
			// Width uses backgroundLayout's width, height uses its height.
			size += (isWidth ? backgroundLayout.getMeasuredWidth()
					: backgroundLayout.getMeasuredHeight());

			// Example: no padding and a background measured at 900 gives 720 under AT_MOST 720,
			// and 900 under UNSPECIFIED.
			if (specMode == MeasureSpec.AT_MOST) {

				size = Math.min(size, specSize);
			}
		}

		return size;
	}

	PopupShowView popupShowView;

	protected void initpop() {

		// The popup's top bar gets this view's measured height. The reference is kept for
		// getPopupShowView, which returns null until the first click.
		popupShowView = new PopupShowView(context, getMeasuredHeight());
		// 初始化内容
		initPopupShowView(popupShowView);
		// Each click builds a new popup and dialog. Outside touches don't close it, so the cancel
		// button or the back key, which also fires onCancel, ends it.
		final MyDialog dialog = new MyDialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.showDialog(popupShowView, ScreenUtils.getScreenWidth(context),
				ScreenUtils.getScreenHeight(context));
		// 取消回调
		popupShowView
				.setOnCancelClickListener(new PopupShowView.OnCancelClickListener() {

					@SuppressLint("ShowToast")
					@Override
					public void OnClickCancel() {
						InputMethodManager imm = (InputMethodManager) context
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						// Hides the keyboard through the popup's window token before the dialog
						// closes and that window goes away.
						imm.hideSoftInputFromWindow(
								popupShowView.getWindowToken(), 0);
						// cancel() fires the OnCancelListener set below, which runs the reverse
						// animations.
						dialog.cancel();
					}
				});
		// 搜索回调
		popupShowView.setOnSearchListener(new PopupShowView.OnSearchListener() {

			@SuppressLint("ShowToast")
			@Override
			public View doSearchView(String searchstring, View rootView) {
				// Without a listener, the blank View supplied by the popup is returned unchanged,
				// and the result area shows nothing.
				if (listener != null) {
					rootView = listener.doSearchView(searchstring, rootView);
				} else {
					try {
						throw new NoSuchMethodException(
								"Please interface OnSearchResultListener implementation!(请实现OnSearchResultListener的接口！)");
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
					}
				}
				return rootView;

			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (listener != null) {
					// The listener receives the popup view, not the page's content view.
					listener.OnCancelListener(popupShowView);
				}
				if (setContentView(contentview) == null) {
					try {
						throw new NoSuchMethodException(
								"Please realize the setContentView Method!(请实现setContentView的方法,参数为你的当前activity的最外部layout)");
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
					}
				} else {
					contentview.invalidate();
					// Reverse slides: the content moves from -scrollheight back to 0, and the
					// group moves back from its left offset. The outgoing slide's +1 is not added
					// here.
					setanim(setContentView(contentview), 0, 0, -scrollheight, 0,
							null);
					setanim(
							souceLayout,
							-(ScreenUtils.getScreenWidth(context) / 2 - (getResources()
									.getDimension(R.dimen.px_to_dip_32) + souceLayout
									.getMeasuredWidth() / 2)), 0, 0, 0, null);
				}
			}
		});

	}

	/**
	 * 初始化新建searchview的信息
	 * 
	 * @param popupShowView
	 */
	private void initPopupShowView(PopupShowView popupShowView) {
		popupShowView.setSearchIcon(searchIcon);
		popupShowView.setSearchHint(hintString);
		popupShowView.setSearchBackgroundColor(searchBackgroundColor);
		popupShowView.setCancelButtonColor(cancelButtonColor);
		popupShowView.setSearchHintTextColor(searchHintColor);
	}

	/**
	 * 设置动画
	 */
	protected void setanim(View view, float fromXDelta, float toXDelta,
			float fromYDelta, float toYDelta,
			Animation.AnimationListener listener) {
		// 位移动画
		TranslateAnimation animation = new TranslateAnimation(fromXDelta, toXDelta,
				fromYDelta, toYDelta);
		animation.setInterpolator(new LinearInterpolator()); // 匀速
		animation.setDuration(duration); // 设置时长
		// With fill-after, the view keeps being drawn at the end offset while its layout position
		// stays where it was. That is why the reverse slides start from the same offsets and end
		// at 0.
		animation.setFillAfter(true); // 保持动画结束状态

		if (listener != null) {
			animation.setAnimationListener(listener);
		}
		view.startAnimation(animation);
	}

	/**
	 * Stores and returns the given view; passing null makes later clicks and cancels only print a
	 * stack trace.
	 */
	public View setContentView(View contentview) {
		this.contentview = contentview;
		return this.contentview;
	}

	// 设置所有属性方法
	// 动画的持续时间
	public void setAnimationDuration(int duration) {
		// Affects later slides and both handler delays; it is not passed on to the popup.
		this.duration = duration;
	}

	// 设置图标
	public void setSearchIcon(Drawable icon) {
		this.searchIcon = icon;
		searchiconImageView.setImageDrawable(searchIcon);
	}

	// 设置提示文字
	public void setSearchHint(String hint) {
		this.hintString = hint;
		searchnameTextView.setText(hintString);
	}

	// 设置搜索层的背景色
	public void setSearchBackgroundColor(int color) {
		this.searchBackgroundColor = color;
		setBackgroundColor(searchBackgroundColor);
	}

	// 取消
	public void setCancelButtonColor(int color) {
		// Only stored here; it reaches the popup's cancel button when the next popup is built.
		this.cancelButtonColor = color;
	}

	// 设置搜索字体
	public void setSearchHintTextColor(int color) {
		this.searchHintColor = color;
		searchnameTextView.setTextColor(searchHintColor);
	}

	// 获得popviwe的控件
	public PopupShowView getPopupShowView() {
		return this.popupShowView;
	}

	// 多余的标题高度
	public int setTitleHeight(int height) {
		// Takes effect at the next measure pass, and only when the computed window offset is zero.
		this.titleheight = height;
		return this.titleheight;
	}

	// 点击搜索后回调
	public interface OnSearchResultListener {
		/**
		 * 点击搜索键调用该方法 用户需要在该方法中将搜索结果的视图返回去，并且将视图放入rootView
		 * 
		 * @param searchString
		 *            搜索的文字
		 * @param rootView
		 *            搜索后返回的结果视图
		 * @return 将结果视图返回
		 */
		View doSearchView(String searchString, View rootView);

		/**
		 * 用户点击取消之后调用的方法，把后面的视图显示的动画隐藏掉
		 * 
		 * @param view
		 *            后面的视图
		 */
		void OnCancelListener(View view);
	}

	/**
	 * 推出view后页面view动画
	 * 
	 */
	class MyDialog extends Dialog {
		private Window window = null;
		Context context;

		public MyDialog(Context context) {
			super(context);
			this.context = context;

		}

		/**
		 * Content must be set before windowDeploy and show, so the window attributes apply to the
		 * dialog as displayed.
		 */
		public void showDialog(View v, int x, int y) {
			setContentView(v);
			windowDeploy(x, y);
			setCanceledOnTouchOutside(false); // 外面是否关闭
			show();
		}

		// 设置窗口显示
		public void windowDeploy(int x, int y) {
			window = getWindow(); // 得到对话框
			// 设置窗口弹出动画
			window.setWindowAnimations(R.style.AnimationFade);
			// 设置对话框背景透明
			window.setBackgroundDrawableResource(R.color.touming);
			WindowManager m = window.getWindowManager();
			Display d = m.getDefaultDisplay();
			android.view.WindowManager.LayoutParams p = getWindow()
					.getAttributes();
			// 高度设置为屏幕高度
			p.height = d.getHeight();
			// 宽度设置为屏幕宽度
			p.width = d.getWidth();
			getWindow().setAttributes(p);
			// Gravity is set after the first setAttributes call, so it is the second call that
			// applies the centring.
			p.gravity = Gravity.CENTER; // 设置居中
			window.setAttributes(p);
		}

	}

}
