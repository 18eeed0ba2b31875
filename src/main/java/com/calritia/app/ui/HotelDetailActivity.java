/*
 * Shows one hotel's detail page: init sizes the banner, reads the hotel id from the launching
 * Intent, shows a loading dialog and asks CommonRequestManager for the hotel data. On success the
 * JSON "data" object becomes mHotelInfo and updateView rebuilds every section from it: gifts,
 * banner, price or name, ballrooms, menu packages, description, address, stewards and similar
 * hotels. Click handlers set up in setListeners read mHotelInfo, mHotelID, mPath and
 * giftsjJsonArray, so most of them depend on that request having finished. A background
 * DownLoadImage task fills mPath with a local copy of the share image for the share dialog. Pages
 * for pictures, menus and similar hotels are opened by putting lists into the shared
 * WeddingApplication.mHashMap under "switch" or by passing ids as Intent extras.
 */
package com.calritia.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valsalor.StringUtil;

import com.calritia.app.ConfigManager;
import com.calritia.app.R;
import com.calritia.app.WeddingApplication;
import com.calritia.app.controller.CommonRequestManager;
import com.calritia.app.controller.MineManager;
import com.calritia.app.core.Constants;
import com.calritia.app.model.HotelInfo;
import com.calritia.app.model.PackageInfo;
import com.calritia.app.model.PicInfo;
import com.calritia.app.model.RestaurantInfo;
import com.calritia.app.model.StewardSayInfo;
import com.calritia.app.request.ContentListener;
import com.calritia.app.utils.CustomLoadding;
import com.calritia.app.utils.DisplayUtil;
import com.calritia.app.utils.NetworkManager;
import com.calritia.app.utils.ShareUtil;
import com.calritia.app.utils.SystemCallUtil;
import com.calritia.app.utils.UIUtil;
import com.calritia.app.utils.WDImageLoader;
import com.calritia.app.utils.WeddingUtils;
import com.calritia.app.widget.banner.CycleViewPager;
import com.calritia.app.widget.custom.JustifyTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelDetailActivity extends BaseActivity {
    /**
     * Request code used when the favourite action needs a login first; onActivityResult matches it
     * and retries favRequest once login returns RESULT_OK.
     */
    private static final int REQUESTCODE_LOGIN = 0;
    private RelativeLayout call_phone_ll, consulting_ll;
    private CustomLoadding customLoadding;

    private ImageButton vBack = null;
    private ImageButton vMore = null;
    private RelativeLayout vBannerLayout = null;
    private TextView vPagerIndex = null;

    private TextView vHotelName = null;
    private TextView vHotelPrice = null;
    private ImageButton vCall = null;
    private LinearLayout desc_arrow_ll = null;
    private TextView desc_tip = null;

    private LinearLayout vBallroomLayout = null;
    private TextView vBallroomCount = null;
    private LinearLayout vBallroomListLayout = null;

    private LinearLayout ll_banner = null;

    private LinearLayout vMenuLayout = null;
    private LinearLayout vMenuTitle = null;
    private TextView vMenuListCount = null;
    private LinearLayout vMenuListLayout = null;
    private ImageView vMenuArrow = null;
    private JustifyTextView vHotelDesc = null;
    private ImageView vDescArrow = null;
    private TextView vLocalName = null;

    private LinearLayout vStewardLayout = null;
    private LinearLayout vStewardList = null;

    private LinearLayout vLookhotelLayout = null;
    private LinearLayout vLookhotelListLayout = null;
    private LinearLayout gifts_menu_list_layout = null;

    private ImageView vYuyue = null;
    private TextView hotel_name2 = null;

    private HotelInfo mHotelInfo = null;
    private String mHotelID = null;
    private List<String> mHotelImgs = null;

    /**
     * Filled from ConfigManager in init and opened in WebViewActivity when the consulting row is
     * tapped; it stays empty until init runs.
     */
    private String chatOnlineUrl = "";

    /**
     * Tracks whether the description is expanded; desc_arrow_ll's click handler flips it together
     * with the arrow icon, the tip text and the line limit.
     */
    private boolean isDescShowAll = false;
    /**
     * Local file path of the downloaded share image, written by DownLoadImage on its background
     * thread and passed to the share dialog.
     */
    private String mPath;

    /**
     * Parsed gift list from mHotelInfo, built in updateView; the booking button sends it on as
     * JSON text, or as "" when it is null.
     */
    private JSONArray giftsjJsonArray = null;

    /**
     * Banner aspect ratio; init scales the banner height by PIC_H / PIC_W so that pictures of this
     * shape fill the full screen width.
     */
    private final int PIC_W = 640;
    private final int PIC_H = 427;

    /**
     * Created fresh by each initBanner call, which swaps it into ll_banner in place of any earlier
     * banner.
     */
    CycleViewPager<String> topBanner;
    /**
     * Holds the banner's image views with one extra copy at each end for cycling; initBanner
     * clears and refills it.
     */
    private List<ImageView> topImageViewList = new ArrayList<ImageView>();

    public HotelDetailActivity() {
        // Passes the page layout to the base class; the views looked up in findViews come from
        // this layout.
        super(R.layout.activity_hoteldetail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViews() {
        vBack = (ImageButton) findViewById(R.id.back);
        vMore = (ImageButton) findViewById(R.id.detail_more);
        vBannerLayout = (RelativeLayout) findViewById(R.id.bannerLayout);
        vPagerIndex = (TextView) findViewById(R.id.viewpage_index);

        vHotelName = (TextView) findViewById(R.id.hotel_name);
        hotel_name2 = (TextView) findViewById(R.id.hotel_title);
        vHotelPrice = (TextView) findViewById(R.id.hotel_price);
        vCall = (ImageButton) findViewById(R.id.call);
        desc_arrow_ll = (LinearLayout) findViewById(R.id.desc_arrow_ll);
        desc_tip = (TextView) findViewById(R.id.desc_tip);

        vBallroomLayout = (LinearLayout) findViewById(R.id.ballroom_layout);
        vBallroomCount = (TextView) findViewById(R.id.ballroom_count);
        vBallroomListLayout = (LinearLayout) findViewById(R.id.ballroom_list_layout);

        vMenuLayout = (LinearLayout) findViewById(R.id.menu_layout);
        vMenuTitle = (LinearLayout) findViewById(R.id.menu_layout);
        vMenuListCount = (TextView) findViewById(R.id.menu_list_count);
        vMenuListLayout = (LinearLayout) findViewById(R.id.menu_list_layout);
        vMenuArrow = (ImageView) findViewById(R.id.menu_arrow);

        vHotelDesc = (JustifyTextView) findViewById(R.id.hotel_desc);
        vDescArrow = (ImageView) findViewById(R.id.desc_arrow);

        ll_banner = (LinearLayout) findView(R.id.ll_banner);

        vLocalName = (TextView) findViewById(R.id.local_name);

        vStewardLayout = (LinearLayout) findViewById(R.id.steward_layout);
        vStewardList = (LinearLayout) findViewById(R.id.steward_list);

        vLookhotelLayout = (LinearLayout) findViewById(R.id.lookhotel_layout);
        vLookhotelListLayout = (LinearLayout) findViewById(R.id.lookhotel_list_layout);
        gifts_menu_list_layout = (LinearLayout) findViewById(R.id.gifts_menu_list_layout);

        vYuyue = (ImageView) findViewById(R.id.yuyuebutton);
        consulting_ll = (RelativeLayout) findViewById(R.id.consulting_ll);
        call_phone_ll = (RelativeLayout) findViewById(R.id.call_phone_ll);

    }

    @Override
    protected void init() {
        chatOnlineUrl = ConfigManager.instance().getString("chatOnlineUrl");

        // Integer math with the width multiplied first, e.g. SCREEN_W 1080 gives 1080 * 427 / 640
        // = 461160 / 640 = 720 px high.
        int height = WeddingApplication.SCREEN_W * PIC_H / PIC_W;
        LinearLayout.LayoutParams bannerlp = (LinearLayout.LayoutParams) vBannerLayout.getLayoutParams();
        bannerlp.width = WeddingApplication.SCREEN_W;
        bannerlp.height = height;
        vBannerLayout.setLayoutParams(bannerlp);

        Intent intent = getIntent();
        // Without a "hotelID" extra, mHotelID stays null and is still sent as the id in the detail
        // request.
        if (intent != null && intent.hasExtra("hotelID")) {
            mHotelID = intent.getStringExtra("hotelID");
        }

        customLoadding = new CustomLoadding(this);
        // The dialog shown here is closed by getHotelDetailInfo's success or error callback.
        customLoadding.show();
        getHotelDetailInfo();
    }

    @Override
    protected void setListeners() {
        vBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        vMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ShareUtil su = new ShareUtil(HotelDetailActivity.this);
                // The favourite action needs a logged-in user; if there is none, LoginActivity is
                // opened for a result and onActivityResult runs favRequest after a successful
                // login.
                su.setFavClickListener(new ShareUtil.FavClickListener() {
                    @Override
                    public void favClick() {
                        if (ConfigManager.instance().isLogin()) {
                            favRequest();
                        } else {
                            UIUtil.showShortMessage("请先登录");
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            startActivityForResult(intent, REQUESTCODE_LOGIN);
                        }
                    }
                });
                // mHotelInfo stays null until the detail request succeeds, so no dialog is shown
                // before then. mPath is filled in by DownLoadImage and can still be null if that
                // download has not finished.
                if (mHotelInfo == null) {
                    return;
                }
                su.showShareDialog(HotelDetailActivity.this, mHotelInfo.getShareTitle(), mHotelInfo.getShareContent(),
                        mHotelInfo.getShareUrl(), mPath, mHotelInfo.getImageUrl());
            }
        });

        vCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemCallUtil.showConfirmDialog(HotelDetailActivity.this, ConfigManager.instance().mSysMobile);
            }
        });

        vLocalName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // This reads mHotelInfo, so it does nothing until the detail request has
                // succeeded.
                if (mHotelInfo == null) {
                    return;
                }
                Intent intent = new Intent(getApplicationContext(), MapViewActivity.class);
                intent.putExtra("hotelName", mHotelInfo.getHotelName());
                intent.putExtra("address", mHotelInfo.getAddress());
                intent.putExtra("lat", mHotelInfo.getLat());
                intent.putExtra("lng", mHotelInfo.getLng());
                startActivity(intent);
            }
        });

        // vMenuTitle and vMenuLayout are bound to the same view in findViews, so a tap anywhere on
        // the menu section collapses or expands the package list and swaps the arrow.
        vMenuTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vMenuListLayout.getVisibility() == View.VISIBLE) {
                    vMenuArrow.setBackgroundResource(R.drawable.icons_fliter_arrowdown);
                    vMenuListLayout.setVisibility(View.GONE);
                } else {
                    vMenuArrow.setBackgroundResource(R.drawable.icons_fliter_arrowtop);
                    vMenuListLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        desc_arrow_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDescShowAll) {
                    vDescArrow.setImageResource(R.drawable.icons_fliter_arrow_down);
                    // Four lines matches the limit calLines tests, so the collapsed view cuts off
                    // exactly the texts for which the "更多" toggle was shown; 100 lines is the
                    // expanded cap.
                    vHotelDesc.setMaxLines(4);
                    desc_tip.setText("更多");
                    isDescShowAll = false;
                } else {
                    vDescArrow.setImageResource(R.drawable.icons_fliter_arrow_top);
                    vHotelDesc.setMaxLines(100);
                    desc_tip.setText("收起");
                    isDescShowAll = true;
                }
            }
        });

        consulting_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent().setClass(mContext, WebViewActivity.class).putExtra("title", "在线咨询")
                        .putExtra("url", chatOnlineUrl));
            }
        });

        call_phone_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemCallUtil.showConfirmDialog(HotelDetailActivity.this, ConfigManager.instance().mSysMobile);
            }
        });

        vYuyue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The booking page opens only when NetworkManager reports data as up; otherwise a
                // short network message is shown and nothing else happens.
                boolean isDataUp = NetworkManager.instance().isDataUp();
                if (isDataUp) {
                    Intent intent = new Intent(getApplicationContext(), YuyueActivity.class);
                    intent.putExtra("brandType", Constants.BRAND_TYPE.JD);
                    // The hotel id is passed as the booking target along with the fixed JD brand
                    // type.
                    intent.putExtra("bookID", mHotelID);
                    if (giftsjJsonArray != null) {
                        intent.putExtra("giftsString", giftsjJsonArray.toString());
                    } else {
                        intent.putExtra("giftsString", "");
                    }
                    startActivity(intent);
                } else {
                    UIUtil.showShortMessage("网络异常");
                }
            }
        });
    }

    private void favRequest() {
        // Sends the hotel id with the fixed type code "9" to MineManager's collect call; the text
        // from a successful result is shown as a toast, and errors are dropped without a message.
        MineManager.instance().collect(mHotelID, "9", new ContentListener<String>() {

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onSuccess(String result) {
                UIUtil.showShortMessage(HotelDetailActivity.this, result);
            }

            @Override
            public void onError(String code, String msg) {
            }
        });
    }

    /**
     * Shows the index as "current/total", e.g. page 2 of 5 images reads "2/5"; the text is left
     * unchanged while mHotelImgs is null.
     */
    private void setPagerIndexShow(int pageIndex) {
        vPagerIndex.setVisibility(View.VISIBLE);
        if (mHotelImgs != null) {
            vPagerIndex.setText(new StringBuilder(String.valueOf(pageIndex)).append("/").append(mHotelImgs.size())
                    .toString());
        }
    }

    /**
     * Rebuilds every section from mHotelInfo and does nothing while it is null. Each list
     * container is cleared before refilling, so calling this again does not duplicate rows, and
     * each section is hidden when its list is null or empty.
     */
    private void updateView() {
        if (mHotelInfo != null) {
            String giftjson = mHotelInfo.getGiftsjsonArray();
            // An empty or null gift string leaves giftsjJsonArray as it already is, and a JSON
            // parse error leaves it null if it was null before.
            if (giftjson != null && !giftjson.equals("")) {
                try {
                    giftsjJsonArray = new JSONArray(giftjson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (giftsjJsonArray != null && giftsjJsonArray.length() > 0) {
                if (gifts_menu_list_layout.getVisibility() == View.GONE) {
                    gifts_menu_list_layout.setVisibility(View.VISIBLE);
                }
                // getGiftsMenuItemView may hide this whole container again while rows are being
                // added, if an entry's name or value reads "null".
                gifts_menu_list_layout.removeAllViews();
                try {
                    for (int i = 0; i < giftsjJsonArray.length(); i++) {
                        View v = getGiftsMenuItemView(this, giftsjJsonArray.getJSONObject(i));
                        gifts_menu_list_layout.addView(v);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                if (gifts_menu_list_layout.getVisibility() == View.VISIBLE) {
                    gifts_menu_list_layout.setVisibility(View.GONE);
                }
            }
            String shareImg = mHotelInfo.getShareImage();
            // The loading flag keeps a second download from starting while one is running; a
            // finished download allows a later refresh to fetch again.
            if (!StringUtil.isEmpty(shareImg) && mIsImageLoading == false) {
                new DownLoadImage().execute(shareImg);
            }
            mHotelImgs = mHotelInfo.getImgList();

            // With one image or none, no banner is built and the page index is hidden.
            if (mHotelImgs != null && mHotelImgs.size() > 1) {
                initBanner(mHotelImgs);
            } else {
                vPagerIndex.setVisibility(View.GONE);
            }
            // 控制详情页 价格和名字一个显示
            if (mHotelInfo.getMinPrice().equals("0") && mHotelInfo.getMaxPrice().equals("0")) {
                vHotelPrice.setText("");
                vHotelName.setText("");
                hotel_name2.setText(mHotelInfo.getHotelName());
            } else {
                vHotelName.setText(mHotelInfo.getHotelName());
                String uint = "/桌";
                String price = "￥" + mHotelInfo.getMinPrice() + "-" + mHotelInfo.getMaxPrice() + uint;
                if (mHotelInfo.getMinPrice().equals(mHotelInfo.getMaxPrice())) {
                    price = "￥" + mHotelInfo.getMaxPrice() + uint;
                }
                // The span covers only the "/桌" unit, e.g. min 2000 and max 3000 give
                // "￥2000-3000/桌" with the span at 10–12; equal prices of 3000 give "￥3000/桌" with
                // the span at 5–7.
                int start = price.indexOf(uint);
                int end = start + uint.length();
                SpannableStringBuilder ssb = WeddingUtils.getMultiColor(price, start, end,
                        getResources().getColor(R.color.second_black), 12);
                vHotelPrice.setText(ssb);
            }

            List<RestaurantInfo> restaurantList = mHotelInfo.getRestaurantList();
            vBallroomListLayout.removeAllViews();
            if (restaurantList != null && restaurantList.size() > 0) {
                vBallroomLayout.setVisibility(View.VISIBLE);
                // The count text is the number of restaurants followed by "个宴会厅", e.g. 3
                // restaurants give "3个宴会厅".
                vBallroomCount.setText(new StringBuilder(String.valueOf(restaurantList.size())).append("个宴会厅")
                        .toString());
                for (int i = 0; i < restaurantList.size(); i++) {
                    RestaurantInfo info = restaurantList.get(i);
                    String infostring = getRestaurantInfo(info);
                    View v = getBallroomItemView(info, infostring);
                    if (v != null) {
                        vBallroomListLayout.addView(v);
                    }
                }
            } else {
                vBallroomLayout.setVisibility(View.GONE);
            }

            List<PackageInfo> packageList = mHotelInfo.getPackageList();
            vMenuListLayout.removeAllViews();
            if (packageList != null && packageList.size() > 0) {
                vMenuLayout.setVisibility(View.VISIBLE);
                vMenuListCount.setText("共" + packageList.size() + "套");

                for (int i = 0; i < packageList.size(); i++) {
                    PackageInfo info = packageList.get(i);
                    View v = getMenuItemView(info, i);
                    if (v != null) {
                        vMenuListLayout.addView(v);
                    }
                }
            } else {
                vMenuLayout.setVisibility(View.GONE);
            }
            // After each refresh the menu list is expanded with the up arrow, whatever state the
            // user left it in.
            vMenuArrow.setBackgroundResource(R.drawable.icons_fliter_arrowtop);
            vMenuListLayout.setVisibility(View.VISIBLE);

            vHotelDesc.setText(mHotelInfo.getIntro());
            // The toggle row is shown only when calLines estimates the intro runs past four lines;
            // the intro must not be null here, since calLines reads its length.
            if (calLines(vHotelDesc, mHotelInfo.getIntro())) {
                desc_arrow_ll.setVisibility(View.VISIBLE);
            } else {
                desc_arrow_ll.setVisibility(View.GONE);
            }
            vLocalName.setText(mHotelInfo.getAddress());

            List<StewardSayInfo> stewardList = mHotelInfo.getStewardSayList();
            vStewardList.removeAllViews();
            if (stewardList != null && stewardList.size() > 0) {
                vStewardLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < stewardList.size(); i++) {
                    StewardSayInfo info = stewardList.get(i);
                    View v = getStewardItemView(info);
                    if (v != null) {
                        vStewardList.addView(v);
                    }
                }
            } else {
                vStewardLayout.setVisibility(View.GONE);
            }

            List<HotelInfo> sameHotelList = mHotelInfo.getSameHotelList();
            vLookhotelListLayout.removeAllViews();
            if (sameHotelList != null && sameHotelList.size() > 0) {
                vLookhotelLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < sameHotelList.size(); i++) {
                    HotelInfo info = sameHotelList.get(i);
                    View v = getHotleItemView(getApplicationContext(), info);
                    if (v != null) {
                        vLookhotelListLayout.addView(v);
                    }
                }
            } else {
                vLookhotelLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a cycling banner whose view list has the last image first and the first image last,
     * e.g. [a, b, c] becomes views [c, a, b, c, a]. Listener positions therefore count the real
     * images from 1.
     */
    private void initBanner(final List<String> list) {
        topBanner = new CycleViewPager<String>(this);
        topImageViewList.clear();
        topImageViewList.add(getImageView(list.get(list.size() - 1)));
        for (int i = 0; i < list.size(); i++) {
            topImageViewList.add(getImageView(list.get(i)));
        }
        topImageViewList.add(getImageView(list.get(0)));
        topBanner.setCycle(true);
        topBanner.setData(topImageViewList, list, new CycleViewPager.ImageCycleViewListener<String>() {

            @Override
            public void onImageClick(String url, int position, View imageView) {
                if (topBanner.isCycle()) {
                    // Shifts the view position back by one for the leading copy, e.g. a tap on
                    // view 1 (image a) opens PicShowActivity at idx 0 with all hotel images.
                    position = position - 1;
                    Intent intent = new Intent(getApplicationContext(), PicShowActivity.class);
                    List<PicInfo> temp = new ArrayList<PicInfo>(mHotelImgs.size());
                    for (int i = 0; i < mHotelImgs.size(); i++) {
                        PicInfo picinfo = new PicInfo();
                        picinfo.setImg(mHotelImgs.get(i));
                        temp.add(picinfo);
                    }
                    WeddingApplication.mHashMap.put("switch", temp);
                    intent.putExtra("idx", position);
                    startActivity(intent);
                }
            }
        });

        topBanner.setOnPagerScrollChangeListener(new CycleViewPager.OnPagerScrollChangeListener() {

            @Override
            public void onPageScroll(int position) {
                // Positions that land on the extra copies are clamped, so with 3 images, position
                // 0 or 4 is shown as "1/3".
                if (position > list.size() || position == 0) {
                    position = 1;
                }
                setPagerIndexShow(position);
            }
        });

        // Shows "1/n" before any scroll event arrives.
        setPagerIndexShow(1);

        topBanner.isShowIndicator(false);
        topBanner.setWheel(true);
        topBanner.setTime(2000);
        topBanner.setIndicatorCenter();

        ll_banner.removeAllViews();
        ll_banner.addView(topBanner);
    }

    /**
     * Builds one similar-hotel row; a null info returns null, and callers skip null views. Tapping
     * the row opens a new HotelDetailActivity for that hotel's id.
     */
    private View getHotleItemView(final Context context, final HotelInfo info) {
        View v = null;
        if (info != null) {
            v = View.inflate(context, R.layout.item_recomm_hotel, null);
            ImageView vImg = (ImageView) v.findViewById(R.id.hotel_img);
            TextView vName = (TextView) v.findViewById(R.id.hotel_name);
            TextView vPrice_Space = (TextView) v.findViewById(R.id.price_space);
            TextView vType_Area = (TextView) v.findViewById(R.id.type_area);
            WDImageLoader.getInstance().displayImage(info.getImageUrl(), vImg);

            vName.setText(info.getHotelName());
            String format = "%s  | ￥%s-%s/桌";
            String price_space_str = String.format(format, info.getAreaName(), info.getMinPrice(), info.getMaxPrice());
            // Only when both prices are "0" is the area name shown alone; otherwise the row reads
            // e.g. "Area  | ￥2000-3000/桌".
            if (info.getMinPrice().equals("0") && info.getMaxPrice().equals("0")) {
                vPrice_Space.setText(info.getAreaName());
            } else {
                vPrice_Space.setText(price_space_str);
            }
            vType_Area.setText(info.getAddress());
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, HotelDetailActivity.class);
                    intent.putExtra("hotelID", info.getId());
                    startActivity(intent);
                }
            });
        }
        return v;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK, and request codes other than the login one, fall through
        // to the base class only.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE_LOGIN:
                    favRequest();
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getHotelDetailInfo() {

        // The callbacks run after the request returns; a non-null result is wrapped from its
        // "data" object and rendered before the loading dialog closes, and an error only closes
        // the dialog.
        CommonRequestManager.instance().getHotelDate(mHotelID, new ContentListener<JSONObject>() {

            @Override
            public void onSuccess(JSONObject result) {
                if (result != null) {
                    mHotelInfo = new HotelInfo(result.optJSONObject("data"));
                    updateView();
                    if (customLoadding != null && customLoadding.isShowing()) {
                        customLoadding.dismiss();
                    }
                }
            }

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onError(String code, String msg) {
                if (customLoadding != null && customLoadding.isShowing()) {
                    customLoadding.dismiss();
                }
            }
        });
    }

    /**
     * Builds one ballroom row: the first image, if any, is the thumbnail, and the card text shows
     * capacity, floor height in metres and pillar count, with "无" when the pillar count is 0.
     */
    private View getBallroomItemView(final RestaurantInfo info, final String detail) {
        View v = null;
        if (info != null) {
            v = View.inflate(this, R.layout.item_ballroom, null);
            ImageView vImg = (ImageView) v.findViewById(R.id.ballroom_img);
            TextView vName = (TextView) v.findViewById(R.id.ballroom_name);
            TextView vTable = (TextView) v.findViewById(R.id.ballroom_table);
            TextView vInfo = (TextView) v.findViewById(R.id.ballroom_info);

            List<String> ballroomImgs = info.getImgList();
            if (ballroomImgs != null && ballroomImgs.size() > 0) {
                WDImageLoader.getInstance().displayImage(ballroomImgs.get(0), vImg);
            }

            vName.setText(info.getRestaName());
            String table = "可容纳：" + info.getTable() + "桌";
            vTable.setText(table);
            String str = "";

            if (info.getPillar() == 0) {
                str = "层高：" + info.getFloorHeight() + "m    柱子：无";
            } else {
                str = "层高：" + info.getFloorHeight() + "m    柱子：" + info.getPillar();
            }
            vInfo.setText(str);
            // This combined string is built but the click handler uses the detail text passed in
            // from getRestaurantInfo instead.
            String wanzhengAll = new StringBuilder(String.valueOf(table)).append("    ").append(str).toString();
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), PicShowActivity.class);
                    List<String> imageList = info.getImgList();
                    // Each picture gets the same caption, made of the ballroom name, a blank line
                    // and the detail text; the viewer opens at the first picture, and a null image
                    // list makes the tap do nothing.
                    if (imageList != null) {
                        List<PicInfo> temp = new ArrayList<PicInfo>(imageList.size());
                        for (int i = 0; i < imageList.size(); i++) {
                            PicInfo picinfo = new PicInfo();
                            picinfo.setImg(imageList.get(i));
                            picinfo.setDesc(new StringBuilder(String.valueOf(info.getRestaName())).append("\n\n")
                                    .append(detail).toString());
                            temp.add(picinfo);
                        }
                        WeddingApplication.mHashMap.put("switch", temp);
                        intent.putExtra("idx", 0);
                        startActivity(intent);
                    }
                }
            });
        }

        return v;
    }

    /**
     * pos is the package's index in mHotelInfo's package list; the click passes the whole list
     * through the shared map so that PackageMenuActivity opens at that index.
     */
    private View getMenuItemView(final PackageInfo info, final int pos) {
        View v = null;
        if (info != null) {
            v = View.inflate(this, R.layout.item_menu, null);
            TextView vPrice = (TextView) v.findViewById(R.id.menu_price);
            vPrice.setText("￥" + info.getPrice() + "元/" + info.getUnit());
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), PackageMenuActivity.class);
                    WeddingApplication.mHashMap.put("switch", mHotelInfo.getPackageList());
                    intent.putExtra("idx", pos);
                    startActivity(intent);
                }
            });
        }
        return v;
    }

    private View getStewardItemView(final StewardSayInfo info) {
        View v = null;
        if (info != null) {
            v = View.inflate(this, R.layout.item_detail_steward, null);
            ImageView vImg = (ImageView) v.findViewById(R.id.img);
            TextView vName = (TextView) v.findViewById(R.id.name);
            WDImageLoader.getInstance().displayImage(info.getImageUrl(), vImg);
            vName.setText(info.getTitleName());
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), StewardDetailActivity.class);
                    intent.putExtra("stewardID", info.getId());
                    startActivity(intent);
                }
            });
        }
        return v;
    }

    /**
     * Builds one gift row from a JSON object with "name", "value" and "url" keys. The discount
     * text is the value, a space and the name, and a tap opens the gift's URL in
     * GiftsDetailH5Activity.
     */
    private View getGiftsMenuItemView(final Context context, final JSONObject jsonObject) {
        View v = null;
        if (jsonObject != null) {
            v = View.inflate(context, R.layout.item_gifts_view, null);
            TextView gifts_name = (TextView) v.findViewById(R.id.gifts_name);
            TextView discount_info = (TextView) v.findViewById(R.id.discount_info);

            gifts_name.setText(jsonObject.optString("name"));
            UIUtil.setTextViewGift(this, discount_info, jsonObject.optString("value"),
                    new StringBuilder(String.valueOf(jsonObject.optString("value"))).append(" ")
                            .append(jsonObject.optString("name")).toString());
            // A name or value whose text is "null" hides the whole gift container, not just this
            // row.
            if (jsonObject.optString("name").equals("null") || jsonObject.optString("value").equals("null")) {
                gifts_menu_list_layout.setVisibility(View.GONE);
            }
            final String url = jsonObject.optString("url");
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent().setClass(HotelDetailActivity.this, GiftsDetailH5Activity.class)
                            .putExtra("gifturl", url));
                }
            });
        }
        return v;
    }

    /**
     * Estimates line count from character count, assuming every character is as wide as the 14sp
     * text size and the text is inset by 15dp on each side. For example, if 14sp is 42 px on a
     * 1080 px screen with 45 px insets, maxWords = 990 / 42 = 23; 100 characters give 4 full lines
     * plus 8 extra and return true, while 92 characters give exactly 4 lines and return false.
     */
    private boolean calLines(TextView textView, String text) {
        int txtWidth = DisplayUtil.sp2px(this, 14);
        int winWidth = DisplayUtil.getScreenWidth(this);
        int viewWidth = winWidth - DisplayUtil.dip2px(this, 15) * 2;
        int maxWords = viewWidth / txtWidth;
        int stringLen = text.length();
        int lines = stringLen / maxWords;
        return lines > 4 || (lines == 4 && (stringLen % maxWords) > 0) ? true : false;
    }

    /**
     * Pager adapter with one page per hotel image, each a center-cropped ImageView loaded through
     * WDImageLoader; its state is not saved or restored.
     */
    class ViewpagerAdapter extends PagerAdapter {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            return (mHotelImgs != null ? mHotelImgs.size() : 0);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(getApplicationContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (mHotelImgs != null && mHotelImgs.size() > position) {
                String imageUrl = mHotelImgs.get(position);
                if (imageUrl != null) {
                    WDImageLoader.getInstance().displayImage(imageUrl, imageView);
                }
            }
            // Adds the view to the container here and destroyItem removes it; isViewFromObject
            // relies on both returning the same ImageView object.
            container.addView(imageView, 0);
            return imageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }
    }

    /**
     * Collects the ballroom fields that are present: capacity only when it is non-zero, height and
     * shape only when neither empty nor the text "null", and always a pillar entry. Low spend must
     * be integer text, because Integer.parseInt throws otherwise.
     */
    private String getRestaurantInfo(RestaurantInfo info) {
        String result = "";
        List<String> infoList = new ArrayList<String>();
        int tablenum = info.getTable();
        info.getMeasure();
        String floorHeight = info.getFloorHeight();
        int pillar = info.getPillar();
        String shape = info.getShape();
        String lowestMoney = info.getLowestMoney();
        if (tablenum != 0) {
            String s = "可容纳：" + tablenum + "桌";
            infoList.add(s);
        }
        if (floorHeight != null && !floorHeight.equals("null") && !floorHeight.equals("")) {
            String s = "层高：" + floorHeight + "米";
            infoList.add(s);
        }
        if (pillar == 0) {
            String s = "柱子：无";
            infoList.add(s);
        } else {
            String s = "柱子：" + pillar;
            infoList.add(s);
        }
        if (shape != null && !shape.equals("null") && !shape.equals("")) {
            String s = "形状：" + shape;
            infoList.add(s);
        }
        if (lowestMoney != null && !lowestMoney.equals("null") && !lowestMoney.equals("")) {
            String s = "低消：" + Integer.parseInt(lowestMoney) + "元";
            infoList.add(s);
        }
        // Fewer than four entries are joined on one line with four spaces after each entry, e.g.
        // "可容纳：20桌    柱子：无    ".
        if (infoList.size() < 4) {
            for (int i = 0; i < infoList.size(); i++) {
                result = new StringBuilder(String.valueOf(result)).append(infoList.get(i)).append("    ").toString();
            }
            return result;
        } else if (infoList.size() == 4) {
            String tip = "    ";
            result = new StringBuilder(String.valueOf(infoList.get(0))).append(tip).append(infoList.get(1))
                    .append("\n\n").append(infoList.get(2)).append(tip).append(infoList.get(3)).toString();
        } else if (infoList.size() > 4) {
            String tip = "    ";
            result = new StringBuilder(String.valueOf(infoList.get(0))).append(tip).append(infoList.get(1)).append(tip)
                    .append(infoList.get(2)).append("\n\n").append(infoList.get(3)).append(tip).append(infoList.get(4))
                    .toString();
        }
        return result;
    }

    /**
     * Despite its parameter name, it takes an image URL or path and loads it into a center-cropped
     * ImageView for the banner.
     */
    public ImageView getImageView(String resId) {
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        WDImageLoader.getInstance().displayImage(resId, imageView);

        return imageView;
    }

    /**
     * Set on the UI thread before the download starts and cleared when it ends; updateView reads
     * it to avoid starting overlapping downloads.
     */
    private boolean mIsImageLoading = false;

    class DownLoadImage extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            mIsImageLoading = true;
        }

        @Override
        protected Void doInBackground(String... url) {
            // Only the first URL is used; the synchronous load runs on the background thread and
            // its returned path becomes the share image path.
            mPath = WDImageLoader.getInstance().loadImageForPathSync(url[0]);
            mIsImageLoading = false;
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            mIsImageLoading = false;
        }
    }

}
