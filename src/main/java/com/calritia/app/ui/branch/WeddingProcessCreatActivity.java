/*
 * Lets the user type a wedding process category name, either to create a new one or, when the
 * launching intent's "mark" extra is "update", to rename an existing item. init reads the optional
 * extras: mode, item id, original title and the names already taken. It then prefills the text
 * field. The confirm button rejects any name already in itemNames. In create mode it hands the
 * typed title back to the caller through setResult. In update mode it sends the new title to the
 * server through WeddingToolsManager and returns the id and title once that succeeds. The top-left
 * button and the hardware Back key share one rule: finish at once if the text still equals the
 * original title, otherwise ask for confirmation in a custom dialog.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calritia.app.R;
import com.calritia.app.controller.WeddingToolsManager;
import com.calritia.app.request.ContentListener;
import com.calritia.app.ui.BaseActivity;
import com.calritia.app.utils.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WeddingProcessCreatActivity extends BaseActivity{
	private TextView edit_complete;
	private ImageButton leftBtn;
	private TextView title;
	private EditText process_title;
	private Dialog alertDialog;
	/**
	 * Stays empty unless the intent supplies it, and is only used in update mode as the request
	 * parameter and the returned extra.
	 */
	private String weddingProcessItemId = "";
	
	/**
	 * The title the screen opened with, also used as the prefill; leaving without changes is
	 * compared against it, e.g. an unchanged "Ceremony" closes without a dialog.
	 */
	private String processTitle = "";
	
	/**
	 * Only the exact value "update" selects rename mode; any other value, including the empty
	 * default, behaves as create mode.
	 */
	private String mark = "";
	/**
	 * Taken names from the caller; the check is an exact, case-sensitive List.contains on the raw
	 * field text.
	 */
	private List<String> itemNames = new ArrayList<String>();

	public WeddingProcessCreatActivity() {
		super(R.layout.activity_weddingprocess_creat);
	}

	@Override
	protected void findViews() {
		edit_complete = (TextView) findView(R.id.edit_complete);
		leftBtn = (ImageButton) findView(R.id.leftBtn);
		title = (TextView) findView(R.id.title);
		process_title = (EditText) findView(R.id.process_title);
	}

	@Override
	protected void setListeners() {
		edit_complete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mark.equals("update")){
					if (itemNames.contains(process_title.getText().toString())) {
						UIUtil.showShortMessage(WeddingProcessCreatActivity.this, "该名称已经存在");
					} else {
						updatItem();
					}
					
				}else{
					String title = process_title.getText().toString();
					
					if (itemNames.contains(process_title.getText().toString())) {
						UIUtil.showShortMessage(WeddingProcessCreatActivity.this, "该名称已经存在");
					} else {
						
						// The text is returned exactly as typed, so a whitespace-only name passes
						// because only length zero is refused.
						if(title != null && title.length() >0){
							Bundle bundle = new Bundle();
							bundle.putString("process_title", title);
							Intent intent = new Intent();
							intent.putExtras(bundle);
							// The caller reads the new name from the "process_title" extra of this
							// RESULT_OK intent.
							setResult(Activity.RESULT_OK, intent);
							finish();
						}else{
							UIUtil.showShortMessage(WeddingProcessCreatActivity.this, "请输入类型名");
						}
					}
					
					
				}
			}
		});
		
		process_title.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Only the button's opacity changes; a click on an empty field still reaches the
				// listener, which handles that case itself.
				if(s.toString().length() == 0){
					edit_complete.setAlpha(0.5f); 
				}else{
					edit_complete.setAlpha(1.0f); 
				}
				
			}
		});
		
		leftBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Same leave rule as onKeyDown: unchanged text finishes directly, changed text
				// asks with a message matching the mode.
				if (processTitle.equals(process_title.getText().toString())) {
					finish();
				} else {
					if(mark.equals("update")){
						dialog("是否取消修改?");
					}else{
						dialog("是否取消创建?");
					}
					
				}
				
				
				
			}
		});
		
	}

	@Override
	protected void init() {
		// Every extra is optional; a missing one keeps the field default set at declaration.
		if(getIntent().hasExtra("mark")){
			mark = getIntent().getStringExtra("mark");
		}
		
		if(getIntent().hasExtra("weddingProcessItemId")){
			weddingProcessItemId = getIntent().getStringExtra("weddingProcessItemId");
		}
		if(getIntent().hasExtra("processTitle")){
			processTitle = getIntent().getStringExtra("processTitle");
		}
		
		if(getIntent().hasExtra("itemNames")){
			itemNames = getIntent().getStringArrayListExtra("itemNames");
		}
		
		process_title.setText(processTitle);
		// The button label and screen title follow the mode, while the field is prefilled in both
		// modes.
		if(mark.equals("update")){
			edit_complete.setText("完成");
			title.setText("修改婚礼流程");
		}else{
			edit_complete.setText("创建");
			title.setText("创建流程分类");
		}
		
		// The 300 ms delay gives the window time to appear before the keyboard is toggled;
		// toggling shows it if hidden.
		Handler handler = new Handler(); 
		handler.postDelayed(new Runnable() { 
              @Override 
              public void run() { 
              InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			   imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
              } 
          }, 300); 

	}

	
	/**
	 * show() runs before getWindow().setContentView so the custom layout replaces the built
	 * dialog's content. Confirm dismisses and finishes without setting a result; cancel only
	 * dismisses and keeps editing.
	 */
	protected void dialog(String message) {
		
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		View view = View.inflate(this, R.layout.view_dialog_custom, null);

		alertDialog.getWindow().setContentView(view);

		TextView textView = (TextView) view.findViewById(R.id.message);
		TextView select_tv = (TextView) view.findViewById(R.id.select_tv);
		TextView cancel_tv = (TextView) view.findViewById(R.id.cancel_tv);
		textView.setText(message);
		select_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				finish();

			}
		});

		cancel_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				alertDialog.dismiss();
			}
		});

	}
	
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // Returning true consumes Back, so the default handling cannot close the screen while
	        // the confirmation is pending.
	        if (keyCode == KeyEvent.KEYCODE_BACK ) {// 监控/拦截/屏蔽返回键
	        	if (processTitle.equals(process_title.getText().toString())) {
					finish();
				} else {
					if(mark.equals("update")){
						dialog("是否取消修改?");
					}else{
						dialog("是否取消创建?");
					}
					
				}
	            return true;
	        } else {
	            return super.onKeyDown(keyCode, event);
	        }
	    }
	
	/**
	 * Sends the id and current text, and returns both to the caller only from onSuccess; onError
	 * and onPreExecute are empty, so on failure the screen stays open with no message.
	 */
	private void updatItem() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("weddingProcessItemId", weddingProcessItemId);
		params.put("processTitle", process_title.getText().toString());
		WeddingToolsManager.instance().updateWeddingProcessItem(params, new ContentListener<JSONObject>() {
			
			@Override
			public void onSuccess(JSONObject result) {
				UIUtil.showShortMessage(WeddingProcessCreatActivity.this, "修改成功");
				Bundle bundle = new Bundle();
				bundle.putString("weddingProcessItemId", weddingProcessItemId);
				// The field is read again when the response arrives, so whatever it holds at that
				// moment is what the caller receives.
				bundle.putString("processTitle", process_title.getText().toString());
				Intent intent = new Intent();
				intent.putExtras(bundle);
				setResult(Activity.RESULT_OK, intent);
				finish();
				
			}
			
			
			@Override
			public void onPreExecute() {
				
			}

			@Override
			public void onError(String errCode, String msg) {
				
			}
		});
		
	}
	
}
