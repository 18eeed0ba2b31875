/*
 * Lets a user submit a booking for the brand type and book ID passed in the launching intent. init
 * reads the cached config for the gift rows and contact-time options, then picks a logged-in
 * layout that submits with the stored phone, or a guest layout that needs a mobile number and an
 * SMS code. A guest first requests a code through getAuthCode, which starts a one-second resend
 * countdown. Pressing submit then runs checkAuthCode, and yuyue only if that check succeeds. A
 * successful booking shows a dialog and closes the activity after about three seconds unless the
 * user closes it first.
 */
package com.calritia.app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valsalor.StorageUtil;
import cn.valsalor.StringUtil;

import com.calritia.app.ConfigManager;
import com.calritia.app.R;
import com.calritia.app.controller.CommonRequestManager;
import com.calritia.app.controller.LoginManager;
import com.calritia.app.core.Constants;
import com.calritia.app.model.ConfigInfo;
import com.calritia.app.model.TypeInfo;
import com.calritia.app.model.UserInfo;
import com.calritia.app.request.ContentListener;
import com.calritia.app.utils.CustomLoadding;
import com.calritia.app.utils.UIUtil;
import com.calritia.app.widget.SelectDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 预约页面：根据 brandType 和 bookID 提交预约，未登录时需先校验手机验证码
 */
public class YuyueActivity extends BaseActivity {
	private ImageButton vBack = null;
	private Button vYuyue = null;
	private TextView vHint = null;
	private TextView vTimeSwitch = null;
	private LinearLayout vMobileLayout = null;
	private EditText vMobile = null;
	private EditText vAuthCode = null;
	private TextView vGetAuthCode = null;
	private LinearLayout vDiscountLayout = null;

	/**
	 * Seconds left on the resend countdown; reset to 60 each time a code is sent and decremented
	 * once per mRunnable tick.
	 */
	private int mSec = 60;
	private CustomLoadding customLoadding;
	/**
	 * Default brand type, replaced by the intent's brandType extra when present.
	 */
	private String mBrandType = Constants.BRAND_TYPE.HLCH;
	private String mBookID = null;
	private boolean isLogin;
	/**
	 * Gates submission: true for logged-in users, false for guests until they press the get-code
	 * button; saved and restored across recreation.
	 */
	private boolean isYuyue = true;
	private String giftsString = "";
	/**
	 * Both lists come from the cached config and stay empty if it cannot be read; giftsType fills
	 * the discount rows and bookContactTime feeds the time picker.
	 */
	private List<TypeInfo> giftsType = new ArrayList<TypeInfo>();
	private List<TypeInfo> bookContactTime = new ArrayList<TypeInfo>();

	public YuyueActivity() {
		super(R.layout.activity_yuyue);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews() {
		vBack = (ImageButton) findViewById(R.id.back);
		vYuyue = (Button) findViewById(R.id.btn_yuyue);
		vHint = (TextView) findViewById(R.id.yuyue_hint);
		vTimeSwitch = (TextView) findViewById(R.id.switch_time);
		vMobileLayout = (LinearLayout) findViewById(R.id.mobile_layout);

		vMobile = (EditText) findViewById(R.id.mobile_edit);
		vAuthCode = (EditText) findViewById(R.id.auth_code);
		vGetAuthCode = (TextView) findViewById(R.id.get_authcode);
		vDiscountLayout = (LinearLayout) findViewById(R.id.discount_layout);
	}

	@Override
	protected void init() {
		// Needs findViews to have run first, because the view fields are used below; a null config
		// leaves both lists at their empty defaults.
		String path = ConfigManager.getFilePath("config.bin");
		ConfigInfo cInfo = (ConfigInfo) StorageUtil.FileToObject(path);
		if (cInfo != null) {
			giftsType = cInfo.getGiftsType();
			bookContactTime = cInfo.getBookContactTime();
		}
		isLogin = ConfigManager.instance().isLogin();
		if (isLogin) {
			vHint.setText(R.string.yuyue_hint_login);
			vMobileLayout.setVisibility(View.GONE);
			vAuthCode.setVisibility(View.GONE);
			isYuyue = true;
			// Full alpha marks the button as active; guests get alpha 155 of 255, about 61
			// percent, until they request a code.
			vYuyue.setTextColor(Color.argb(255, 255, 255, 255));
		} else {
			vHint.setText(R.string.yuyue_hint);
			isYuyue = false;
			vMobileLayout.setVisibility(View.VISIBLE);
			vYuyue.setTextColor(Color.argb(155, 255, 255, 255));
		}
		Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra("brandType")) {
				mBrandType = intent.getStringExtra("brandType");
			}
			if (intent.hasExtra("bookID")) {
				mBookID = intent.getStringExtra("bookID");
			}
			if (intent.hasExtra("giftsString")) {
				giftsString = intent.getStringExtra("giftsString");
			}
		}
		// One inflated row per gift entry; removeAllViews runs first so a repeated init does not
		// stack duplicate rows.
		if (giftsType != null && giftsType.size() > 0) {
			vDiscountLayout.setVisibility(View.VISIBLE);
			vDiscountLayout.removeAllViews();
			for (int i = 0; i < giftsType.size(); i++) {
				View view = getGiftsMenuItemView(giftsType.get(i));
				vDiscountLayout.addView(view);
			}
		} else {
			vDiscountLayout.setVisibility(View.GONE);
		}
		customLoadding = new CustomLoadding(this);
	}

	@Override
	protected void setListeners() {
		vBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		vYuyue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String mobile = vMobile.getText().toString();
				String authCode = vAuthCode.getText().toString();
				// Contact time defaults to "1" until the picker has stored a TypeInfo in the
				// view's tag.
				String bookContactTime = "1";
				TypeInfo ti = (TypeInfo) vTimeSwitch.getTag();
				if (ti != null) {
					bookContactTime = ti.getValue();
				}
				UserInfo user = ConfigManager.instance().getUser();
				// Logged-in users submit the stored phone instead of the hidden input field, while
				// authCode is still read from its hidden field.
				if (isLogin) {
					mobile = user.getPhone();
				}
				// Guests must pass code verification first; checkAuthCode calls yuyue itself on
				// success.
				if (!isLogin) {
					checkAuthCode(mobile, authCode, bookContactTime);
				} else {
					if (isYuyue) {
						yuyue(mBrandType, mBookID, mobile, authCode, null,
								null, bookContactTime);
					} else {
						UIUtil.showShortMessage(YuyueActivity.this, "请补全信息");
					}
				}
			}
		});
		vGetAuthCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String mobile = vMobile.getText().toString();
				if (StringUtil.isEmpty(mobile)) {
					UIUtil.showShortMessage("请填写手机号");
					vMobile.findFocus();
				} else {
					getAuthCode(mobile);
					// The button stays disabled until the countdown reaches zero or the send
					// request fails.
					vGetAuthCode.setEnabled(false);
					// Requesting a code unlocks submission for guests at once, before the send
					// result is known.
					isYuyue = true;
					vYuyue.setTextColor(Color.argb(255, 255, 255, 255));
				}
			}
		});
		vTimeSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectDialog selectDialog = new SelectDialog(
						YuyueActivity.this);
				selectDialog
						.setOnItemClickListener(new SelectDialog.onItemClickListener() {
							@Override
							public void itemClick(int pos, TypeInfo ti) {
								if (ti != null) {
									// The chosen option is kept on the view's tag so the submit
									// handler can read its value.
									vTimeSwitch.setTag(ti);
									vTimeSwitch.setText(ti.getName());
								}
							}
						});
				selectDialog.showDialog(YuyueActivity.this, bookContactTime);
				// Passing true hides the soft keyboard while the picker is open.
				showOrHideKeyboard(true);
			}
		});
	}

	/**
	 * Sends the SMS code; success starts the countdown, and an error re-enables the button so the
	 * user can retry.
	 */
	private void getAuthCode(String mobile) {
		if (StringUtil.isEmpty(mobile)) {
			UIUtil.showShortMessage("请填写手机号");
			vMobile.findFocus();
		} else {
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
						UIUtil.showShortMessage("获取验证码成功");
						vGetAuthCode.setTextColor(getResources().getColor(
								R.color.black4));
						// Restart from 60; the first tick, one second later, shows 59.
						mSec = 60;
						mHandler.postDelayed(mRunnable, 1000);

					}
					@Override
					public void onError(String code, String msg) {
						if (customLoadding != null && customLoadding.isShowing()) {
							customLoadding.dismiss();
						}
						UIUtil.showShortMessage(msg);
						vGetAuthCode.setEnabled(true);
					}
				});
		}
	}
	/**
	 * 提交预约信息
	 */
	private void yuyue(String orderBrandType, String bookId, String mobile,
			String authCode, String remark, String weddingTime,
			String bookContactTime) {
		// Submits the booking; both callers pass null for the remark and wedding time.
		CommonRequestManager.instance().memberBook(orderBrandType, bookId,
				mobile, authCode, remark, weddingTime, bookContactTime,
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
						// Fallback text, used only when the server returns no JSON object.
						String message = "提交成功，请等待来电";
						if (result != null) {
							message = result.optString("message");
						}
						dialog(message);
						// Starts the auto-close timer described at runnable.
						handler.postDelayed(runnable, 1000);
					}
					@Override
					public void onError(String code, String msg) {
						if (customLoadding != null && customLoadding.isShowing()) {
							customLoadding.dismiss();
						}
						UIUtil.showShortMessage(msg);
					}
				});
	}

	private void checkAuthCode(final String mobile, final String authCode,
			final String bookContactTime) {
		if (StringUtil.isEmpty(mobile)) {
			UIUtil.showShortMessage("请填写手机号");
			vMobile.findFocus();
		} else if (authCode == null || authCode.equals("")) {
			UIUtil.showShortMessage("验证码不能为空");
		} else {
			// The booking is submitted only from the success callback, so a failed check never
			// books.
			LoginManager.instance().checkAuthCode(mobile, authCode,
					new ContentListener<JSONObject>() {
						// Created per request in onPreExecute and dismissed in either callback.
						private ProgressDialog progressDialog = null;
						@Override
						public void onPreExecute() {
							progressDialog = UIUtil.getLoadingDialog(
									YuyueActivity.this, "请稍候...");
							progressDialog.show();
						}
						@Override
						public void onSuccess(JSONObject result) {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
							// Verification leads to booking only while isYuyue is set; otherwise
							// the user is asked to book again.
							if (isYuyue) {
								yuyue(mBrandType, mBookID, mobile, authCode,
										null, null, bookContactTime);
							} else {
								UIUtil.showShortMessage(YuyueActivity.this,
										"数据异常，重新预约");
							}
						}
						@Override
						public void onError(String code, String msg) {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
							UIUtil.showShortMessage(msg);
						}
					});
		}
	}

	/**
	 * true hides the keyboard using the mobile field's window token; false forces it to show on
	 * that field.
	 */
	private void showOrHideKeyboard(boolean isHide) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (isHide) { // 隐藏软键盘
			imm.hideSoftInputFromWindow(vMobile.getWindowToken(), 0);
		} else { // 显示软键盘
			imm.showSoftInput(vMobile, InputMethodManager.SHOW_FORCED);
		}
	}

	/**
	 * Returns null for a null entry; otherwise the row shows the entry's name and value and opens
	 * the gift detail page with its URL on tap.
	 */
	private View getGiftsMenuItemView(TypeInfo typeInfo) {
		View v = null;
		if (typeInfo != null) {
			v = View.inflate(this, R.layout.item_gifts_view, null);
			TextView gifts_name = (TextView) v.findViewById(R.id.gifts_name);
			TextView discount_info = (TextView) v
					.findViewById(R.id.discount_info);
			gifts_name.setText(typeInfo.getName());
			discount_info.setText(typeInfo.getValue());
			final String url = typeInfo.getUrl();
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent().setClass(YuyueActivity.this,
							GiftsDetailH5Activity.class).putExtra("gifturl",
							url));
				}
			});
		}
		return v;
	}

	private Dialog alertDialog;
	/**
	 * Replaces the default dialog layout with a custom success view after showing it; the close
	 * label finishes the activity.
	 */
	protected void dialog(String message) {
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		View view = View.inflate(this, R.layout.view_dialog_sucess, null);
		alertDialog.getWindow().setContentView(view);
		TextView textView = (TextView) view.findViewById(R.id.message);
		TextView close_tv = ((TextView) view.findViewById(R.id.close_tv));
		textView.setText(message);
		close_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	Handler handler = new Handler();
	private int recLen = 0;
	/**
	 * Ticks once per second after a successful booking: at recLen 1 and 2 it reposts itself, and
	 * at 3 it dismisses the dialog and finishes, about three seconds after the success callback.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			recLen++;
			if (recLen < 3) {
				handler.postDelayed(this, 1000);
			}
			if (recLen == 3)// 3秒后自动关闭页面
			{
				if (alertDialog != null && alertDialog.isShowing()) {
					alertDialog.dismiss();
				}
				finish();
			}
		}
	};

	private Handler mHandler = new Handler();
	/**
	 * Resend countdown: each tick decrements mSec and shows the remaining seconds; after 60 ticks
	 * mSec is 0 and the button is re-enabled only if a mobile number has been entered.
	 */
	Runnable mRunnable = new Runnable() {
		public void run() {
			mSec--;
			if (mSec <= 0) {
				vGetAuthCode.setText("获取验证码");
				String mobile = vMobile.getText().toString();
				if (!StringUtil.isEmpty(mobile)) {
					vGetAuthCode.setEnabled(true);
					vGetAuthCode.setTextColor(getResources().getColor(
							R.color.main_color));
				} else {
					vGetAuthCode.setEnabled(false);
					vGetAuthCode.setTextColor(getResources().getColor(
							R.color.black4));
				}
			} else {
				vGetAuthCode.setText(mSec + "秒后重发");
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	protected void onResume() {
		// Refreshes only the flag; the layout chosen in init is not rebuilt.
		isLogin = ConfigManager.instance().isLogin();
		super.onResume();
	}

	@Override
	public void finish() {
		// Dismissing here covers every exit, including the auto-close timer, the back button and
		// the dialog's close label.
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
		super.finish();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Only these three values are saved; the countdown, chosen contact time and login flag are
		// not.
		savedInstanceState.putBoolean("isYuyue", isYuyue);
		savedInstanceState.putString("mBrandType", mBrandType);
		savedInstanceState.putString("mBookID", mBookID);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		isYuyue = savedInstanceState.getBoolean("isYuyue");
		mBrandType = savedInstanceState.getString("mBrandType");
		mBookID = savedInstanceState.getString("mBookID");
		// Restores the active button colour; a false value leaves the colour init chose.
		if(isYuyue){
			vYuyue.setTextColor(Color.argb(255, 255, 255, 255));
		}
	}
}
