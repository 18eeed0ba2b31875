/*
 * Binds ManagerInfo records to item_search_steward rows. initView keeps the image and two text
 * views in a holder stored in the view tag, and bindView reads that holder back to load the image
 * through WDImageLoader, set the title name and set the name of the attached hotel.
 */
package com.calritia.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valsalor.EfficientAdapter;

import com.calritia.app.R;
import com.calritia.app.model.HotelInfo;
import com.calritia.app.model.ManagerInfo;
import com.calritia.app.utils.WDImageLoader;

import java.util.List;

public class StewardAdapter extends EfficientAdapter<ManagerInfo>{
	private Context mContext;

	public StewardAdapter(Context context, List<ManagerInfo> dataList) {
		super(context, dataList);
		mContext = context;
	}
	
	@Override
	protected void bindView(View v, ManagerInfo data, int position) {
		// Expects the holder set by initView; a null item leaves the row's earlier contents in
		// place.
		ViewHolder holder = (ViewHolder) v.getTag();
		if (data != null) {
			/********设置图片*********/
			WDImageLoader.getInstance().displayImage(
					data.getImageUrl(),
					holder.vImg);
			/********设置名字*********/
			holder.vName.setText(data.getTitleName());
			/********设置酒店名字*********/
			HotelInfo hotelInfo = data.getHotInfo();
			// With no hotel the name view is cleared, so a recycled row does not show the
			// hotel of an earlier item.
			if (hotelInfo!=null) {
				holder.vHotelName.setText(hotelInfo.getHotelName());
			} else {
				holder.vHotelName.setText("");
			}
		}
	}

	@Override
	protected int getItemLayout() {
		return R.layout.item_search_steward;
	}

	@Override
	protected void initView(View v) {
		if (v.getTag() == null) {
			ViewHolder holder = new ViewHolder();
			holder.vImg = (ImageView) v.findViewById(R.id.steward_img);
			holder.vName = (TextView) v.findViewById(R.id.steward_name);
			holder.vHotelName = (TextView) v.findViewById(R.id.hotel_name);
			v.setTag(holder);
		}
	}
	
	/**
	 * Caches the three views, looked up once for each row view.
	 */
	private class ViewHolder {
		ImageView vImg;
		TextView vName;
		TextView vHotelName;
	}

}
