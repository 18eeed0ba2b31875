/*
 * Change-password form. Submit requires the old password and lets
 * FindPasswordActivity.checkNewPassword validate the new password against its confirmation. It
 * then asks LoginManager to make the change. Success shows a message and closes the screen, while
 * an error shows the server's message and keeps the form.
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
 * 修改密码：原密码、新密码、确认密码
 */
public class ChangePasswordActivity extends BaseActivity {
	private ImageButton vBack;
	private EditText vOldPwd;
	private EditText vPwd;
	private EditText vPwdAgain;
	private Button vSubmit;

	public ChangePasswordActivity() {
		super(R.layout.activity_password);
	}

	@Override
	protected void findViews() {
		((TextView) findViewById(R.id.title)).setText("修改密码");
		vBack = (ImageButton) findViewById(R.id.leftBtn);
		vOldPwd = (EditText) findViewById(R.id.old_pwd);
		vPwd = (EditText) findViewById(R.id.new_pwd);
		vPwdAgain = (EditText) findViewById(R.id.confirm_pwd);
		vSubmit = (Button) findViewById(R.id.submit);
	}

	@Override
	protected void init() {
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
				// Passwords are read without trimming, so leading or trailing spaces count as
				// characters.
				String oldPwd = vOldPwd.getText().toString();
				String pwd = vPwd.getText().toString();
				if (StringUtil.isEmpty(oldPwd)) {
					UIUtil.showShortMessage("请填写原密码");
				} else if (FindPasswordActivity.checkNewPassword(pwd, vPwdAgain.getText().toString())) {
					// Only the old and new passwords go to the server; the confirmation is checked
					// on the device only.
					LoginManager.instance().changePassword(oldPwd, pwd, new ContentListener<JSONObject>() {
						@Override
						public void onPreExecute() {
						}

						@Override
						public void onSuccess(JSONObject result) {
							UIUtil.showShortMessage("密码修改成功");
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
}
