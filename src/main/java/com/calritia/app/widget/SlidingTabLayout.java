package com.calritia.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valsalor.Logger;

/**
 * Horizontally scrolling tab strip bound to a {@link ViewPager}. This view provides a default text tab, but the
 * caller can customize the tab view by the methods "setTabCustomViewOnlyTitle/OnlyIcon/IconWithTitle".
 */

public class SlidingTabLayout extends HorizontalScrollView {
	/**
	 * Padding applies only to the default text tab, scaled by density; at density 2.0 it becomes
	 * 32 px.
	 */
	private static final int TAB_VIEW_PADDING_DIPS = 16;// Padding on every side of each default tab, in DIPs
	/**
	 * At density 3.0 this is 72 px of the previous tab kept visible to the left of the selected
	 * one.
	 */
	private static final int TITLE_OFFSET_DIPS = 24;// Scroll offset kept before the selected tab, in DIPs
	private static final int TAB_VIEW_TEXT_SIZE_SP = 12;
	private static final String TAG = "SlidingTabLayout";
	private static final int DEF_MSG_POSITION = 2;

	private int mTitleOffset;

	private int mDefaultTabTitleColorId;
	private int mSelectedTabTitleColorId;

	private int mTabViewLayoutId;
	private int mTabViewIconViewId;
	private int mTabViewTitleViewId;
	/**
	 * One row per tab, in tab order. Column 0 is the unselected icon and column 1 the selected
	 * one, so there must be at least as many rows as tabs.
	 */
	private int[][] mTabIcons = null;

	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;
	private final SlidingTabStrip mTabStrip;

	/**
	 * Index of the tab currently styled as selected. It starts at 0 to match initTabIconTitle,
	 * which styles tab 0 as selected.
	 */
	private int mLastSelected = 0;

	/**
	 * Listener of tab click
	 */
	public interface OnTabClickListener {
		/**
		 * 
		 * @param sldingTabLayout
		 *            the instance of SlidingTabLayout
		 * @param index
		 *            index of selected one
		 */
		public void onTabClick(SlidingTabLayout sldingTabLayout, int index);
	}

	private OnTabClickListener onTabClickListener;

	public OnTabClickListener getOnTabClickListener() {
		return onTabClickListener;
	}

	public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
		this.onTabClickListener = onTabClickListener;
	}

	/**
	 * Customize the tab indicator
	 */
	public interface TabColorizer {

		/**
		 * 
		 * @param position
		 *            The tab at which index
		 * @return return the color for the tab indicator
		 */
		int getIndicatorColor(int position);

		/**
		 * 
		 * @param position
		 *            The tab at which index
		 * @return return the color for the tab divider
		 */
		int getDividerColor(int position);

	}

	public void setCustomTabColorizer(TabColorizer tabColorizer) {
		mTabStrip.setCustomTabColorizer(tabColorizer);
	}

	/**
	 * @param colors
	 *            set multi color in index order for the tab indicator
	 */
	public void setTabSelectedIndicatorColors(int... colors) {
		mTabStrip.setSelectedIndicatorColors(colors);
	}

	/**
	 * @param colors
	 *            set the color for the tab divider
	 */
	public void setTabDividerColors(int... colors) {
		mTabStrip.setDividerColors(colors);
	}

	/**
	 * Listener for vewpager
	 * 
	 * @param listener
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mViewPagerPageChangeListener = listener;
	}

	/**
	 * @param tabTitleLayoutId
	 *            the layout id of your custom view
	 * @param tabTitleTextViewId
	 *            your custom view must contain a textview, set the id attribute to it and pass here
	 */
	public void setTabCustomViewOnlyTitle(int tabTitleLayoutId, int tabTitleTextViewId) {
		mTabViewLayoutId = tabTitleLayoutId;
		mTabViewTitleViewId = tabTitleTextViewId;
	}

	/**
	 * @param tabIconLayoutId
	 *            the layout id of your custom view
	 * @param tabIconImageViewId
	 *            your custom view must contain an ImageView, set the id attribute to it and pass here
	 * 
	 */
	public void setTabCustomViewOnlyIcon(int tabIconLayoutId, int tabIconImageViewId) {
		mTabViewLayoutId = tabIconLayoutId;
		mTabViewIconViewId = tabIconImageViewId;
	}

	/**
	 * @param tabIconTitleLayoutId
	 *            the layout id of your custom view
	 * @param tabIconImageViewId
	 *            your custom view must contain an ImageView, set the id attribute to it and pass here
	 * @param tabIconTitleTextViewId
	 *            your custom view must contain a textview, set the id attribute to it and pass here
	 * 
	 */
	public void setTabCustomViewIconWithTitle(int tabIconTitleLayoutId, int tabIconImageViewId, int tabIconTitleTextViewId) {
		mTabViewLayoutId = tabIconTitleLayoutId;
		mTabViewIconViewId = tabIconImageViewId;
		mTabViewTitleViewId = tabIconTitleTextViewId;
	}

	/**
	 * 
	 * @param tabIcons
	 *            the index order the tab icons and the image resource id should be one to one, and index 0 is the icon
	 *            for non selected the index 1 is the icon of selected please follow the shape like below :
	 *            {{R.drawable.a1,R.drawable.a2},{R.drawable.b1,R.drawable.b2},{R.drawable.c1,R.drawable.c2}}
	 */
	public void setTabIcons(int[][] tabIcons) {
		mTabIcons = tabIcons;
	}

	public void setTabTitleColorSelector(int defColorID, int selectColorID) {
		mDefaultTabTitleColorId = defColorID;
		mSelectedTabTitleColorId = selectColorID;
	}

	public void setTabIndicatorByDrawable(int drawableID) {

		mTabStrip.setTabIndicatorByDrawable(drawableID);
	}

	/**
	 * Sets the associated view pager. Note that the assumption here is that the pager content (number of tabs and tab
	 * titles) does not change after this call has been made.
	 */
	public void setViewPager(ViewPager viewPager) {
		// Clearing first means a repeated call rebuilds the tabs instead of adding a second set.
		mTabStrip.removeAllViews();

		mViewPager = viewPager;
		if (viewPager != null) {
			// This replaces any listener already on the pager. Callers must register through
			// setOnPageChangeListener, and the internal listener forwards every event to it.
			viewPager.setOnPageChangeListener(new InternalViewPagerListener());
			populateTabStrip();
		}
	}

	/**
	 * Create a default view to be used for tabs. This is called if a custom tab view is not set via one of the
	 * setTabCustomView methods.
	 */
	@SuppressLint("NewApi")
	protected TextView createDefaultTabView(Context context) {
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);
		textView.setTypeface(Typeface.DEFAULT_BOLD);
		// Resolving selectableItemBackground needs API 11 and setAllCaps needs API 14. Older
		// devices get a plain, mixed-case tab.
		if (Build.VERSION.SDK_INT >= 11) {
			TypedValue outValue = new TypedValue();
			getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
			textView.setBackgroundResource(outValue.resourceId);
		}
		if (Build.VERSION.SDK_INT >= 14) {
			textView.setAllCaps(true);
		}
		int padding = (int) (TAB_VIEW_PADDING_DIPS * getResources().getDisplayMetrics().density);
		textView.setPadding(padding, padding, padding, padding);
		return textView;
	}

	private void populateTabStrip() {

		final PagerAdapter adapter = mViewPager.getAdapter();
		final OnClickListener tabClickListener = new TabClickListener();

		if (adapter != null) {
			final int adapterCount = adapter.getCount();
			// The weight sum equals the tab count, e.g. 4 tabs give a sum of 4.
			mTabStrip.setWeightSum(adapterCount);
			for (int i = 0; i < adapterCount; i++) {
				View tabView = null;
				ImageView tabIconView = null;
				TextView tabTitleView = null;

				// customize tab view
				if (mTabViewLayoutId != 0) {
					tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
					if (mTabViewIconViewId != 0) {
						tabIconView = (ImageView) tabView.findViewById(mTabViewIconViewId);
					}
					if (mTabViewTitleViewId != 0) {
						tabTitleView = (TextView) tabView.findViewById(mTabViewTitleViewId);
					}
				}

				// default tab view
				if (tabView == null) {
					@SuppressWarnings("rawtypes")
					Class textViewClass = TextView.class;
					tabView = createDefaultTabView(getContext());
					if (textViewClass.isInstance(tabView) && adapter != null) {
						((TextView) tabView).setText(adapter.getPageTitle(i));
					}
				}

				tabView.setOnClickListener(tabClickListener);
				// 初始化icon和title
				initTabIconTitle(i, tabIconView, tabTitleView);
				mTabStrip.addView(tabView);
			}
		}
	}

	/**
	 * Tab 0 gets the selected icon and colour and every other tab the unselected ones. This
	 * assumes the pager shows page 0 when the tabs are built. A colour id of 0 leaves the view's
	 * own colour.
	 */
	private void initTabIconTitle(int index, ImageView tabIconView, TextView tabTitleTextView) {
		final PagerAdapter adapter = mViewPager.getAdapter();

		// 默认选中第一个view
		if (index == 0) {
			if (mTabIcons != null && mTabIcons.length > 0 && tabIconView != null) {
				tabIconView.setImageResource(mTabIcons[index][1]);// 选中的图标
			}
			if (tabTitleTextView != null) {
				if (mSelectedTabTitleColorId != 0) {
					tabTitleTextView.setTextColor(getResources().getColor(mSelectedTabTitleColorId));
				}
				if (adapter != null) {
					tabTitleTextView.setText(adapter.getPageTitle(index));
				}
			}

		} else {

			if (mTabIcons != null && mTabIcons.length > 0 && tabIconView != null) {
				tabIconView.setImageResource(mTabIcons[index][0]);// 未选中的图标
			}
			if (tabTitleTextView != null) {
				if (mDefaultTabTitleColorId != 0) {
					tabTitleTextView.setTextColor(getResources().getColor(mDefaultTabTitleColorId));
				}
				if (adapter != null) {
					tabTitleTextView.setText(adapter.getPageTitle(index));
				}
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (mViewPager != null) {
			scrollToTab(mViewPager.getCurrentItem(), 0);
		}
	}

	/**
	 * Scrolls so the tab at tabIndex, shifted by positionOffset pixels, sits mTitleOffset from the
	 * left edge. Example: left 300, offset 50, title offset 72 gives a scroll of 278. Out-of-range
	 * indexes are ignored.
	 */
	private void scrollToTab(int tabIndex, int positionOffset) {
		final int tabStripChildCount = mTabStrip.getChildCount();
		if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
			return;
		}
		View selectedChild = mTabStrip.getChildAt(tabIndex);
		if (selectedChild != null) {
			int targetScrollX = selectedChild.getLeft() + positionOffset;
			// Only the very first position at rest skips the title offset, so the strip can rest
			// at x = 0.
			if (tabIndex > 0 || positionOffset > 0) {
				// Not the first tab and not first page, adjust by the title offset
				targetScrollX -= mTitleOffset;
			}
			scrollTo(targetScrollX, 0);
		}
	}

	/**
	 * 改变图标和文字
	 * 
	 * @param nowPositon
	 */

	private void resetIconTitle(int nowPositon) {

		// Restores the previous tab to unselected and then styles the new tab as selected. Because
		// the new tab is handled last, the selected style wins when both are the same tab.
		View lastV = mTabStrip.getChildAt(mLastSelected);
		View nowV = mTabStrip.getChildAt(nowPositon);
		if (lastV != null) {
			if (mTabViewIconViewId != 0) {
				ImageView icon = (ImageView) lastV.findViewById(mTabViewIconViewId);
				if (mTabIcons != null && mTabIcons.length > 0) {
					icon.setImageResource(mTabIcons[mLastSelected][0]);
				}
			}
			if (mTabViewTitleViewId != 0) {
				TextView txt = (TextView) lastV.findViewById(mTabViewTitleViewId);
				if (mDefaultTabTitleColorId != 0) {
					txt.setTextColor(getResources().getColor(mDefaultTabTitleColorId));
				}
			}

		}
		if (nowV != null) {
			if (mTabViewIconViewId != 0) {
				ImageView icon = (ImageView) nowV.findViewById(mTabViewIconViewId);
				if (mTabIcons != null && mTabIcons.length > 0) {
					icon.setImageResource(mTabIcons[nowPositon][1]);
				}
			}
			if (mTabViewTitleViewId != 0) {
				TextView txt = (TextView) nowV.findViewById(mTabViewTitleViewId);
				if (mSelectedTabTitleColorId != 0) {
					txt.setTextColor(getResources().getColor(mSelectedTabTitleColorId));
				}
			}

		}

	}

	/**
	 * 
	 * @param itemPosition
	 *            the position of item(child)
	 */
	public void setCurrentItem(int itemPosition) {

		try {
			if (mViewPager != null) {
				PagerAdapter pagerAdapter = mViewPager.getAdapter();

				if (pagerAdapter != null) {
					// An out-of-range index is thrown and then caught below, so the pager is never
					// moved and only a log line is written. A null pager or adapter does nothing.
					if (itemPosition < 0 || itemPosition > pagerAdapter.getCount() - 1) {
						throw new RuntimeException("item position exceed the range of viewpager items");
					}
					mViewPager.setCurrentItem(itemPosition);
				}
			}

		} catch (Throwable e) {
			Logger.e(TAG, "setCurrentItem error");
		}
	}

	private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
		private int mScrollState;

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			int tabStripChildCount = mTabStrip.getChildCount();
			if (tabStripChildCount == 0 || position < 0 || position >= tabStripChildCount) {
				return;
			}

			mTabStrip.onViewPagerPageChanged(position, positionOffset);
			View selectedTitle = mTabStrip.getChildAt(position);
			// The strip follows the swipe in proportion. At positionOffset 0.5 and a tab width of
			// 200, the extra offset is 100 px.
			int extraOffset = (selectedTitle != null) ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
			scrollToTab(position, extraOffset);

			if (mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			mScrollState = state;

			if (mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Only while the pager is idle are the indicator and scroll set here. During drags and
			// settling, onPageScrolled already keeps them in step.
			if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
				mTabStrip.onViewPagerPageChanged(position, 0f);
				scrollToTab(position, 0);
			}
			if (mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageSelected(position);
			}
			// This must run before mLastSelected is updated, because resetIconTitle reads it as
			// the previously selected tab.
			resetIconTitle(position);
			mLastSelected = position;
		}

	}

	private class TabClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			for (int i = 0; i < mTabStrip.getChildCount(); i++) {
				// Tabs are matched by identity. The pager change then triggers onPageSelected,
				// which restyles the tabs, and only after that is the click listener told.
				if (v == mTabStrip.getChildAt(i)) {
					mViewPager.setCurrentItem(i);

					if (null != onTabClickListener) {
						onTabClickListener.onTabClick(SlidingTabLayout.this, i);
					}
					return;
				}
			}
		}
	}

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Disable the Scroll Bar
		setHorizontalScrollBarEnabled(false);
		// Make sure that the Tab Strips fills this View
		setFillViewport(true);

		mTitleOffset = (int) (TITLE_OFFSET_DIPS * getResources().getDisplayMetrics().density);

		// The setters delegate to mTabStrip, so it must exist before any of them is called.
		mTabStrip = new SlidingTabStrip(context);
		addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

}
