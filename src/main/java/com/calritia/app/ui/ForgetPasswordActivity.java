/*
 * Runs the first step of password recovery: the user enters a mobile number and asks for an SMS
 * code, then submits the number and code. Both requests go through LoginManager with
 * ContentListener callbacks that show and hide a loading dialog. A successful code request
 * disables the code button and starts a 60-second countdown driven by mHandler and mRunnable. A
 * successful check stores a UserInfo in ConfigManager and opens FindPasswordActivity with the
 * number. Two TextWatchers keep the icons, the clear button and the Next text alpha in step with
 * the fields, and the mobile watcher shares mSec with the countdown to decide when the code button
 * comes back.
 */
package com.calritia.app.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valsalor.StringUtil;

import com.calritia.app.ConfigManager;
import com.calritia.app.R;
import com.calritia.app.controller.LoginManager;
import com.calritia.app.model.UserInfo;
import com.calritia.app.request.ContentListener;
import com.calritia.app.utils.CustomLoadding;
import com.calritia.app.utils.UIUtil;

import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity {
	private ImageButton vBack = null;
	private TextView vGetAuthCode = null;
	private EditText vMobile = null;
	private EditText vAuthCode = null;
	private Button vNext = null;
	private ImageView ico_yanzhengma,ico_phone;
	private ImageView clear_phone;
	/**
	 * Created in init; every callback null-checks it before showing or dismissing it.
	 */
	private CustomLoadding customLoadding;// 加载动画
	public ForgetPasswordActivity() {
		// Hands the layout resource to BaseActivity, so no setContentView call appears in this
		// class.
		super(R.layout.activity_forgetpwd);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews() {
		vBack = (ImageButton) findViewById(R.id.back);
		vGetAuthCode = (TextView) findViewById(R.id.get_authcode);
		vMobile = (EditText) findViewById(R.id.mobile);
		vAuthCode = (EditText) findViewById(R.id.auth_code);
		vNext = (Button) findViewById(R.id.next);
		ico_yanzhengma = (ImageView) findViewById(R.id.ico_pwd);
		ico_phone = (ImageView) findViewById(R.id.ico_phone);
		clear_phone = (ImageView) findViewById(R.id.clear_phone);
		// Next starts dimmed (alpha 155) because both fields start empty; the watchers raise it to
		// 255 only when both hold text. This only changes the colour, so the button stays
		// clickable and checkAuthCode does the real validation.
		vNext.setTextColor(Color.argb(155, 255, 255, 255));
	}

	@Override
	protected void init() {
		customLoadding = new CustomLoadding(this);
	}

	@Override
	protected void setListeners() {
		vBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ForgetPasswordActivity.this.finish();
			}
		});

		vNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String mobile = vMobile.getText().toString();
				String authCode = vAuthCode.getText().toString();
				// The raw field text goes straight through; the empty checks live in
				// checkAuthCode.
				checkAuthCode(mobile, authCode);
			}
		});

		vGetAuthCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String mobile = vMobile.getText().toString();
				// The number must be non-empty and exactly 11 characters; only length is checked,
				// not that the characters are digits. getAuthCode repeats the same checks.
				if (StringUtil.isEmpty(mobile)) {
					UIUtil.showShortMessage(ForgetPasswordActivity.this, "请填写手机号");
					vMobile.findFocus();
					return;
				} else if (mobile.length() != 11) {
					UIUtil.showShortMessage(ForgetPasswordActivity.this, "请正确填写11位手机号");
					vMobile.findFocus();
					return;
				}
				getAuthCode(mobile);
			}
		});

		clear_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vMobile.setText("");
			}
		});
		vMobile.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() > 0) {
					clear_phone.setVisibility(View.VISIBLE);
					ico_phone
							.setBackgroundResource(R.drawable.icons_login_phone);
					// mSec > 0 means a countdown is running, so typing cannot re-enable the button
					// early; it is re-enabled here only after the countdown reached 0 and only if
					// it is currently disabled.
					if (mSec <= 0 && !vGetAuthCode.isEnabled()) {
						vGetAuthCode.setEnabled(true);
						vGetAuthCode.setTextColor(getResources().getColor(R.color.main_color));
					}
				} else {
					clear_phone.setVisibility(View.GONE);
					ico_phone
							.setBackgroundResource(R.drawable.icons_login_phone_gray);
				}
				// The same both-fields test appears in the auth-code watcher, so editing either
				// field updates Next.
				if (s.toString().length() > 0
						&& vAuthCode.getText().toString().length() > 0) {
					vNext.setTextColor(Color.argb(255, 255, 255, 255));
				} else {
					vNext.setTextColor(Color.argb(155, 255, 255, 255));
				}
			}
		});
		vAuthCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() > 0) {
					ico_yanzhengma
							.setBackgroundResource(R.drawable.icon_for_yanzhengma);
				} else {
					ico_yanzhengma
							.setBackgroundResource(R.drawable.icon_for_yanzhengma_gray);
				}
				if (s.toString().length() > 0
						&& vMobile.getText().toString().length() > 0) {
					vNext.setTextColor(Color.argb(255, 255, 255, 255));
				} else {
					vNext.setTextColor(Color.argb(155, 255, 255, 255));
				}
			}
		});
	}

	/**
	 * Seconds left in the resend countdown; reset to 60 on each successful send and read by the
	 * mobile watcher.
	 */
	private int mSec = 60;
	private Handler mHandler = new Handler();
	/**
	 * Each run subtracts one and reposts itself for one second later until mSec reaches 0.
	 * Example: after a send, mSec=60 and the first run one second later shows 59; the 60th run
	 * brings it to 0, stops reposting and restores the label, so the wait is about 60 seconds.
	 */
	Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			mSec--;
			if (mSec <= 0) {
				vGetAuthCode.setText("获取验证码");
				String mobile = vMobile.getText().toString();
				// Once the countdown ends, the button is enabled again if a number is still typed
				// in, or later when one is typed.
				if (!StringUtil.isEmpty(mobile)) {
					vGetAuthCode.setEnabled(true);
					vGetAuthCode.setTextColor(getResources().getColor(R.color.main_color));
				} else {
					vGetAuthCode.setEnabled(false);
					vGetAuthCode.setTextColor(getResources().getColor(R.color.black4));
				}
			} else {
				vGetAuthCode.setText(mSec + "秒后重发");
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	/**
	 * Checks the number again so the method holds its rules even if called from elsewhere.
	 */
	private void getAuthCode(String mobile) {
		if (StringUtil.isEmpty(mobile)) {
			UIUtil.showShortMessage(ForgetPasswordActivity.this, "请填写手机号");
			vMobile.findFocus();
			return;
		} else if (mobile.length() != 11) {
			UIUtil.showShortMessage(ForgetPasswordActivity.this, "请正确填写11位手机号");
			vMobile.findFocus();
			return;
		}

		LoginManager.instance().sendMsg(mobile, new ContentListener<String>() {
			@Override
			public void onPreExecute() {
				if (customLoadding != null) {
					customLoadding.show();
				}
			}

			@Override
			public void onSuccess(String result) {
				if (customLoadding != null && customLoadding.isShowing()) {
					customLoadding.dismiss();
				}
				UIUtil.showShortMessage(ForgetPasswordActivity.this, "获取验证码成功");
				// Disabled before the countdown starts; either the runnable or the mobile watcher
				// turns it back on.
				vGetAuthCode.setEnabled(false);
				vGetAuthCode.setTextColor(getResources().getColor(R.color.black4));
				mSec = 60;
				// The first tick is delayed one second, so the label keeps its old text until
				// then.
				mHandler.postDelayed(mRunnable, 1000);
			}

			@Override
			public void onError(String code, String msg) {
				if (customLoadding != null && customLoadding.isShowing()) {
					customLoadding.dismiss();
				}
				UIUtil.showShortMessage(ForgetPasswordActivity.this, msg);
			}
		});
	}

	private void checkAuthCode(String mobile, String authCode) {
		if (StringUtil.isEmpty(mobile)) {
			UIUtil.showShortMessage(ForgetPasswordActivity.this, "请填写手机号");
			vMobile.findFocus();
			return;
		} else if (authCode == null || authCode.equals("")) {
			UIUtil.showShortMessage(ForgetPasswordActivity.this, "验证码不能为空");
			return;
		}

		LoginManager.instance().checkAuthCode(mobile, authCode,
				new ContentListener<JSONObject>() {
					@Override
					public void onPreExecute() {
						if (customLoadding != null) {
							customLoadding.show();
						}
					}

					@Override
					public void onSuccess(JSONObject result) {
						if (customLoadding != null && customLoadding.isShowing()) {
							customLoadding.dismiss();
						}
						// A null result only dismisses the dialog and leaves the user on this
						// screen.
						JSONObject json = result;
						if (json != null) {
							UserInfo uInfo = new UserInfo();
							// optString returns an empty string for missing keys, so absent fields
							// become "" rather than failing; the nested "data" object is optional.
							uInfo.setUid(json.optString("UId"));
							uInfo.setToken(json.optString("Token"));
							JSONObject data = json.optJSONObject("data");
							if (data != null) {
								uInfo.setId(data.optString("id"));
								uInfo.setPhone(data.optString("phone"));
								uInfo.setNickname(data.optString("nickName"));
								uInfo.setAvator(data.optString("avatar"));
								uInfo.setLastTime(data.optString("lastTime"));
							}
							// The user is stored before navigating, so the next screen can read it
							// from ConfigManager.
							ConfigManager.instance().setUser(uInfo);

							Intent intent = new Intent(getApplicationContext(),
									FindPasswordActivity.class);
							intent.putExtra("mobile", mobile);
							startActivity(intent);
							ForgetPasswordActivity.this.finish();
						}
					}

					@Override
					public void onError(String code, String msg) {
						if (customLoadding != null && customLoadding.isShowing()) {
							customLoadding.dismiss();
						}
						// The same fixed message is shown whatever code and msg the server
						// returns.
						UIUtil.showShortMessage(ForgetPasswordActivity.this, "验证码已过期或输入错误");
					}
				});
	}

}
