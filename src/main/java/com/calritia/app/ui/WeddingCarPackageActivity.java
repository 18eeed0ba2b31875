/*
 * Shows the detail screen for one wedding car package and lets the user book it, share it, save it
 * as a favourite or add it to a car team. init reads the package id and an optional "make" extra
 * from the launching Intent, sizes the banner and starts a detail request. The request's success
 * callback keeps the first two entries of "weddingCars" as the main and second car, then
 * initDataView fills the price, car and overtime views and the image pager. A Timer posts message
 * 0 to mHandler every three seconds to advance the banner; touching the pager stops it and lifting
 * the finger restarts it. Actions that need a login start LoginActivity for a result, and
 * onActivityResult resumes them by request code, while onResume refreshes the login flag and the
 * team badge.
 */
package com.calritia.app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.valsalor.StringUtil;

import com.calritia.app.ConfigManager;
import com.calritia.app.R;
import com.calritia.app.WeddingApplication;
import com.calritia.app.adapter.ViewpagerUseAdapter;
import com.calritia.app.controller.MineManager;
import com.calritia.app.controller.WeddingToolsManager;
import com.calritia.app.model.CarTeam;
import com.calritia.app.model.PicInfo;
import com.calritia.app.model.ResultInfo;
import com.calritia.app.request.ContentListener;
import com.calritia.app.ui.branch.AddCarPackageTeamActivity;
import com.calritia.app.ui.branch.MyCarsTeamActivity;
import com.calritia.app.utils.CustomLoadding;
import com.calritia.app.utils.ShareUtil;
import com.calritia.app.utils.ShareUtil.FavClickListener;
import com.calritia.app.utils.UIUtil;
import com.calritia.app.utils.WDImageLoader;
import com.calritia.app.widget.MyViewPager;
import com.calritia.app.widget.MyViewPager.OnSingleTouchListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class WeddingCarPackageActivity extends BaseActivity {
    /**
     * Request code for the login started from the favourite action; a RESULT_OK return with this
     * code calls favRequest. The literal code 1 is used separately for the add-to-team login and
     * for MyCarsTeamActivity.
     */
    private static final int REQUESTCODE_LOGIN = 0;
    private CustomLoadding customLoadding;
    private String idString = ""; //车队id
    /**
     * Whole detail response, set in onSuccess. initDataView reads everything from its "data"
     * object.
     */
    private JSONObject cardetailJsonObject = null; //车队详情的jsonobject
    /**
     * The same list instance is handed to the adapter in init, so initDataView clears and refills
     * it in place and then calls notifyDataSetChanged.
     */
    private List<String> imgList = new ArrayList<String>();// viewpager imagllist
    private JSONArray imgJsonArray = null; //轮播图的的jsonarray
    private ViewpagerUseAdapter mAdapter;
    /**
     * Page shown by the indicator, set in setPagerIndexShow; a single tap opens the full-screen
     * viewer at this index.
     */
    private int mCurViewPagerIndex = 0;
    /**
     * First element of "weddingCars"; it stays null when the array is missing or empty, and then
     * the main-car block in initDataView is skipped.
     */
    private JSONObject zhucheJsonObject = null;
    /**
     * Second element of "weddingCars"; it stays null when there are fewer than two cars, and then
     * the second-car views are left untouched.
     */
    private JSONObject fucheJsonObject = null;

    private ImageButton vBack = null;
    private ImageButton rightBtn_collect = null;
    private RelativeLayout vBannerLayout = null;
    private MyViewPager vViewPager = null;
    private TextView vPagerIndex = null;
    private Button vYuyue = null;
    /**
     * PIC_W and PIC_H give the banner its 640:427 aspect ratio; the height is derived from the
     * screen width in init.
     */
    private final int PIC_W = 640;
    private final int PIC_H = 427;
    private String shareTitle = "";
    private String shareContent = "";
    private String shareImage = "";
    private String shareUrl = "";
    /**
     * Read from ConfigManager in init and opened in WebViewActivity by the consulting row.
     */
    private String chatOnlineUrl = "";
    private RelativeLayout bottom_rl;
    /**
     * Non-null means autoplay is running. startPagerChange creates a timer only when this is null,
     * so every cancel also resets it to null to allow a later restart.
     */
    private Timer mTimer = null;
    /**
     * Used both as the first delay and as the period of the autoplay timer, in milliseconds.
     */
    private final int TIMER_INTERVAL = 3000;
    /**
     * Page the handler advances from; onPageSelected keeps it in step with manual swipes, so
     * autoplay continues from where the user left off.
     */
    private int mCurPageIndex = 0;
    /**
     * Holds the CarTeam built from this package in initDataView, passed to
     * AddCarPackageTeamActivity.
     */
    private List<CarTeam> carTeams = new ArrayList<CarTeam>();
    private TextView car_name;
    private TextView car_usetime1;
    private TextView car_usetime2;
    private TextView car_usedistance2;
    private TextView car_usedistance1;
    private TextView remind1;
    private TextView remind2;
    private TextView car_youhuiprice;
    private TextView car_price;
    private TextView car_carFee;
    private TextView zhucheinfo;
    private TextView fucheinfo;
    private LinearLayout zhuche_about_ll;
    private LinearLayout fuche_about_ll;
    private LinearLayout car_carFee_ll;
    private ImageView img_mycars;
    private TextView message_num;
    private View line_;
    private LinearLayout consulting_ll;
    private LinearLayout addcarteam_ll;
    /**
     * The user's team list, replaced by getCarBookData on every onResume and passed to
     * MyCarsTeamActivity.
     */
    private List<CarTeam> carTeamlists = new ArrayList<CarTeam>();
    /**
     * Refreshed in onResume, so it reflects a login made on another screen once this screen is
     * shown again.
     */
    private boolean isLogin;
	/**
	 * Optional launch mode from the Intent; "appointment" hides the bottom booking bar, and empty
	 * shows it.
	 */
	private String make = "";

    /**
     * Hands the detail layout resource to BaseActivity.
     */
    public WeddingCarPackageActivity() {
        super(R.layout.activity_weddingcarpackagedetail);
    }

    /**
     * Binds all views. The about-car containers, the divider and the car fee row start hidden, and
     * initDataView reveals each one only when it has data for it.
     */
    @Override
    protected void findViews() {
        vBack = (ImageButton) findViewById(R.id.back);
        rightBtn_collect = (ImageButton) findViewById(R.id.rightBtn_collect);
        vBannerLayout = (RelativeLayout) findViewById(R.id.bannerLayout);
        bottom_rl = (RelativeLayout) findViewById(R.id.bottom_rl);
        vViewPager = (MyViewPager) findViewById(R.id.detail_viewpager);
        vPagerIndex = (TextView) findViewById(R.id.viewpage_index);
        vYuyue = (Button) findViewById(R.id.yuyuebutton);
        car_name = (TextView) findViewById(R.id.car_name);
        car_usetime1 = (TextView) findViewById(R.id.car_usetime1);
        car_usetime2 = (TextView) findViewById(R.id.car_usetime2);
        car_usedistance2 = (TextView) findViewById(R.id.car_usedistance2);
        car_usedistance1 = (TextView) findViewById(R.id.car_usedistance1);
        remind1 = (TextView) findViewById(R.id.remind1);
        remind2 = (TextView) findViewById(R.id.remind2);
        car_youhuiprice = (TextView) findViewById(R.id.car_youhuiprice);
        car_price = (TextView) findViewById(R.id.car_price);
        zhucheinfo = (TextView) findViewById(R.id.zhucheinfo);
        fucheinfo = (TextView) findViewById(R.id.fucheinfo);
        zhuche_about_ll = (LinearLayout) findViewById(R.id.zhuche_about_ll);
        zhuche_about_ll.setVisibility(View.GONE);
        fuche_about_ll = (LinearLayout) findViewById(R.id.fuche_about_ll);
        line_ = findViewById(R.id.line_);
        zhuche_about_ll.setVisibility(View.GONE);
        fuche_about_ll.setVisibility(View.GONE);
        line_.setVisibility(View.GONE);
        car_carFee_ll = (LinearLayout) findViewById(R.id.car_carFee_ll);
        car_carFee = (TextView) findViewById(R.id.car_carFee);
        car_carFee_ll.setVisibility(View.GONE);
        consulting_ll = (LinearLayout) findViewById(R.id.consulting_ll);
        addcarteam_ll = (LinearLayout) findViewById(R.id.addcarteam_ll);

        img_mycars = (ImageView) findViewById(R.id.img_mycars);
        message_num = (TextView) findViewById(R.id.message_num);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void setListeners() {
        vBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // The booking screen receives brandType "11" and this package's id as bookID.
        vYuyue.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startActivity(new Intent().setClass(WeddingCarPackageActivity.this, YuyueActivity.class)
                        .putExtra("brandType", "11").putExtra("bookID", idString));
            }
        });

        // Updating mCurPageIndex here keeps the timer from jumping back to a page it chose
        // earlier.
        vViewPager.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                setPagerIndexShow(position);
                mCurPageIndex = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // Stops autoplay on down and move so the timer does not change pages during a drag, and
        // restarts it on up. Returning false leaves the event to the pager so swiping still works.
        vViewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 停止自动播放
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        startPagerChange();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        break;
                }
                return false;
            }
        });

        // Only opens the viewer when the current index is inside the list, so an empty list does
        // nothing. The PicInfo list goes through the application-wide map under "switch", and the
        // start page goes as the "idx" extra.
        vViewPager.setOnSingleTouchListener(new OnSingleTouchListener() {

            @Override
            public void onSingleTouch() {
                if (imgList != null && imgList.size() > mCurViewPagerIndex) {
                    // 大图浏览
                    Intent intent = new Intent(WeddingCarPackageActivity.this, PicShowActivity.class);
                    List<PicInfo> picInfos = new ArrayList<PicInfo>(imgList.size());
                    for (int i = 0; i < imgList.size(); i++) {
                        PicInfo picInfo = new PicInfo();
                        picInfo.setImg(imgList.get(i));
                        picInfos.add(picInfo);
                    }
                    WeddingApplication.mHashMap.put("switch", picInfos);
                    intent.putExtra("idx", mCurViewPagerIndex);
                    startActivity(intent);
                }
            }
        });
        // Opens the share dialog with the share fields and mPath, which stays null until
        // DownLoadImage finishes. If the user is logged out, the favourite action starts login
        // with REQUESTCODE_LOGIN, so a successful login retries the favourite in onActivityResult.
        rightBtn_collect.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ShareUtil shareUtil = new ShareUtil(WeddingCarPackageActivity.this);
                shareUtil.setFavClickListener(new FavClickListener() {

                    @Override
                    public void favClick() {
                        if (isLogin) {
                            favRequest();
                        } else {
                            UIUtil.showShortMessage("请先登录");
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            startActivityForResult(intent, WeddingCarPackageActivity.REQUESTCODE_LOGIN);
                        }
                    }
                });
                shareUtil.showShareDialog(WeddingCarPackageActivity.this, shareTitle, shareContent, shareUrl, mPath,
                        shareImage);
            }
        });
        // Opens the configured online-chat URL in a web view.
        consulting_ll.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent().setClass(mContext, WebViewActivity.class).
                        putExtra("title","在线咨询").putExtra("url", chatOnlineUrl));
            }
        });
        // A logged-in user goes straight to AddCarPackageTeamActivity with carTeams. Otherwise
        // login is started with code 1, and onActivityResult opens the same screen after a
        // successful login, adding idString.
        addcarteam_ll.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isLogin) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("carTeams", (Serializable) carTeams);
                    intent.setClass(WeddingCarPackageActivity.this, AddCarPackageTeamActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_down_open,0);
                } else {
                    UIUtil.showShortMessage("请先登录");
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivityForResult(intent, 1);
                }
            }
        });
        // Uses request code 1, so a RESULT_OK return from MyCarsTeamActivity also leads to the
        // add-team screen through onActivityResult.
        img_mycars.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("carTeamlists", (Serializable) carTeamlists);
                intent.setClass(WeddingCarPackageActivity.this, MyCarsTeamActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            }
        });

    }

    /**
     * Sets up state in order: config and Intent extras, banner size, the adapter over the
     * still-empty imgList, the loading dialog and the bottom bar. Only then does it fire the
     * detail request whose callback fills those views.
     */
    @Override
    protected void init() {
        chatOnlineUrl = ConfigManager.instance().getString("chatOnlineUrl");
        idString = getIntent().getStringExtra("id");
		if(getIntent().hasExtra("make")){
			make = getIntent().getStringExtra("make");
		}
        int width = WeddingApplication.SCREEN_W;
        // Multiplies before dividing so the integer result keeps precision; for a screen width of
        // 1080, 1080 * 427 / 640 = 720 (720.56 truncated).
        int height = width * PIC_H / PIC_W;
        // The cast relies on the banner's parent being a LinearLayout, since the params type
        // follows the parent layout.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) vBannerLayout.getLayoutParams();
        linearParams.width = width;
        linearParams.height = height;
        vBannerLayout.setLayoutParams(linearParams);

        mAdapter = new ViewpagerUseAdapter(this, imgList);

        vViewPager.setAdapter(mAdapter);
        customLoadding = new CustomLoadding(this);
        // Dismissed by the request callbacks, either in onSuccess for a non-null body or in
        // onError.
        customLoadding.show();
		
		//make 为 appointment 时隐藏底部预约按钮，make 为空时显示
		if(!make.isEmpty() && make.equals("appointment")){
			
        // Any make value other than "appointment" or empty leaves the bottom bar as the layout
        // defines it.
        bottom_rl.setVisibility(View.GONE);
			
		}else if(make.isEmpty()){
			
			bottom_rl.setVisibility(View.VISIBLE);
		}
        // Runs last because its callback writes into the views and adapter prepared above.
        getCarPackAgeDetail();
    }

    /**
     * Shows a 1-based "current/total" label; for example, position 2 of 5 images shows "3/5". It
     * also records the position for the tap viewer.
     */
    private void setPagerIndexShow(int arg0) {

        vPagerIndex.setVisibility(View.VISIBLE);
        mCurViewPagerIndex = arg0;

        if (imgList != null) {
            vPagerIndex.setText(String.valueOf(arg0 + 1) + "/" + imgList.size());
        }

    }

    /**
     * Idempotent while a timer exists, so calls from ACTION_UP and from initDataView never stack a
     * second timer.
     */
    private void startPagerChange() {

        if (mTimer == null) {
            mTimer = new Timer();
            TimerTask timeTask = new TimerTask() {

                @Override
                public void run() {
                    // TimerTask runs on the timer's own thread, so it only posts message 0, and
                    // the handler changes the page on the thread that owns the views.
                    mHandler.sendEmptyMessage(0);
                }
            };
            // The first advance comes 3000 ms after start, then one every 3000 ms.
            mTimer.scheduleAtFixedRate(timeTask, TIMER_INTERVAL, TIMER_INTERVAL);
        }

    }

    /**
     * Advances the banner by one page and wraps to the first page. With 3 images at index 2, the
     * index becomes 3 and is reset to 0. It returns early when the list is empty or the index is
     * past its end, for example before images have loaded.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (imgList == null || imgList == null || imgList.size() <= mCurPageIndex) {
                        return;
                    }
                    mCurPageIndex++;
                    if (mCurPageIndex >= imgList.size()) {
                        mCurPageIndex = 0;
                    }
                    // The wrap back to page 0 jumps without animation, so the pager does not
                    // scroll back across every page; forward steps are animated.
                    if (mCurPageIndex == 0) {
                        vViewPager.setCurrentItem(mCurPageIndex, false);
                    } else {
                        vViewPager.setCurrentItem(mCurPageIndex, true);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 获取车队详情
     */
    private void getCarPackAgeDetail() {
        // Requests the detail for the package id. On success, the body is split into the main and
        // second car before initDataView runs.
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", idString);
        MineManager.instance().getCarPackageDetailInfo(map, new ContentListener<JSONObject>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onSuccess(JSONObject t) {
                cardetailJsonObject = t;
                if (cardetailJsonObject != null) {
                    // Only indices 0 and 1 are kept, as the main and second car; any further cars
                    // are ignored, and an element that fails to read is logged and skipped.
                    JSONArray JsonArray = cardetailJsonObject.optJSONObject("data").optJSONArray("weddingCars");
                    if (JsonArray != null) {
                        for (int i = 0; i < JsonArray.length(); i++) {
                            try {
                                if (i == 0 && JsonArray.length() > 0) {
                                    zhucheJsonObject = JsonArray.getJSONObject(0);
                                } else if (i == 1 && JsonArray.length() > 1) {
                                    fucheJsonObject = JsonArray.getJSONObject(1);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Runs only for a non-null body, after both car objects have been assigned,
                    // because initDataView reads them.
                    initDataView();
                    if (customLoadding != null && customLoadding.isShowing()) {
                        customLoadding.dismiss();
                    }
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                if (customLoadding != null && customLoadding.isShowing()) {
                    customLoadding.dismiss();
                }
            }
        });
    }

    /**
     * Fills the screen from the detail response in this order: name and prices, main car, second
     * car, then images, share fields and the CarTeam. The image part, and with it the timer start,
     * runs only when "images" is present.
     */
    private void initDataView() {
        // 解析数据
        imgJsonArray = cardetailJsonObject.optJSONObject("data").optJSONArray("images");
        imgList.clear();
        car_name.setText(cardetailJsonObject.optJSONObject("data").optString("packageName"));

        String youhuiprices = cardetailJsonObject.optJSONObject("data").optString("price");
        // Drops a trailing ".0" from the price, so "1999.0" shows as "1999" while "1999.5" stays
        // as it is.
        if (youhuiprices.endsWith(".0")) {
            youhuiprices = youhuiprices.substring(0, youhuiprices.length() - 2);
        }
        car_youhuiprice.setText("活动价：   ￥" + youhuiprices);
        String prices = cardetailJsonObject.optJSONObject("data").optString("showPrice");
        if (prices.endsWith(".0")) {
            prices = prices.substring(0, prices.length() - 2);
        }
        // An original price of "0", which also covers "0.0" after stripping, clears the label. Any
        // other value is shown with a strike-through.
        if (prices.equals("0")) {
            car_price.setText("");
        } else {
            car_price.setText("原价：￥" + prices);
            car_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
        }
        String carFee = cardetailJsonObject.optJSONObject("data").optString("carFee");
        // The fee row is shown only for a non-empty value that is not the text "null"; otherwise
        // it stays hidden from findViews.
        if (carFee != null && !carFee.equals("null") && !carFee.equals("")) {
            car_carFee_ll.setVisibility(View.VISIBLE);
            car_carFee.setText(carFee);
        }
        // Each non-empty attribute (seats, length, feature) appends its own TextView to the
        // main-car container and reveals it and the divider. A zero seat count, or an empty or
        // "null" text, adds nothing.
        if (zhucheJsonObject != null) {
            int zuoweinum1 = zhucheJsonObject.optInt("carSeat");
            String changdulabel = zhucheJsonObject.optString("carLength");
            String tedianlabel = zhucheJsonObject.optString("carSpecial");
            if (zuoweinum1 == 0) {

            } else {
                zhuche_about_ll.setVisibility(View.VISIBLE);
                line_.setVisibility(View.VISIBLE);
                TextView zuoweiTextView = new TextView(WeddingCarPackageActivity.this);
                UIUtil.setTextViewUitl(WeddingCarPackageActivity.this, zuoweiTextView, "主车座位：" + zuoweinum1 + "座", zuoweinum1 + "座");
                zhuche_about_ll.addView(zuoweiTextView);

            }
            // Length is skipped when empty, "null" or "0.0". Otherwise it goes through Float to
            // normalise it, so "5" becomes "5.0" and "5.20" becomes "5.2".
            if (changdulabel == null || changdulabel.equals("") || changdulabel.equals("null") || changdulabel.equals("0.0")) {

            } else {
                changdulabel = Float.parseFloat(changdulabel) + "";
                zhuche_about_ll.setVisibility(View.VISIBLE);
                line_.setVisibility(View.VISIBLE);
                TextView changduTextView = new TextView(WeddingCarPackageActivity.this);
                UIUtil.setTextViewUitl(WeddingCarPackageActivity.this, changduTextView, "主车长度：" + changdulabel + "米",
                        changdulabel + "米");
                zhuche_about_ll.addView(changduTextView);

            }
            if (tedianlabel == null || tedianlabel.equals("null") || tedianlabel.equals("")) {

            } else {
                zhuche_about_ll.setVisibility(View.VISIBLE);
                line_.setVisibility(View.VISIBLE);
                TextView tedianTextView = new TextView(WeddingCarPackageActivity.this);
                UIUtil.setTextViewUitl(WeddingCarPackageActivity.this, tedianTextView, "主车特点：" + tedianlabel,
                        tedianlabel);
                zhuche_about_ll.addView(tedianTextView);

            }
            // The summary line is the car name followed by the number of main cars, in brackets.
            int zhuchenum = zhucheJsonObject.optInt("num");
            zhucheinfo.setText(zhucheJsonObject.optString("carName") + "(" + zhuchenum + "辆主车)");

            String timestring = zhucheJsonObject.optString("hour");
            if (timestring.endsWith(".0")) {
                timestring = timestring.substring(0, timestring.length() - 2);
            }
            if (youhuiprices.endsWith(".0")) {
                youhuiprices = youhuiprices.substring(0, youhuiprices.length() - 2);
            }
            // Hours and kilometres use the same ".0" stripping, so "4.0" hours shows as "4".
            String distance = zhucheJsonObject.optString("km");
            if (distance.endsWith(".0")) {
                distance = distance.substring(0, distance.length() - 2);
            }
            car_usetime1.setText(timestring + "小时");
            car_usedistance1.setText(distance + "公里");

            String remind1s = zhucheJsonObject.optString("outHourPrice");
            String remind2s = zhucheJsonObject.optString("outKmPrice");
            if (remind1s.endsWith(".0")) {
                remind1s = remind1s.substring(0, remind1s.length() - 2);
            }
            if (remind2s.endsWith(".0")) {
                remind2s = remind2s.substring(0, remind2s.length() - 2);
            }
            // Combines the overtime price per hour and per kilometre into one line; for example,
            // "100.0" and "8.0" appear as 100 and 8.
            String remindstring = "超时后：" + remind1s + "元/小时" + "        " + "超公里后：" + remind2s + "元/公里";
            remind1.setText(remindstring);
        }
        // Mirrors the main-car block for the second car, writing to the second-car container,
        // usetime2, usedistance2 and remind2.
        if (fucheJsonObject != null) {
            int zuoweinum1 = fucheJsonObject.optInt("carSeat");
            String changdulabel = fucheJsonObject.optString("carLength");
            String tedianlabel = fucheJsonObject.optString("carSpecial");
            if (zuoweinum1 == 0) {

            } else {
                fuche_about_ll.setVisibility(View.VISIBLE);
                line_.setVisibility(View.VISIBLE);
                TextView zuoweiTextView = new TextView(WeddingCarPackageActivity.this);
                UIUtil.setTextViewUitl(WeddingCarPackageActivity.this, zuoweiTextView, "副车座位：" + zuoweinum1 + "座", zuoweinum1 + "座");
                fuche_about_ll.addView(zuoweiTextView);

            }
            if (changdulabel == null || changdulabel.equals("") || changdulabel.equals("null") || changdulabel.equals("0.0")) {

            } else {
                changdulabel = Float.parseFloat(changdulabel) + "";
                fuche_about_ll.setVisibility(View.VISIBLE);
                line_.setVisibility(View.VISIBLE);
                TextView changduTextView = new TextView(WeddingCarPackageActivity.this);
                UIUtil.setTextViewUitl(WeddingCarPackageActivity.this, changduTextView, "副车长度：" + changdulabel + "米",
                        changdulabel + "米");
                fuche_about_ll.addView(changduTextView);

            }
            if (tedianlabel == null || tedianlabel.equals("null") || tedianlabel.equals("")) {

            } else {
                fuche_about_ll.setVisibility(View.VISIBLE);
                line_.setVisibility(View.VISIBLE);
                TextView tedianTextView = new TextView(WeddingCarPackageActivity.this);
                UIUtil.setTextViewUitl(WeddingCarPackageActivity.this, tedianTextView, "副车特点：" + tedianlabel,
                        tedianlabel);
                fuche_about_ll.addView(tedianTextView);

            }
            int fuchenum = fucheJsonObject.optInt("num");
            fucheinfo.setText(fucheJsonObject.optString("carName") + "(" + fuchenum + "辆副车)");

            String timestring = fucheJsonObject.optString("hour");
            if (timestring.endsWith(".0")) {
                timestring = timestring.substring(0, timestring.length() - 2);
            }
            String distance = fucheJsonObject.optString("km");
            if (distance.endsWith(".0")) {
                distance = distance.substring(0, distance.length() - 2);
            }
            car_usetime2.setText(timestring + "小时");
            car_usedistance2.setText(distance + "公里");

            String remind1s = fucheJsonObject.optString("outHourPrice");
            String remind2s = fucheJsonObject.optString("outKmPrice");
            if (remind1s.endsWith(".0")) {
                remind1s = remind1s.substring(0, remind1s.length() - 2);
            }
            if (remind2s.endsWith(".0")) {
                remind2s = remind2s.substring(0, remind2s.length() - 2);
            }
            String remindstring = "超时后：" + remind1s + "元/小时" + "        " + "超公里后：" + remind2s + "元/公里";
            remind2.setText(remindstring);
        }
        if (imgJsonArray != null) {
            try {
                for (int i = 0; i < imgJsonArray.length(); i++) {
                    String imgurlString = imgJsonArray.getString(i);
                    imgList.add(imgurlString);
                }
                // The indicator appears only when there is more than one image; a single image
                // hides it.
                if (imgList != null && imgList.size() > 1) {
                    setPagerIndexShow(0);

                } else {
                    vPagerIndex.setVisibility(View.GONE);
                }
                mAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            shareTitle = cardetailJsonObject.optJSONObject("data").optString("shareTitle");
            shareContent = cardetailJsonObject.optJSONObject("data").optString("shareContent");
            shareImage = cardetailJsonObject.optJSONObject("data").optString("shareImage");
            shareUrl = cardetailJsonObject.optJSONObject("data").optString("shareUrl");
            // Downloads the share image once in the background. mIsImageLoading stops a second
            // download from starting while one is running.
            if (!StringUtil.isEmpty(shareImage) && !mIsImageLoading) {
                new DownLoadImage().execute(shareImage);
            }
            // Builds one CarTeam from this package's id, name, price and image and appends it to
            // carTeams for the add-team screen.
            CarTeam carTeam = new CarTeam();
            carTeam.setId(cardetailJsonObject.optJSONObject("data").optString("id"));
            carTeam.setCarName(cardetailJsonObject.optJSONObject("data").optString("packageName"));
            // replaceAll strips only a trailing all-zero fraction, so "1500.0" becomes "1500"
            // while "10.05" stays as it is.
            if (cardetailJsonObject.optJSONObject("data").optString("price").contains(".0")) {
                carTeam.setPrice(cardetailJsonObject.optJSONObject("data").optString("price").replaceAll("\\.0+$", ""));
            } else {
                carTeam.setPrice(cardetailJsonObject.optJSONObject("data").optString("price"));
            }
            carTeam.setImageUrl(cardetailJsonObject.optJSONObject("data").optString("imageUrl"));
            carTeams.add(carTeam);
            // Starts autoplay only after the adapter has been given the images.
            startPagerChange();
        }

    }

	
	
	/**
	 * Acts only on RESULT_OK. A login for the favourite retries favRequest; code 1, either after
	 * the add-team login or on return from MyCarsTeamActivity, opens the add-team screen with
	 * carTeams and idString.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUESTCODE_LOGIN:
					favRequest();
					break;
				case 1:
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("carTeams", (Serializable) carTeams);
					intent.setClass(this, AddCarPackageTeamActivity.class);
					intent.putExtra("idString",idString);
					intent.putExtras(bundle);
					startActivity(intent);
					overridePendingTransition(R.anim.activity_down_open,0);
					break;
				default:
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
    }

    
    /**
     * Local path of the downloaded share image, written on the worker thread and read when the
     * share dialog opens.
     */
    private String mPath;
    private boolean mIsImageLoading = false;
    
    /**
     * Loads the share image synchronously on the AsyncTask worker thread and stores its path in
     * mPath. The flag is set before the load starts and cleared once it ends.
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
    
    /**
     * Saves this package as a favourite with type "12". On success, the returned string is shown
     * as a short message; errors are ignored.
     */
    private void favRequest(){
    	MineManager.instance().collect(idString, "12", new ContentListener<String>() {

			@Override
			public void onPreExecute() { }

			@Override
			public void onSuccess(String code){
				UIUtil.showShortMessage(WeddingCarPackageActivity.this, code);
			}

			@Override
			public void onError(String arg0, String arg1) {
				
			}
		});
    }
    

    /**
     * Rechecks the login on every resume, so actions work after returning from LoginActivity. It
     * also reloads the team list so the badge reflects changes made on the team screens.
     */
    @Override
    protected void onResume() {
        isLogin = ConfigManager.instance().isLogin();
        getCarBookData();
        super.onResume();
    }

    /**
     * Cancels the timer and removes any queued message 0, so the handler no longer changes pages
     * after the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mHandler.removeMessages(0);
        super.onDestroy();
    }
    /**
     * Requests the user's car teams with an empty parameter map. The badge is hidden for an empty
     * list; otherwise it shows the sum of each team's car count, so counts "2" and "3" show "5".
     */
    private void getCarBookData(){
        Map<String, String> map = new HashMap<String, String>();
        WeddingToolsManager.instance().getCarTeamListInfo(map, "", new ContentListener<ResultInfo<CarTeam>>() {

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onSuccess(ResultInfo<CarTeam> result) {
                carTeamlists = result.getInfoList();
                if (carTeamlists.size() == 0) {
                    message_num.setVisibility(View.GONE);
                } else {
                    message_num.setVisibility(View.VISIBLE);
                }
                int num = 0;
                for (int i = 0; i < carTeamlists.size(); i++) {
                    int count = Integer.parseInt(carTeamlists.get(i).getCarCount());
                    num += count;

                }
                message_num.setText(num+"");

            }

            @Override
            public void onError(String arg0, String arg1) {

            }
        });
    }
}
