/*
 * Full-screen popup over a dimmed background with three buttons. Cancel dismisses the popup
 * itself, while take-photo and pick-photo both call the caller's listener, which has to tell them
 * apart by view id.
 */
package com.calritia.app.ui.branch;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.calritia.app.R;

public class SeatsTablePopupWindow extends PopupWindow  {

	private View mMenuView;
	private Button btn_take_photo, btn_pick_photo, btn_cancel;
	public SeatsTablePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the root's layout params are not applied; the window size is
		// set explicitly below.
		mMenuView = inflater.inflate(R.layout.view_add_seattable_popu, null);

		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		btn_take_photo = (Button) mMenuView.findViewById(R.id.btn_take_photo);
		btn_pick_photo = (Button) mMenuView.findViewById(R.id.btn_pick_photo);
		// 取消按钮
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 销毁弹出框
				dismiss();
			}
		});
		//设置按钮监听
		btn_pick_photo.setOnClickListener(itemsOnClick);
		// These two clicks do not dismiss the popup here; the caller's listener must do that if
		// needed.
		btn_take_photo.setOnClickListener(itemsOnClick);
		//设置弹出窗体的View
		this.setContentView(mMenuView);
		//设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		//设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		//设置弹出窗体可点击
		this.setFocusable(true);
		//设置弹出窗体动画效果
		this.setAnimationStyle(R.style.popupAnimation);
		//实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		//设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		//mMenuView添加OnTouchListener监听，消费所有触屏事件
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			// Returning true consumes every touch on the full-screen content, so taps on the
			// dimmed area neither reach the views beneath nor close the popup.
			public boolean onTouch(View v, MotionEvent event) {

                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y=(int) event.getY();
                event.getAction();
                return true;

			}
		});

	}


}
