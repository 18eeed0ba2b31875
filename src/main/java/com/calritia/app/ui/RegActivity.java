/*
 * Runs the sign-up screen, which takes a mobile number, an SMS code, a password and a nickname and
 * registers the account through LoginManager. The get-code button checks the number and calls
 * getAuthCode, which asks LoginManager.sendMsg for a code. On success it fills the code field and
 * starts a 60-second resend countdown driven by mHandler and mRunnable, which share mSec. The
 * register button hands the four fields to reg, which validates them and, on success, stores the
 * returned user in ConfigManager. The "value" intent extra, when it is "GuideShow", shows the
 * close and skip buttons and sends every exit to MainActivity.
 */
package com.calritia.app.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.valsalor.StringUtil;

import com.calritia.app.ConfigManager;
import com.calritia.app.R;
import com.calritia.app.controller.LoginManager;
import com.calritia.app.model.UserInfo;
import com.calritia.app.request.ContentListener;
import com.calritia.app.utils.UIUtil;

/**
 * 注册界面
 */
public class RegActivity extends BaseActivity {
    private ImageButton                 vBack                ;
    private TextView                    vGetAuthCode         ;
    private EditText                    vMobile              ;
    private EditText                    vPwd                 ;
    private EditText                    vAuthCode            ;
    private EditText                    vNickName            ;
    private Button                      vReg                 ;

    /**
     * Seconds left in the resend countdown. A successful send resets it to 60, and each run of
     * mRunnable decrements it by one, so the label reads 59 one second after the send.
     */
    private int                         mSec = 60;

    private ImageView clear_phone;//清除号码
    private ImageView view_pwd;//查看密码
    private ImageView ico_phone;//手机号码 小图标
    private ImageView ico_yanzhengma;//验证码 小图标
    private ImageView ico_pwd;//密码 小图标
    private ImageView ico_nicheng;//昵称 小图标

    private LinearLayout xieyi;//注册协议
    private ImageButton close;
    /**
     * Holds the "value" intent extra and defaults to an empty string, so the equals checks against
     * "GuideShow" in init, back, and reg still work when no extra is passed.
     */
    private String value = "";

    private ImageView img_tiaoguo; //跳过
    /**
     * Read from ConfigManager in init and passed as the "url" extra to WebViewActivity when the
     * agreement row is tapped.
     */
    private String regeditUrl = "";
    /**
     * Gives BaseActivity the layout this screen inflates.
     */
    public RegActivity() {
        super(R.layout.activity_reg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViews() {
        // Every view field is assigned here, and init and setListeners dereference them, so this
        // must run before both.
        vBack           = (ImageButton)findViewById(R.id.back);
        vGetAuthCode    = (TextView)findViewById(R.id.get_authcode);
        vMobile         = (EditText) findViewById(R.id.mobile);
        vAuthCode       = (EditText)findViewById(R.id.auth_code);
        vPwd            = (EditText)findViewById(R.id.pwd);
        vNickName       = (EditText)findViewById(R.id.nickname);
        vReg            = (Button)findViewById(R.id.reg);
        clear_phone = (ImageView)findViewById(R.id.clear_phone);
        view_pwd   = (ImageView)findViewById(R.id.view_pwd);
        ico_phone = (ImageView)findViewById(R.id.ico_phone);
        ico_yanzhengma = (ImageView)findViewById(R.id.ico_yanzhengma);
        ico_pwd   = (ImageView)findViewById(R.id.ico_pwd);
        ico_nicheng = (ImageView)findViewById(R.id.ico_nicheng);
        xieyi = (LinearLayout)findViewById(R.id.xieyi);
        img_tiaoguo = (ImageView) findViewById(R.id.img_tiaoguo);
        close = (ImageButton)findViewById(R.id.close);

        /*
         * 设置属性
         */
        view_pwd.setTag("显示");
        // Each field gets its own watcher instance, but every watcher re-checks all four fields,
        // so typing in any field can change the register button.
        vMobile.addTextChangedListener(new TextWatcherListion(vMobile));
        vPwd.addTextChangedListener(new TextWatcherListion(vPwd));
        vAuthCode.addTextChangedListener(new TextWatcherListion(vAuthCode));
        vNickName.addTextChangedListener(new TextWatcherListion(vNickName));
        // Alpha 155 of 255 dims the register text until all four fields have content, and the
        // watcher raises it to 255. The button stays clickable either way, and reg does the real
        // checks.
        vReg.setTextColor(Color.argb(155, 255, 255, 255));


    }

    @Override
    protected void init() {
        regeditUrl = ConfigManager.instance().getString("regeditUrl");
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("value")) {
            value = intent.getStringExtra("value");
        }
        // Only guide mode shows the close and skip buttons. Otherwise they keep their layout
        // visibility.
        if (value.equals("GuideShow")){
            close.setVisibility(View.VISIBLE);
            img_tiaoguo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setListeners() {

        vBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In guide mode there may be no screen underneath, so back opens MainActivity
                // before finishing. Otherwise it just finishes.
                if (value.equals("GuideShow")){
                    startActivity(new Intent().setClass(RegActivity.this, MainActivity.class));
                    finish();
                }else {
                    finish();
                }

            }
        });

        vReg.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Raw field text is passed unchecked, and reg does all validation.
                String mobile   = vMobile.getText().toString();
                String authCode = vAuthCode.getText().toString();
                String pwd      = vPwd.getText().toString();
                String nickname = vNickName.getText().toString();
                reg(mobile, authCode, pwd, nickname);
            }
        });

        vGetAuthCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mobile = vMobile.getText().toString();
                // Only emptiness and a length of exactly 11 are checked, so 10 or 12 characters
                // are rejected and any 11 characters go on to getAuthCode.
                if (StringUtil.isEmpty(mobile)) {
                    UIUtil.showShortMessage("请填写手机号");
                    vMobile.findFocus();
                }else if (mobile.length()!=11){
                    UIUtil.showShortMessage(RegActivity.this,"请正确填写11位手机号");
                }else {
                    getAuthCode(mobile);
                }
            }
        });

        /**
         * 删除电话号码
         */
        clear_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vMobile.setText("");
            }
        });
        /**
         * 查看密码明文
         */
        view_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tags are compared with equals. A tag that matches neither value leaves the field
                // unchanged.
                if (view_pwd.getTag().equals("显示")){
                    view_pwd.setTag("隐藏");
                    // Makes the password text readable while the tag marks it as shown.
                    vPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    view_pwd.setBackgroundResource(R.drawable.icon_for_see_pwd);
                }else if (view_pwd.getTag().equals("隐藏")){
                    view_pwd.setTag("显示");
                    // Combining the text class with the password variation masks the input again.
                    vPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    view_pwd.setBackgroundResource(R.drawable.icon_for_hide_pwd);
                }
            }
        });
        /**
         * 跳转到注册协议界面
         */
        xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the agreement page with a fixed title and the URL loaded in init, leaving
                // this screen on the stack.
                startActivity(new Intent().setClass(RegActivity.this, WebViewActivity.class)
                        .putExtra("title", "注册协议")
                        .putExtra("url", regeditUrl));
            }
        });

        /**
         * 引导页
         * 点击关闭
         */
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close and skip behave the same way: they open MainActivity and drop this screen.
                startActivity(new Intent().setClass(RegActivity.this, MainActivity.class));
                finish();
            }
        });
        img_tiaoguo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent().setClass(RegActivity.this, MainActivity.class));
                finish();
            }
        });

    }

    /**
     * Checks run in a fixed order: mobile, password, code, then nickname. The first failure shows
     * its message and returns, so with both mobile and password empty only the phone prompt
     * appears. The password must be 6 to 18 characters inclusive: 5 fails, and 6 and 18 pass. The
     * mobile length is not checked here.
     */
    private void reg(String mobile, String authCode, String password, String nickname) {
        if (StringUtil.isEmpty(mobile)) {
            UIUtil.showShortMessage("请填写手机号");
            vMobile.findFocus();
            return;
        }else if (StringUtil.isEmpty(password)){
            UIUtil.showShortMessage("请填写密码");
            vPwd.findFocus();
            return;
        }else if (password.length()<6 || password.length()>18){
            UIUtil.showShortMessage("请填写6~18位密码");
            vPwd.findFocus();
            return;
        }else if (StringUtil.isEmpty(authCode)) {
            UIUtil.showShortMessage("请填写验证码");
            vAuthCode.findFocus();
            return;
        }else if (StringUtil.isEmpty(nickname)) {
            UIUtil.showShortMessage("请填写昵称");
            vNickName.findFocus();
            return;
        }

        // The argument order is mobile, code, nickname, password, which differs from this method's
        // parameter order.
        LoginManager.instance().register(mobile, authCode, nickname, password, new ContentListener<UserInfo>() {
            // Each request's listener owns its own dialog, so onSuccess and onError dismiss the
            // one this request showed. The null check covers a callback arriving without
            // onPreExecute.
            private ProgressDialog mProgressDialog = null;
            @Override
            public void onPreExecute() {
                mProgressDialog = UIUtil.getLoadingDialog(RegActivity.this, "注册提交中,请稍候...");
                mProgressDialog.show();
            }

            @Override
            public void onSuccess(UserInfo result) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }

                UIUtil.showShortMessage(RegActivity.this, "注册成功");

                // A null result still shows the success message, but no user is stored and the
                // screen stays open.
                if (result != null) {
                    ConfigManager.instance().setUser(result);
                    // Only guide mode opens MainActivity. Otherwise finishing returns to whatever
                    // screen started registration.
                    if (value.equals("GuideShow")){
                        startActivity(new Intent().setClass(RegActivity.this, MainActivity.class));
                    }
                    finish();
                }
            }

            @Override
            public void onError(String code, String msg) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                UIUtil.showShortMessage(msg);
            }
        });
    }


    /**
     * Focus moves to the code field before the request, so the user can type the code as soon as
     * it arrives.
     */
    private void getAuthCode(String mobile) {
        vMobile.clearFocus();
        vAuthCode.setFocusable(true);
        vAuthCode.setFocusableInTouchMode(true);
        vAuthCode.requestFocus();


        // This repeats the caller's empty check, so the method also rejects an empty number on its
        // own.
        if (StringUtil.isEmpty(mobile)) {
            UIUtil.showShortMessage("请填写手机号");
            vMobile.findFocus();
            return;
        }

        LoginManager.instance().sendMsg(mobile, new ContentListener<String>() {
            private ProgressDialog mProgressDialog = null;
            @Override
            public void onPreExecute() {
                mProgressDialog = UIUtil.getLoadingDialog(RegActivity.this, "请稍候...");
                mProgressDialog.show();
            }

            @Override
            public void onSuccess(String result) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                UIUtil.showShortMessage("发送成功");
                // The string returned by sendMsg is written into the code field.
                vAuthCode.setText(result);
                // The button is disabled and greyed out before the countdown restarts, which
                // blocks a second send until mRunnable re-enables it.
                vGetAuthCode.setEnabled(false);
                vGetAuthCode.setTextColor(getResources().getColor(R.color.black4));
                mSec = 60;
                // 开始定时器
                mHandler.postDelayed(mRunnable, 1000);
            }

            @Override
            public void onError(String code, String msg) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                UIUtil.showShortMessage(msg);
            }
        });
    }

    /**
     * A Handler created without a Looper binds to the thread that builds the activity, the main
     * thread, so mRunnable's view updates run there.
     */
    private Handler mHandler = new Handler();
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Each run subtracts one before checking. Starting from 60, runs 1 to 59 show the
            // remaining seconds and repost, and run 60 hits zero, restores the label, and stops
            // reposting.
            mSec--;
            if (mSec <= 0) {
                vGetAuthCode.setText("获取验证码");
                String mobile = vMobile.getText().toString();
                // At the end of the countdown, the button re-enables only if a mobile number is
                // still entered. Otherwise it stays disabled and grey.
                if (StringUtil.isEmpty(mobile)) {
                    vGetAuthCode.setEnabled(false);
                    vGetAuthCode.setTextColor(getResources().getColor(R.color.black4));
                } else {
                    vGetAuthCode.setEnabled(true);
                    vGetAuthCode.setTextColor(getResources().getColor(R.color.main_color));
                }
            } else {
                vGetAuthCode.setText(mSec+"秒后重发");
                mHandler.postDelayed(this, 1000);
            }
        }
    };


    /**
     * Each instance is bound to one EditText. afterTextChanged updates the register text alpha
     * from all four fields, then updates the icon that belongs to the bound field.
     */
    class TextWatcherListion implements TextWatcher {

        private EditText mEditText;

        public TextWatcherListion(EditText e) {
            mEditText = e;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // All four fields are read instead of s, because the register alpha depends on every
            // field, not only the one that changed.
            String mobileString = vMobile.getText().toString();
            String pwdString = vPwd.getText().toString();
            String authCodeString = vAuthCode.getText().toString();
            String nickString = vNickName.getText().toString();
            if (mobileString.length() > 0 && pwdString.length() > 0 && authCodeString.length() > 0 && nickString.length() > 0){
                vReg.setTextColor(Color.argb(255, 255, 255, 255));
            }
            else {
                vReg.setTextColor(Color.argb(155, 255, 255, 255));
            }
            // Switching on the bound field's id picks which icon to update, and s holds that
            // field's current text.
            switch (mEditText.getId()){
                case R.id.mobile:
                    // The clear button and the coloured phone icon show only while the number has
                    // text.
                    if(s.toString().length() > 0){
                        clear_phone.setVisibility(View.VISIBLE);
                        ico_phone.setBackgroundResource(R.drawable.icons_login_phone);
                    }else {
                        clear_phone.setVisibility(View.GONE);
                        ico_phone.setBackgroundResource(R.drawable.icons_login_phone_gray);
                    }
                    break;
                case R.id.auth_code:
                    if(s.toString().length() > 0){
                        ico_yanzhengma.setBackgroundResource(R.drawable.icon_for_yanzhengma);
                    }else {
                        ico_yanzhengma.setBackgroundResource(R.drawable.icon_for_yanzhengma_gray);
                    }
                    break;
                case R.id.pwd:
                    if(s.toString().length() > 0){
                        // The show-password toggle appears only while the password field has text.
                        view_pwd.setVisibility(View.VISIBLE);
                        ico_pwd.setBackgroundResource(R.drawable.icons_login_password);
                    }else {
                        view_pwd.setVisibility(View.GONE);
                        ico_pwd.setBackgroundResource(R.drawable.icons_login_password_gray);
                    }
                    break;
                case R.id.nickname:
                    if(s.toString().length() > 0){
                        ico_nicheng.setBackgroundResource(R.drawable.icons_login_nicheng);
                    }else {
                        ico_nicheng.setBackgroundResource(R.drawable.icons_login_nicheng_gray);
                    }
                    break;
            }
        }

    }

}
