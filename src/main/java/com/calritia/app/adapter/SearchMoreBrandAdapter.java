/*
 * Binds a list of JSON brand records to rows through the EfficientAdapter base. getItemLayout
 * names the row layout, and initView attaches a holder to a row view once. bindView then reads
 * that holder back to show the image, name and case count.
 */
package com.calritia.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valsalor.EfficientAdapter;

import com.calritia.app.R;
import com.calritia.app.utils.WDImageLoader;

import java.util.List;

import org.json.JSONObject;

public class SearchMoreBrandAdapter extends EfficientAdapter<JSONObject> {
	private Context mContext;
	
	public SearchMoreBrandAdapter(Context context, List<JSONObject> dataList) {
		super(context, dataList);
		mContext = context;
	}
	
	@Override
	protected void bindView(View v, final JSONObject data, int position) {
		ViewHolder holder = (ViewHolder) v.getTag();
		// A null record skips binding, so the row keeps whatever it showed before.
		if (data != null) {
			WDImageLoader.getInstance().displayImage(data.optString("imageUrl"),
					holder.vImg);
			holder.vName.setText(data.optString("titleName"));//品牌名字
			// optString yields an empty string for a missing key, leaving only the prefix text.
			holder.vBrand_count.setText("案例  "+data.optString("caseCount"));
		}
	}

	@Override
	protected int getItemLayout() {
		return R.layout.item_search_brand;
	}

	@Override
	protected void initView(View v) {
		// A holder is made only when the view has no tag, so a recycled view keeps the holder it
		// already has.
		if (v.getTag() == null) {
			ViewHolder holder = new ViewHolder();
			holder.vImg = (ImageView) v.findViewById(R.id.brand_img);
			holder.vName = (TextView) v.findViewById(R.id.brand_name);
			holder.vBrand_count = (TextView) v.findViewById(R.id.brand_count);
			v.setTag(holder);
		}
	}

	private class ViewHolder {
		ImageView vImg;
		TextView vName, vBrand_count;
	}

}
