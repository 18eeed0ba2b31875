/*
 * Shows StewardInfo names in popup_item rows, with at most one row marked as chosen. initView
 * keeps the name and check-mark views in a holder stored in the view tag, and bindView reads that
 * holder back. The row whose position equals selection gets main_color text and a visible mark;
 * every other row gets black text and a hidden mark.
 */
package com.calritia.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valsalor.EfficientAdapter;

import com.calritia.app.R;
import com.calritia.app.model.StewardInfo;

import java.util.List;

public class StewardTableAdapter extends EfficientAdapter<StewardInfo>{
	private Context mContext;
	/**
	 * -1 matches no position, so no row starts out marked.
	 */
	private int selection = -1;
	public StewardTableAdapter(Context context, List<StewardInfo> dataList) {
		super(context, dataList);
		mContext = context;
	}

	@Override
	protected void bindView(View v, StewardInfo data, int position) {
		    ViewHolder holder = (ViewHolder) v.getTag();
		    if (data!=null) {
		    	holder.vName.setText(data.getName());
		    	if (position==selection) {
		    		holder.vName.setTextColor(mContext.getResources().getColor(R.color.main_color));
		    		holder.vGou.setVisibility(View.VISIBLE);
				}else {
					holder.vGou.setVisibility(View.GONE);
					holder.vName.setTextColor(mContext.getResources().getColor(R.color.black));
				}
			}
		
	}

	@Override
	protected int getItemLayout() {
		return R.layout.popup_item;
	}

	@Override
	protected void initView(View v) {
		if (v.getTag()==null) {
			ViewHolder holder = new ViewHolder();
			holder.vName = (TextView) v.findViewById(R.id.tv);
			holder.vGou = (ImageView) v.findViewById(R.id.gou);
			v.setTag(holder);
		}
	}
	/**
	 * Only stores the position; the rows change when they are next bound.
	 */
	public void setPressPostion(int position){
		selection = position;
	}
	
	
	 private class ViewHolder {
		 TextView vName;
		ImageView vGou;
	}

}
