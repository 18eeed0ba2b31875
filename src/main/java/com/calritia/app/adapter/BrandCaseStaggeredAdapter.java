/*
 * Binds ClassicCaseTwo rows into a two-column list where each row shows a left and a right case,
 * each with an image and a title. getView inflates item_cooperation_branddetail only for a new
 * row, sizes both images from the screen width and caseType, and keeps the looked-up views in a
 * ViewHolder stored as the view's tag. On every call it fills each half from the row's left or
 * right case and hides a half whose case is null. A case named "nodata" is drawn as a blank grey
 * slot, and tapping any other case's image opens CooperationCaseDetailH5Avtivity.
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

public class BrandCaseStaggeredAdapter extends BaseAdapter {
	private Context mContext;
	private List<ClassicCaseTwo> classicCasesTwoList;
	/**
	 * Reference image size: width 290 against height 245, or 415 for the taller layout; only the
	 * ratios are used, to turn the computed width into an on-screen height.
	 */
	private final int IMG_W = 290, IMG_H = 245,IMG_H2 = 415;
	/**
	 * Set only in the constructor; it picks the image ratio and is passed to the detail screen as
	 * brand_brand_id.
	 */
	private String caseType;
	public BrandCaseStaggeredAdapter(Context context, XListView lv,List<ClassicCaseTwo> classicCasesTwoList,String caseType) {
		this.mContext = context;
		this.classicCasesTwoList = classicCasesTwoList;
		this.caseType = caseType;
	}

	//刷新数据
	public void setData(List<ClassicCaseTwo> classicCasesTwoList){
		// Only the list reference is swapped; the caller still has to call notifyDataSetChanged
		// for the list to redraw with the new rows.
		this.classicCasesTwoList = classicCasesTwoList;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ClassicCaseTwo classicCaseTwo = classicCasesTwoList.get(position);
		ViewHolder holder;
		// Sizing runs only when a row is first inflated; because caseType never changes, a
		// recycled row already has the right image size.
		if (convertView == null) {
			int w_dip = 24;
			int px = SystemUtil.dip2px(mContext, w_dip);
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cooperation_branddetail, null);
			holder = new ViewHolder();
			holder.left_ll = (LinearLayout)convertView.findViewById(R.id.left_ll);
			holder.right_ll = (LinearLayout)convertView.findViewById(R.id.right_ll);
			holder.case_img = (ImageView) convertView.findViewById(R.id.case_img);
			// 24 dip is taken off the screen width and the rest is split into two columns; for
			// example, if SCREEN_W is 1080 and dip2px returns 72, width is (1080 - 72) / 2 = 504.
			int width = (WeddingApplication.SCREEN_W - px) / 2;
    		int height = 0;
    		// Types 2, 3 and 6 use the taller 290:415 ratio and all others use 290:245; integer
    		// division truncates, so a width of 504 gives 504 * 415 / 290 = 721 or 504 * 245 / 290
    		// = 425.
    		if(caseType.equals("2") || caseType.equals("3") || caseType.equals("6")){
    			height = width * IMG_H2 / IMG_W;//高度转向比例
    		}else{
    			height = width * IMG_H / IMG_W;//高度转向比例
    		}
    		LinearLayout.LayoutParams lpParams2 = (LinearLayout.LayoutParams) holder.case_img.getLayoutParams();
    		lpParams2.width = width;
    		lpParams2.height = height;
    		holder.case_img.setLayoutParams(lpParams2);
			holder.case_title = (TextView) convertView.findViewById(R.id.case_title);
			holder.case_img1 = (ImageView) convertView.findViewById(R.id.case_img1);
			// The same LayoutParams object, already sized, is set on the right image, so both
			// halves get identical dimensions.
			holder.case_img1.setLayoutParams(lpParams2);
			holder.case_title1 = (TextView) convertView.findViewById(R.id.case_title1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if(classicCaseTwo !=null && classicCaseTwo.getLeftClassicCase() !=null) {
			holder.left_ll.setVisibility(View.VISIBLE);
			if(!classicCaseTwo.getLeftClassicCase().getName().equals("nodata")){//有数据
				holder.case_title.setText(classicCaseTwo.getLeftClassicCase().getName());
				WDImageLoader.getInstance().displayImage(classicCaseTwo.getLeftClassicCase().getImgurl(), holder.case_img, R.drawable.ic_launcher);
				holder.case_title.setBackgroundResource(R.color.white);
				holder.left_ll.setBackgroundResource(R.drawable.custom_case_bg_rim);
			}else{
				// A "nodata" placeholder keeps its slot but renders it blank, with an empty title,
				// common_bg on the title and container, and icon_comm_bg as the image fallback.
				holder.case_title.setText("");
				WDImageLoader.getInstance().displayImage(classicCaseTwo.getLeftClassicCase().getImgurl(), holder.case_img, R.drawable.icon_comm_bg);
				holder.case_title.setBackgroundResource(R.color.common_bg);
				holder.left_ll.setBackgroundResource(R.color.common_bg);
			}
			
		}else{
			// A missing half is hidden with GONE; a present half is set visible again, since
			// rows are recycled.
			holder.left_ll.setVisibility(View.GONE);
		}
		if(classicCaseTwo !=null && classicCaseTwo.getRightcClassicCase() !=null) {
			holder.right_ll.setVisibility(View.VISIBLE);
			if(!classicCaseTwo.getRightcClassicCase().getName().equals("nodata")){//有数据
				holder.case_title1.setText(classicCaseTwo.getRightcClassicCase().getName());
				WDImageLoader.getInstance().displayImage(classicCaseTwo.getRightcClassicCase().getImgurl(), holder.case_img1, R.drawable.ic_launcher);
				holder.case_title1.setBackgroundResource(R.color.white);
				holder.right_ll.setBackgroundResource(R.drawable.custom_case_bg_rim);
			}else{
				holder.case_title1.setText("");
				WDImageLoader.getInstance().displayImage(classicCaseTwo.getRightcClassicCase().getImgurl(), holder.case_img1, R.drawable.icon_comm_bg);
				holder.case_title1.setBackgroundResource(R.color.common_bg);
				holder.right_ll.setBackgroundResource(R.color.common_bg);
			}
		}else{
			holder.right_ll.setVisibility(View.GONE);
		}
		// Listeners are set on every bind, not only at inflation, because each one captures this
		// call's classicCaseTwo; otherwise a recycled view would open the previous row's case.
		holder.case_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(classicCaseTwo !=null && classicCaseTwo.getLeftClassicCase() !=null) {
					// Missing halves and placeholders ignore taps; a real case opens the detail
					// screen with its id and the adapter's caseType.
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
	 * Holds both halves' containers, images and titles, so a recycled row skips the findViewById
	 * lookups.
	 */
	class ViewHolder {
		public ImageView case_img,case_img1;
		public TextView case_title,case_title1;
		public LinearLayout left_ll,right_ll;
	}

	@Override
	public int getCount() {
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
