/*
 * Collects a mobile number and password and submits them through LoginManager, then saves the
 * returned user in ConfigManager and closes with RESULT_OK when login succeeds. findViews starts
 * the screen with dimmed login text, gray icons and hidden cursors. Text watchers on both fields
 * then switch icons, show or hide the clear and reveal buttons, and brighten the login text only
 * once both inputs are long enough. The reveal button toggles the password field between masked
 * and visible, using its view tag as the state. onSizeChange, called from the
 * InputMethodRelativeLayout, compacts the screen while its show flag is true and restores it
 * otherwise.
 */
package com.calritia.app.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valsalor.StringUtil;

import com.calritia.app.ConfigManager;
import com.calritia.app.R;
import com.calritia.app.controller.LoginManager;
import com.calritia.app.model.ResultInfo;
import com.calritia.app.model.UserInfo;
import com.calritia.app.request.ContentListener;
import com.calritia.app.utils.CustomLoadding;
import com.calritia.app.utils.UIUtil;
import com.calritia.app.widget.custom.InputMethodRelativeLayout;

/**
 * 登陆界面
 */
public class LoginActivity extends BaseActivity implements InputMethodRelativeLayout.OnSizeChangedListenner{
    private RelativeLayout reg_misspwd;
	private InputMethodRelativeLayout layout;
	private ImageView logo_start;
	private ImageView vClose = null;
    private ImageView ico_mobil,ico_pwd;
    private ImageView clear_phone,view_password;
	private TextView vReg = null;
	private EditText vMobile = null;
	private EditText vPwd = null;
	/**
	 * Created in init; the login callbacks show and dismiss it around the request and check it for
	 * null first.
	 */
	private CustomLoadding customLoadding;
	private TextView vMissPwd = null;
	private Button vLogin = null;
	public LoginActivity() {
		super(R.layout.activity_login);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews() {
		reg_misspwd = (RelativeLayout)findViewById(R.id.reg_misspwd);
		layout = (InputMethodRelativeLayout)findViewById(R.id.input_rl);
		layout.setOnSizeChangedListenner(this);
		logo_start = (ImageView)findViewById(R.id.logo_start);
		vClose = (ImageView)findViewById(R.id.close);
		vReg = (TextView)findViewById(R.id.reg);
		vMobile = (EditText)findViewById(R.id.mobile);
		vPwd = (EditText)findViewById(R.id.pwd);
		vMissPwd = (TextView)findViewById(R.id.miss_pwd);
		vLogin = (Button)findViewById(R.id.login);
		ico_mobil = (ImageView)findViewById(R.id.ico_mobil);
		ico_pwd = (ImageView)findViewById(R.id.ico_pwd);
		clear_phone = (ImageView)findViewById(R.id.clear_phone);
		view_password = (ImageView)findViewById(R.id.view_password);
		// The tag holds the toggle state: "显示" while the password is masked, "隐藏" while it is
		// visible.
		view_password.setTag("显示");
		vMobile.setCursorVisible(false);
		vPwd.setCursorVisible(false);

		// Alpha 155 of 255 draws the login text semi-transparent; the watchers switch it to 255
		// once the inputs qualify.
		vLogin.setTextColor(Color.argb(155, 255, 255, 255));
		ico_mobil.setBackgroundResource(R.drawable.icons_login_phone_gray);
		ico_pwd.setBackgroundResource(R.drawable.icons_login_password_gray);

	}

	@Override
	protected void init() {
		customLoadding = new CustomLoadding(LoginActivity.this);
		
	}

	@Override
	protected void setListeners() {
		vClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		vReg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), RegActivity.class);
				// The extra value "login" is passed to RegActivity; this screen stays open
				// underneath.
				intent.putExtra("value", "login");
				startActivity(intent);
			}
		});
		
		vMissPwd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), ForgetPasswordActivity.class);
				startActivity(intent);
			}
		});
		
		vLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String mobile = vMobile.getText().toString();
				String pwd = vPwd.getText().toString();
				// The login button is clickable at any brightness, so empty fields are caught by
				// the checks inside login.
				login(mobile,pwd);
			}
		});
		
		vMobile.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		clear_phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				vMobile.setText("");
			}
		});
		
		view_password.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each press flips the tag and the input type together, so the tag always matches
				// what the field shows.
				if(view_password.getTag().equals("显示")){
					view_password.setTag("隐藏");
					vPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD); 
					view_password.setBackgroundResource(R.drawable.icon_for_see_pwd);
				}else if(view_password.getTag().equals("隐藏")){
					view_password.setTag("显示");
					vPwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD); 
					view_password.setBackgroundResource(R.drawable.icon_for_hide_pwd);
				}
			}
		});
		vMobile.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Any text at all shows the clear button and the active phone icon; clearing the
				// field returns both to their idle state.
				if (s.toString().length() > 0) {
					clear_phone.setVisibility(View.VISIBLE);
					ico_mobil.setBackgroundResource(R.drawable.icons_login_phone);
				}else{
					clear_phone.setVisibility(View.GONE);
					ico_mobil.setBackgroundResource(R.drawable.icons_login_phone_gray);
				}
				// Needs at least 11 characters of mobile and 6 of password: an 11-digit number
				// with a 6-character password gives full alpha, while 10 digits keeps it at 155.
				if (s.toString().length() > 10 && vPwd.getText().toString().length() >= 6) {
					vLogin.setTextColor(Color.argb(255, 255, 255, 255));
				}else{
					vLogin.setTextColor(Color.argb(155, 255, 255, 255));
				}
	
			}
		});
		
		vPwd.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() > 0) {
					ico_pwd.setBackgroundResource(R.drawable.icons_login_password);
					view_password.setVisibility(View.VISIBLE);
				}else{
					ico_pwd.setBackgroundResource(R.drawable.icons_login_password_gray);
					view_password.setVisibility(View.GONE);
				}
				// Mirrors the mobile watcher's rule, so the brightness stays right whichever field
				// is edited last.
				if (s.toString().length() >= 6 && vMobile.getText().toString().length() > 10) {
					vLogin.setTextColor(Color.argb(255, 255, 255, 255));
				}else{
					vLogin.setTextColor(Color.argb(155, 255, 255, 255));
				}
			}
		});
	}
	
	/**
	 * 登录
	 * @param mobile
	 * @param password
	 */
	private void login(String mobile,String password) {
			// The mobile number is checked before the password, so with both empty only the mobile
			// message appears and that field gets focus.
			if (StringUtil.isEmpty(mobile)) {
				UIUtil.showShortMessage("请填写手机号");
				vMobile.requestFocus();
			}else if (StringUtil.isEmpty(password)) {
				UIUtil.showShortMessage("请填写密码");
				vPwd.requestFocus();
			}else {
				// The listener shows the loading dialog before the request and dismisses it on
				// both success and error.
				LoginManager.instance().login(mobile, password, new ContentListener<ResultInfo<UserInfo>>() {
					
					@Override
					public void onPreExecute(){
						if(customLoadding != null) {
							customLoadding.show();
						}
					}
					
					@Override
					public void onSuccess(ResultInfo<UserInfo> result) {
						if(customLoadding != null && customLoadding.isShowing()) {
							customLoadding.dismiss();
						}
						
						UIUtil.showShortMessage("登录成功");
						// A null result still shows the success message but leaves the activity
						// open and the user unsaved.
						if(result != null) {
							UserInfo user = result.getInfo();
							ConfigManager.instance().setUser(user);
							ConfigManager.instance().setString("nick_name", user.getNickname());
							ConfigManager.instance().setString("user_avator", user.getAvator());
							// RESULT_OK tells the activity that started this one that a user is
							// now stored in ConfigManager.
							setResult(RESULT_OK);
							finish();
						}
					}
					
					@Override
					public void onError(String code, String msg) {
						if(customLoadding != null && customLoadding.isShowing()) {
							customLoadding.dismiss();
						}
						// The server message is shown unchanged and the entered text is kept so
						// the user can try again.
						UIUtil.showShortMessage(msg);
					}
		        });
			}
	}

	@Override
	protected void onResume(){
		super.onResume();
	}
	

	@Override
	public void onSizeChange(boolean show, int w, int h) {
		if (show) {
			// While show is true, 100 pixels of top padding are added and the logo, close button
			// and register/forgotten-password row are hidden; the else branch restores them all.
			layout.setPadding(0, 100, 0, 0);
			logo_start.setVisibility(View.GONE);
			vClose.setVisibility(View.GONE);
			reg_misspwd.setVisibility(View.GONE);
			vMobile.setCursorVisible(true);
			vPwd.setCursorVisible(true);
		}else{
			layout.setPadding(0, 0, 0, 0);
			logo_start.setVisibility(View.VISIBLE);
			vClose.setVisibility(View.VISIBLE);
			reg_misspwd.setVisibility(View.VISIBLE);
			vMobile.setCursorVisible(false);
			vPwd.setCursorVisible(false);
		}
	}
	
}
