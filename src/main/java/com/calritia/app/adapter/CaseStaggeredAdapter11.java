/*
 * Binds ClassicCaseTwo rows into a two-card layout through EfficientAdapter, which supplies
 * item_cooperation_casetwo as the row layout. initView builds a ViewHolder only for a view that
 * has no tag yet, and bindView reads that holder back from the tag, so initView must have run on a
 * view before it is bound. bindView sizes each present side from the screen width and caseType,
 * fills its title, info and image, and makes a side with no case INVISIBLE so it still takes up
 * its column. Both containers get click listeners that open CooperationCaseDetailH5Avtivity for
 * their side's case.
 */
package com.calritia.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valsalor.EfficientAdapter;
import cn.valsalor.SystemUtil;

import com.calritia.app.R;
import com.calritia.app.WeddingApplication;
import com.calritia.app.model.ClassicCase;
import com.calritia.app.model.ClassicCaseTwo;
import com.calritia.app.ui.CooperationCaseDetailH5Avtivity;
import com.calritia.app.utils.WDImageLoader;

import java.util.List;

public class CaseStaggeredAdapter11 extends EfficientAdapter<ClassicCaseTwo> {
	private Context mContext;
	private List<ClassicCaseTwo> classicCasesTwoList;
	/**
	 * Reference dimensions whose ratios turn the column width into the item height; 415 is used
	 * for the taller case types.
	 */
	private final int IMG_W = 290, IMG_H = 245,IMG_H2 = 415;
	private String caseType;
	
	public CaseStaggeredAdapter11(Context context, List<ClassicCaseTwo> datalist, String caseType) {
		super(context, datalist);
		
		this.mContext = context;
		// The list is kept here so the click handlers can look the row up again by position when
		// tapped.
		this.classicCasesTwoList = datalist;
		this.caseType = caseType;
	}
	
	@Override
	protected void bindView(View v, final ClassicCaseTwo classicCaseTwo, final int position) {
		// The holder comes from the tag that initView set on this view.
		ViewHolder holder = (ViewHolder) v.getTag();
		// A null row leaves the view as it was bound before, with its old listeners.
		if(classicCaseTwo != null){
			
			ClassicCase leftInfo = classicCaseTwo.getLeftClassicCase();
			if(leftInfo != null){
				int w_dip = 24;//两边总的间距
				int px = SystemUtil.dip2px(mContext, w_dip);
				// The size is recomputed on every bind; with SCREEN_W 1080 and dip2px returning
				// 72, w_item is 504.
				int w_item = (WeddingApplication.SCREEN_W - px) / 2, h_item = 0;
	    		// Types 2, 3 and 6 take 415/290 and others 245/290; with w_item 504 the truncated
	    		// heights are 721 and 425.
	    		if(caseType.equals("2") || caseType.equals("3")|| caseType.equals("6")){
	    			h_item = w_item * IMG_H2 / IMG_W;//高度转向比例
	    		}else{
	    			h_item = w_item * IMG_H / IMG_W;//高度转向比例
	    		}
	    		
	    		// The left container's LayoutParams object is resized and then set on the image
	    		// too, so the image carries the same width and height as the container.
	    		LinearLayout.LayoutParams lpLeft = (LinearLayout.LayoutParams) holder.left_ll.getLayoutParams();
	    		lpLeft.width = w_item;
	    		lpLeft.height = h_item;
	    		holder.left_ll.setVisibility(View.VISIBLE);
	    		holder.case_img.setLayoutParams(lpLeft);
	    		
				holder.case_title.setText(classicCaseTwo.getLeftClassicCase().getName());
				holder.brand_name.setText(classicCaseTwo.getLeftClassicCase().getInfo());
				
				WDImageLoader.getInstance().displayImage(classicCaseTwo.getLeftClassicCase().getImgurl(), holder.case_img, R.drawable.ic_launcher);
			}else{
				// INVISIBLE, unlike GONE, keeps the empty side's space, so a lone left card stays
				// in the left column.
				holder.left_ll.setVisibility(View.INVISIBLE);
			}
			ClassicCase rightInfo = classicCaseTwo.getRightcClassicCase();
			if(rightInfo != null){
				int w_dip = 24;//两边总的间距
				int px = SystemUtil.dip2px(mContext, w_dip);
				int w_item = (WeddingApplication.SCREEN_W - px) / 2, h_item = 0;
				if(caseType.equals("2") || caseType.equals("3")|| caseType.equals("6")){
	    			h_item = w_item * IMG_H2 / IMG_W;//高度转向比例
	    		}else{
	    			h_item = w_item * IMG_H / IMG_W;//高度转向比例
	    		}
				
				LinearLayout.LayoutParams lpRight = (LinearLayout.LayoutParams) holder.right_ll.getLayoutParams();
				lpRight.width = w_item;
				lpRight.height = h_item;
				holder.right_ll.setVisibility(View.VISIBLE);
	    		holder.case_img1.setLayoutParams(lpRight);
				
				holder.case_title1.setText(classicCaseTwo.getRightcClassicCase().getName());
				holder.brand_name1.setText(classicCaseTwo.getRightcClassicCase().getInfo());
				
				WDImageLoader.getInstance().displayImage(classicCaseTwo.getRightcClassicCase().getImgurl(), holder.case_img1, R.drawable.ic_launcher);
				
			}else{
				holder.right_ll.setVisibility(View.INVISIBLE);
			}
			// The handler reads the case from classicCasesTwoList at the tap position, not from
			// the bound classicCaseTwo, and sends its id with caseType.
			holder.left_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mContext.startActivity(new Intent().setClass(mContext, CooperationCaseDetailH5Avtivity.class)
						.putExtra("brand_case_id", classicCasesTwoList.get(position).getLeftClassicCase().getId())
						.putExtra("brand_brand_id", caseType));
				}
			});
			holder.right_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mContext.startActivity(new Intent().setClass(mContext, CooperationCaseDetailH5Avtivity.class)
						.putExtra("brand_case_id", classicCasesTwoList.get(position).getRightcClassicCase().getId())
						.putExtra("brand_brand_id", caseType));
				}
			});
		}
	}
	 
	/**
	 * 外部层显示view单元
	 *
	 * @param v
	 */
	@Override
	protected void initView(View v) {
		// The tag check makes this idempotent: a recycled view keeps its existing holder.
		if (v.getTag() == null) {
			ViewHolder holder = new ViewHolder();
			
			holder.left_ll = (LinearLayout) v.findViewById(R.id.left_ll);
			holder.right_ll = (LinearLayout) v.findViewById(R.id.right_ll);
			holder.case_img = (ImageView) v.findViewById(R.id.case_img);
			holder.case_title = (TextView) v.findViewById(R.id.case_title);
			holder.brand_name = (TextView) v.findViewById(R.id.brand_name);
			holder.case_img1 = (ImageView) v.findViewById(R.id.case_img1);
			holder.case_title1 = (TextView) v.findViewById(R.id.case_title1);
			holder.brand_name1 = (TextView) v.findViewById(R.id.brand_name1);
			
			v.setTag(holder);
		}
	}

	@Override
	protected int getItemLayout() {
		return R.layout.item_cooperation_casetwo;
	}
	
	private class ViewHolder {
		public ImageView case_img,case_img1;
		public TextView case_title,case_title1,brand_name,brand_name1;
		public LinearLayout left_ll,right_ll;
	}

}
