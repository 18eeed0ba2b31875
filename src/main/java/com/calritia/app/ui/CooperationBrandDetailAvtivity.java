/*
 * Shows one brand's detail page. A header holds the background, logo, title and a collapsible
 * intro, and below it a paged list of the brand's cases drawn two per row. Around it sit share,
 * favourite, booking, online chat and phone actions. init reads the brand id from the intent and
 * builds a brand-type lookup from the cached config, then requests page 1 through getFirstData.
 * Page 1 runs updateView, which fills the header, builds a new adapter and starts the share-image
 * download. It also clears the case list. Later pages append to that list, and the whole list is
 * paired again by changeDataType after each response. pageIndex, totalPage and isLoadData are
 * shared between the request callbacks and the pull-to-refresh and load-more handlers.
 */
package com.calritia.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valsalor.StorageUtil;
import cn.valsalor.StringUtil;
import cn.valsalor.SystemUtil;

import com.calritia.app.ConfigManager;
import com.calritia.app.R;
import com.calritia.app.WeddingApplication;
import com.calritia.app.adapter.BrandCaseStaggeredAdapter;
import com.calritia.app.controller.BrandDataManager;
import com.calritia.app.controller.MineManager;
import com.calritia.app.model.ClassicCase;
import com.calritia.app.model.ClassicCaseTwo;
import com.calritia.app.model.ConfigInfo;
import com.calritia.app.model.TypeInfo;
import com.calritia.app.request.ContentListener;
import com.calritia.app.utils.CustomLoadding;
import com.calritia.app.utils.ShareUtil;
import com.calritia.app.utils.SystemCallUtil;
import com.calritia.app.utils.UIUtil;
import com.calritia.app.utils.WDImageLoader;
import com.calritia.app.widget.waterfall.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CooperationBrandDetailAvtivity extends BaseActivity implements XListView.IXListViewListener {

    private static String TAG = CooperationBrandDetailAvtivity.class.getSimpleName();

    /**
     * Request code used when opening LoginActivity from the favourite action; onActivityResult
     * matches it to retry the favourite.
     */
    private static final int REQUESTCODE_LOGIN = 0;

    private XListView xListView = null;

    private BrandCaseStaggeredAdapter mAdapter = null;

    /**
     * Page requested last. It is reset to 1 on refresh, raised on load-more, and lowered again
     * when a later page fails.
     */
    private int pageIndex = 1;

    /**
     * Page count reported by the server in "totalPage"; load-more stops once pageIndex passes it.
     */
    private int totalPage = 0;

    /**
     * True while a request is in flight. It starts true, so refresh and load-more are ignored
     * until the first response arrives.
     */
    private boolean isLoadData = true;

    private ImageView bg_img = null;
    private ImageView logo_img = null;
    private ImageView more_button = null;

    private TextView title_brand = null;
    private TextView title_info = null;

    private View heardview;

    private CustomLoadding customLoadding;

    /**
     * Aspect ratio of the background header image, used in init to scale its height to the screen
     * width.
     */
    private final int PIC_W = 640;
    private final int PIC_H = 300;

    /**
     * Flat list of every case loaded so far across pages; it is rebuilt into pairs for the adapter
     * after each response.
     */
    private List<ClassicCase> casesList = new ArrayList<ClassicCase>();

    private List<ClassicCaseTwo> classicCasesTwoList = new ArrayList<ClassicCaseTwo>();
    private String mShareTitle = null, mShareContent = null, mShareUrl = null, mShareImageUrl = null;
    private ImageButton leftBtn = null, rightBtn_share = null;

    private List<TypeInfo> brandTypeList = new ArrayList<TypeInfo>();

    /**
     * Maps a brand type name to its value, taken from the cached config; updateView uses it to
     * turn the server's "brandTypeName" into brandType.
     */
    private Map<String, String> orderBrandTypeMap = new HashMap<String, String>();

    private String brandType = "";

    private String brandID;

    private boolean isLogin;

    private final int IMG_W = 290, IMG_H = 245, IMG_H2 = 415;

    private ImageView vYuyue = null;

    private String chatOnlineUrl = "";

    private String brandTypeName = "";
    private RelativeLayout consulting_ll, call_phone_ll;

    public CooperationBrandDetailAvtivity() {
        super(R.layout.activity_cooperation_brand_detail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loading dialog stays up until the first request succeeds with a result or fails.
        customLoadding = new CustomLoadding(this);
        customLoadding.show();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void findViews() {
        xListView = (XListView) findViewById(R.id.list);

        heardview = View.inflate(this, R.layout.view_head_brand_detail, null);

        bg_img = (ImageView) heardview.findViewById(R.id.bg_img);
        logo_img = (ImageView) heardview.findViewById(R.id.logo_img);
        more_button = (ImageView) heardview.findViewById(R.id.more_button);
        // The tag tracks the intro state: "0" means collapsed to two lines and "1" means expanded.
        more_button.setTag("0");
        title_brand = (TextView) heardview.findViewById(R.id.title_brand);
        title_info = (TextView) heardview.findViewById(R.id.title_info);
        vYuyue = (ImageView) findViewById(R.id.yuyuebutton);
        consulting_ll = (RelativeLayout) findViewById(R.id.consulting_ll);
        call_phone_ll = (RelativeLayout) findViewById(R.id.call_phone_ll);

        leftBtn = (ImageButton) findViewById(R.id.leftBtn);
        rightBtn_share = (ImageButton) findViewById(R.id.rightBtn_share);

        // The header is added as a list header, so it scrolls together with the cases.
        xListView.addHeaderView(heardview);
        xListView.setPullLoadEnable(true);
        xListView.setXListViewListener(this);

        initViewPager();
    }

    @Override
    protected void init() {
        chatOnlineUrl = ConfigManager.instance().getString("chatOnlineUrl");
        if (getIntent().hasExtra("brand_case_id")) {
            brandID = getIntent().getStringExtra("brand_case_id");
        }
        if (getIntent().hasExtra("brand_type_name")) {
            brandTypeName = getIntent().getStringExtra("brand_type_name");
        }
        // If the cached config is missing or has no brand types, the map stays empty and every
        // brandType lookup returns null.
        String path = ConfigManager.getFilePath("config.bin");
        ConfigInfo cInfo = (ConfigInfo) StorageUtil.FileToObject(path);
        if (cInfo != null) {
            brandTypeList = cInfo.getBrandType();
        }

        if (brandTypeList != null && brandTypeList.size() > 0) {
            for (int i = 0; i < brandTypeList.size(); i++) {
                String value = brandTypeList.get(i).getValue();
                String name = brandTypeList.get(i).getName();
                orderBrandTypeMap.put(name, value);
            }
        }

        // Multiplying before dividing keeps integer precision: for a 720-pixel screen, 720 * 300 /
        // 640 = 337.
        int imageH = WeddingApplication.SCREEN_W * PIC_H / PIC_W;
        RelativeLayout.LayoutParams imageLP;
        imageLP = (RelativeLayout.LayoutParams) bg_img.getLayoutParams();
        imageLP.width = WeddingApplication.SCREEN_W;
        imageLP.height = imageH;
        bg_img.setLayoutParams(imageLP);
        getFirstData(brandID, pageIndex + "");
    }

    @Override
    protected void setListeners() {
        leftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                finish();
            }
        });

        rightBtn_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                ShareUtil shareUtil = new ShareUtil(CooperationBrandDetailAvtivity.this);
                shareUtil.setFavClickListener(new ShareUtil.FavClickListener() {

                    @Override
                    public void favClick() {
                        // The login state is re-read on each tap, because the user may have logged
                        // in since the page opened.
                        isLogin = ConfigManager.instance().isLogin();
                        if (CooperationBrandDetailAvtivity.this.isLogin) {
                            favRequest();
                        } else {
                            UIUtil.showShortMessage("请先登录");
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            // Opened for a result, so a successful login comes back through
                            // onActivityResult and completes the favourite.
                            startActivityForResult(intent, REQUESTCODE_LOGIN);
                        }
                    }
                });

                // mPath stays null until the background share-image download has finished.
                shareUtil.showShareDialog(CooperationBrandDetailAvtivity.this, mShareTitle, mShareContent, mShareUrl,
                        mPath, mShareImageUrl);

            }
        });
        // 预约
        vYuyue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(getApplicationContext(), YuyueActivity.class);
                intent.putExtra("brandType", brandType);
                intent.putExtra("bookID", brandID);
                startActivity(intent);
            }
        });

        // 描述的展开和收起
        more_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Toggles between the tag states; the expanded state allows up to 100 lines and
                // the collapsed state allows 2.
                if (more_button.getTag().equals("0")) {
                    more_button.setTag("1");
                    more_button.setImageDrawable(getResources().getDrawable(R.drawable.icons_for_up));
                    title_info.setMaxLines(100);
                } else if (more_button.getTag().equals("1")) {
                    more_button.setTag("0");
                    more_button.setImageDrawable(getResources().getDrawable(R.drawable.icons_for_down));
                    title_info.setMaxLines(2);
                }
            }
        });

        // 在线咨询
        consulting_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                startActivity(new Intent().setClass(mContext, WebViewActivity.class).putExtra("title", "在线咨询")
                        .putExtra("url", chatOnlineUrl));
            }
        });

        call_phone_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                SystemCallUtil.showConfirmDialog(CooperationBrandDetailAvtivity.this, ConfigManager.instance().mSysMobile);
            }
        });
    }

    private void initViewPager() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh() {
        if (!isLoadData) {
            pageIndex = 1;
            getFirstData(brandID, pageIndex + "");
        }
    }

    @Override
    public void onLoadMore() {
        if (!isLoadData) {
            pageIndex++;
            // For example, with totalPage 3 and pageIndex 3, the increment gives 4, so no request
            // is sent and a no-more-data message is shown.
            if (pageIndex <= totalPage) {
                getFirstData(brandID, pageIndex + "");
            } else {
                UIUtil.showShortMessage(R.string.no_more_data);
                xListView.stopLoadMore();
            }
        }
    }

    /**
     * 获取品牌案例详情
     */
    private void getFirstData(final String id, final String index) {
        BrandDataManager.instance().getBrandInfo(id, index, new ContentListener<JSONObject>() {

            @Override
            public void onPreExecute() {
                // Set here so that refresh and load-more gestures are ignored until this request
                // finishes.
                isLoadData = true;

            }

            @Override
            public void onSuccess(final JSONObject result) {
                if (result != null) {
                    // Only a non-null result clears the flag and dismisses the loading dialog.
                    isLoadData = false;
                    totalPage = result.optInt("totalPage");
                    JSONObject resultJsonObject = result.optJSONObject("data");
                    // Page 1 means a first load or a refresh. The header and adapter are rebuilt
                    // and the old cases cleared, so a refresh does not duplicate rows.
                    if (index.equals("1")) {
                        updateView(resultJsonObject);
                        casesList.clear();
                        xListView.setEnablePullLoad(true);
                    }
                    // A missing "data" object or "brandCases" array adds no rows, but the existing
                    // rows are still re-paired and redrawn.
                    JSONArray jsonArray = resultJsonObject == null ? null : resultJsonObject.optJSONArray("brandCases");
                    for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                        ClassicCase info = new ClassicCase();
                        info.setId(jsonArray.optJSONObject(i).optString("id"));
                        info.setImgurl(jsonArray.optJSONObject(i).optString("imageUrl"));
                        info.setBrandType(jsonArray.optJSONObject(i).optString("brandType"));
                        info.setName(jsonArray.optJSONObject(i).optString("title"));

                        casesList.add(info);
                    }
                    // The adapter is given pairs of cases, not the flat list, so every response
                    // re-pairs all cases loaded so far.
                    classicCasesTwoList = changeDataType(casesList);

                    if (classicCasesTwoList != null && mAdapter != null) {
                        mAdapter.setData(classicCasesTwoList);
                    }
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    xListView.stopRefresh();
                    xListView.stopLoadMore();
                    // For example, on page 3 of 3 pull-to-load is switched off, because no further
                    // page exists.
                    if (pageIndex == totalPage) {
                        xListView.setEnablePullLoad(false);
                    }
                    if (xListView.getVisibility() == View.GONE) {
                        xListView.setVisibility(View.VISIBLE);
                    }
                    if (customLoadding != null && customLoadding.isShowing()) {
                        customLoadding.dismiss();
                    }
                }
            }

            @Override
            public void onError(final String code, final String msg) {
                isLoadData = false;
                // Undoes the load-more increment so the next load-more asks for the same page
                // again; on page 1 there is nothing to undo.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                xListView.stopRefresh();
                xListView.stopLoadMore();
                if (customLoadding != null && customLoadding.isShowing()) {
                    customLoadding.dismiss();
                }
            }
        });
    }

    private void updateView(final JSONObject data) {
        if (data != null) {
            String title = data.optString("title");
            String bgImgUrl = data.optString("imageUrl");
            String intro = data.optString("intro");
            String logo = data.optString("logo");
            // brandType is null when the server's type name is not in the config map; it is later
            // passed to the adapter, the booking screen and the favourite request.
            brandType = orderBrandTypeMap.get(data.optString("brandTypeName"));

            // A new adapter is created on every page-1 response, so a refresh replaces the adapter
            // instead of reusing it.
            mAdapter = new BrandCaseStaggeredAdapter(this, xListView, classicCasesTwoList, brandType);
            xListView.setAdapter(mAdapter);

            // The logo is loaded at a 90dp width converted to pixels for this screen.
            int width = SystemUtil.dip2px(getApplicationContext(), 90.0F);
            WDImageLoader.getInstance().displayImage(logo, logo_img, true, width);
            WDImageLoader.getInstance().displayBlurImage(bgImgUrl, bg_img, 0);

            // Empty text and the literal text "null" both count as no value, and the view is
            // hidden instead of filled.
            if (title != null && !title.equals("") && !title.equals("null")) {
                title_brand.setText(title);
            } else {
                title_brand.setVisibility(View.GONE);
            }
            if (intro != null && !intro.equals("") && !intro.equals("null")) {
                title_info.setText(intro);
            } else {
                title_info.setVisibility(View.GONE);
            }
            mShareImageUrl = data.optString("shareImage");
            // Starts a download only when none is running, so repeated refreshes do not start
            // overlapping downloads.
            if (!StringUtil.isEmpty(mShareImageUrl) && !mIsImageLoading) {
                new DownLoadImage().execute(mShareImageUrl);
            }
            mShareTitle = data.optString("shareTitle");
            mShareContent = data.optString("shareContent");
            mShareUrl = data.optString("shareUrl");
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only a successful return matters; a cancelled login leaves the item not favourited.
        if (resultCode == Activity.RESULT_OK) {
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

    /**
     * 收藏方法
     */
    private void favRequest() {
        // Sends the current brand id and type; a success message from the server is shown as a
        // toast, and errors are ignored.
        MineManager.instance().collect(brandID, brandType, new ContentListener<String>() {

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onSuccess(final String result) {
                UIUtil.showShortMessage(CooperationBrandDetailAvtivity.this, result);

            }

            @Override
            public void onError(final String code, final String msg) {
            }
        });

    }

    /**
     * 集合类型转变
     */
    public List<ClassicCaseTwo> changeDataType(final List<ClassicCase> flist) {
        List<ClassicCaseTwo> doubleShowList = null;
        // 两两一组，不足时右侧补占位数据
        if (flist == null || flist.size() == 0) {
            // Empty or null input gives null; the success callback then skips setData and the
            // adapter keeps its old data.
            return null;
        }
        int totalCount = flist.size();
        // Capacity is the number of pairs rounded up: 5 cases give (5 - 1) / 2 + 1 = 3 rows.
        doubleShowList = new ArrayList<ClassicCaseTwo>((totalCount - 1) / 2 + 1);
        // Steps two at a time. With 5 cases, i takes the values 0, 2 and 4; the last step has no
        // partner and gets a placeholder.
        for (int i = 0; i < totalCount; i = i + 2) {
            ClassicCaseTwo classicCaseTwo = new ClassicCaseTwo();
            classicCaseTwo.setLeftClassicCase(flist.get(i));
            if (totalCount > i + 1) {
                classicCaseTwo.setRightcClassicCase(flist.get(i + 1));
            } else {
                ClassicCase classicCase = new ClassicCase();
                // The placeholder sets each of its fields to "nodata" to mark an empty right slot
                // on an odd final row.
                classicCase.setInfo("nodata");
                classicCase.setName("nodata");
                classicCase.setId("nodata");
                classicCase.setImgurl("nodata");
                classicCaseTwo.setRightcClassicCase(classicCase);
            }
            doubleShowList.add(classicCaseTwo);
        }
        return doubleShowList;
    }

    /**
     * Local file path of the downloaded share image, given to the share dialog.
     */
    private String mPath;
    private boolean mIsImageLoading = false;

    /**
     * Downloads the share image off the main thread. mIsImageLoading is set before the download
     * starts and cleared when it finishes.
     */
    class DownLoadImage extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            mIsImageLoading = true;
        }

        @Override
        protected Void doInBackground(final String... params) {
            mPath = WDImageLoader.getInstance().loadImageForPathSync(params[0]);
            mIsImageLoading = false;
            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            mIsImageLoading = false;
        }

    }

}
