/*
 * Shows a 24-hour time picker in an untitled dialog and keeps the chosen time in the shared static
 * field date as hour-dash-minute text. The field is filled once from the picker's starting time
 * when the dialog is created, then rewritten on every wheel change. Both button clicks go straight
 * to the listener, which reads date; the dialog itself never dismisses on a click.
 */
package com.calritia.app.widget.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TimePicker;

import com.calritia.app.R;

/**
 * 时间选择对话框：选中的时间以"时-分"存在静态字段date里，
 * 取消(R.id.cancle_tv)与确定(R.id.select_tv)的点击交给监听者
 */
public class DateSelectDialog extends Dialog implements View.OnClickListener {

	public interface LeaveMyDialogListener {
		void onClick(View v);
	}

	/** 最近选中的时间，如"7-5"表示7点5分 */
	public static String date;

	private LeaveMyDialogListener mListener;

	public DateSelectDialog(Context context, LeaveMyDialogListener listener) {
		super(context);
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because the framework throws once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_date_select);
		TimePicker picker = (TimePicker) findViewById(R.id.time_picker);
		picker.setIs24HourView(true);
		// Seeds date so a listener that reads it before any change still gets the shown time;
		// neither part is zero-padded, so minutes below ten keep one digit.
		date = picker.getCurrentHour() + "-" + picker.getCurrentMinute();
		picker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				date = hourOfDay + "-" + minute;
			}
		});
		findViewById(R.id.cancle_tv).setOnClickListener(this);
		findViewById(R.id.select_tv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A null listener leaves both buttons doing nothing, and neither of them closes the
		// dialog.
		if (mListener != null) {
			mListener.onClick(v);
		}
	}
}
