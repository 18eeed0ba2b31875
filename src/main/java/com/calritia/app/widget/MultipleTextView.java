/*
 * Wrapping row of selectable text labels, one per item of the list handed to a data-source setter.
 * Each setter clears the old labels and rebuilds them, and each label's tag holds its item.
 * mPositions runs parallel to the children and records each item's position. Selection is by item
 * position rather than by index. The click listener and the selected position are both stored, so
 * labels built after setOnClickListener or setPress still pick them up.
 */
package com.calritia.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calritia.app.R;
import com.calritia.app.model.AreaInfo;
import com.calritia.app.model.HotelInfo;
import com.calritia.app.model.StewardInfo;
import com.calritia.app.model.WeddingInfo;
import com.calritia.app.ui.branch.AutolinefeedView;

import java.util.ArrayList;
import java.util.List;

/**
 * 多选标签：每个选项一个标签（自动换行），标签的tag是选项对象本身，
 * setOnClickListener 设给每个标签；setPress(position) 标记 position 相同的那个标签为选中。
 */
public class MultipleTextView extends AutolinefeedView {

	/**
	 * Stored so labels created later by a setter get the same listener.
	 */
	private OnClickListener mOnClickListener;
	/** 每个标签对应选项的position */
	private final List<Integer> mPositions = new ArrayList<Integer>();
	/**
	 * -1 means no label is selected, as long as no item reports -1 as its position.
	 */
	private int mPressPosition = -1;

	public MultipleTextView(Context context) {
		super(context);
	}

	public MultipleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 酒店类型、桌数等（显示名称） */
	public void setDataSource(List<HotelInfo> list) {
		removeLabels();
		if (list != null) {
			for (HotelInfo info : list) {
				addLabel(info.getHotelName(), info, info.getPosition());
			}
		}
	}

	/** 价格区间（显示区间名称） */
	public void setPriceDataSource(List<HotelInfo> list) {
		// Builds exactly the same labels as setDataSource.
		setDataSource(list);
	}

	/** 区域 */
	public void setpDataSource(List<AreaInfo> list) {
		removeLabels();
		if (list != null) {
			for (AreaInfo info : list) {
				addLabel(info.getName(), info, info.getPosition());
			}
		}
	}

	/** 管家风格、颜色 */
	public void setStyleDataSource(List<StewardInfo> list) {
		removeLabels();
		if (list != null) {
			for (StewardInfo info : list) {
				addLabel(info.getName(), info, info.getPosition());
			}
		}
	}

	/** 婚车品牌、特色 */
	public void setBrandDataSource(List<WeddingInfo> list) {
		removeLabels();
		if (list != null) {
			for (WeddingInfo info : list) {
				addLabel(info.getName(), info, info.getPosition());
			}
		}
	}

	/** 选中 position 的标签，其余取消选中；数据晚于此设置时也会生效 */
	public void setPress(int position) {
		mPressPosition = position;
		for (int i = 0; i < getChildCount(); i++) {
			// Index i lines up with mPositions because addLabel appends to both in the same order
			// and removeLabels clears both. If several items share a position, all of their labels
			// are selected.
			getChildAt(i).setSelected(mPositions.get(i) == position);
		}
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		mOnClickListener = l;
		for (int i = 0; i < getChildCount(); i++) {
			// Also applies the listener to labels that already exist; labels added later get it in
			// addLabel.
			getChildAt(i).setOnClickListener(l);
		}
	}

	private void removeLabels() {
		removeAllViews();
		// Cleared together with the views so the indexes stay paired.
		mPositions.clear();
	}

	private void addLabel(String name, Object info, int position) {
		float density = getResources().getDisplayMetrics().density;
		TextView label = new TextView(getContext());
		label.setText(name);
		label.setTag(info);
		label.setGravity(Gravity.CENTER);
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		// A colour state list, so the text colour follows the label's selected state set by
		// setPress.
		label.setTextColor(getResources().getColorStateList(R.color.widget_label_text));
		label.setBackgroundResource(R.drawable.widget_label_bg);
		// Converts dp to pixels: at density 2 this is 24 px left and right and 12 px top and
		// bottom.
		label.setPadding((int) (12 * density), (int) (6 * density), (int) (12 * density), (int) (6 * density));
		label.setSelected(position == mPressPosition);
		label.setOnClickListener(mOnClickListener);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		int margin = (int) (5 * density);
		lp.setMargins(margin, margin, margin, margin);
		// Recorded before addView so the new entry's index equals the label's child index.
		mPositions.add(position);
		addView(label, lp);
	}
}
