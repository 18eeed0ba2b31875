/*
 * Renders ClassicCaseTwo rows as two side-by-side case cards, each with an image, a title and a
 * second text line taken from the case's info. getView inflates item_cooperation_casetwo only for
 * a new row, fixes both image sizes from the screen width and caseType, and caches the views in a
 * ViewHolder kept as the view's tag. Each call then binds the left and right case, collapses a
 * side whose case is null, and greys out a side whose case is named "nodata". A tap on a real
 * case's image launches CooperationCaseDetailH5Avtivity with the case id and caseType.
 */
package com.calritia.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valsalor.SystemUtil;

import com.calritia.app.R;
import com.calritia.app.WeddingApplication;
import com.calritia.app.model.ClassicCaseTwo;
import com.calritia.app.ui.CooperationCaseDetailH5Avtivity;
import com.calritia.app.utils.WDImageLoader;
import com.calritia.app.widget.waterfall.XListView;

import java.util.List;

public class CaseStaggeredAdapter extends BaseAdapter {
	private Context mContext;
	private List<ClassicCaseTwo> classicCasesTwoList;
	/**
	 * Only the ratios 290:245 and 290:415 matter; they convert the column width into the image
	 * height.
	 */
	private final int IMG_W = 290, IMG_H = 245,IMG_H2 = 415;
	/**
	 * Assigned once in the constructor; it selects the image ratio and is forwarded to the detail
	 * screen as brand_brand_id.
	 */
	private String caseType;
	public CaseStaggeredAdapter(Context context, XListView lv,List<ClassicCaseTwo> classicCasesTwoList,String caseType) {
		this.mContext = context;
		this.classicCasesTwoList = classicCasesTwoList;
		this.caseType = caseType;
	}

	//刷新数据
	public void setData(List<ClassicCaseTwo> classicCasesTwoList){
		// The new list is only stored; a notifyDataSetChanged call is still needed before the list
		// shows it.
		this.classicCasesTwoList = classicCasesTwoList;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ClassicCaseTwo classicCaseTwo = classicCasesTwoList.get(position);
		ViewHolder holder;
		// Image sizes are set only here, when a row is inflated; caseType is fixed for the
		// adapter, so recycled rows keep a correct size.
		if (convertView == null) {
			int w_dip = 24;//两边总的间距
			int px = SystemUtil.dip2px(mContext, w_dip);
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cooperation_casetwo, null);
			holder = new ViewHolder();
			holder.left_ll = (LinearLayout)convertView.findViewById(R.id.left_ll);
			holder.right_ll = (LinearLayout)convertView.findViewById(R.id.right_ll);
			holder.case_img = (ImageView) convertView.findViewById(R.id.case_img);
			// With SCREEN_W 1080 and dip2px returning 72, each column is (1080 - 72) / 2 = 504
			// pixels wide.
			int width = (WeddingApplication.SCREEN_W - px) / 2;
    		int height = 0;
    		// Types 2, 3 and 6 get the taller ratio and every other type the shorter one; with
    		// width 504, integer division gives 504 * 415 / 290 = 721 or 504 * 245 / 290 = 425.
    		if(caseType.equals("2") || caseType.equals("3")|| caseType.equals("6")){
    			height = width * IMG_H2 / IMG_W;//高度转向比例
    		}else{
    			height = width * IMG_H / IMG_W;//高度转向比例
    		}
    		LinearLayout.LayoutParams lpParams2 = (LinearLayout.LayoutParams) holder.case_img.getLayoutParams();
    		lpParams2.width = width;
    		lpParams2.height = height;
    		holder.case_img.setLayoutParams(lpParams2);
			holder.case_title = (TextView) convertView.findViewById(R.id.case_title);
			holder.brand_name = (TextView) convertView.findViewById(R.id.brand_name);
			holder.case_img1 = (ImageView) convertView.findViewById(R.id.case_img1);
			// Reusing the one sized LayoutParams object gives the right image exactly the left
			// image's width and height.
			holder.case_img1.setLayoutParams(lpParams2);
			holder.case_title1 = (TextView) convertView.findViewById(R.id.case_title1);
			holder.brand_name1 = (TextView) convertView.findViewById(R.id.brand_name1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if(classicCaseTwo !=null && classicCaseTwo.getLeftClassicCase() !=null){
			holder.left_ll.setVisibility(View.VISIBLE);
			if(!classicCaseTwo.getLeftClassicCase().getName().equals("nodata")){//有数据
				holder.case_title.setText(classicCaseTwo.getLeftClassicCase().getName());
				// The info text goes into brand_name, the second line under the title.
				holder.brand_name.setText(classicCaseTwo.getLeftClassicCase().getInfo());
				WDImageLoader.getInstance().displayImage(classicCaseTwo.getLeftClassicCase().getImgurl(), holder.case_img, R.drawable.ic_launcher);
				holder.case_title.setBackgroundResource(R.color.white);
				holder.brand_name.setBackgroundResource(R.color.white);
				holder.left_ll.setBackgroundResource(R.drawable.custom_case_bg_rim);
			}else{
				// For a "nodata" placeholder both text lines are cleared and given the common_bg
				// colour, so no stale text from a recycled row remains, and icon_comm_bg is the
				// image fallback.
				holder.case_title.setText("");
				holder.brand_name.setText("");
				WDImageLoader.getInstance().displayImage(classicCaseTwo.getLeftClassicCase().getImgurl(), holder.case_img, R.drawable.icon_comm_bg);
				holder.case_title.setBackgroundResource(R.color.common_bg);
				holder.brand_name.setBackgroundResource(R.color.common_bg);
				holder.left_ll.setBackgroundResource(R.color.common_bg);
			}
			
		} else{
			// A side is hidden with GONE when it has no case, and made visible again when a
			// recycled row binds one.
			holder.left_ll.setVisibility(View.GONE);
		}
		if(classicCaseTwo !=null && classicCaseTwo.getRightcClassicCase() != null){
			holder.right_ll.setVisibility(View.VISIBLE);
			if(!classicCaseTwo.getRightcClassicCase().getName().equals("nodata")){//有数据
				holder.case_title1.setText(classicCaseTwo.getRightcClassicCase().getName());
				holder.brand_name1.setText(classicCaseTwo.getRightcClassicCase().getInfo());
				WDImageLoader.getInstance().displayImage(classicCaseTwo.getRightcClassicCase().getImgurl(), holder.case_img1, R.drawable.ic_launcher);
				holder.case_title1.setBackgroundResource(R.color.white);
				holder.brand_name1.setBackgroundResource(R.color.white);
				holder.right_ll.setBackgroundResource(R.drawable.custom_case_bg_rim);
			}else{
				holder.case_title1.setText("");
				holder.brand_name1.setText("");
				WDImageLoader.getInstance().displayImage(classicCaseTwo.getRightcClassicCase().getImgurl(), holder.case_img1, R.drawable.icon_comm_bg);
				holder.case_title1.setBackgroundResource(R.color.common_bg);
				holder.brand_name1.setBackgroundResource(R.color.common_bg);
				holder.right_ll.setBackgroundResource(R.color.common_bg);
			}
		} else{
			holder.right_ll.setVisibility(View.GONE);
		}
		// Listeners are replaced on each bind because they close over this call's classicCaseTwo;
		// keeping the inflation-time listener would open the wrong case after recycling.
		holder.case_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(classicCaseTwo !=null && classicCaseTwo.getLeftClassicCase() !=null) {
					// A tap does nothing for a missing side or a placeholder; otherwise it passes
					// the case id and caseType to the detail activity.
					if(!classicCaseTwo.getLeftClassicCase().getName().equals("nodata")){//有数据
						mContext.startActivity(new Intent().setClass(mContext, CooperationCaseDetailH5Avtivity.class)
						.putExtra("brand_case_id", classicCaseTwo.getLeftClassicCase().getId())
						.putExtra("brand_brand_id", caseType));
					}
				}
			}
		});
		holder.case_img1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(classicCaseTwo !=null && classicCaseTwo.getRightcClassicCase() !=null) {
					if(!classicCaseTwo.getRightcClassicCase().getName().equals("nodata")){//有数据
						mContext.startActivity(new Intent().setClass(mContext, CooperationCaseDetailH5Avtivity.class)
						.putExtra("brand_case_id", classicCaseTwo.getRightcClassicCase().getId())
						.putExtra("brand_brand_id", caseType));
					}
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches the views of both cards, including the two info lines, so recycled rows skip the
	 * lookups.
	 */
	class ViewHolder {
		public ImageView case_img,case_img1;
		public TextView case_title,case_title1,brand_name,brand_name1;
		public LinearLayout left_ll,right_ll;
	}

	@Override
	public int getCount() {
		// Each list entry is one row with up to two cases, so this counts rows, not cases.
		return classicCasesTwoList.size();
	}

	@Override
	public Object getItem(int position) {
		return classicCasesTwoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

}
