/*
 * Shows one wedding car's details, fetched by the id the launching intent carries. init sizes the
 * banner, shows a loading dialog and requests the detail JSON. On success, initDataView fills in
 * specs, prices, an image carousel, a two-column list of related cars and the car teams, all read
 * from the response's "data" object. onResume refreshes the login flag and refetches the user's
 * car teams, whose summed car counts feed a badge. Favoriting and adding to a team check that flag
 * and, when logged out, open login with a request code that onActivityResult uses to finish the
 * action.
 */
package com.calritia.app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valsalor.StringUtil;

import com.calritia.app.ConfigManager;
import com.calritia.app.R;
import com.calritia.app.WeddingApplication;
import com.calritia.app.adapter.WeddingCarAdapter;
import com.calritia.app.controller.MineManager;
import com.calritia.app.controller.WeddingToolsManager;
import com.calritia.app.model.CarInfo;
import com.calritia.app.model.CarTeam;
import com.calritia.app.model.DoubleCarInfo;
import com.calritia.app.model.PicInfo;
import com.calritia.app.model.ResultInfo;
import com.calritia.app.request.ContentListener;
import com.calritia.app.ui.branch.AddCarTeamActivity;
import com.calritia.app.ui.branch.MyCarsTeamActivity;
import com.calritia.app.utils.CustomLoadding;
import com.calritia.app.utils.ShareUtil;
import com.calritia.app.utils.ShareUtil.FavClickListener;
import com.calritia.app.utils.ToolsUtil;
import com.calritia.app.utils.UIUtil;
import com.calritia.app.utils.WDImageLoader;
import com.calritia.app.widget.banner.CycleViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 婚车详情页
 * 
 */
public class WeddingCarDetailActivity extends BaseActivity {

	/**
	 * After LoginActivity returns RESULT_OK for this code, onActivityResult sends the favorite
	 * request; the literal 1 is used for the car team path instead.
	 */
	private static final int REQUESTCODE_LOGIN = 0; // 请求登录界面的请求code

	/**
	 * Read from the "id" extra in init; sent as the detail request parameter, used as the favorite
	 * target and passed on to AddCarTeamActivity.
	 */
	private String idString = "";
	/**
	 * Whole detail response; initDataView reads every displayed value from its "data" child
	 * object.
	 */
	private JSONObject cardetailJsonObject = null;
	/**
	 * Image URLs in server order; initDataView clears and refills it, and its size is the page
	 * total shown by setPagerIndexShow and the picture count handed to PicShowActivity.
	 */
	private List<String> imgList = new ArrayList<String>();
	private JSONArray imgJsonArray = null;

	private ImageButton vBack = null;
	private ImageButton rightBtn_collect = null;

	private RelativeLayout vBannerLayout = null;

	private RelativeLayout half_rl = null;
	private RelativeLayout full_rl = null;

	private TextView vPagerIndex = null;
	private TextView car_name;
	 
		
	 private LinearLayout ll_banner;
	private TextView car_usedistance1;
	private TextView car_usedistance2;
	private TextView car_usemoney1;
	private TextView car_usemoney2;
	private TextView car_usetime1;
	private TextView car_usetime2;
	private TextView recommend;
	private LinearLayout car_about_ll;
	private LinearLayout car_price_ll;
	private TextView car_price;
	private TextView car_oldprice;
	private LinearLayout car_carFee_ll;
	private LinearLayout car_weddingCars_ll;
	private TextView car_carFee;
	private ListView weddingCars_list;
	private CustomLoadding customLoadding;

	/**
	 * Together with PIC_H this fixes the banner aspect ratio used in init to derive the banner
	 * height from the screen width.
	 */
	private final int PIC_W = 640;
	private final int PIC_H = 427;
	/**
	 * Filled from "data" in initDataView and handed to the share dialog; they stay empty until the
	 * detail request succeeds.
	 */
	private String shareTitle = "", shareContent = "", shareImage = "", shareUrl = "";
	private RelativeLayout bottom_rl;
	private LinearLayout consulting_ll;
	private String chatOnlineUrl="";
	private View line_;
	/**
	 * Teams parsed from "weddingCarTeams" in the detail response, appended in initDataView and
	 * serialized into the AddCarTeamActivity intent.
	 */
	private List<CarTeam> carTeams=new ArrayList<CarTeam>();
	private LinearLayout addcarteam_ll;
	private ImageView img_mycars;
	/**
	 * Refreshed from ConfigManager on every onResume, so a login done in another screen is seen
	 * when this one returns to the foreground.
	 */
	private boolean isLogin;
	/**
	 * The user's own teams from getCarBookData; replaced on each successful fetch and passed to
	 * MyCarsTeamActivity.
	 */
	private List<CarTeam> carTeamlists=new ArrayList<CarTeam>();
	private TextView message_num;
	/**
	 * Stays empty unless the intent has a "make" extra; the value "appointment" hides the bottom
	 * bar in init.
	 */
	private String make="";
	public WeddingCarDetailActivity() {
		super(R.layout.activity_weddingcardetail);
	}

	@Override
	protected void findViews() {
		vBack = (ImageButton) findViewById(R.id.back);
		rightBtn_collect = (ImageButton) findViewById(R.id.rightBtn_collect);
		vBannerLayout = (RelativeLayout) findViewById(R.id.bannerLayout);
		half_rl = (RelativeLayout) findViewById(R.id.half_rl);
		full_rl = (RelativeLayout) findViewById(R.id.full_rl);
		bottom_rl = (RelativeLayout) findViewById(R.id.bottom_rl);
		vPagerIndex = (TextView) findViewById(R.id.viewpage_index);
		car_name = (TextView) findViewById(R.id.car_name);
		car_usetime1 = (TextView) findViewById(R.id.car_usetime1);
		car_usetime2 = (TextView) findViewById(R.id.car_usetime2);

		ll_banner = (LinearLayout) findView(R.id.ll_banner);
		car_usedistance2 = (TextView) findViewById(R.id.car_usedistance2);
		car_usedistance1 = (TextView) findViewById(R.id.car_usedistance1);
		car_usemoney1 = (TextView) findViewById(R.id.car_usemoney1);
		car_usemoney2 = (TextView) findViewById(R.id.car_usemoney2);
		recommend = (TextView) findViewById(R.id.recommend);
		car_about_ll = (LinearLayout) findViewById(R.id.car_about_ll);
		car_price_ll = (LinearLayout) findViewById(R.id.car_price_ll);
        // Kept hidden until initDataView finds at least one spec to show; car_carFee_ll below
        // likewise waits for a fee.
        car_about_ll.setVisibility(View.GONE);
		car_price = (TextView) findViewById(R.id.car_price);
		car_oldprice = (TextView) findViewById(R.id.car_oldprice);
		line_=findViewById(R.id.line_);
		car_carFee_ll = (LinearLayout) findViewById(R.id.car_carFee_ll);
		car_carFee_ll.setVisibility(View.GONE);
		car_carFee = (TextView) findViewById(R.id.car_carFee);
		car_weddingCars_ll = (LinearLayout) findViewById(R.id.car_weddingCars_ll);
		weddingCars_list = (ListView) findView(R.id.weddingCars_list);
		consulting_ll=(LinearLayout) findViewById(R.id.consulting_ll);
		addcarteam_ll=(LinearLayout) findViewById(R.id.addcarteam_ll);
		img_mycars=(ImageView) findViewById(R.id.img_mycars);
		message_num=(TextView) findViewById(R.id.message_num);
		
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void setListeners() {
		vBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WeddingCarDetailActivity.this.finish();
			}
		});
		
		rightBtn_collect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The share dialog also offers favoriting. mPath is whatever DownLoadImage has
				// stored so far and stays null until that download finishes.
				ShareUtil shareUtil = new ShareUtil(
						WeddingCarDetailActivity.this);
				shareUtil.setFavClickListener(new FavClickListener() {

					@Override
					public void favClick() {
						// When logged out, login is started with REQUESTCODE_LOGIN so
						// onActivityResult can send the favorite once login succeeds.
						if (isLogin) {
							favRequest();
						} else {
							UIUtil.showShortMessage("请先登录");
							Intent intent = new Intent(getApplicationContext(),
									LoginActivity.class);
							startActivityForResult(intent, REQUESTCODE_LOGIN);
						}
					}
				});
				shareUtil.showShareDialog(WeddingCarDetailActivity.this,
						shareTitle, shareContent, shareUrl, mPath, shareImage);
			}
		});
		consulting_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// chatOnlineUrl is read from ConfigManager in init and shown in a WebViewActivity.
				startActivity(new Intent()
				.setClass(mContext, WebViewActivity.class)
				.putExtra("title", "在线咨询")
				.putExtra("url", chatOnlineUrl));
			}
		});
		addcarteam_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logged in: opens AddCarTeamActivity with this car's id and its teams. Otherwise
				// login is started with request code 1, and onActivityResult opens the same screen
				// on success.
				if(isLogin){
					Intent intent = new Intent();
				    Bundle bundle = new Bundle();                
				    bundle .putSerializable("carTeams",(Serializable)carTeams);
				    intent.setClass(WeddingCarDetailActivity.this, AddCarTeamActivity.class);
				    intent.putExtra("idString",  idString);
				    intent.putExtras(bundle);
					startActivity(intent);	
					overridePendingTransition(R.anim.activity_down_open, 0);
				}else{
					UIUtil.showShortMessage("请先登录");
					Intent intent = new Intent(getApplicationContext(),
							LoginActivity.class);
					startActivityForResult(intent, 1);
				}
			}
		});
		img_mycars.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// No login check here; it passes whatever team list the latest onResume fetch
				// produced.
				Intent intent = new Intent();
			    Bundle bundle = new Bundle();
			    bundle .putSerializable("carTeamlists",(Serializable)carTeamlists);
			    intent.setClass(WeddingCarDetailActivity.this, MyCarsTeamActivity.class);
			    intent.putExtras(bundle);
				startActivityForResult(intent,1);	
			}
		});
	}

	@Override
	protected void init() {
		chatOnlineUrl=ConfigManager.instance().getString("chatOnlineUrl");
		idString = getIntent().getStringExtra("id");
		if (getIntent().hasExtra("make")) {
			make = getIntent().getStringExtra("make");
		}
		
		// Integer arithmetic, for example SCREEN_W 1080 gives 1080 * 427 / 640 = 720 (720.75
		// truncated).
		int viewPagerHeight = WeddingApplication.SCREEN_W * PIC_H / PIC_W; // 高度
		// 设置显示图片控件的尺寸
		LinearLayout.LayoutParams bannerLP = (LinearLayout.LayoutParams) vBannerLayout
				.getLayoutParams();
		bannerLP.width = WeddingApplication.SCREEN_W;
		bannerLP.height = viewPagerHeight;
		vBannerLayout.setLayoutParams(bannerLP);

		customLoadding = new CustomLoadding(this);
		customLoadding.show();
		// An empty make shows the bottom bar and "appointment" hides it; any other non-empty value
		// leaves the bar as the layout set it.
		if(make.isEmpty() && !make.equals("appointment") ){
            bottom_rl.setVisibility(View.VISIBLE);
		}else if(!make.isEmpty() && make.equals("appointment") ){
			bottom_rl.setVisibility(View.GONE);
		}
		// The loading dialog is shown first, and both callbacks of this request dismiss it.
		getCarDetail();
	}

	/**
	 * 显示当前页码/图片总数
	 */
	private void setPagerIndexShow(int pageIndex) {
		vPagerIndex.setVisibility(View.VISIBLE);
		if (imgList != null) {
			vPagerIndex.setText(pageIndex + "/" + imgList.size());
		}
	}

	/**
	 * 得到婚车详情数据
	 */
	private void getCarDetail() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", idString);
		MineManager.instance().getCarDetailInfo(params,
				new ContentListener<JSONObject>() {

					@Override
					public void onPreExecute() {

					}

					@Override
					public void onError(String code, String msg) {
						// On failure only the dialog is dismissed; the detail views keep their
						// layout defaults.
						if (customLoadding != null
								&& customLoadding.isShowing()) {
							customLoadding.dismiss();
						}
					}

					@Override
					public void onSuccess(JSONObject result) {
						// initDataView runs before the dialog is dismissed, so the page is filled
						// in while the loader is still visible.
						cardetailJsonObject = result;
						initDataView();

						if (customLoadding != null
								&& customLoadding.isShowing()) {
							customLoadding.dismiss();
						}
					}

				});
	}

	private void initDataView() {
		imgJsonArray = cardetailJsonObject.optJSONObject("data").optJSONArray(
				"images");
		imgList.clear();
		car_name.setText(cardetailJsonObject.optJSONObject("data").optString(
				"carName"));
		int carSeat = cardetailJsonObject.optJSONObject("data")
				.optInt("carSeat");
		String carLength = cardetailJsonObject.optJSONObject("data").optString(
				"carLength");
		String carSpecial = cardetailJsonObject.optJSONObject("data")
				.optString("carSpecial");
		String carFee = cardetailJsonObject.optJSONObject("data").optString(
				"carFee");
		// optInt gives 0 when carSeat is missing, so no seat row is added. Each spec that is
		// present adds one TextView to car_about_ll and reveals it with line_.
		if (carSeat != 0) {
			car_about_ll.setVisibility(View.VISIBLE);
			line_.setVisibility(View.VISIBLE);
			TextView mTextView = new TextView(this);
			UIUtil.setTextViewUitl(this,mTextView,"座位："+carSeat+"座",carSeat+"座");
			car_about_ll.addView(mTextView);
		}
		// Empty, "null" and "0.0" are skipped. Parsing as float makes "5" display as "5.0米" and
		// "4.5" as "4.5米".
		if (carLength != null && !carLength.equals("") && !carLength.equals("null") && !carLength.equals("0.0")) {
			float length=Float.parseFloat(carLength);
			car_about_ll.setVisibility(View.VISIBLE);
			line_.setVisibility(View.VISIBLE);
			TextView mTextView = new TextView(this);
			UIUtil.setTextViewUitl(this,mTextView,"长度："+length+"米",length+"米");
			car_about_ll.addView(mTextView);
		}
		if (carSpecial != null && !carSpecial.equals("null") && !carSpecial.equals("")) {
			car_about_ll.setVisibility(View.VISIBLE);
			line_.setVisibility(View.VISIBLE);
			TextView mTextView = new TextView(this);
		    UIUtil.setTextViewUitl(this,mTextView,"特点："+carSpecial, carSpecial);
			car_about_ll.addView(mTextView);
		}
		if (carFee != null && !carFee.equals("null")  &&!carFee.equals("")) {
			car_carFee_ll.setVisibility(View.VISIBLE);
			car_carFee.setText(carFee);
		}
		String fullHour = cardetailJsonObject.optJSONObject("data").optString(
				"fullHour");
		// Drops a trailing ".0" so "8.0" shows as "8", while "8.5" is kept as is; the same trim is
		// applied to the other hour, kilometre and overtime values.
		if (fullHour.endsWith(".0")) {
			fullHour = fullHour.substring(0, fullHour.length() - 2);
		}
		String hallfHour = cardetailJsonObject.optJSONObject("data").optString(
				"halfHour");
		if (hallfHour.endsWith(".0")) {
			hallfHour = hallfHour.substring(0, hallfHour.length() - 2);
		}
		String halfKm = cardetailJsonObject.optJSONObject("data").optString(
				"halfKm");
		if (halfKm.endsWith(".0")) {
			halfKm = halfKm.substring(0, halfKm.length() - 2);
		}
		String fullKm = cardetailJsonObject.optJSONObject("data").optString(
				"fullKm");
		if (fullKm.endsWith(".0")) {
			fullKm = fullKm.substring(0, fullKm.length() - 2);
		}
		car_usetime1.setText(fullHour+"小时");
		car_usetime2.setText(hallfHour+"小时");
		car_usedistance2.setText(halfKm+"公里");
		car_usedistance1.setText(fullKm+"公里");
	    int fullPrice=cardetailJsonObject.optJSONObject("data").optInt("fullPrice");
		int halfPrice=cardetailJsonObject.optJSONObject("data").optInt("halfPrice");
		int showPrice=cardetailJsonObject.optJSONObject("data").optInt("showPrice");
		int realPrice=cardetailJsonObject.optJSONObject("data").optInt("realPrice");
		// The price block is revealed only for a positive full-day price, but the activity price
		// text is set either way.
		if(fullPrice>0){
			car_price_ll.setVisibility(View.VISIBLE);
		}
		car_price.setText("活动价：  ￥"+realPrice);
		// A market price of 0 leaves the old price blank; any other value is shown struck through.
		if(showPrice==0){
			car_oldprice.setText("");
		}else{
			car_oldprice.setText("市场价："+showPrice);    
			car_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}
        car_usemoney1.setText("￥" + fullPrice);
        car_usemoney2.setText("￥" + halfPrice);
		// A package with price 0, which is also the value when the key is missing, has its row
		// hidden.
		if(fullPrice==0){
			full_rl.setVisibility(View.GONE);
		}
		if(halfPrice==0){
			half_rl.setVisibility(View.GONE);
		}
	    String outTime=cardetailJsonObject.optJSONObject("data").optString("outHourPrice");
	    if(outTime.endsWith(".0")){
	    	outTime = outTime.substring(0,outTime.length()-2);
	    }
	    String outKm=cardetailJsonObject.optJSONObject("data").optString("outKmPrice");
	    if(outKm.endsWith(".0")){
	    	outKm = outKm.substring(0,outKm.length()-2);
	    }
		String remindsString = "超时后："+ outTime + "元/小时" +"           "+ "超公里后："+ outKm + "元/公里";
		recommend.setText(remindsString);
		// The share fields, related cars and car teams below are read only when the response has
		// an "images" array.
		if (imgJsonArray != null) {
			try {
				// A getString failure jumps to the catch, which skips the remaining images and the
				// banner setup.
				for (int i = 0; i < imgJsonArray.length(); i++) {
					// 取出图片地址
					String imgurlString = imgJsonArray.getString(i);
					imgList.add(imgurlString);
					
				}
				// With zero or one image no carousel is built and the index label is hidden.
				if (imgList != null && imgList.size() > 1) {
					// 有多张图片时显示下标并初始化banner
					initBanner(imgList);
				} else {
					// 隐藏下标
					vPagerIndex.setVisibility(View.GONE);
				}
		
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		
			shareTitle = cardetailJsonObject.optJSONObject("data").optString(
					"shareTitle");
			shareContent = cardetailJsonObject.optJSONObject("data").optString(
					"shareContent");
			shareImage = cardetailJsonObject.optJSONObject("data").optString(
					"shareImage");
			shareUrl = cardetailJsonObject.optJSONObject("data").optString(
					"shareUrl");
			// The download starts only when no earlier DownLoadImage is still running.
			if (!StringUtil.isEmpty(shareImage) && !mIsImageLoading) {
				// 下载分享图片
				new DownLoadImage().execute(shareImage);
			}
			JSONArray carJsonArray=cardetailJsonObject.optJSONObject("data").optJSONArray("weddingCars");
			// An entry that fails to parse is logged and skipped, so the list may hold fewer cars
			// than the array.
			if(carJsonArray!=null && carJsonArray.length()>0){
				car_weddingCars_ll.setVisibility(View.VISIBLE);
				carInfoslList = new ArrayList<CarInfo>();
				for (int i = 0; i < carJsonArray.length(); i++) {
					try {
						CarInfo carInfo = new CarInfo(carJsonArray.getJSONObject(i));
						carInfoslList.add(carInfo);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Pairs the cars into rows of two for the adapter.
				final List<DoubleCarInfo>mDoubleGoodsList=changeDataType(carInfoslList);
				WeddingCarAdapter Adapter = new WeddingCarAdapter(this,mDoubleGoodsList);
				weddingCars_list.setAdapter(Adapter);
				ToolsUtil.setListViewHeightBasedOnChildren(weddingCars_list);
			}
			JSONArray carteamJsonArray=cardetailJsonObject.optJSONObject("data").optJSONArray("weddingCarTeams");
			// Parsed teams are appended to carTeams without clearing it first.
			if(carteamJsonArray!=null && carteamJsonArray.length()>0){
				for (int i = 0; i < carteamJsonArray.length(); i++) {
					try {
						CarTeam carTeam = new CarTeam(carteamJsonArray.getJSONObject(i));
						carTeams.add(carTeam);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	/**
	 * 头部banner
	 */
	CycleViewPager<String> topBanner;
	private List<ImageView> topImageViewList = new ArrayList<ImageView>();

	/**
	 * Builds N+2 views: a copy of the last image first, then all N, then a copy of the first
	 * image. Real pages sit at positions 1..N. For images A,B,C the views are C,A,B,C,A.
	 */
	private void initBanner(List<String> list) {
		topBanner = new CycleViewPager<String>(WeddingCarDetailActivity.this);
		topImageViewList.clear();
		topImageViewList.add(getImageView(list.get(list.size() - 1)));
		for (int i = 0; i < list.size(); i++) {
			topImageViewList.add(getImageView(list.get(i)));
		}
		topImageViewList.add(getImageView(list.get(0)));

		topBanner.setCycle(true);
		topBanner
				.setData(
						topImageViewList,
						list,
						new CycleViewPager.ImageCycleViewListener<String>() {
							@Override
							public void onImageClick(String url, int position,
									View imageView) {
								if (topBanner.isCycle()) {
									// Converts the padded position to an imgList index, so
									// position 1 opens picture 0.
									int idx = position - 1;
									Intent intent = new Intent(
											WeddingCarDetailActivity.this,
											PicShowActivity.class);
									List<PicInfo> infoListInfos = new ArrayList<PicInfo>(
											imgList.size());
									for (int i = 0; i < imgList.size(); i++) {
										PicInfo mPicInfo = new PicInfo();
										mPicInfo.setImg((imgList.get(i)));
										infoListInfos.add(mPicInfo);
									}
									// The picture list travels through the shared static map under
									// "switch"; only the start index goes in the intent.
									WeddingApplication.mHashMap.put("switch",
											infoListInfos);
									intent.putExtra("idx", idx);
									startActivity(intent);
								}
							}
						});
		topBanner
				.setOnPagerScrollChangeListener(new CycleViewPager.OnPagerScrollChangeListener() {
					@Override
					public void onPageScroll(int position) {
						// The padding positions 0 and N+1, and anything above N, are shown as page
						// 1.
						if ((position > imgList.size()) || (position == 0)) {
							position = 1;
						}
						setPagerIndexShow(position);
					}
				});
		// 下标对齐处理
		setPagerIndexShow(1);

		topBanner.isShowIndicator(false);
		topBanner.setWheel(true);
		topBanner.setTime(2000);
		topBanner.setIndicatorCenter();
		// Clearing first means a second call replaces the carousel instead of stacking another
		// one.
		ll_banner.removeAllViews();
		ll_banner.addView(topBanner);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results act. The img_mycars button also uses request code 1, so an OK
		// result from MyCarsTeamActivity also opens AddCarTeamActivity.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUESTCODE_LOGIN: // 登录请求
				favRequest();
				break;
			case 1://登录选择
				Intent intent = new Intent();
			    Bundle bundle = new Bundle();                
			    bundle .putSerializable("carTeams",(Serializable)carTeams);
			    intent.setClass(this, AddCarTeamActivity.class);
			    intent.putExtra("idString",  idString);
			    intent.putExtras(bundle);
				startActivity(intent);	
				overridePendingTransition(R.anim.activity_down_open, 0);
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void favRequest() {
		// Passes idString with the literal "4" to MineManager.collect. A success shows the
		// server's message string, and errors produce no feedback.
		MineManager.instance().collect(idString, "4",
				new ContentListener<String>() {

					@Override
					public void onSuccess(String result) {
						UIUtil.showShortMessage(WeddingCarDetailActivity.this,
								result);
					}

					@Override
					public void onPreExecute() {
					}

					@Override
					public void onError(String code, String msg) {
					}
				});
	}

	/**
	 * Downloads the share image off the main thread into mPath, which the share dialog later
	 * reads. mIsImageLoading is set before the download and cleared in both doInBackground and
	 * onPostExecute.
	 */
	class DownLoadImage extends AsyncTask<String, Void, Void> {
		@Override
		protected void onPreExecute() {
			mIsImageLoading = true;
		}

		@Override
		protected Void doInBackground(String... params) {
			mPath = WDImageLoader.getInstance().loadImageForPathSync(params[0]);
			mIsImageLoading = false;
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mIsImageLoading = false;
		}
	}
	private boolean mIsImageLoading = false;

	private List<CarInfo> carInfoslList;
	private String mPath;
	/**
	 * 获取婚车车队列表
	 */
	private void getCarBookData() {
		Map<String, String> params = new HashMap<String, String>();
		// Sends an empty parameter map and an empty string as the second argument.
		WeddingToolsManager.instance().getCarTeamListInfo(params, "",
				new ContentListener<ResultInfo<CarTeam>>() {

					@Override
					public void onPreExecute() {
					}

					@Override
					public void onError(String code, String msg) {
					}

					@Override
					public void onSuccess(ResultInfo<CarTeam> result) {

						 carTeamlists = result.getInfoList();
						 int allCount=0;
						 // The badge is hidden when the user has no teams and shown otherwise.
						 if(carTeamlists.size()==0){
							 message_num.setVisibility(View.GONE); 
						 }else{
							 message_num.setVisibility(View.VISIBLE);
						 }
						for(int i=0;i<carTeamlists.size();i++){
							// Each team's count arrives as a string and is summed. For example,
							// counts "2" and "3" show 5; a non-numeric count would throw
							// NumberFormatException from parseInt.
							int count=Integer.parseInt(carTeamlists.get(i).getCarCount());						
							allCount=allCount+count;
						 }
						message_num.setText(new StringBuilder(String.valueOf(allCount)).toString());
					}
				});

	}
	 
	 /**
	  * Creates a center-cropped ImageView whose picture is loaded by WDImageLoader; initBanner
	  * calls it once per carousel page, including the two padding copies.
	  */
	 public ImageView getImageView(String imageUrl) {
			ImageView imageView = new ImageView(WeddingCarDetailActivity.this);
			imageView.setScaleType(ScaleType.CENTER_CROP);
			WDImageLoader.getInstance().displayImage(imageUrl, imageView);
			return imageView;
		}

	/**
	 * Groups cars two per row for the two-column list, and returns null for a null or empty input.
	 * needCount is the rounded-up half, so 5 cars give (5-1)/2+1 = 3 rows, and the last row has
	 * only a left car.
	 */
	private List<DoubleCarInfo> changeDataType(List<CarInfo> flist) {
		List<DoubleCarInfo> doubleShowList = null;
		if (flist == null || flist.size() == 0) {
			doubleShowList = null;
		} else {
			int totalCount = flist.size();
			int needCount = (totalCount - 1) / 2 + 1;
			doubleShowList = new ArrayList<DoubleCarInfo>(needCount);
			for (int i = 0; i < totalCount; i += 2) {
				DoubleCarInfo doubleCarInfo = new DoubleCarInfo();
				doubleCarInfo.setLeftCar(flist.get(i));
				if (totalCount > (i + 1)) {
					doubleCarInfo.setRightCar(flist.get(i + 1));
				}
				doubleShowList.add(doubleCarInfo);
			}
		}
		return doubleShowList;
	}
	
	  @Override
		protected void onResume() {
			// The login flag and team list are refreshed on every resume, so the badge reflects
			// teams added in AddCarTeamActivity after returning here.
			isLogin = ConfigManager.instance().isLogin();
			getCarBookData();
			super.onResume();
		}
}
