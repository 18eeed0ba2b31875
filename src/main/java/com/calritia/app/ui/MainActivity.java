/*
 * Hosts the main screen's footer tabs as fragments in one container: checking a radio button runs
 * setShowFragment, and switchFragment hides the current page and adds or shows the next, so each
 * page keeps its state. On the first hotel visit, which is flagged in stored config, the hotel tab
 * opens a first-visit page and hides the footer. Back then rebuilds a normal hotel page with reset
 * filters through changeFragment. Otherwise back exits only on a second press within two seconds.
 * init registers two receivers, which onDestroy unregisters: one turns switch broadcasts into tab
 * checks, and one shows push messages as toasts.
 */
package com.calritia.app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.valsalor.StringUtil;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.calritia.app.ConfigManager;
import com.calritia.app.R;
import com.calritia.app.controller.CommonRequestManager;
import com.calritia.app.request.ContentListener;
import com.calritia.app.utils.UIUtil;

/**
 * 主页面容器类
 * 
 */
public class MainActivity extends BaseActivity {
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	public static final String MESSAGE_RECEIVED_ACTION = "com.calritia.app.MESSAGE_RECEIVED_ACTION";
	/**
	 * Static so other classes can test it without an instance; it is true only between onResume
	 * and onPause.
	 */
	public static boolean isForeground = false;
	private RadioGroup vFooterMenuContainerRg;
	private RadioButton tab_home;
	private RadioButton tab_hotle;
	private RadioButton tab_manage;
	private RadioButton tab_mine;
	private Fragment vHomeFragment;// 首页
	private Fragment vHotelFragment;// 酒店
	private Fragment vManageFragment;// 管理
	private Fragment vMineFragment;// 我的
	private Fragment vWeddingFragment;
	private ReceiveBroadCast broadCast;
	/**
	 * Loaded from the stored "frist_hotel" flag in init and cleared in memory only by
	 * changeFragment, so it decides both what the hotel tab opens and how back behaves.
	 */
	private boolean isFrist = false;
	/**
	 * Page now visible; switchFragment hides it before showing another, so it must always be a
	 * fragment already added to the container.
	 */
	private Fragment mCurFragment;// 记录当前页
	private TextView vTabWedding = null;
	/**
	 * Set when the first-visit hotel page has been opened; exit uses it so back leaves that page
	 * instead of starting the exit countdown.
	 */
	private boolean isFristClick = false;
	private Fragment vFristHotelFragment;
	private MessageReceiver mMessageReceiver;
	private static final int TIME = 2000; // 退出时间
	/**
	 * Static, so the pending-exit state is shared by all instances; it is true from the first back
	 * press until mHandler resets it.
	 */
	private static boolean mIsExit = false;

	public MainActivity() {
		super(R.layout.activity_main);
	}

	@Override
	protected void findViews() {
		vFooterMenuContainerRg = (RadioGroup) this
				.findViewById(R.id.tabMain_radioGroup_menuContainer);
		vTabWedding = (TextView) this.findViewById(R.id.tab_wedding);
		tab_home = (RadioButton) this.findViewById(R.id.tab_home);
		tab_hotle = (RadioButton) this.findViewById(R.id.tab_hotle);
		tab_manage = (RadioButton) this.findViewById(R.id.tab_manage);
		tab_mine = (RadioButton) this.findViewById(R.id.tab_mine);
	}

	@Override
	protected void setListeners() {
		vFooterMenuContainerRg
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						setShowFragment(checkedId);
					}
				});
		vTabWedding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent().setClass(MainActivity.this,
						WeddingActivity.class));
			}
		});
	}

	@Override
	protected void init() {
		vHomeFragment = HomeFragment.newInstance();
		vFristHotelFragment = FristHotelFragment.newInstance();
		vHotelFragment = HotelFragment.newInstance();
		vManageFragment = ManageFragment.newInstance();
		vMineFragment = MineFragment.newInstance();
		// Home is added directly and made current, so the setShowFragment(R.id.tab_home) call
		// below finds it already current and does nothing, and later switches have an added
		// fragment to hide.
		mCurFragment = vHomeFragment;
		FragmentManager fm = getSupportFragmentManager();
		fm.beginTransaction().add(R.id.container, vHomeFragment).commit();
		isFrist = ConfigManager.instance().getBoolean("frist_hotel");
		setShowFragment(R.id.tab_home);
		setmCanFinsh(false);
		initbroadCast();
		registerMessageReceiver();
		// 注册极光推送的registerID
		String registerID = JPushInterface
				.getRegistrationID(getApplicationContext());
		// The push registration ID is stored locally and sent to the server; the listener
		// callbacks are empty, so success or failure changes nothing here.
		ConfigManager.instance().setString("deviceid", registerID);
		CommonRequestManager.instance().regPushID(registerID,
				new ContentListener<String>() {
					@Override
					public void onSuccess(String content) {
					}

					@Override
					public void onPreExecute() {
					}

					@Override
					public void onError(String errorCode, String errorMessage) {
					}
				});
		// umeng update
		checkVersion();
	}

	private void setShowFragment(int checkedId) {
		switch (checkedId) {
		case R.id.tab_home:
			switchFragment(vHomeFragment);
			break;
		case R.id.tab_hotle:
			// First-visit path: hide the wedding tab, show the first-visit page, then hide the
			// footer 150 ms later through a post on the group. The stored flag is cleared so a
			// later launch takes the normal path, while isFrist stays true until changeFragment.
			if (isFrist) {
				isFristClick = true;
				vTabWedding.setVisibility(View.GONE);
				switchFragment(vFristHotelFragment);
				vFooterMenuContainerRg.postDelayed(new Runnable() {
					@Override
					public void run() {
						vFooterMenuContainerRg.setVisibility(View.GONE);
					}
				}, 150);
				ConfigManager.instance().setBoolean("frist_hotel", false);
			} else {
				vTabWedding.setVisibility(View.VISIBLE);
				switchFragment(vHotelFragment);
			}
			break;
		case R.id.tab_manage:
			switchFragment(vManageFragment);
			break;
		case R.id.tab_mine:
			switchFragment(vMineFragment);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never reaches super.onKeyDown, so the default back handling does not run and exit()
		// decides what happens; the stored first-visit flag is cleared on every back press.
		boolean isFinish = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ConfigManager.instance().setBoolean("frist_hotel", false);
			exit();
		} else {
			isFinish = super.onKeyDown(keyCode, event);
		}
		return isFinish;
	}

	/**
	 * Three cases: not a first visit, or a first visit without the hotel page opened, starts the
	 * double-press exit; a first visit after the hotel page was opened replaces that page through
	 * changeFragment.
	 */
	private void exit() {
		if (!isFrist) {
			doubleExit();
		} else {
			// 第一次登陆并且初次点击
			if (!isFristClick) {
				doubleExit();
			} else {
				// Arguments for the new hotel page: the four picker positions are reset to 0, the
				// labels to their default texts, and the ids and counts to empty; only the price
				// range is taken from stored config.
				Bundle basics = new Bundle();
				basics.putInt("hotel_area_position", 0);
				basics.putInt("hotel_table_position", 0);
				basics.putInt("hotel_position", 0);
				basics.putInt("hotel_price_position", 0);
				basics.putString("AreaName", "位置类型");
				basics.putString("HotelType", "");
				basics.putString("tablePrice", "价格桌数");
				basics.putString("hotel_area_id", "");
				basics.putString("hotel_max_count", "");
				basics.putString("hotel_min_count", "");
				basics.putString("hotel_level", "");
				basics.putFloat("hotel_max_price", ConfigManager.instance()
						.getFloat("hotel_max_price"));
				basics.putFloat("hotel_min_price", ConfigManager.instance()
						.getFloat("hotel_min_price"));
				changeFragment(basics);
			}
		}
	}

	/**
	 * 切换各个fragment
	 * 
	 * @param fragment
	 */
	private void switchFragment(Fragment fragment) {
		// Selecting the current page is a no-op. A page not yet added is added while the current
		// one is hidden, and an added page is just shown; pages are hidden, never removed, so each
		// keeps its views.
		if (fragment != mCurFragment) {
			if (!fragment.isAdded()) {
				getSupportFragmentManager().beginTransaction()
						.hide(mCurFragment).add(R.id.container, fragment)
						.commit();
			} else {
				getSupportFragmentManager().beginTransaction()
						.hide(mCurFragment).show(fragment).commit();
			}
			mCurFragment = fragment;
		}
	}

	/**
	 * 用酒店页替换当前页，并恢复底部菜单
	 * @param bundle
	 */
	public void changeFragment(Bundle bundle) {
		FragmentManager fm = getSupportFragmentManager();
		// The new instance also replaces vHotelFragment, so later hotel tab switches show this
		// page rather than the old one.
		vHotelFragment = mCurFragment = new HotelFragment();
		mCurFragment.setArguments(bundle);
		// The first-visit page is removed explicitly: replace alone can skip it and leave it
		// showing under the other pages.
		fm.beginTransaction().remove(vFristHotelFragment)
				.replace(R.id.container, mCurFragment).commit();
		// With isFrist false, the hotel tab and back now take the normal paths, and the footer and
		// wedding tab hidden on the first visit are shown again.
		isFrist = false;
		vFooterMenuContainerRg.setVisibility(View.VISIBLE);
		vTabWedding.setVisibility(View.VISIBLE);
	}

	private void initbroadCast() {
		broadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.calritia.app.fragmentSwitch");
		registerReceiver(broadCast, filter);
	}

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Priority only affects ordered broadcasts, where this receiver is asked before
		// lower-priority ones.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	@Override
	protected void onResume() {
		isForeground = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Both receivers registered in init are released here to match their registration.
		unregisterReceiver(mMessageReceiver);
		unregisterReceiver(broadCast);
		super.onDestroy();
	}
	
	/**
	 * The first press shows a hint and schedules the reset after TIME. A second press before the
	 * reset clears stored selection info and finishes with a fade. For example, presses at 0 ms
	 * and 1500 ms exit, while presses at 0 ms and 2500 ms only show the hint again.
	 */
	public void doubleExit() {
		if (!mIsExit) {
			mIsExit = true;
			UIUtil.showShortMessage(this, getString(R.string.exit_app));
			mHandler.sendEmptyMessageDelayed(0, TIME);
		} else {
			ConfigManager.instance().clearSelectInfo();
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
	}
	
	/**
	 * Created with the activity on the UI thread, so it runs there; any message it handles ends
	 * the exit window.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mIsExit = false;
		}
	};

	/**
	 * 检查是否有新版本，有则弹出更新提示
	 */
	private void checkVersion() {
		// Checks only on Wi-Fi, and auto popup is off so that only the custom dialog from the
		// listener appears.
		UmengUpdateAgent.setUpdateOnlyWifi(true);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateCheckConfig(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				// 0: has update
				if (updateStatus == 0 && updateInfo != null) {
					dialog(updateInfo.path, updateInfo.updateLog);
				}
			}
		});
		UmengUpdateAgent.update(this);
	}
	
	protected void dialog(final String downloadUrl,String message) {
		// The custom layout is set on the window after show() so that it replaces the content the
		// dialog builds when first shown.
		final Dialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		View view = View.inflate(this, R.layout.view_dialog_custom, null);
		alertDialog.getWindow().setContentView(view);
		TextView content = (TextView) view.findViewById(R.id.message);
		TextView select_tv = (TextView) view.findViewById(R.id.select_tv);
		TextView cancel_tv = (TextView) view.findViewById(R.id.cancel_tv);
		content.setText("发现新版本是否更新？");
		select_tv.setText("立即更新");
		cancel_tv.setText("下次更新");
		select_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				// The dialog is dismissed first; if no app can open the URL, the exception is
				// dropped and nothing else happens.
				try {
					Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
					startActivity(intent2);
				} catch (Exception e) {
				}
			}
		});
		cancel_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}
	
	public class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String message = intent.getStringExtra("data");
			// The wedding value opens the wedding page like its tab; the others map to footer tab
			// ids, checking a tab triggers setShowFragment through the group listener, and other
			// values are ignored.
			if ("WeddingFragment".equals(message)) {// 酒席
				startActivity(new Intent().setClass(MainActivity.this,
						WeddingActivity.class));
			} else if ("ManageFragment".equals(message)) {// 管理
				vFooterMenuContainerRg.check(R.id.tab_manage);
			} else if ("HotelFragment".equals(message)) {
				// This is read before check(), which may add the page through switchFragment, so
				// it tells whether the broadcast arrived before the page existed.
				boolean isAdded = vHotelFragment.isAdded();
				vFooterMenuContainerRg.check(R.id.tab_hotle);
				// 酒店页刚加入时它的接收器还没注册：先执行加入，再把同一广播转给它一次
				if (!isAdded && mCurFragment == vHotelFragment) {
					getSupportFragmentManager().executePendingTransactions();
					// The resent broadcast reaches this receiver again, but by then the page is
					// added, so the resend happens only once.
					sendBroadcast(intent);
				}
			}
		}
	}
	
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The text is "message : <text>" plus an "extras : <text>" line only when extras is
			// non-empty, each line ending in a newline.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
				if (!StringUtil.isEmpty(extras)) {
					showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
				}
				UIUtil.showShortMessage(showMsg.toString());
			}
		}
	}
	
}
