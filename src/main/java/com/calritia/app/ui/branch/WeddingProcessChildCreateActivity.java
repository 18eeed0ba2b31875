/*
 * Screen for adding or editing one timed entry of a wedding process: a time, a place, some content
 * and a type. Intent extras prefill the fields, and any of `time`, `adress` or `content` being
 * present switches to update mode. The time picker writes "HH:mm" into `tv_time`, and the type
 * dialog sets `tv_type` and `typeid` from the parallel name and id lists. `initData` sends an edit
 * or create request through `WeddingToolsManager`, then returns the values with RESULT_OK and
 * finishes. The close button and the back key compare the fields against their starting values and
 * ask for confirmation before leaving with edits.
 */
package com.calritia.app.ui.branch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calritia.app.R;
import com.calritia.app.controller.WeddingToolsManager;
import com.calritia.app.request.ContentListener;
import com.calritia.app.utils.UIUtil;
import com.calritia.app.widget.custom.DateSelectDialog;
import com.calritia.app.widget.custom.ProcessTypeDialog;
import com.calritia.app.widget.timepicker.TimePickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Runs as a full-screen activity that returns its result through setResult; every finish plays the
 * slide-down close animation.
 */
public class WeddingProcessChildCreateActivity extends Activity {
	private ImageView et_change_img;
	private TextView add_tv;
	private TextView cancle_tv;
	private TextView tv_time; 
	private TextView colse_tx; 
	private EditText et_place; 
	private TextView tv_type; 
	private EditText edit_content; 
	/**
	 * Parallel lists in which index i of `itemNames` and index i of `itemIds` describe the same
	 * type; the type dialog and the lookup in initView rely on this pairing.
	 */
	private List<String> itemNames = new ArrayList<String>();
	private List<String> itemIds = new ArrayList<String>();
	/**
	 * These strings start empty and hold the intent values; isChange treats them as the unedited
	 * baseline.
	 */
	private String type = "";
	private String typeid = "";
	private String id = "";
	private String time = "";
	private String adress = "";
	private String content = "";
	/**
	 * Chooses the edit request over the create request, the "完成" label, and the wording of the
	 * confirmation prompt.
	 */
	private boolean isupdate = false;
	/**
	 * Both flags must be true for the add button to turn to the main colour in create mode.
	 */
	private boolean isContentHas = false;
	private boolean isPlacetHas = false;
	
	
	private DateSelectDialog dateSelectDialog; 
	private ProcessTypeDialog processTypeDialog; 
	private Dialog alertDialog; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_childprocess_creat);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
		// Must run before any back key or tap on the time, because onKeyDown and the tv_time
		// listener both dereference pvTime.
		initTimePicker();
		
		Intent intent = getIntent();
		// An extra that is present replaces the default empty list.
		if (intent.hasExtra("itemNames")) {
			itemNames = intent.getStringArrayListExtra("itemNames");
		}
		if (intent.hasExtra("itemIds")) {
			itemIds = intent.getStringArrayListExtra("itemIds");
		}
		if (intent.hasExtra("tv_type")) {
			type = intent.getStringExtra("tv_type");
		}
		if (intent.hasExtra("id")) {
			id = intent.getStringExtra("id");
		}
		// Any one of these three extras marks the screen as editing an existing entry.
		if (intent.hasExtra("time")) {
			time = intent.getStringExtra("time");
			isupdate = true;
		}
		if (intent.hasExtra("adress")) {
			adress = intent.getStringExtra("adress");
			isupdate = true;
		}
		if (intent.hasExtra("content")) {
			content = intent.getStringExtra("content");
			isupdate = true;
		}
		
		// 选择时间dialog
		dateSelectDialog = new DateSelectDialog(WeddingProcessChildCreateActivity.this, new DateSelectDialog.LeaveMyDialogListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.cancle_tv:
					if (dateSelectDialog.isShowing()) {
						dateSelectDialog.dismiss();
					}
					break;
				case R.id.select_tv:
					if (dateSelectDialog.isShowing()) {
						dateSelectDialog.dismiss();
						// Reads the dialog's static `date`, splits it on "-" and zero-pads the
						// first two parts, so "9-5" becomes "09:05".
						String date = DateSelectDialog.date;
						if (date != null) {
							String str[] = date.split("-");
							if (str[0].length() == 1) {
								str[0] = "0" + str[0];
							}
							if (str[1].length() == 1) {
								str[1] = "0" + str[1];
							}
							tv_time.setText(new StringBuilder().append(str[0]).append(":").append(str[1]).toString());
						}
					}
					break;
				}
			}
		});
		// "选择类型"dialog
		processTypeDialog = new ProcessTypeDialog(WeddingProcessChildCreateActivity.this, itemNames, type, new ProcessTypeDialog.DialogListener() {

			@Override
			public void onClick(View v, int postion) {
				// The clicked position indexes both lists, so `itemIds` needs at least as many
				// entries as `itemNames`.
				tv_type.setText(itemNames.get(postion));
				typeid = itemIds.get(postion);
				if (processTypeDialog.isShowing()) {
					processTypeDialog.dismiss();
				}
			}
		});
		initView();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		colse_tx = (TextView) findViewById(R.id.colse_tx);
		edit_content = (EditText) findViewById(R.id.edit_content);
		et_place = (EditText) findViewById(R.id.et_place);
		et_change_img = (ImageView) findViewById(R.id.et_change_img);
		edit_content.clearFocus();
		et_place.clearFocus();
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_type.setText(type);
		
		
		// Toggles the soft keyboard once the layout has had 300 ms to settle.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) WeddingProcessChildCreateActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 300);
		
		
		// Resolves the id for the incoming type name; with duplicate names the last match wins,
		// and with no match `typeid` stays empty.
		for (int i = 0; i < itemNames.size(); i++) {
			if (type.equals(itemNames.get(i))) {
				typeid = itemIds.get(i);
			}
		}
		add_tv = (TextView) findViewById(R.id.add_tv);
		
		// In update mode the button is active from the start; in create mode only the text
		// watchers colour it.
		if (isupdate) {
			add_tv.setBackgroundResource(R.drawable.custom_button_maincolor);
			add_tv.setText("完成");
		}
		cancle_tv = (TextView) findViewById(R.id.cancle_tv);
		if (!content.equals("")) {
			edit_content.setText(content);
		}
		if (!time.equals("")) {
			tv_time.setText(time);
		} else {
			// With no time supplied, the current time is used, e.g. 7:05 gives "07:05". Storing it
			// in `time` keeps isChange false until the user edits something.
			String h = String.valueOf((Calendar.getInstance().get(Calendar.HOUR_OF_DAY)));
			String m = String.valueOf((Calendar.getInstance().get(Calendar.MINUTE)));
			if (h.length() == 1) {
				h = "0" + h;
			}
			if (m.length() == 1) {
				m = "0" + m;
			}
			time = h + ":" + m;
			tv_time.setText(time);
		}
		if (!adress.equals("")) {
			et_place.setText(adress);
		}
		tv_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the keyboard before the picker opens over the screen.
				UIUtil.hideKeyboard(edit_content);
				pvTime.show();
				
			}
		});
		
		tv_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the type dialog after 600 ms. Its window is then stretched to full width,
				// pinned to the bottom and given a custom animation; these attributes are applied
				// after show().
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						processTypeDialog.show();
						WindowManager.LayoutParams params = processTypeDialog.getWindow().getAttributes();
						params.width = WindowManager.LayoutParams.MATCH_PARENT;
						params.height = WindowManager.LayoutParams.WRAP_CONTENT;
						params.gravity = Gravity.BOTTOM;
						
						params.windowAnimations = R.style.mystyle;
						processTypeDialog.getWindow().setAttributes(params);
					}
				}, 600);
			}
		});

		/**
		 * 关闭新建活动页面
		 */
		colse_tx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no edits the screen closes at once; otherwise a prompt offers to submit or
				// discard.
				if (!isChange()) {
					finish();
				} else {
					if (isupdate) {
						FinishdDialog("是否提交已修改内容");
					} else {
						FinishdDialog("是否提交已添加内容");
					}
				}

			}
		});
		// Leaves without checking for edits.
		cancle_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		add_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initData(isupdate);
			}
		});
		et_change_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the field fires the place watcher, which hides this clear icon again.
				et_place.setText("");
			}
		});
		edit_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every content edit; the button colour is recomputed only in create mode,
				// using both this flag and the place flag.
				if (s.toString().length() > 0) {
					isContentHas = true;
				} else {
					isContentHas = false;
				}
				if (!isupdate) {
					if (isContentHas && isPlacetHas) {
						add_tv.setBackgroundResource(R.drawable.custom_button_maincolor);
					} else {
						add_tv.setBackgroundResource(R.drawable.custom__button_gray);
					}
				}
			}
		});

		et_place.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon is visible only while the place has text.
				if (s.toString().length() > 0) {
					isPlacetHas = true;
					et_change_img.setVisibility(View.VISIBLE);
				} else {
					isPlacetHas = false;
					et_change_img.setVisibility(View.GONE);
				}
				if (!isupdate) {
					if (isContentHas && isPlacetHas) {
						add_tv.setBackgroundResource(R.drawable.custom_button_maincolor);
					} else {
						add_tv.setBackgroundResource(R.drawable.custom__button_gray);
					}
				}
			}
		});
	}

	/**
	 * 完成编辑提交数据，包括增加与修改
	 */
	private void initData(boolean isupdate) {
		// Both modes need a non-empty place and content; otherwise a "内容不完整" toast is shown and no
		// request is sent.
		if (isupdate) {
			if (!et_place.getText().toString().isEmpty() && !edit_content.getText().toString().isEmpty()) {
				Map<String, String> params = new HashMap<>();
				params.put("weddingProcessDetailId", id);
				// The "HH:mm" text gets a fixed date prefix and ":00" seconds, so only the time of
				// day varies, e.g. "09:05" is sent with ":00" appended.
				params.put("processTime", "1990-01-01 " + tv_time.getText().toString() + ":00");
				params.put("processAddress", et_place.getText().toString());
				params.put("processContent", edit_content.getText().toString());
				params.put("weddingProcessItemId", typeid);
				
				WeddingToolsManager.instance().editWeddingProcessChildDetail(params, new ContentListener<String>() {
					
					@Override
					public void onSuccess(String result) {
						
						// Only the literal result "200" counts as success; any other string shows
						// "网络异常" and the screen stays open.
						if (result.equals("200")) {
							
							UIUtil.showShortMessage(WeddingProcessChildCreateActivity.this, "修改成功");
							// The caller reads these keys: the entry id, the time, place, type
							// name, content and type id as they are now shown.
							Bundle bundle = new Bundle();
							bundle.putString("id", id);
							bundle.putString("tv_time", tv_time.getText().toString());
							bundle.putString("et_place", et_place.getText().toString());
							bundle.putString("tv_type", tv_type.getText().toString());
							bundle.putString("edit_content", edit_content.getText().toString());
							bundle.putString("typeid", typeid);
							Intent intent = new Intent();
							intent.putExtras(bundle);
							setResult(Activity.RESULT_OK, intent);
							finish();
						} else {
							UIUtil.showShortMessage(WeddingProcessChildCreateActivity.this, "网络异常");
						}
					}
					
					@Override
					public void onPreExecute() {
						
					}
					
					@Override
					public void onError(String code, String msg) {
						
						UIUtil.showShortMessage(WeddingProcessChildCreateActivity.this, "返回数据异常");
					}
				});
			} else {
				UIUtil.showShortMessage(this, "内容不完整");
			}
		} else {
			if (!et_place.getText().toString().isEmpty() && !edit_content.getText().toString().isEmpty()) {
				
				Map<String, String> params = new HashMap<>();
				params.put("weddingProcessItemId", typeid);
				params.put("processTime", "1990-01-01 " + tv_time.getText().toString() + ":00");
				params.put("processAddress", et_place.getText().toString());
				params.put("processContent", edit_content.getText().toString());
				
				// In create mode the server's JSON supplies the new entry's id, and its message is
				// shown as a toast.
				WeddingToolsManager.instance().postWeddingProcessChildItem(params, new ContentListener<JSONObject>() {

					@Override
					public void onSuccess(JSONObject json) {
						if (null != json) {
							String message = json.optString("message");
							if (null != message) {
								UIUtil.showShortMessage(WeddingProcessChildCreateActivity.this, message);
							}
							// This local `id` shadows the field and carries the server-assigned id
							// back to the caller.
							String id = json.optString("id");
							Bundle bundle = new Bundle();
							bundle.putString("id", id);
							bundle.putString("tv_time", tv_time.getText().toString());
							bundle.putString("et_place", et_place.getText().toString());
							bundle.putString("tv_type", tv_type.getText().toString());
							bundle.putString("edit_content", edit_content.getText().toString());
							bundle.putString("typeid", typeid);
							Intent intent = new Intent();
							intent.putExtras(bundle);
							setResult(Activity.RESULT_OK, intent);
							finish();
						}
					}

					@Override
					public void onPreExecute() {
					}

					@Override
					public void onError(String code, String msg) {
					}
				});
			} else {
				UIUtil.showShortMessage(this, "内容不完整");
			}
		}
	}
	
	

	/**
	 * Every exit goes through here, including the dialog buttons and the success callbacks, so
	 * each one plays the same close animation.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_down_close, 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open time picker; otherwise it follows the same close logic as
		// `colse_tx`. Returning true for every key keeps key events from default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if (pvTime.isShowing()) {
				pvTime.dismiss();
			} else {
				if (!isChange()) {
					finish();
				} else {
					if (isupdate) {
						FinishdDialog("是否提交已修改内容");
					} else {
						FinishdDialog("是否提交已添加内容");
					}
				}
			}
		}
		return true;
	}

	/**
	 * 判断是否有编辑改变的地方
	 */
	private boolean isChange() {
		// Any difference in time, place, content or type text counts as a change, e.g. picking
		// another type alone makes this true.
		if (time.equals(tv_time.getText().toString()) && adress.equals(et_place.getText().toString()) && content.equals(edit_content.getText().toString()) && type.equals(tv_type.getText().toString())) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Builds a custom prompt. Confirm dismisses it and submits through initData, which finishes
	 * only after a successful request. Cancel discards the edits and finishes.
	 */
	protected void FinishdDialog(String message) {
		alertDialog = new AlertDialog.Builder(WeddingProcessChildCreateActivity.this).create();
		alertDialog.show();
		View v = View.inflate(WeddingProcessChildCreateActivity.this, R.layout.view_dialog_custom, null);
		alertDialog.getWindow().setContentView(v);
		TextView message_tv = (TextView) v.findViewById(R.id.message);
		TextView select_tv = (TextView) v.findViewById(R.id.select_tv);
		TextView cancel_tv = (TextView) v.findViewById(R.id.cancel_tv);
		message_tv.setText(message);
		select_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				initData(isupdate);
			}
		});
		cancel_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				finish();

			}
		});
	}
	
	/**
	 * Assigned in initTimePicker during onCreate and used by the time click listener and
	 * onKeyDown.
	 */
	TimePickerView pvTime;

	
	 private void initTimePicker(){
	        //时间选择器
	        pvTime = new TimePickerView(this, TimePickerView.Type.HALF_HOURS_MINS);
	        //设置时间默认为当前时间
	        pvTime.setTime(new Date());
	        // Starts at the current time, does not wrap around at the ends of its ranges, and can
	        // be dismissed.
	        pvTime.setCyclic(false);
	        pvTime.setCancelable(true);
	        //时间选择后回调
	        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

	            @Override
	            public void onTimeSelect(Date date) {
	            	// Zero-pads the picked hour and minute like the other paths, so `tv_time`
	            	// always shows two-digit "HH:mm", e.g. 14:3 becomes "14:03".
	            	String h = new StringBuilder().append(date.getHours()).toString();
	            	String m = new StringBuilder().append(date.getMinutes()).toString();
	            	
	            	
	            	if (h.length() == 1) {
						h = "0" + h;
					}
	            	if (m.length() == 1) {
						m = "0" + m;
					}
	                tv_time.setText(new StringBuilder().append(h).append(":").append(m).toString());
	            }
	        });
	    }
	
}
