/*
 * Tab row inside SlidingTabLayout that draws its own decorations in onDraw. The selected-tab
 * indicator slides and changes colour between tabs according to the position and offset fed
 * through onViewPagerPageChanged. A thin border runs along the bottom, and short vertical dividers
 * separate the tabs. Colours come from a custom TabColorizer when one is set, or else from the
 * default colorizer, which setSelectedIndicatorColors and setDividerColors change. Setting either
 * of those discards the custom colorizer. Every setter calls invalidate so the next frame uses the
 * new state.
 */
package com.calritia.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.calritia.app.R;

/**
 * The row of tabs inside {@link SlidingTabLayout}: draws a thin bottom border, the selected-tab
 * indicator (a colour bar, or a drawable given by setTabIndicatorByDrawable) that follows the
 * pager's scroll offset, and dividers between tabs.
 */
class SlidingTabStrip extends LinearLayout {

	private static final int BOTTOM_BORDER_DIPS = 1;
	private static final int INDICATOR_DIPS = 3;
	private static final int DIVIDER_DIPS = 1;
	/**
	 * Divider length as a fraction of the strip's height, centred vertically.
	 */
	private static final float DIVIDER_HEIGHT = 0.5f;

	private final int mBottomBorderHeight;
	private final int mIndicatorHeight;
	private final Paint mPaint = new Paint();
	private Drawable mIndicatorDrawable;

	private int mSelectedPosition;
	private float mSelectionOffset;

	private SlidingTabLayout.TabColorizer mCustomTabColorizer;
	private final SimpleTabColorizer mDefaultTabColorizer = new SimpleTabColorizer();

	SlidingTabStrip(Context context) {
		this(context, null);
	}

	SlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// LinearLayout skips onDraw by default; without this nothing here would be drawn.
		setWillNotDraw(false);
		float density = getResources().getDisplayMetrics().density;
		mBottomBorderHeight = (int) (BOTTOM_BORDER_DIPS * density);
		mIndicatorHeight = (int) (INDICATOR_DIPS * density);
		// The stroke width only affects the divider lines; the indicator and border are filled
		// rects.
		mPaint.setStrokeWidth((int) (DIVIDER_DIPS * density));
		mDefaultTabColorizer.setIndicatorColors(getResources().getColor(R.color.main_color));
		// Default divider colour: black at low alpha.
		mDefaultTabColorizer.setDividerColors(0x20000000);
	}

	void setCustomTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer) {
		mCustomTabColorizer = customTabColorizer;
		invalidate();
	}

	void setSelectedIndicatorColors(int... colors) {
		// Explicit colours take effect only by dropping any custom colorizer.
		mCustomTabColorizer = null;
		mDefaultTabColorizer.setIndicatorColors(colors);
		invalidate();
	}

	void setDividerColors(int... colors) {
		mCustomTabColorizer = null;
		mDefaultTabColorizer.setDividerColors(colors);
		invalidate();
	}

	/** Draws the given drawable, stretched to the tab width, instead of the colour bar. */
	void setTabIndicatorByDrawable(int drawableID) {
		mIndicatorDrawable = getResources().getDrawable(drawableID);
		invalidate();
	}

	/**
	 * position is the left page of the scroll and positionOffset is the fraction from 0 to 1 moved
	 * toward the next page.
	 */
	void onViewPagerPageChanged(int position, float positionOffset) {
		mSelectedPosition = position;
		mSelectionOffset = positionOffset;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final int height = getHeight();
		final int childCount = getChildCount();
		final SlidingTabLayout.TabColorizer colorizer = mCustomTabColorizer != null ? mCustomTabColorizer
				: mDefaultTabColorizer;

		// Skips the indicator when there are no tabs or the position is past the last tab.
		if (childCount > 0 && mSelectedPosition < childCount) {
			View selected = getChildAt(mSelectedPosition);
			int left = selected.getLeft();
			int right = selected.getRight();
			int color = colorizer.getIndicatorColor(mSelectedPosition);
			// While scrolling toward the next tab, each edge moves linearly. With tab 0 spanning 0
			// to 100, tab 1 spanning 100 to 250 and offset 0.4, left = 0.4*100 + 0.6*0 = 40 and
			// right = 0.4*250 + 0.6*100 = 160.
			if (mSelectionOffset > 0f && mSelectedPosition < childCount - 1) {
				int nextColor = colorizer.getIndicatorColor(mSelectedPosition + 1);
				if (color != nextColor) {
					// The next tab's colour weighs offset and the current one weighs 1 - offset,
					// so at offset 0.5 they mix evenly.
					color = blendColors(nextColor, color, mSelectionOffset);
				}
				View next = getChildAt(mSelectedPosition + 1);
				left = (int) (mSelectionOffset * next.getLeft() + (1f - mSelectionOffset) * left);
				right = (int) (mSelectionOffset * next.getRight() + (1f - mSelectionOffset) * right);
			}
			if (mIndicatorDrawable != null) {
				// The drawable is stretched to the interpolated tab width and sits on the bottom
				// indicator band.
				mIndicatorDrawable.setBounds(left, height - mIndicatorHeight, right, height);
				mIndicatorDrawable.draw(canvas);
			} else {
				mPaint.setColor(color);
				canvas.drawRect(left, height - mIndicatorHeight, right, height, mPaint);
			}
		}

		// The bottom border reuses divider colour 0 with its alpha replaced by 0x26.
		mPaint.setColor(setColorAlpha(colorizer.getDividerColor(0), (byte) 0x26));
		canvas.drawRect(0, height - mBottomBorderHeight, getWidth(), height, mPaint);

		// For a height of 48 px the dividers are 24 px long, running from 12 to 36.
		int dividerHeight = (int) (DIVIDER_HEIGHT * height);
		int top = (height - dividerHeight) / 2;
		// One divider at the right edge of each tab except the last, giving childCount - 1 lines.
		for (int i = 0; i < childCount - 1; i++) {
			View child = getChildAt(i);
			mPaint.setColor(colorizer.getDividerColor(i));
			canvas.drawLine(child.getRight(), top, child.getRight(), top + dividerHeight, mPaint);
		}
	}

	private static int setColorAlpha(int color, byte alpha) {
		return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
	}

	/** Mix of color1 (weight ratio) and color2 (weight 1 - ratio). */
	private static int blendColors(int color1, int color2, float ratio) {
		float inverse = 1f - ratio;
		float r = Color.red(color1) * ratio + Color.red(color2) * inverse;
		float g = Color.green(color1) * ratio + Color.green(color2) * inverse;
		float b = Color.blue(color1) * ratio + Color.blue(color2) * inverse;
		// Color.rgb gives a fully opaque result, so any alpha in the inputs is dropped.
		return Color.rgb((int) r, (int) g, (int) b);
	}

	private static class SimpleTabColorizer implements SlidingTabLayout.TabColorizer {
		private int[] mIndicatorColors;
		private int[] mDividerColors;

		@Override
		public final int getIndicatorColor(int position) {
			// The modulo cycles through the array, so a single colour applies to every tab.
			return mIndicatorColors[position % mIndicatorColors.length];
		}

		@Override
		public final int getDividerColor(int position) {
			return mDividerColors[position % mDividerColors.length];
		}

		void setIndicatorColors(int... colors) {
			mIndicatorColors = colors;
		}

		void setDividerColors(int... colors) {
			mDividerColors = colors;
		}
	}
}
