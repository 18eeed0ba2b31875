/*
 * Fills a list row that shows two cars side by side, one from each half of a DoubleCarInfo.
 * initView builds a ViewHolder once per row view and keeps it in the view's tag, and bindView
 * reads that tag back, so a view must pass through initView before it is bound. bindView sizes
 * each half from the screen width and fills in its picture, price and name. It hides a half whose
 * car is null, and a tap opens WeddingCarDetailActivity with that car's id.
 */
package com.calritia.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valsalor.EfficientAdapter;
import cn.valsalor.SystemUtil;

import com.calritia.app.R;
import com.calritia.app.WeddingApplication;
import com.calritia.app.model.CarInfo;
import com.calritia.app.model.DoubleCarInfo;
import com.calritia.app.ui.WeddingCarDetailActivity;
import com.calritia.app.utils.WDImageLoader;

import java.util.List;

/**
 * 婚车适配器
 */
public class WeddingCarAdapter extends EfficientAdapter<DoubleCarInfo>{

	private Context mContext;
	/**
	 * This is the same list handed to the superclass; the click handlers read cars from it by row
	 * position when tapped.
	 */
	private List<DoubleCarInfo> listInfo;

	public WeddingCarAdapter(Context context, List<DoubleCarInfo> dataList) {
		super(context, dataList);
		this.mContext = context;
		this.listInfo = dataList;
	}

	private class ViewHolder{
		RelativeLayout vLeftRel, vRightRel;
		ImageView vLeftImg, vRightImg;
		TextView vLeftPrice, vRightPrice;
		TextView vLeftName, vRightName;
	}
	@Override
	protected int getItemLayout() {
		return R.layout.item_cars;
	}

	@Override
	protected void initView(View v) {
		// A recycled view already carries its holder, so the view lookups run only the first time
		// a view is seen.
		if (v.getTag()==null) {
			ViewHolder holder = new ViewHolder();
			
			holder.vLeftRel = v.findViewById(R.id.layoutLeft);
			holder.vLeftImg = v.findViewById(R.id.imageLeft);
			holder.vLeftPrice = v.findViewById(R.id.priceLeft);
			holder.vLeftName = v.findViewById(R.id.nameLeft);
			
			holder.vRightRel = v.findViewById(R.id.layoutRight);
			holder.vRightImg = v.findViewById(R.id.imageRight);
			holder.vRightPrice = v.findViewById(R.id.priceRight);
			holder.vRightName = v.findViewById(R.id.nameRight);
			
			v.setTag(holder);
		}
	}

	@Override
	protected void bindView(View v, DoubleCarInfo data, final int position) {
		ViewHolder holder = (ViewHolder) v.getTag();
		if (data!=null) {
			CarInfo leftInfo = data.getLeftCar();
			if (leftInfo!=null) {
				// Each half gets half of the screen width minus the value SystemUtil.dip2px
				// returns for 32. If that is 96 on a 1080-pixel screen, w_item is (1080 - 96) / 2
				// = 492 and the tile is 492 by 492.
				int totalPadding = SystemUtil.dip2px(mContext, 16 * 2);
				int w_item = (WeddingApplication.SCREEN_W - totalPadding) / 2;
				int h_item = w_item;
				// 父View的布局方式改变成线性布局
				LinearLayout.LayoutParams lpLeft = (LinearLayout.LayoutParams) holder.vLeftRel.getLayoutParams();
				// The cast above holds only while layoutLeft sits directly in a LinearLayout;
				// otherwise it throws ClassCastException.
				lpLeft.width = w_item;
				lpLeft.height = h_item;
				holder.vLeftRel.setLayoutParams(lpLeft);
				holder.vLeftRel.setVisibility(View.VISIBLE);

				// 子View的布局方式改变成相对布局
				RelativeLayout.LayoutParams lpLeftImg = (RelativeLayout.LayoutParams) holder.vLeftImg.getLayoutParams();
				lpLeftImg.width = w_item;
				// Integer division runs first, so 492 / 5 * 4 is 98 * 4 = 392, which can fall
				// slightly below four fifths of the width.
				lpLeftImg.height = w_item / 5 * 4;
				holder.vLeftImg.setLayoutParams(lpLeftImg);
				WDImageLoader.getInstance().displayImage(leftInfo.getImageUrl(), holder.vLeftImg, R.drawable.ic_launcher);
				holder.vLeftPrice.setText("￥"+leftInfo.getPrice());
				holder.vLeftName.setText(leftInfo.getCarName());
			}else {
				// INVISIBLE rather than GONE keeps the empty half's space, so a lone left car
				// stays half width.
				holder.vLeftRel.setVisibility(View.INVISIBLE);
			}
			CarInfo rightInfo = data.getRightCar();
			if (rightInfo!=null) {
				// This is the same sizing as the left half, so both halves match.
				int totalPadding = SystemUtil.dip2px(mContext, 16 * 2);
				int w_item = (WeddingApplication.SCREEN_W - totalPadding) / 2;
				int h_item = w_item;
				// 父View的布局方式改变成线性布局
				LinearLayout.LayoutParams lpRight = (LinearLayout.LayoutParams) holder.vRightRel.getLayoutParams();
				lpRight.width = w_item;
				lpRight.height = h_item;
				holder.vRightRel.setLayoutParams(lpRight);
				holder.vRightRel.setVisibility(View.VISIBLE);

				// 子View的布局方式改变成相对布局
				RelativeLayout.LayoutParams lpRightImg = (RelativeLayout.LayoutParams) holder.vRightImg.getLayoutParams();
				lpRightImg.width = w_item;
				lpRightImg.height = w_item / 5 * 4;
				holder.vRightImg.setLayoutParams(lpRightImg);
				WDImageLoader.getInstance().displayImage(rightInfo.getImageUrl(), holder.vRightImg, R.drawable.ic_launcher);
				holder.vRightPrice.setText("￥"+rightInfo.getPrice());
				holder.vRightName.setText(rightInfo.getCarName());
			}else {
				holder.vRightRel.setVisibility(View.INVISIBLE);
			}
			// Listeners are set again on every bind, so a recycled row does not open the car of
			// the row it showed before. The id is looked up through listInfo at tap time using the
			// captured position.
			holder.vLeftRel.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					String id = listInfo.get(position).getLeftCar().getId();
					mContext.startActivity(new Intent().setClass(mContext, WeddingCarDetailActivity.class).putExtra("id", id));
				}
			});
			holder.vRightRel.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					String id = listInfo.get(position).getRightCar().getId();
					mContext.startActivity(new Intent().setClass(mContext, WeddingCarDetailActivity.class).putExtra("id", id));
				}
			});
		}
	}

}
