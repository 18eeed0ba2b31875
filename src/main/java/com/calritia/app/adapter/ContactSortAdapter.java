/*
 * Feeds a ListView of contacts sorted by sort letter. It draws a letter header on the first row of
 * each group, and a button that flips a contact's status between the add and added texts. As a
 * SectionIndexer keyed by the letter's character code, it lets a side index jump to a letter.
 * Refreshes go through the overridden notifyDataSetChanged, which rebuilds list2 from the statuses
 * before the rows redraw.
 */
package com.calritia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.calritia.app.R;
import com.calritia.app.model.ContacSortModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 按字母分组的联系人列表：每组第一行显示字母，每行右侧按钮在"添加"/"已添加"间切换。
 * list2 是本列表中状态为"已添加"的联系人（每次刷新时重算，所以在别的列表里选中的
 * 同一联系人，刷新后也会算进来）。
 */
public class ContactSortAdapter extends BaseAdapter implements SectionIndexer {

	private static final String STATUS_ADD = "添加";
	private static final String STATUS_ADDED = "已添加";

	private final Context mContext;
	private List<ContacSortModel> mList;
	/** 已选中的联系人 */
	public List<ContacSortModel> list2 = new ArrayList<ContacSortModel>();

	public ContactSortAdapter(Context context, List<ContacSortModel> list) {
		mContext = context;
		mList = list;
		collectSelected();
	}

	/** 换成新数据并刷新 */
	public void updateListView(List<ContacSortModel> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		// list2 is rebuilt before super, so the redrawn rows and any reader of list2 see the same
		// selection.
		collectSelected();
		super.notifyDataSetChanged();
	}

	private void collectSelected() {
		// Clearing first stops a contact switched back to add from staying in list2.
		list2.clear();
		if (mList != null) {
			for (ContacSortModel model : mList) {
				if (STATUS_ADDED.equals(model.getStatus())) {
					list2.add(model);
				}
			}
		}
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are reused without a view holder, so the three views are looked up again on
			// every call.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contact_sort, parent, false);
		}
		TextView vLetter = (TextView) convertView.findViewById(R.id.catalog);
		TextView vName = (TextView) convertView.findViewById(R.id.title);
		TextView vStatus = (TextView) convertView.findViewById(R.id.status);
		final ContacSortModel model = mList.get(position);
		// A row shows its letter only if it is the first row with that letter. For letters A, A,
		// B: row 1 maps to section 65, whose first position is 0, so its header is hidden, while
		// row 2 maps to 66, first found at 2, so its header shows.
		if (position == getPositionForSection(getSectionForPosition(position))) {
			vLetter.setVisibility(View.VISIBLE);
			vLetter.setText(model.getSortLetters());
		} else {
			vLetter.setVisibility(View.GONE);
		}
		vName.setText(model.getName());
		boolean added = STATUS_ADDED.equals(model.getStatus());
		vStatus.setText(added ? STATUS_ADDED : STATUS_ADD);
		vStatus.setSelected(added);
		// A new listener is set on each bind, capturing this row's model, so a recycled view
		// toggles the contact it now shows.
		vStatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				model.setStatus(STATUS_ADDED.equals(model.getStatus()) ? STATUS_ADD : STATUS_ADDED);
				// This call goes through the override, so list2 is rebuilt and the button text
				// redrawn.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	/** 某字母第一次出现的位置，没有时为-1 */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String letters = mList.get(i).getSortLetters();
			// Only the upper-cased first character is compared, and the scan stops at the first
			// match, which is the start of that letter's group in a sorted list.
			if (letters != null && letters.length() > 0 && letters.toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		String letters = mList.get(position).getSortLetters();
		// The section is the first character's code, e.g. B gives 66; a null or empty letter gives
		// -1.
		return letters == null || letters.length() == 0 ? -1 : letters.charAt(0);
	}

	@Override
	public Object[] getSections() {
		// No section labels are supplied, so only the two position mappings are usable.
		return null;
	}
}
