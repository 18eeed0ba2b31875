/*
 * Splash screen that, on creation, asks the server for config using the stored "code" value. It
 * caches the returned URLs and a serialized copy of the config, and re-registers the stored device
 * id when the user is logged in. After a 2000 ms delay it opens either the guide screen or the
 * main screen and closes itself. The delayed hop is cancelled in onStop and posted again in
 * onRestart, so it only fires while the activity is on screen. JPush is notified of each pause and
 * resume.
 */
package com.calritia.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.valsalor.StorageUtil;

import com.calritia.app.ConfigManager;
import com.calritia.app.R;
import com.calritia.app.controller.CommonRequestManager;
import com.calritia.app.controller.LoginManager;
import com.calritia.app.model.ConfigInfo;
import com.calritia.app.model.ResultInfo;
import com.calritia.app.request.ContentListener;
import com.calritia.app.utils.UIUtil;

/**
 * 启动Activity
 * 只做初始化动作
 * 完成Activity加载UI
 *
 */
public class StartActivity extends Activity{
	
	private boolean isLogin;
	private final int SPLASH_DISPLAY_DELAY_TIME = 2000; //启动画面显示时间
	private Handler mHandler;
	private Runnable intentRunnable;
	/**
	 * Set only by update(), so it stays null for a user who is not logged in.
	 */
	public static String mPushID = null;
	
	@Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.activity_start);
        String version = ConfigManager.instance().getString("code");
        getSystemInit(version);
        init();
        // delayTime() has to run here, because onStop and onRestart use mHandler and
        // intentRunnable without a null check.
        delayTime();
    }
	
	/**
	 * 初始化变量
	 */
	private void init(){
		isLogin = ConfigManager.instance().isLogin();
		if(isLogin){
			// 更新自动登陆相关数据
			update();
		}
	}
	
	/**
	 * 延迟显示时间
	 */
	private void delayTime() {
        mHandler = new Handler();
        intentRunnable = new Runnable() { 
            @Override 
            public void run() { 
            	loadUI();
            } 
        };
        mHandler.postDelayed(intentRunnable, SPLASH_DISPLAY_DELAY_TIME);
    }
	
    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Stops the screen hop while the activity is in the background. onRestart then posts the
        // full 2000 ms again, so the delay starts over rather than continuing.
        mHandler.removeCallbacks(intentRunnable);
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        mHandler.postDelayed(intentRunnable, SPLASH_DISPLAY_DELAY_TIME);
    }
	
	/**
	 * 首次启动跳转引导页，否则跳转主页
	 */
	private void loadUI(){
		// A stored value of 0 routes to the guide screen; any other value routes to the main
		// screen.
		int showFlg = StorageUtil.getIntDataFromSharedPreferences( getApplicationContext(),"showFlag", "firstShow");
		Intent intent = new Intent();
		if(showFlg == 0){
			intent.setClass(getApplicationContext(), GuideShowActivity.class);
		}else{
			intent.setClass(getApplicationContext(), MainActivity.class);
		}
		 startActivity(intent);
		 // Finishing the splash means Back from the next screen does not return here. The slide
		 // animation is set right after startActivity and finish so it applies to this transition.
		 finish();
		 overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	
	/**
	 * 初始化系统
	 * 获取系统相关信息
	 * @param code
	 */
	private void getSystemInit(String code) {
		
		LoginManager.instance().getConfig(code, new ContentListener<ResultInfo<ConfigInfo>>(){
			@Override
			public void onPreExecute() {
				
			}

			@Override
			public void onSuccess(ResultInfo<ConfigInfo> result) {
				ConfigInfo configInfo = result.getInfo();
				
				// A null info leaves the values cached earlier unchanged.
				if (configInfo != null) {
					ConfigManager.instance().setString("code", configInfo.getV());
					ConfigManager.instance().setString("aboutUsUrl", configInfo.getAboutUs());
					ConfigManager.instance().setString("weddingBookUrl", configInfo.getWeddingBookUrl());
					ConfigManager.instance().setString("orderDetailUrl", configInfo.getOrderDetailUrl());
					ConfigManager.instance().setString("regeditUrl", configInfo.getRegeditUrl());
                    ConfigManager.instance().setString("regeditUrl", configInfo.getRegeditUrl());
                    ConfigManager.instance().setString("chatOnlineUrl", configInfo.getChatOnlineUrl());

					// The whole ConfigInfo object, not just the URLs above, is written to
					// config.bin.
					String filepath = ConfigManager.getFilePath("config.bin");
					StorageUtil.SerializeToFile(configInfo, filepath);
				}
			}
			
			@Override
			public void onError(String statusCode, String message) {
				// Only a short message is shown. Navigation still happens, because the delayed
				// runnable does not depend on this request.
				UIUtil.showShortMessage(message);
			}
		});
	}

    /**
     * 获取版本号
     */
    private String getVersion() {
        // Returns the package versionName, or a fixed error text if the package lookup fails.
        String version;
        PackageManager pm = getPackageManager();
        try {
            PackageInfo packinfo = pm.getPackageInfo(getPackageName(), 0);
            version = packinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = "版本号错误";
        }
        return version;
    }
    
    /**
     * Copies the stored "deviceid" into mPushID and sends it to the server. Success is only logged
     * and errors are ignored, so startup goes on either way.
     */
    private void update(){
    	// 保存当前用户的pushID值
    	mPushID = ConfigManager.instance().getString("deviceid") ;
    	// 将pushID注册到自己服务器上
    	CommonRequestManager.instance().regPushID(mPushID, new ContentListener<String>() {

			@Override
			public void onPreExecute() {
			}
			
			@Override
			public void onError(String statusCode, String message) {
				
			}

			@Override
			public void onSuccess(String result) {
				Log.i("mPushID"+"信息更新","成功");
			}
		});
    }
}
