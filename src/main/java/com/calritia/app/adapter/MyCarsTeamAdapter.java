/*
 * Binds car-team entries into swipeable rows, each a content area one screen wide followed by an
 * action area with a delete button. A row shows the spec, name, image and up to two prices, plus a
 * count with minus and plus controls for entries that are not packages. A count tap computes the
 * new count, sends it through updateCount, stores it in the list item and redraws. The delete
 * button sends the id and removes the tapped item once the delete reports "204". The field view
 * tracks the last touched row so the next touch closes it, and isCountChange is a flag that
 * updateCount's callback sets and the count handlers reset.
 */
package com.calritia.app.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calritia.app.R;
import com.calritia.app.controller.WeddingToolsManager;
import com.calritia.app.model.CarTeam;
import com.calritia.app.request.ContentListener;
import com.calritia.app.utils.UIUtil;
import com.calritia.app.utils.WDImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCarsTeamAdapter extends BaseAdapter implements OnClickListener {
	private List<CarTeam> list;
	private Context mContext;
	/**
	 * Last touched row view; the next ACTION_DOWN anywhere in the list scrolls it closed.
	 */
	private View view;
	private int mScreentWidth;
	/**
	 * Set true by updateCount's success callback when the result is "200"; each count handler sets
	 * it back to false after use.
	 */
	private boolean isCountChange = false;

	public MyCarsTeamAdapter(Context mContext, int screentWidth,
			List<CarTeam> list) {
		this.mContext = mContext;
		this.mScreentWidth = screentWidth;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_mycarsteam, parent, false);
			holder = new ViewHolder();
			holder.hSView = (HorizontalScrollView) convertView
					.findViewById(R.id.hsv);
			holder.action = convertView.findViewById(R.id.ll_action);
			holder.btThree = (Button) convertView.findViewById(R.id.button3);
			holder.content = convertView.findViewById(R.id.ll_content);
			LayoutParams lp = holder.content.getLayoutParams();
			// The content fills one screen width so the action area starts hidden to its right.
			lp.width = mScreentWidth;
			holder.car_img = (ImageView) convertView.findViewById(R.id.car_img);
			holder.car_content = (TextView) convertView
					.findViewById(R.id.car_content);
			holder.car_title = (TextView) convertView
					.findViewById(R.id.car_title);
			holder.car_num_ll = (LinearLayout) convertView.findViewById(R.id.car_num_ll);
			holder.car_num = (TextView) convertView.findViewById(R.id.car_num);
			holder.car_num_sub = (ImageView) convertView.findViewById(R.id.car_num_sub);
			holder.car_num_add = (ImageView) convertView.findViewById(R.id.car_num_add);
			holder.price_1 = (TextView) convertView.findViewById(R.id.price_1);
			holder.price_2 = (TextView) convertView.findViewById(R.id.price_2);
			holder.price_rl = (RelativeLayout) convertView.findViewById(R.id.price_rl);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The tag is kept current for recycled rows; the adapter-level onClick reads it.
		holder.btThree.setTag(position);
		final CarTeam data = list.get(position);
		holder.car_content.setText("规格：" + data.getNorms());
		//车辆选数量
		if(data.getCarCount() != null){
			holder.car_num.setText(data.getCarCount());
			if(Integer.parseInt(data.getCarCount())<=1){
				holder.car_num_sub.setImageResource(R.drawable.icon_for_jianhao_huise);
			}else{
				holder.car_num_sub.setImageResource(R.drawable.icon_for_jianhao_red);
			}
		}
		// 婚车套餐不能修改数量, 只有单车才能修改数量
		if (data.getCarType().equals("婚车套餐")) {
			holder.car_num_ll.setVisibility(View.GONE);
		}else{
			holder.car_num_ll.setVisibility(View.VISIBLE);
		}
		
		holder.car_title.setText(data.getCarName());
		// Prices are parsed as decimals and truncated toward zero, and a result of 0 shows blank:
		// " 1299.9 " becomes "¥1299", while "0.5" truncates to 0 and shows nothing.
		if ((int)(Double.parseDouble(data.getPrice().trim())) == 0) {
			holder.price_1.setText("");
		} else {
			holder.price_1.setText("¥" + (int) Double.parseDouble(data.getPrice().trim()));
		}
		if ((int)(Double.parseDouble(data.getShowPrice().trim())) == 0) {
			holder.price_2.setText("");
		} else {
			holder.price_2.setText("¥" + (int) Double.parseDouble(data.getShowPrice().trim()));
		}
		WDImageLoader.getInstance().displayImage(data.getImageUrl(),
				holder.car_img, R.drawable.ic_launcher);
		// The minus handler reads the current count from the list item, not the view. At 1 or
		// below it only sets the grey icon and sends nothing; above 1 the count drops by one, e.g.
		// 3 becomes 2.
		holder.car_num_sub.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int num = Integer.parseInt(list.get(position).getCarCount());
				if(num <=1){
					holder.car_num_sub.setImageResource(R.drawable.icon_for_jianhao_huise);
				}else{
					holder.car_num_sub.setImageResource(R.drawable.icon_for_jianhao_red);
					num--;
					// Whichever value updateCount returns, the new count is stored on the item,
					// the list is redrawn and the flag is cleared for the next tap.
					if(updateCount(list.get(position).getId(), num+"")){
						list.get(position).setCarCount(num+"");
						notifyDataSetChanged();
						isCountChange = false;
					}else{
						list.get(position).setCarCount(num+"");
						notifyDataSetChanged();
						isCountChange = false;
					}
				}
			}
		});
		
		// The plus handler raises the count by one up to 99; at 99 the next tap computes 100,
		// shows the limit message and changes nothing.
		holder.car_num_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int num = Integer.parseInt(list.get(position).getCarCount());
				num++;
				if(num>99){
					UIUtil.showShortMessage(mContext, "已达最大值");
				}else{
					if(updateCount(list.get(position).getId(), num+"")){
						list.get(position).setCarCount(num+"");
						notifyDataSetChanged();
						isCountChange = false;
					}else{
						list.get(position).setCarCount(num+"");
						notifyDataSetChanged();
						isCountChange = false;
					}
				}
			}
		});
		holder.content.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		holder.price_2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// On ACTION_DOWN the previously touched row closes, then control falls into the settle
		// step. The row opens fully when scrolled at least half the action width, e.g. width 160
		// with scroll 90 opens to 160, and scroll 70 closes to 0.
		convertView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (view != null) {
						ViewHolder holderr = (ViewHolder) view.getTag();
						holderr.hSView.smoothScrollTo(0, 0);
					}
					// continues into the settle step below
				case MotionEvent.ACTION_UP:
					ViewHolder vh = (ViewHolder) v.getTag();
					view = v;
					int scrollX = vh.hSView.getScrollX();
					int actionW = vh.action.getWidth();
					if (scrollX < actionW / 2) {
						vh.hSView.smoothScrollTo(0, 0);
					} else {
						vh.hSView.smoothScrollTo(actionW, 0);
					}
					return true;
				default:
					break;
				}
				return false;
			}
		});
		// A recycled view left swiped open from its old position is reset instantly.
		if (holder.hSView.getScrollX() != 0) {
			holder.hSView.scrollTo(0, 0);
		}
		holder.content.setBackgroundResource(R.color.white);
		// The tapped item is captured when the button is pressed, and its id is sent to the delete
		// request.
		holder.btThree.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final CarTeam item = list.get(position);
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", item.getId());
				WeddingToolsManager.instance().deleteWeddingCarTeam(params,
						new ContentListener<String>() {

							@Override
							public void onPreExecute() {

							}

							@Override
							public void onSuccess(String result) {

							}

							@Override
							public void onError(String error, String errStr) {
								// A delete counts as done only when onError receives "204"; the
								// item removed is the one tapped, wherever it now sits.
								if (error.equals("204")) {
									list.remove(item);
									UIUtil.showShortMessage(mContext, "删除成功");
									notifyDataSetChanged();
								}
							}
						});
			}
		});
		return convertView;
	}

	@Override
	public void onClick(View v) {
		@SuppressWarnings("unused")
		int postion = (Integer) v.getTag();
		switch (v.getId()) {
		}

	}
	
	/**
	 * Sends the id and the new count; the success callback sets isCountChange and shows a message
	 * only when the result is "200". The method returns the flag as it stands when it returns, so
	 * the value depends on whether the manager has already called back by then.
	 */
	private boolean updateCount(String id,String carCount){
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("carCount", carCount);
		WeddingToolsManager.instance().updateWeddingCarTeamCount(params,
				new ContentListener<String>() {

					@Override
					public void onPreExecute() {

					}

					@Override
					public void onSuccess(String result) {
						if(result.equals("200")){
							isCountChange = true;
							UIUtil.showShortMessage(mContext, "数量修改成功");
						}
					}

					@Override
					public void onError(String error, String errStr) {

					}
				});
		return isCountChange;
	}
	
	/**
	 * Per-row view references cached in the row's tag so lookups happen once per inflated view.
	 */
	class ViewHolder {
		public HorizontalScrollView hSView;
		public View action;
		public Button btThree;
		public View content;
		public ImageView car_img;
		public TextView car_content, car_title,car_num;
		public RelativeLayout price_rl;
		public TextView price_1,price_2;
		public ImageView car_num_sub,car_num_add;
		public LinearLayout car_num_ll;
	}
}
