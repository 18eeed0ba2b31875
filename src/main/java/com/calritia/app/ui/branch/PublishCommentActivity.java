/*
 * Posts a text comment on an item whose id and kind arrive as the "id" and "distinction" Intent
 * extras, which init copies into fields. onResume reloads the logged-in user from ConfigManager.
 * Pressing publish without a user opens LoginActivity with request code 1; with a user, it checks
 * the trimmed text and calls feedback. feedback picks the steward-say or bride-say endpoint from
 * distinction and closes the screen on success. A RESULT_OK return from login repeats the same
 * text check and submit in onActivityResult.
 */
package com.calritia.app.ui.branch;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valsalor.StringUtil;

import com.calritia.app.ConfigManager;
import com.calritia.app.R;
import com.calritia.app.controller.BrideSaysManager;
import com.calritia.app.model.UserInfo;
import com.calritia.app.request.ContentListener;
import com.calritia.app.ui.BaseActivity;
import com.calritia.app.ui.LoginActivity;
import com.calritia.app.utils.UIUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PublishCommentActivity extends BaseActivity {

	private EditText vEdit;
	private TextView close;
	private TextView vSubmit;
	private TextView vTitle;
	private LinearLayout vHeadLayout; 
	private TextView num_text;
	/**
	 * Replaced in init by the Intent extras; feedback sends it as stewardSayId when distinction is
	 * "1", or as brideSayId when it is "2".
	 */
	private String idString = "";  //管家说的id和新娘说的id
	private String distinction = "";  // 1--管家说，2--新娘说
	private UserInfo user;
	public PublishCommentActivity() {
		super(R.layout.activity_publish_comment);
	}
	
	@Override
	protected void findViews() {
		vHeadLayout = (LinearLayout) findViewById(R.id.headLayout);
		vTitle = (TextView) findViewById(R.id.title);
		close = (TextView)findViewById(R.id.close);
		vSubmit = (TextView)findViewById(R.id.publish);
		num_text = (TextView)findViewById(R.id.num_text);
		
		vTitle.setText("我要评论");
		vSubmit.setText("发布");
		vEdit = (EditText) findViewById(R.id.input);
		
	}

	@Override
	protected void setListeners() {
		close.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				PublishCommentActivity.this.finish();
			}
			
		});
		
		vSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// user is the value cached at the last onResume, so null here means no one was
				// logged in then; request code 1 is the one onActivityResult checks to retry.
				if (user==null) {
					Intent intent = new Intent(PublishCommentActivity.this, LoginActivity.class);
					startActivityForResult(intent, 1);
				} else {
					// Trimming makes whitespace-only input count as empty, so it shows
					// feedback_nothing and sends nothing.
					String content = vEdit.getText().toString().trim();
					if(StringUtil.isEmpty(content)){
						UIUtil.showShortMessage(R.string.feedback_nothing);
					}else{
						feedback(idString, distinction, content);
					}
				}
			}
			
		});
		
		vEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Remaining count is 500 minus the current length, so 120 typed characters show
				// 380; it is recomputed after every edit, including deletions.
				int num = 500-s.toString().length();
					num_text.setText("你还可以输入"+num+"字");
				
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read again on each resume, so a login finished on another screen is seen when the user
		// comes back.
		user = ConfigManager.instance().getUser();
		
	}
	
	@Override
	protected void init() {
		idString = getIntent().getStringExtra("id");
		distinction = getIntent().getStringExtra("distinction");
	}
	
	/**
	 * Only distinction "1" or "2" sends a request; any other value does nothing. Both branches
	 * build the same two-entry map and differ only in the id key and the manager method.
	 */
	public void feedback(String id, String distinction, String content){
		if (distinction.equals("1")) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("stewardSayId", id);
			params.put("comment", content);
			
			BrideSaysManager.instance().postCommentsStewardSay(params, new ContentListener<JSONObject>(){
				@Override
				public void onPreExecute() {
					
				}
			
				@Override
				public void onSuccess(JSONObject result) {
					UIUtil.showShortMessage(PublishCommentActivity.this, "评论成功");
					// Finishing only on success leaves the typed text in place when a request
					// fails; onError is empty, so a failure shows no message.
					PublishCommentActivity.this.finish();
				}

				@Override
				public void onError(String code, String msg) {
					
				}
				
			});
		} else if (distinction.equals("2")) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("brideSayId", id);
			params.put("comment", content);
			
			BrideSaysManager.instance().postCommentsBrideSay(params, new ContentListener<JSONObject>(){
				@Override
				public void onPreExecute() {
					
				}
			
				@Override
				public void onSuccess(JSONObject result) {
					UIUtil.showShortMessage(PublishCommentActivity.this, "评论成功");
					PublishCommentActivity.this.finish();
				}

				@Override
				public void onError(String code, String msg) {
					
				}
				
			});
		}
		
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a finished login (RESULT_OK) with request code 1 retries the submit.
		if (resultCode == RESULT_OK) switch (requestCode) {
			case 1:
				// Repeats the click handler's empty-text check, because the click that opened
				// login sent nothing.
				String content = vEdit.getText().toString().trim();
				if(StringUtil.isEmpty(content)){
					UIUtil.showShortMessage(R.string.feedback_nothing);
				}else{
					feedback(idString, distinction, content);
				}
		}
	}
}
