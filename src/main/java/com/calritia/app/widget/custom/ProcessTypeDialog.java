/*
 * Lists type names as centred rows in an untitled dialog. The row whose name equals the current
 * type gets the main colour and the others are black. The rows are rebuilt in onStart on every
 * showing from the list given at construction, so a type chosen by a click is highlighted the next
 * time the same dialog is shown. A row click records that name as the current type and hands its
 * index to the listener without dismissing; only the cancel view closes the dialog.
 */
package com.calritia.app.widget.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calritia.app.R;

import java.util.List;

/**
 * 流程类型选择对话框：逐行列出类型名，当前类型高亮，点击某行把它的序号交给监听者
 */
public class ProcessTypeDialog extends Dialog {

	public interface DialogListener {
		void onClick(View v, int position);
	}

	private List<String> mItemNames;
	private String mType;
	private DialogListener mListener;

	public ProcessTypeDialog(Context context, List<String> itemNames, String type, DialogListener listener) {
		super(context);
		mItemNames = itemNames;
		mType = type;
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_process_type);
		findViewById(R.id.type_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/** 每次显示时重建列表，使高亮跟随当前类型 */
	@Override
	protected void onStart() {
		super.onStart();
		LinearLayout vItems = (LinearLayout) findViewById(R.id.type_items);
		// Clearing first stops repeated showings from stacking duplicate rows.
		vItems.removeAllViews();
		// Converts 14dp of vertical padding to pixels, for example 28px at density 2.0.
		int pad = (int) (14 * getContext().getResources().getDisplayMetrics().density);
		for (int i = 0; i < mItemNames.size(); i++) {
			// Copied into a final local so each click handler keeps its own row index.
			final int position = i;
			TextView item = new TextView(getContext());
			item.setText(mItemNames.get(i));
			item.setGravity(Gravity.CENTER);
			item.setPadding(0, pad, 0, pad);
			item.setTextSize(16);
			// Matching uses exact string equality. With duplicate names every equal row is
			// highlighted, and a null type highlights none.
			item.setTextColor(mItemNames.get(i).equals(mType) ? getContext().getResources().getColor(
					R.color.main_color) : Color.BLACK);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Changing mType here only affects the colours at the next onStart; rows
					// already on screen keep their colours.
					mType = mItemNames.get(position);
					if (mListener != null) {
						mListener.onClick(v, position);
					}
				}
			});
			vItems.addView(item, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		}
	}
}
