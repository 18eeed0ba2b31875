/*
 * Image banner built from a ViewPager and a row of indicator dots in the bottom-right corner.
 * setData takes the page views and the data list. In cycle mode, with more than two views, the
 * views are expected as [last, 1..n, first]. Once a scroll settles on either padding page, the
 * pager jumps without animation to the matching real page. toDataIndex maps page indexes to data
 * indexes for clicks and for the dots. setCycle must be called before setData for the start page
 * to be right. Auto-advance is a main-thread runnable that posts itself again; it is removed on
 * detach and restarted on attach.
 */
package com.calritia.app.widget.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 轮播图。setData 的图片列表在循环模式下首尾各多一张（[末, 1..n, 首]），
 * 滑到首尾的补位页时悄悄跳回对应的真实页；setWheel(true) 时每 setTime 毫秒自动翻一页。
 * 点击图片回调 onImageClick(数据, 页序号, 图片)，循环模式下页序号从1开始。
 */
public class CycleViewPager<T> extends FrameLayout {

	public interface ImageCycleViewListener<T> {
		void onImageClick(T info, int position, View imageView);
	}

	public interface OnPagerScrollChangeListener {
		void onPageScroll(int position);
	}

	private final ViewPager vPager;
	private final LinearLayout vIndicator;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private List<ImageView> mViews;
	private List<T> mInfos;
	private ImageCycleViewListener<T> mListener;
	private OnPagerScrollChangeListener mScrollListener;
	private boolean mIsCycle;
	private boolean mIsWheel;
	private int mTime = 5000;
	/**
	 * True while the user drags; the auto-advance tick then skips moving but keeps its schedule.
	 */
	private boolean mDragging;

	private final Runnable mWheelRunnable = new Runnable() {
		@Override
		public void run() {
			// The runnable stops posting itself once auto-advance is off or there are fewer than
			// two pages.
			if (mIsWheel && mViews != null && mViews.size() > 1) {
				if (!mDragging) {
					// The modulo wraps from the last page to 0. In cycle mode, landing on a
					// padding page then triggers the jump when scrolling goes idle.
					vPager.setCurrentItem((vPager.getCurrentItem() + 1) % mViews.size(), true);
				}
				mHandler.postDelayed(this, mTime);
			}
		}
	};

	public CycleViewPager(Context context) {
		super(context);
		vPager = new ViewPager(context);
		addView(vPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		vIndicator = new LinearLayout(context);
		int pad = dp(8);
		vIndicator.setPadding(pad, pad, pad, pad);
		addView(vIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.RIGHT));
		vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndicator(position);
				if (mScrollListener != null) {
					mScrollListener.onPageScroll(position);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// The jump waits for IDLE so the slide animation ends first. With views
				// [C,A,B,C,A] (size 5, last 4), page 0 jumps to 3, the real C, and page 4 jumps to
				// 1, the real A.
				mDragging = state == ViewPager.SCROLL_STATE_DRAGGING;
				// More than two views are needed for padding pages to exist.
				if (state == ViewPager.SCROLL_STATE_IDLE && mIsCycle && mViews != null && mViews.size() > 2) {
					int current = vPager.getCurrentItem();
					int last = mViews.size() - 1;
					if (current == 0) {
						vPager.setCurrentItem(last - 1, false);
					} else if (current == last) {
						vPager.setCurrentItem(1, false);
					}
				}
			}
		});
	}

	public void setData(List<ImageView> views, List<T> list, ImageCycleViewListener<T> listener) {
		mViews = views;
		mInfos = list;
		mListener = listener;
		for (int i = 0; i < views.size(); i++) {
			final int position = i;
			views.get(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null && mInfos != null && !mInfos.isEmpty()) {
						// position is the page index, so in cycle mode the first real image
						// reports 1; the data item comes from toDataIndex.
						mListener.onImageClick(mInfos.get(toDataIndex(position)), position, v);
					}
				}
			});
		}
		vIndicator.removeAllViews();
		// One dot per data item, not per page, so padding pages add no dots.
		for (int i = 0; i < list.size(); i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
			lp.setMargins(dp(3), 0, dp(3), 0);
			vIndicator.addView(dot, lp);
		}
		vPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View v = mViews.get(position);
				container.addView(v);
				return v;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Cycle mode starts on page 1, the first real image, and skips the leading padding page.
		int first = mIsCycle && views.size() > 2 ? 1 : 0;
		vPager.setCurrentItem(first, false);
		updateIndicator(first);
	}

	/** 页序号对应的数据序号（循环模式去掉补位页） */
	private int toDataIndex(int position) {
		int n = mInfos.size();
		if (!mIsCycle || mViews.size() <= 2) {
			// Without padding pages the page index is the data index, clamped to the last item
			// when there are more views than data.
			return Math.min(position, n - 1);
		}
		// Shifts by one and wraps, adding n because Java's % keeps the sign. For n = 3: page 1
		// gives 0, page 3 gives 2, page 0 gives ((-1)%3+3)%3 = 2, and page 4 gives 0.
		return ((position - 1) % n + n) % n;
	}

	private void updateIndicator(int position) {
		if (mInfos == null || mInfos.isEmpty()) {
			return;
		}
		int selected = toDataIndex(position);
		for (int i = 0; i < vIndicator.getChildCount(); i++) {
			GradientDrawable d = new GradientDrawable();
			d.setShape(GradientDrawable.OVAL);
			// The selected dot is opaque white and the others half-transparent white.
			d.setColor(i == selected ? 0xFFFFFFFF : 0x80FFFFFF);
			vIndicator.getChildAt(i).setBackgroundDrawable(d);
		}
	}

	public void setCycle(boolean cycle) {
		mIsCycle = cycle;
	}

	public boolean isCycle() {
		return mIsCycle;
	}

	/** 是否自动轮播 */
	public void setWheel(boolean wheel) {
		mIsWheel = wheel;
		// Removing any pending run first keeps two chains from running at once.
		mHandler.removeCallbacks(mWheelRunnable);
		if (wheel) {
			mHandler.postDelayed(mWheelRunnable, mTime);
		}
	}

	/** 自动轮播间隔（毫秒） */
	public void setTime(int time) {
		mTime = time;
		// Re-arms the timer so the new interval counts from now.
		setWheel(mIsWheel);
	}

	public void setIndicatorCenter() {
		LayoutParams lp = (LayoutParams) vIndicator.getLayoutParams();
		lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		vIndicator.setLayoutParams(lp);
	}

	public void isShowIndicator(boolean show) {
		vIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setOnPagerScrollChangeListener(OnPagerScrollChangeListener listener) {
		mScrollListener = listener;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the self-posting loop while detached; the handler would otherwise keep the
		// runnable, and with it this view, queued.
		mHandler.removeCallbacks(mWheelRunnable);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Resumes auto-advance if it was on before the view was detached.
		setWheel(mIsWheel);
	}

	private int dp(int dp) {
		// Adding 0.5 rounds to the nearest pixel: at density 1.5, 3 dp gives 5 px.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}
}
