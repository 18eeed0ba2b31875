/*
 * Binds hotel search results into item_recomm_hotel rows through the EfficientAdapter base class.
 * initView looks up the row's image and text views once and keeps them in a holder stored in the
 * view tag. bindView reads that holder back and fills it from one HotelInfo: the image through
 * WDImageLoader, the name, a price range with the table text, and the level with the area.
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

public class SearchMoreHotelListAdapter extends EfficientAdapter<HotelInfo>{

	public SearchMoreHotelListAdapter(Context context, List<HotelInfo> dataList) {
		super(context, dataList);
	}

	@Override
	protected void bindView(View v, HotelInfo data, int position) {

		// Expects the holder that initView stored in the tag.
		ViewHolder holder = (ViewHolder) v.getTag();
		if (data != null) {
			/********设置图片*********/
			WDImageLoader.getInstance().displayImage(
					data.getImageUrl(),
					holder.vImg);
			/********设置名字*********/
			holder.vName.setText(data.getHotelName());
			/********设置价钱和桌子类型*********/
			String format = "￥%s-%s/桌  | %s";
			String minPrice = data.getMinPrice();
			String maxPrice = data.getMaxPrice();
			// A trailing ".0" is cut so whole prices show without decimals: "3800.0" becomes
			// "3800", while "3800.5" is kept.
			if (minPrice.endsWith(".0")) {
				minPrice = minPrice.substring(0, minPrice.length() - 2);
			}
			if (maxPrice.endsWith(".0")) {
				maxPrice = maxPrice.substring(0, maxPrice.length() - 2);
			}
			String price_space_str;
			// When both trimmed prices are "0", only the table text is shown; otherwise min
			// "3000", max "5000" and table "20" give "￥3000-5000/桌  | 20".
			if (minPrice.equals("0") && maxPrice.equals("0")) {
				price_space_str = data.getTable();
			}else {
				 price_space_str = String.format(format,minPrice,maxPrice,data.getTable());
			}
			holder.vPrice_Space.setText(price_space_str);
			holder.vType_Area.setText(new StringBuilder(String.valueOf(data.getLevelName())).append(" ").append(data.getAreaName()).toString());
		}

	}

	@Override
	protected int getItemLayout() {
		return R.layout.item_recomm_hotel;
	}

	@Override
	protected void initView(View v) {
		
		if (v.getTag()==null) {
			ViewHolder holder = new ViewHolder();
			holder.vImg = (ImageView) v.findViewById(R.id.hotel_img);
			holder.vName = (TextView) v.findViewById(R.id.hotel_name);
			holder.vPrice_Space = (TextView) v.findViewById(R.id.price_space);
			holder.vType_Area = (TextView) v.findViewById(R.id.type_area);
			v.setTag(holder);	
		}
		
	}
	
	private class ViewHolder {
		ImageView vImg;
		TextView vName;
		TextView vPrice_Space;
		TextView vType_Area;
	}

}
