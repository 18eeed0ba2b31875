/*
 * Shows a dialog listing the names of a list of type entries, with one tappable text row for each.
 * Tapping a row reports its index and entry to the registered listener and then closes the dialog.
 * showDialog builds a fresh dialog on every call and keeps it in vDialog, and the row click
 * handlers dismiss through that field.
 */
package com.calritia.app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valsalor.SystemUtil;

import com.calritia.app.R;
import com.calritia.app.WeddingApplication;
import com.calritia.app.model.TypeInfo;

import java.util.List;

public class SelectDialog {
	private onItemClickListener mOnItemClickListener = null;
	private Dialog vDialog = null;// 声明对话框实例
	public SelectDialog(Context context) {
		
	}

	/**
	 * 显示对话框
	 */
	public void showDialog(Activity activity, List<TypeInfo> dataList) {
		vDialog = new Dialog(activity, R.style.ShareDialog);
		LinearLayout contentView = (LinearLayout) View.inflate(activity, R.layout.view_dialog_select, null);
		vDialog.setContentView(contentView);// 填充视图
		WindowManager.LayoutParams layoutParams = vDialog.getWindow().getAttributes();
		// The dialog is 90% of the screen width, so a 1080-pixel screen gives 972; the height
		// follows the rows.
		layoutParams.width = (int) (WeddingApplication.SCREEN_W * 0.9);
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		vDialog.getWindow().setAttributes(layoutParams);
		// Null entries are skipped without renumbering, so the index passed to the listener is the
		// entry's position in dataList, not its row in the dialog.
		for (int i = 0; i < dataList.size(); i++) {
			TypeInfo info = dataList.get(i);
			View textView = getItemText(activity,i, info);
			if (textView != null) {
				contentView.addView(textView);
			}
		}
		vDialog.show();
	}

	/**
	 * 选项文本
	 */
	private TextView getItemText(Activity activity, final int pos, final TypeInfo info) {
		if (info == null) {
			return null;
		}
		TextView textView = new TextView(activity);
		textView.setTextColor(activity.getResources().getColor(R.color.second_black));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		// 16dp is converted to pixels for the current density and used as padding on all four
		// sides.
		int define = SystemUtil.dip2px(activity, 16.0f);
		textView.setPadding(define, define, define, define);
		textView.setText(info.getName());
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener fires before dismissal; with no listener, a tap only closes the
				// dialog.
				if (mOnItemClickListener != null) {
					mOnItemClickListener.itemClick(pos, info);
				}
				vDialog.dismiss();
			}
		});
		return textView;
	}

	/**
	 * 设置监听
	 */
	public void setOnItemClickListener(onItemClickListener itemClickListener) {
		// A null argument is ignored, so a registered listener cannot be cleared this way.
		if (itemClickListener != null) {
			mOnItemClickListener = itemClickListener;
		}
	}

	public interface onItemClickListener {
		public void itemClick(int index, TypeInfo info);
	}
}
