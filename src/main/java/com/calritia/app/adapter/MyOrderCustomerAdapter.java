/*
 * Fills a list from an array of names, showing each row's position number in a single text view.
 * Rows fall into three view types by position, each with its own holder class. Because ListView
 * recycling only hands a row back to a position of the same type, the holder cast in getView
 * matches.
 */
package com.calritia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calritia.app.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrderCustomerAdapter extends BaseAdapter{
	/**
	 * Returned by getViewTypeCount; ListView requires every value from getItemViewType to lie from
	 * 0 to this count minus one, which TYPE_1 to TYPE_3 do.
	 */
	final int VIEW_TYPE = 3;  
    final int TYPE_1 = 0;  
    final int TYPE_2 = 1;
    final int TYPE_3 = 2;
    private JSONArray jsonArray;
    private String[] classNames;
    private Context mContext;
    private LayoutInflater inflater;
    public JSONObject itemObject;
	public MyOrderCustomerAdapter(Context mContext,JSONArray jsonArray){
		this.mContext = mContext;
		this.jsonArray = jsonArray;
		inflater = LayoutInflater.from(mContext);
	}
	public MyOrderCustomerAdapter(Context mContext,String[] classnames){
		this.mContext = mContext;
		classNames = classnames;
		inflater = LayoutInflater.from(mContext);
	}
	public void setData(JSONArray jsonArray){
		this.jsonArray = jsonArray;
	}

	@Override
	public int getCount() {
		// The row count is the length of the names array, and getItem returns the name at that
		// index.
		return classNames.length;
	}

	@Override
	public Object getItem(int position) {
		return classNames[position];
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the id 0.
		return 0;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		viewHolder1 holder1 = null;
		viewHolder2 holder2 = null;
		viewHolder3 holder3 = null;
		// The type decides which holder is created or fetched, though all three inflate the same
		// layout and text view.
		int type = getItemViewType(position);		//获取View Type
		if (converView == null) {
			switch (type) {
			case TYPE_1:
				converView = inflater.inflate(R.layout.abc_action_bar_title_item, parent, false);
				holder1 = new viewHolder1();
				holder1.textView = (TextView) converView.findViewById(R.id.about_jiehunle);
				converView.setTag(holder1);
				break;
			case TYPE_2:
				converView = inflater.inflate(R.layout.abc_action_bar_title_item, parent, false);
				holder2 = new viewHolder2();
				holder2.textView = (TextView) converView.findViewById(R.id.about_jiehunle);
				converView.setTag(holder2);
				break;
			case TYPE_3:
				converView = inflater.inflate(R.layout.abc_action_bar_title_item, parent, false);
				holder3 = new viewHolder3();
				holder3.textView = (TextView) converView.findViewById(R.id.about_jiehunle);
				converView.setTag(holder3);
				break;
			}
		} else {
			// A recycled view arrives with the same type as this position, so the tag cast to that
			// type's holder matches.
			switch (type) {
			case TYPE_1:
				holder1 = (viewHolder1) converView.getTag();
				break;
			case TYPE_2:
				holder2 = (viewHolder2) converView.getTag();
				break;
			case TYPE_3:
				holder3 = (viewHolder3) converView.getTag();
				break;
			}
		}
		// Each type shows its position as text, e.g. row 7 shows "7".
		switch (type) {
		case TYPE_1:
			holder1.textView.setText(Integer.toString(position));
			break;
		case TYPE_2:
			holder2.textView.setText(Integer.toString(position));
			break;
		case TYPE_3:
			holder3.textView.setText(Integer.toString(position));
			break;
		}
		return converView;
	}
	@Override
	public int getItemViewType(int position) {
		// Type by position mod 6: 0 gives TYPE_1, 1–2 give TYPE_2, 3–5 give TYPE_3; e.g. position
		// 7 is TYPE_2.
		int p = position % 6;		//组合类型 
		int type = TYPE_1;
		if (p == 0) {
			type = TYPE_1;
		} else if (p < 3) {
			type = TYPE_2;
		} else if (p < 6) {
			type = TYPE_3;
		}
		return type;
	}
	
	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE;
	}
	
	class viewHolder1 {
		TextView textView;
	}
	
	class viewHolder2 {
		TextView textView;
	}
	
	class viewHolder3 {
		TextView textView;
	}

}
