/*
 * Displays hotels as list rows with an image, a name, a price line and a line joining level and
 * area. EfficientAdapter supplies item_recomm_hotel as the row layout. initView caches the views
 * in a ViewHolder tag once per view, and bindView reads it back to fill them. The price line
 * collapses to one value when the minimum price ends with the maximum.
 */
package com.calritia.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valsalor.EfficientAdapter;

import com.calritia.app.R;
import com.calritia.app.model.HotelInfo;
import com.calritia.app.utils.WDImageLoader;

import java.util.List;

public class HotelListAdapter extends EfficientAdapter<HotelInfo>{
	private Context mContext;

	public HotelListAdapter(Context context, List<HotelInfo> datalist) {
		super(context, datalist);
		this.mContext = context;
	}

	@Override
	protected void bindView(View v, HotelInfo data, int positon) {
		HotelListAdapter.ViewHolder holder = (HotelListAdapter.ViewHolder) v.getTag();
		if(data != null){
			WDImageLoader.getInstance().displayImage(data.getImageUrl(), holder.vImg);
		
			holder.vName.setText(data.getHotelName());
			// The range template takes min, max and the table value; the single template takes one
			// price and the table value.
			String price_space = "￥%s-%s/桌  | %s";
			String price_space_1 = "￥%s/桌  | %s";
			String price_space_str = "";
			//处理小数点后面的值
			String minPrice = data.getMinPrice();
			String maxPrice = data.getMaxPrice();
			// Only an exact ".0" suffix is stripped; "2800.0" becomes "2800", while "2800.50" is
			// left as is.
			if(minPrice.endsWith(".0")){
				minPrice = minPrice.substring(0, minPrice.length()-2);
			}
			if(maxPrice.endsWith(".0")){
				maxPrice = maxPrice.substring(0, maxPrice.length()-2);
			}
			
			if(minPrice.equals("0") && maxPrice.equals("0")){
				data.getTable();
			}
			//处理二者相等的情况
			if(minPrice.endsWith(maxPrice)){
				price_space_str = String.format(price_space_1, maxPrice,data.getTable());
			}else{
				price_space_str = String.format(price_space, minPrice,maxPrice,data.getTable());
			}
			holder.vPrice_Space.setText(price_space_str);
			// Level and area are joined with one space.
			holder.vType_Area.setText(data.getLevelName()+" "+data.getAreaName());
		}
	}
	@Override
	protected int getItemLayout() {
		return R.layout.item_recomm_hotel;
	}
	@Override
	protected void initView(View v) {
		if(v.getTag() == null){
			ViewHolder holder = new ViewHolder();
			
			holder.vImg = (ImageView)v.findViewById(R.id.hotel_img);
			holder.vName = (TextView)v.findViewById(R.id.hotel_name);
			holder.vPrice_Space = (TextView)v.findViewById(R.id.price_space);
			holder.vType_Area = (TextView)v.findViewById(R.id.type_area);
			
			v.setTag(holder);
		}
	}
	
	private class ViewHolder{
		ImageView vImg;
		TextView vName;
		TextView vPrice_Space;
		TextView vType_Area;
	}
}
