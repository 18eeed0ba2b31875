/*
 * Settings screen that shows the total cache size and offers clearing the image disk cache,
 * changing the password or logging in, an about page, logging out and an update check through
 * UmengUpdateAgent. onResume reads the user and login flag from ConfigManager. The password and
 * logout listeners branch on those fields, so labels and actions follow the state current when the
 * screen last came to the front. Confirmations use one custom dialog whose index argument chooses
 * logout (1) or cache clearing (2).
 */
package com.calritia.app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.calritia.app.ConfigManager;
import com.calritia.app.R;
import com.calritia.app.WeddingApplication;
import com.calritia.app.model.UserInfo;
import com.calritia.app.utils.UIUtil;
import com.calritia.app.utils.DataCleanManager;
import com.calritia.app.utils.WDImageLoader;

public class SettingActivity extends BaseActivity { 
    private LinearLayout vHeadLayout;
    private TextView vTitle;
    private ImageButton vBack;
     
    private RelativeLayout clear_cache;
    private RelativeLayout change_password;
    private RelativeLayout about_jiehunle;
    private RelativeLayout about_update;
    private TextView cacheTxt;
     
    private Button loginout_btn;
    private TextView vSubmit;
    private ImageButton vSearch;
    /**
     * Text shown when computing the cache size throws in findViews.
     */
    private String cacheSize="0KB";
    /**
     * Both are refreshed in every onResume and read by the click listeners.
     */
    private UserInfo user;
    private boolean isLogin;
	public SettingActivity() {
		super(R.layout.activity_setting);
	}

	@Override
	protected void findViews() {
		
		vHeadLayout = (LinearLayout) findViewById(R.id.headLayout);
        vTitle = (TextView) vHeadLayout.findViewById(R.id.title);
        vBack = (ImageButton) vHeadLayout.findViewById(R.id.leftBtn);
        vSubmit = (TextView) vHeadLayout.findViewById(R.id.rightTxt);
        vSearch = (ImageButton) vHeadLayout.findViewById(R.id.rightBtn);
        vSearch.setVisibility(View.GONE);
        vSubmit.setVisibility(View.GONE);
        vTitle.setText(getResources().getString(R.string.setting));
        
		clear_cache = (RelativeLayout) findViewById(R.id.clear_cache);
		change_password = (RelativeLayout) findViewById(R.id.change_password);
		about_jiehunle = (RelativeLayout) findViewById(R.id.about_jiehunle);
		about_update =(RelativeLayout)findViewById(R.id.about_update); 
		cacheTxt = (TextView) findViewById(R.id.cacheTxt);
		// Looked up through BaseActivity's findView rather than findViewById.
		loginout_btn = (Button) findView(R.id.loginout_btn); 
	    // If the size lookup throws, cacheSize keeps "0KB" and that is what the label shows.
	    try {
			cacheSize = DataCleanManager.getTotalCacheSize(this);
		} catch (Exception e) { 
			e.printStackTrace();
		}
		cacheTxt.setText(new StringBuilder(String.valueOf(cacheSize))+"");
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
		clear_cache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { 
            	// Index 2 makes the shared confirm dialog clear the cache.
            	showConfirmDialog("清除缓存",2);
            }
        });
		change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { 
            	// Logged-in users go to the password screen and everyone else to login. This
            	// relies on onResume having set user and isLogin.
            	if (user != null && isLogin) {
                    startActivity(new Intent().setClass(SettingActivity.this, ChangePasswordActivity.class));
                } else {
                    startActivity(new Intent().setClass(SettingActivity.this, LoginActivity.class));
                }
            }
        });
		about_jiehunle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {  
            	startActivity(new Intent().setClass(SettingActivity.this, AboutWeddingActivity.class));
            }
        });
		loginout_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {  
            	// The same login test decides between confirming logout and opening login.
            	if (user != null && isLogin) {
            		showConfirmDialog("确定退出",1);
                } else {
                    startActivity(new Intent().setClass(SettingActivity.this, LoginActivity.class));
                }
            }
        });
		about_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {  
            	checkVersion();
            }
        });
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Read on each resume so that returning from the login screen updates the visibility and
		// label below.
		user = ConfigManager.instance().getUser();
        isLogin = ConfigManager.instance().isLogin();
        if (user != null && isLogin) {
            // The password row is shown only when both a user object exists and the login flag is
            // set, and hidden otherwise.
            if (change_password.getVisibility() == View.GONE) {
                change_password.setVisibility(View.VISIBLE);
            }
            loginout_btn.setText("退出当前帐户");
        }else{
        	 if (change_password.getVisibility() == View.VISIBLE) {
                 change_password.setVisibility(View.GONE);
             }
        	 loginout_btn.setText("请先登录");
        }
    
	}
	
	/**
	 * Builds a system AlertDialog that, on confirm, clears the image disk cache, recomputes the
	 * size, empties the label and shows a toast. Cancel only closes it.
	 */
	private void showDialog() {
		Dialog alertDialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("是否清理缓存？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//清空缓存        		
						WDImageLoader.getInstance().clearDiskCache();
						    try {  	
								cacheSize = DataCleanManager.getTotalCacheSize(SettingActivity.this);
								cacheTxt.setText("");
							} catch (Exception e) { 
								e.printStackTrace();
							}
			                UIUtil.showShortMessage(SettingActivity.this, "缓存清除完毕");
						
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
		           @Override
		            public void onClick(DialogInterface dialog, int which) {
 
					}
		        })
				.create();
		alertDialog.show();
	}
	/**
	 * Shows the shared dialog with the given message. On OK, index 1 clears the stored user and
	 * the "BRIDENAME" entry and closes the screen, index 2 clears the disk cache, and any other
	 * index only closes the dialog.
	 */
	private void showConfirmDialog(String text,final int index) {
        final Dialog dialog = new Dialog(this, R.style.ShareDialog);
        dialog.setContentView(R.layout.item_public_dialog);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // Dialog width is 90% of WeddingApplication.SCREEN_W, for example 972 px on a 1080 px
        // screen. Height wraps the content.
        layoutParams.width = (int) (WeddingApplication.SCREEN_W * 0.9);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        TextView vContent = (TextView) dialog.findViewById(R.id.dialog_content);
        vContent.setText(text);
        View vOK = dialog.findViewById(R.id.dialog_ok);
        View vCancel = dialog.findViewById(R.id.dialog_cancel);
        vOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { 
            	// The dialog is closed before the chosen action runs, so finish() in the logout
            	// case leaves no dialog attached.
            	dialog.cancel();
            	if(index == 1){//退出登陆账号
            		// Logout removes the stored user and the "BRIDENAME" key, then finishes this
            		// screen.
            		ConfigManager.instance().clearUser();
                     ConfigManager.instance().remove("BRIDENAME");
             		finish();	
            	}else if(index == 2){//删除缓存
            		WDImageLoader.getInstance().clearDiskCache();
				    try {  	
						cacheSize = DataCleanManager.getTotalCacheSize(SettingActivity.this);
						// The new size is kept in cacheSize while the label is emptied.
						cacheTxt.setText("");
					} catch (Exception e) { 
						e.printStackTrace();
					}
	                // The application context is used for the toast.
	                UIUtil.showShortMessage(SettingActivity.this.getApplicationContext(), "缓存清除完毕");
            		
            	}
            	
            	             
            }
  
        });
        vCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                dialog.cancel();
            }
        });
        dialog.show();
    
    }
	/**
	 * Configures UmengUpdateAgent and registers the result listener before update(this), so the
	 * response reaches this screen's listener.
	 */
	private void checkVersion() {    
		UmengUpdateAgent.setUpdateOnlyWifi(false);// 无论在何种网络环境下都进行更新
		UmengUpdateAgent.setUpdateAutoPopup(false);// 不自动弹出更新提示
		UmengUpdateAgent.setUpdateCheckConfig(false); //不需要对版本进行更新设置
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				// Only statuses 0, 1 and 3 with a non-null response give feedback. Any other
				// status, or a null response, shows nothing.
				if (updateStatus == 0 && updateInfo != null) {
					// 有更新
    				dialog(updateInfo.path, updateInfo.updateLog);
				}else if(updateStatus == 1 && updateInfo != null){
					// 无更新
					UIUtil.showShortMessage(SettingActivity.this, "此版本已是最新版本");
				}else if(updateStatus ==3 && updateInfo != null){
					// 网络异常
					UIUtil.showShortMessage(SettingActivity.this, "网络异常");
				}
			}
		});
       UmengUpdateAgent.update(this);
	}
	/**
	 * Prompts to update. The confirm button opens downloadUrl in whatever activity handles
	 * ACTION_VIEW.
	 */
	protected void dialog(final String downloadUrl, String message) {  
		final Dialog alertDialog = new AlertDialog.Builder(this).create();
		// show() runs first, and the custom view is then set on the dialog's window, replacing the
		// content the dialog built when shown.
		alertDialog.show();
		View view = View.inflate(this, R.layout.view_dialog_custom, null);
		alertDialog.getWindow().setContentView(view);
		TextView textView = (TextView) view.findViewById(R.id.message);
		TextView select_tv = (TextView) view.findViewById(R.id.select_tv);
		TextView cancel_tv = (TextView) view.findViewById(R.id.cancel_tv);
		textView.setText("发现新版本是否更新？");
		select_tv.setText("立即更新");
		cancel_tv.setText("下次更新");
		select_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				// Any exception from parsing the URL or starting the activity is caught and
				// ignored, and the dialog is already dismissed by then.
				try {
    				startActivity(new Intent(Intent.ACTION_VIEW, Uri
    						.parse(downloadUrl)));
    			} catch (Exception e) {
    			}
			}
		});
		// Declining only closes the dialog. A later tap on the update row asks again.
		cancel_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
}
}
