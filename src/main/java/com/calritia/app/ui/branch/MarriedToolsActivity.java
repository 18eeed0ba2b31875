/*
 * Entry screen for the wedding tools: it sizes four banner images to the screen, fills them with
 * images whose URLs come from WeddingToolsManager, and opens three of the tools on tap. The
 * process and seat table banners require login. onResume caches the login state, and a tap without
 * login opens LoginActivity with a request code. onActivityResult then turns a successful result
 * back into the tool screen that was tapped.
 */
package com.calritia.app.ui.branch;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valsalor.SystemUtil;

import com.calritia.app.ConfigManager;
import com.calritia.app.R;
import com.calritia.app.WeddingApplication;
import com.calritia.app.controller.WeddingToolsManager;
import com.calritia.app.model.UserInfo;
import com.calritia.app.request.ContentListener;
import com.calritia.app.ui.BaseActivity;
import com.calritia.app.ui.LoginActivity;
import com.calritia.app.utils.WDImageLoader;

import org.json.JSONObject;

/**
 * @Description 结婚工具入口
 */
public class MarriedToolsActivity extends BaseActivity {

	private ImageButton vBack;
	private TextView vTitle;
	private ImageButton rightBtn_share = null;
	private ImageView weddingProceImg, weddingSeatImg, weddingGameImg, weddingPlanImg;
	/**
	 * Width and height of the tool artwork in pixels; init uses only their 2:1 ratio to scale each
	 * banner's height to the screen width.
	 */
	private final int PIC_W = 610;
	private final int PIC_H = 305;
	private UserInfo user;
	/**
	 * Refreshed on every onResume, so a login finished in another screen is seen when the user
	 * comes back; the click handlers read it to choose between opening a tool and asking for
	 * login.
	 */
	private boolean isLogin;

	public MarriedToolsActivity() {
		super(R.layout.activity_married_tools);
	}

	@Override
	protected void findViews() {
		vTitle = (TextView) findViewById(R.id.title);
		rightBtn_share = (ImageButton) findViewById(R.id.rightBtn_share);
		vBack = (ImageButton) findViewById(R.id.leftBtn);
		weddingProceImg = (ImageView) findViewById(R.id.weddingProceImg);
		weddingSeatImg = (ImageView) findViewById(R.id.weddingSeatImg);
		weddingGameImg = (ImageView) findViewById(R.id.weddingGameImg);
		weddingPlanImg = (ImageView) findViewById(R.id.weddingPlanImg);
	}

	@Override
	protected void setListeners() {
		vBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		weddingProceImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 婚礼流程
				if (isLogin) {
					startActivity(new Intent().setClass(MarriedToolsActivity.this, WeddingProcessActivity.class));
				} else {
					// Request code 2 ties this login to the process screen; onActivityResult opens
					// WeddingProcessActivity when it returns RESULT_OK.
					startActivityForResult(new Intent().setClass(MarriedToolsActivity.this, LoginActivity.class), 2);
				}
			}
		});

		weddingSeatImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 婚礼座位表
				if (isLogin) {
					startActivity(new Intent().setClass(MarriedToolsActivity.this, WeddingSeatsTableActivity.class));
				} else {
					// Request code 1 marks a login started from the seat table banner.
					startActivityForResult(new Intent().setClass(MarriedToolsActivity.this, LoginActivity.class), 1);
				}
			}
		});

		weddingGameImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 婚礼派对游戏
				startActivity(new Intent().setClass(MarriedToolsActivity.this, WeddingPartyGameActivity.class));
			}
		});

	}
	

	@Override
	protected void init() {
		int margin = SystemUtil.dip2px(mContext, 16);
		// Multiplying before dividing keeps integer precision: with SCREEN_W 1080, 1080 * 305 /
		// 610 gives a height of 540 px. The height follows the full screen width, while the width
		// below subtracts the 16 dp margin.
		int newHeight = (WeddingApplication.SCREEN_W) * PIC_H / PIC_W;

		LinearLayout.LayoutParams lly = (LinearLayout.LayoutParams) weddingProceImg.getLayoutParams();
		lly.width = WeddingApplication.SCREEN_W - margin;
		lly.height = newHeight;

		// One LayoutParams object is set on all four images, so every banner gets the same width
		// and height.
		weddingProceImg.setLayoutParams(lly);
		weddingSeatImg.setLayoutParams(lly);
		weddingGameImg.setLayoutParams(lly);
		weddingPlanImg.setLayoutParams(lly);
		
		// 设置结婚工具获取到的图片
		WeddingToolsManager.instance().getWeddingToolsBg(new ContentListener<JSONObject>() {

			@Override
			public void onPreExecute() {
			}

			@Override
			public void onSuccess(JSONObject obj) {
				// Each URL comes from a key in the response's data object named after its image
				// view. optString yields an empty string for a missing key, and the 610x305
				// launcher drawable is passed to the loader for each view.
				if (obj != null) {
					JSONObject data = obj.optJSONObject("data");
					if (data != null) {
						String url1 = data.optString("weddingProceImg");
						String url2 = data.optString("weddingSeatImg");
						String url3 = data.optString("weddingGameImg");
						String url4 = data.optString("weddingPlanImg");
						WDImageLoader.getInstance().displayImage(url1, weddingProceImg, R.drawable.ic_launcher610x305);
						WDImageLoader.getInstance().displayImage(url2, weddingSeatImg, R.drawable.ic_launcher610x305);
						WDImageLoader.getInstance().displayImage(url3, weddingGameImg, R.drawable.ic_launcher610x305);
						WDImageLoader.getInstance().displayImage(url4, weddingPlanImg, R.drawable.ic_launcher610x305);
					}
				}
			}

			// On failure the banners keep whatever the layout set.
			@Override
			public void onError(String code, String error) {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		user = ConfigManager.instance().getUser();
		isLogin = ConfigManager.instance().isLogin();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful login continues to the screen the user first tapped; a cancelled login
		// leaves them here, and isLogin is refreshed again in onResume.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				startActivity(new Intent().setClass(MarriedToolsActivity.this, WeddingSeatsTableActivity.class));
				break;
			case 2:
				startActivity(new Intent().setClass(MarriedToolsActivity.this, WeddingProcessActivity.class));
				break;
			}
		}
	}
}
