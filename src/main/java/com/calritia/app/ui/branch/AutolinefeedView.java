/*
 * Flow layout: children are placed left to right and wrap to a new row when the next one would
 * pass the right padding edge. onMeasure and onLayout apply the same wrapping rule to sizes that
 * include margins, so rows come out the same when layout gets the measured width. Each row is as
 * tall as its tallest child, and GONE children take no space. Layout params are always
 * LinearLayout.LayoutParams so margins from XML or code are kept.
 */
package com.calritia.app.ui.branch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 自动换行布局：子控件从左到右排列，一行放不下时换到下一行。
 * 子控件使用 LinearLayout.LayoutParams（调用方按此类型取用），外边距有效。
 */
public class AutolinefeedView extends ViewGroup {

	public AutolinefeedView(Context context) {
		super(context);
	}

	public AutolinefeedView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With an UNSPECIFIED width there is no limit, so every child goes on one row.
		int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - getPaddingLeft() - getPaddingRight();
		int lineWidth = 0, lineHeight = 0, usedWidth = 0, height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// measureChildWithMargins subtracts this view's padding and the child's margins from
			// the parent specs before measuring.
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// The lineWidth > 0 guard keeps a child wider than the limit on its own row instead of
			// leaving an empty row. Example: limit 300 and children 120, 120 and 100; the third
			// would make 340, so it starts row two.
			if (lineWidth > 0 && lineWidth + w > maxLineWidth) {
				height += lineHeight;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += w;
			lineHeight = Math.max(lineHeight, h);
			usedWidth = Math.max(usedWidth, lineWidth);
		}
		// The last row's height is added here, since it is never closed by a wrap.
		height += lineHeight + getPaddingTop() + getPaddingBottom();
		// EXACTLY takes the given width. AT_MOST shrinks to the widest row plus horizontal
		// padding, but never beyond the limit; for example, a limit of 500 with widest row 240 and
		// padding 10 + 10 gives 260. UNSPECIFIED uses the widest row plus padding.
		int width = widthMode == MeasureSpec.EXACTLY ? widthSize
				: Math.min(usedWidth + getPaddingLeft() + getPaddingRight(),
						widthMode == MeasureSpec.AT_MOST ? widthSize : Integer.MAX_VALUE);
		// resolveSize fits the summed height to the height spec.
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Child coordinates are relative to this view, so the right bound is measured from its own
		// left edge.
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// Same rule as onMeasure: x past the left padding plays the role of lineWidth > 0, and
			// x + w > maxRight equals lineWidth + w > maxLineWidth.
			if (x > getPaddingLeft() && x + w > maxRight) {
				x = getPaddingLeft();
				y += lineHeight;
				lineHeight = 0;
			}
			// Margins offset the child inside its slot, while x and lineHeight advance by the
			// margin-inclusive size.
			int left = x + lp.leftMargin, top = y + lp.topMargin;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += w;
			lineHeight = Math.max(lineHeight, h);
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LinearLayout.LayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return p instanceof MarginLayoutParams ? new LinearLayout.LayoutParams((MarginLayoutParams) p)
				: new LinearLayout.LayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		// Any other params type fails this check, so the framework converts it through
		// generateLayoutParams(p), which keeps margins when p has them.
		return p instanceof LinearLayout.LayoutParams;
	}
}
