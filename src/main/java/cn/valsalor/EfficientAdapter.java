/*
 * Base for list adapters that reuse row views. getView inflates the subclass's layout and calls
 * initView only when no recycled view is passed in, then calls bindView on every call with the
 * item at that position. setDataSource swaps the list and asks the list view to redraw.
 */
package cn.valsalor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：子类给出行布局 getItemLayout，新建的行视图先调用一次 initView，
 * 每次显示时调用 bindView。数据列表可以为 null（没有行）。
 */
public abstract class EfficientAdapter<T> extends BaseAdapter {

	protected Context mContext;
	private List<T> mDataList;

	public EfficientAdapter(Context context, List<T> dataList) {
		mContext = context;
		mDataList = dataList;
	}

	/**
	 * 替换数据并刷新列表
	 */
	public void setDataSource(List<T> dataList) {
		mDataList = dataList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list view asks for no positions.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public T getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they shift whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing the parent with attachToRoot false gives the row the parent's layout params
			// without adding it; the list view adds the row itself.
			convertView = LayoutInflater.from(mContext).inflate(getItemLayout(), parent, false);
			initView(convertView);
		}
		bindView(convertView, getItem(position), position);
		return convertView;
	}

	protected abstract int getItemLayout();

	protected abstract void initView(View v);

	protected abstract void bindView(View v, T data, int position);
}
