/*
 * Lets the user set a new password for the phone number passed in the "mobile" intent extra. It
 * reuses the change-password layout with the old-password field hidden. findViews binds the views
 * and init reads the number. The submit listener checks both fields with checkNewPassword before
 * asking LoginManager to store the new password. On success it shows a toast and closes the
 * screen; on failure it shows the server's message and stays open.
 */
package com.calritia.app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.valsalor.StringUtil;

import com.calritia.app.R;
import com.calritia.app.controller.LoginManager;
import com.calritia.app.request.ContentListener;
import com.calritia.app.utils.UIUtil;

import org.json.JSONObject;

/**
 * 找回密码第二步：为 ForgetPasswordActivity 验证过的手机号(mobile)设置新密码
 */
public class FindPasswordActivity extends BaseActivity {
	private ImageButton vBack;
	private EditText vPwd;
	private EditText vPwdAgain;
	private Button vSubmit;
	private String mMobile;

	public FindPasswordActivity() {
		super(R.layout.activity_password);
	}

	@Override
	protected void findViews() {
		((TextView) findViewById(R.id.title)).setText("设置新密码");
		vBack = (ImageButton) findViewById(R.id.leftBtn);
		// The shared layout also has an old-password field, which this flow does not use.
		findViewById(R.id.old_pwd).setVisibility(View.GONE);
		vPwd = (EditText) findViewById(R.id.new_pwd);
		vPwdAgain = (EditText) findViewById(R.id.confirm_pwd);
		vSubmit = (Button) findViewById(R.id.submit);
	}

	@Override
	protected void init() {
		mMobile = getIntent().getStringExtra("mobile");
	}

	@Override
	protected void setListeners() {
		vBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		vSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pwd = vPwd.getText().toString();
				// Only the first field is sent to the server; the second is used only to confirm
				// the two match.
				if (checkNewPassword(pwd, vPwdAgain.getText().toString())) {
					LoginManager.instance().findPassword(mMobile, pwd, new ContentListener<JSONObject>() {
						@Override
						public void onPreExecute() {
						}

						@Override
						public void onSuccess(JSONObject result) {
							UIUtil.showShortMessage("密码设置成功");
							finish();
						}

						@Override
						public void onError(String code, String msg) {
							UIUtil.showShortMessage(msg);
						}
					});
				}
			}
		});
	}

	/**
	 * 新密码与确认密码的检查，与注册相同的 6~18 位
	 */
	static boolean checkNewPassword(String pwd, String again) {
		// The checks run in order and only the first failing one shows its message. For example, a
		// 5-character password reports the length error even if the confirmation differs. Lengths
		// of 6 and 18 both pass.
		if (StringUtil.isEmpty(pwd)) {
			UIUtil.showShortMessage("请填写密码");
		} else if (pwd.length() < 6 || pwd.length() > 18) {
			UIUtil.showShortMessage("请填写6~18位密码");
		} else if (!pwd.equals(again)) {
			UIUtil.showShortMessage("两次输入的密码不一致");
		} else {
			return true;
		}
		// Every failing branch reaches here after showing its toast.
		return false;
	}
}
