/*
 * Wraps a full-width dialog anchored to the bottom of the screen that holds two NumberPickers. The
 * hour wheel runs 0 to 23, and the minute wheel's values are indexes into labels spaced by the
 * minute step. Callers build it with a Type, may call setTime, setCyclic and setCancelable, then
 * show it. Submit dismisses the dialog and, if a listener is set, passes it today's date at the
 * chosen hour and minute with zero seconds; cancel only dismisses.
 */
package com.calritia.app.widget.timepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;

import com.calritia.app.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 底部弹出的时分选择器。HOURS_MINS 按分钟选择，HALF_HOURS_MINS 的分钟只有 00 和 30（半小时一档）。
 * 点"确定"后把所选时间（当天的该时分）交给 OnTimeSelectListener。
 */
public class TimePickerView {

	public enum Type {
		HOURS_MINS, HALF_HOURS_MINS
	}

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date);
	}

	private final Dialog mDialog;
	private final NumberPicker vHour;
	private final NumberPicker vMinute;
	private final int mMinuteStep;
	private OnTimeSelectListener mOnTimeSelectListener;

	public TimePickerView(Context context, Type type) {
		// The minutes between wheel positions; the step has to divide 60, and both allowed values
		// do.
		mMinuteStep = type == Type.HALF_HOURS_MINS ? 30 : 1;
		mDialog = new Dialog(context);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.widget_time_picker);
		Window window = mDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		// Calling setLayout after setContentView stretches the window to the full width, with its
		// height following the content.
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		vHour = (NumberPicker) mDialog.findViewById(R.id.picker_hour);
		vHour.setMinValue(0);
		vHour.setMaxValue(23);
		vMinute = (NumberPicker) mDialog.findViewById(R.id.picker_minute);
		// The number of minute positions: 60 for a one-minute step, or 2 for a half-hour step
		// labelled 00 and 30.
		int count = 60 / mMinuteStep;
		String[] minutes = new String[count];
		for (int i = 0; i < count; i++) {
			minutes[i] = String.format("%02d", i * mMinuteStep);
		}
		vMinute.setMinValue(0);
		// The range is set before setDisplayedValues, because NumberPicker requires the labels
		// array to be at least as long as the value range.
		vMinute.setMaxValue(count - 1);
		vMinute.setDisplayedValues(minutes);
		mDialog.findViewById(R.id.picker_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mDialog.findViewById(R.id.picker_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mOnTimeSelectListener != null) {
					// The date part comes from the moment of the click; only the hour and minute
					// come from the wheels.
					Calendar c = Calendar.getInstance();
					c.set(Calendar.HOUR_OF_DAY, vHour.getValue());
					// The wheel index times the step gives the minute, so index 1 with a 30-minute
					// step becomes 30.
					c.set(Calendar.MINUTE, vMinute.getValue() * mMinuteStep);
					c.set(Calendar.SECOND, 0);
					c.set(Calendar.MILLISECOND, 0);
					mOnTimeSelectListener.onTimeSelect(c.getTime());
				}
			}
		});
	}

	/** 设置当前显示的时间，分钟按档位向下取整 */
	public void setTime(Date date) {
		Calendar c = Calendar.getInstance();
		if (date != null) {
			c.setTime(date);
		}
		vHour.setValue(c.get(Calendar.HOUR_OF_DAY));
		// Integer division rounds down to the step, so 14:47 on the half-hour wheel shows hour 14
		// and index 1, which is 30. A null date shows the current time instead.
		vMinute.setValue(c.get(Calendar.MINUTE) / mMinuteStep);
	}

	public void setCyclic(boolean cyclic) {
		vHour.setWrapSelectorWheel(cyclic);
		vMinute.setWrapSelectorWheel(cyclic);
	}

	public void setCancelable(boolean cancelable) {
		mDialog.setCancelable(cancelable);
		mDialog.setCanceledOnTouchOutside(cancelable);
	}

	public void setOnTimeSelectListener(OnTimeSelectListener listener) {
		mOnTimeSelectListener = listener;
	}

	public void show() {
		mDialog.show();
	}

	public void dismiss() {
		mDialog.dismiss();
	}

	public boolean isShowing() {
		return mDialog.isShowing();
	}
}
