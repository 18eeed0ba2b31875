/*
 * Shows one cooperation case as a web page inside a CustomWebView, with a header title plus share,
 * favorite, booking, online consulting and call buttons. init reads the online chat URL, a JSON
 * array that maps brand type names to values, and a stored ConfigInfo with favorite types, then
 * shows the loading dialog and requests the case using the brand id and case id from the intent
 * extras. updateView takes the share fields, title, brand type and brand id from the response,
 * starts a background download of the share image into mPath, and loads the case URL. The loader
 * is dismissed when that page finishes or fails, or when the request itself fails. Favoriting
 * needs a login, and after a successful login result it is sent again; fullscreen video from the
 * page is moved into a separate frame in landscape until it is hidden.
 */
package com.calritia.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.valsalor.StorageUtil;
import cn.valsalor.StringUtil;

import com.calritia.app.ConfigManager;
import com.calritia.app.R;
import com.calritia.app.controller.BrandDataManager;
import com.calritia.app.controller.MineManager;
import com.calritia.app.model.ConfigInfo;
import com.calritia.app.model.TypeInfo;
import com.calritia.app.request.ContentListener;
import com.calritia.app.utils.CustomLoadding;
import com.calritia.app.utils.ShareUtil;
import com.calritia.app.utils.SystemCallUtil;
import com.calritia.app.utils.UIUtil;
import com.calritia.app.utils.WDImageLoader;
import com.calritia.app.widget.custom.CustomWebView;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CooperationCaseDetailH5Avtivity extends BaseActivity {

    /**
     * Used here only as the log tag for the case URL.
     */
    private static String TAG = CooperationCaseDetailH5Avtivity.class.getSimpleName();

    private ImageButton vBack;
    private LinearLayout vHeadLayout;
    private TextView vTitle;
    private ImageButton rightBtn_share = null;
    /**
     * Stays empty until updateView runs; onResume checks it so that no reload happens before a
     * case URL is known.
     */
    private String caseUrl = "";

    /**
     * Read from the "brand_case_id" extra and sent with both the case request and the favorite
     * request; stays empty when the extra is absent.
     */
    private String brand_caseId = "";
    /**
     * Read from the "brand_brand_id" extra and passed as the first (typeid) argument of
     * getCaseInfo.
     */
    private String brand_brandId = "";
    /**
     * Taken from the response and used twice: as the key into orderBrandTypeMap and as the name
     * matched against favoriteTypeList.
     */
    private String brandTypeName = "";
    /**
     * Taken from the response and passed to YuyueActivity as "bookID".
     */
    private String brandId = "";

    /**
     * All four share fields are null until the case response arrives, and the share dialog
     * receives whatever they hold when it is opened.
     */
    private String mShareTitle = null;
    private String mShareContent = null;
    private String mShareUrl = null;
    private String mShareImageUrl = null;
    private CustomLoadding customLoadding;//加载进度
    /**
     * Null when the stored config yields nothing; favRequest then sends an empty favorite type.
     */
    private List<TypeInfo> favoriteTypeList;

    private boolean isLogin;//判断用户是否登录
    private static final int REQUESTCODE_LOGIN = 0;


    private RelativeLayout consulting_ll;//咨询
    private RelativeLayout call_phone_ll;//打电话
    private String orderBrandTypejson = "";
    /**
     * Maps name to value; a later entry with the same name replaces an earlier one.
     */
    private Map<String, String> orderBrandTypeMap = new HashMap<String, String>();


    private ImageView vYuyue = null;//预约
    /**
     * HashMap.get returns null for an unknown type name, so this can be null when passed to
     * YuyueActivity.
     */
    private String brandType = "";
    private String chatOnlineUrl = "";

    public CooperationCaseDetailH5Avtivity() {
        super(R.layout.activity_cooperation_casedetail);
    }

    @Override
    protected void findViews() {
        vHeadLayout = (LinearLayout) findViewById(R.id.headLayout);
        vTitle = (TextView) vHeadLayout.findViewById(R.id.title);
        rightBtn_share = (ImageButton) findViewById(R.id.rightBtn_share);
        vYuyue = (ImageView) findViewById(R.id.yuyuebutton);
        consulting_ll = (RelativeLayout) findViewById(R.id.consulting_ll);
        call_phone_ll = (RelativeLayout) findViewById(R.id.call_phone_ll);
        vBack = (ImageButton) vHeadLayout.findViewById(R.id.leftBtn);
        // Set here and used by onResume, onPause and initwidget without a null check.
        webView = (CustomWebView) findViewById(R.id.webView);
    }

    @Override
    protected void setListeners() {
        vBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

        rightBtn_share.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // A new ShareUtil is built on each click, and the favorite callback below is
                // attached to it.
                ShareUtil shareUtil = new ShareUtil(CooperationCaseDetailH5Avtivity.this);
                shareUtil.setFavClickListener(new ShareUtil.FavClickListener() {
                    @Override
                    public void favClick() {
                        // Login state is read again on each favorite click instead of once.
                        isLogin = ConfigManager.instance().isLogin();
                        if (isLogin) {
                            favRequest();
                        } else {
                            UIUtil.showShortMessage("请先登录");
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            // The result comes back in onActivityResult, which sends favRequest
                            // only on RESULT_OK.
                            startActivityForResult(intent, REQUESTCODE_LOGIN);
                        }
                    }
                });
                // mPath is the local file of the downloaded share image; it is null until
                // DownLoadImage has stored it.
                shareUtil.showShareDialog(CooperationCaseDetailH5Avtivity.this, mShareTitle, mShareContent, mShareUrl, mPath, mShareImageUrl);

            }
        });
        vYuyue.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), YuyueActivity.class);
                intent.putExtra("brandType", brandType);
                intent.putExtra("bookID", brandId);
                startActivity(intent);
            }
        });

        consulting_ll.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                startActivity(new Intent().setClass(mContext, WebViewActivity.class).
                        putExtra("title", "在线咨询").
                        putExtra("url", chatOnlineUrl));
            }
        });

        call_phone_ll.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Uses the system phone number held by ConfigManager, not a number from the case
                // data.
                SystemCallUtil.showConfirmDialog(CooperationCaseDetailH5Avtivity.this, ConfigManager.
                        instance().mSysMobile);
            }
        });
    }

    @Override
    protected void init() {
        chatOnlineUrl = ConfigManager.instance().getString("chatOnlineUrl");
        if (getIntent().hasExtra("brand_brand_id")) {
            brand_brandId = getIntent().getStringExtra("brand_brand_id");
        }
        if (getIntent().hasExtra("brand_case_id")) {
            brand_caseId = getIntent().getStringExtra("brand_case_id");
        }
        customLoadding = new CustomLoadding(this);

        orderBrandTypejson = ConfigManager.instance().getString("orderBrandType");

        // If the config string is not a valid JSON array, the exception is printed, the map stays
        // empty and brandType later resolves to null.
        try {
            JSONArray orderBrandArray = new JSONArray(orderBrandTypejson);
            if (orderBrandArray != null && orderBrandArray.length() > 0) {
                for (int i = 0; i < orderBrandArray.length(); i++) {
                    JSONObject jsonObject = orderBrandArray.getJSONObject(i);
                    if (jsonObject != null) {
                        // optString returns an empty string for a missing key, so entries without
                        // a name are stored under "".
                        String value = jsonObject.optString("value");
                        String name = jsonObject.optString("name");
                        orderBrandTypeMap.put(name, value);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String path = ConfigManager.getFilePath("config.bin");
        ConfigInfo cInfo = (ConfigInfo) StorageUtil.FileToObject(path);
        if (cInfo != null) {
            favoriteTypeList = cInfo.getFavoriteType();
        }
        customLoadding = new CustomLoadding(this);
        // Dismissed in onError, onPageFinished or onReceivedError, whichever comes first.
        customLoadding.show();
        initwidget();
        getFirstData(brand_brandId, brand_caseId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        // A load stopped in onPause is started again.
        if (!StringUtil.isEmpty(caseUrl) && webView.getProgress() < 100) {
            webView.reload();
        }
    }

    private void getFirstData(String typeid, String id) {
        BrandDataManager.instance().getCaseInfo(typeid, id, new ContentListener<JSONObject>() {

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onSuccess(JSONObject result) {
                // Null results are ignored, so the loader stays visible until the user
                // leaves, because no page load is ever started to dismiss it.
                if (result != null) {
                    updateView(result);
                }
            }

            @Override
            public void onError(String errCode, String errMsg) {
                // Dismissed here because no page load will be started on a failed request.
                if (customLoadding != null && customLoadding.isShowing()) {
                    customLoadding.dismiss();
                }
                UIUtil.showShortMessage(CooperationCaseDetailH5Avtivity.this, errMsg);
            }
        });
    }

    private void updateView(JSONObject data) {
        if (data != null) {
            data.optString("titleName");
            String brandName = data.optString("brandName");
            brandTypeName = data.optString("brandTypeName");
            // Looks up the type value by the display name, for example name "X" gives whatever
            // value the config paired with "X".
            brandType = orderBrandTypeMap.get(brandTypeName);
            brandId = data.optString("brandId");
            vTitle.setText(brandName);
            caseUrl = data.optString("url");
            Log.i(TAG, "caseUrl:" + caseUrl);
            mShareImageUrl = data.optString("shareImage");
            // The download starts only for a non-empty URL and only when no earlier download is
            // marked running.
            if (!StringUtil.isEmpty(mShareImageUrl)) {
                if (!mIsImageLoading) {
                    new DownLoadImage().execute(mShareImageUrl);
                }
            }
            mShareTitle = data.optString("shareTitle");
            mShareContent = data.optString("shareContent");
            mShareUrl = data.optString("shareUrl");
            // This load is what leads to onPageFinished or onReceivedError closing the loader.
            webView.loadUrl(caseUrl);
        }
    }

    /**
     * Set in onPreExecute and cleared when the download ends, so updateView does not start a
     * second task meanwhile.
     */
    private boolean mIsImageLoading = false;

    class DownLoadImage extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            mIsImageLoading = true;
        }

        @Override
        protected Void doInBackground(String... params) {
            // Runs on the background thread and stores the path the share dialog later reads from
            // mPath.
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
     * Non-null while a fullscreen video view from the page is shown; inCustomView and
     * onHideCustomView depend on this.
     */
    private View xCustomView;
    private WebChromeClient.CustomViewCallback xCustomViewCallback;
    private FrameLayout videoview;
    private xWebChromeClient xwebchromeclient;
    private CustomWebView webView;
    private String mPath;

    @Override
    public void onPause() {
        try {
            // WebView.onPause is looked up and invoked by reflection; if it is missing or throws,
            // the exception is only printed and stopLoading still runs.
            webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        // A page stopped here before reaching 100 percent is reloaded by onResume.
        webView.stopLoading();
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code, such as a cancelled login, leaves the favorite unsent.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE_LOGIN:
                    favRequest();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void favRequest() {
        String favoriteType = "";
        // Every entry is checked, so when several share the name, the value of the last match is
        // used; no match sends "".
        if (favoriteTypeList != null && favoriteTypeList.size() > 0) {
            for (int i = 0; i < favoriteTypeList.size(); i++) {
                if (favoriteTypeList.get(i).getName().equals(brandTypeName)) {
                    favoriteType = favoriteTypeList.get(i).getValue();
                }
            }
        }
        // The server's result text is shown as a toast; errors are dropped without a message.
        MineManager.instance().collectCase(brand_caseId, favoriteType, new ContentListener<String>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onSuccess(String result) {
                UIUtil.showShortMessage(CooperationCaseDetailH5Avtivity.this, result);
            }

            @Override
            public void onError(String errCode, String errMsg) {
            }
        });
    }

    private void initwidget() {

        videoview = (FrameLayout) findViewById(R.id.video_view);
        xwebchromeclient = new xWebChromeClient();
        // Both clients are installed here, so the video handling and the loader dismissal only
        // work after initwidget has run.
        webView.setWebChromeClient(xwebchromeclient);
        webView.setWebViewClient(new xWebViewClientent());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes a fullscreen video; only when none is shown does it finish the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (inCustomView()) {
                hideCustomView();
            } else {
                finish();
            }
        }
        // Returns false for every key, back included, after the handling above.
        return false;
    }

    public boolean inCustomView() {
        return (xCustomView != null);
    }

    public void hideCustomView() {
        // Delegates to the chrome client, which restores portrait and shows the web view again.
        xwebchromeclient.onHideCustomView();
    }

    public class xWebChromeClient extends WebChromeClient {

        private Bitmap xdefaltvideo;

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            // Orientation and web view visibility change before the check, and a second custom
            // view is rejected at once through its callback while one is already shown.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            webView.setVisibility(View.GONE);
            if (xCustomView != null) {
                callback.onCustomViewHidden();
                return;
            } else {
                videoview.addView(view);
                xCustomView = view;
                xCustomViewCallback = callback;
                videoview.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onHideCustomView() {
            if (xCustomView == null)
                return;
            // Portrait is restored, the video view is removed, and the callback tells the WebView
            // that fullscreen has ended.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            xCustomView.setVisibility(View.GONE);
            videoview.removeView(xCustomView);
            xCustomView = null;
            videoview.setVisibility(View.GONE);
            xCustomViewCallback.onCustomViewHidden();
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            return xdefaltvideo;
        }

        @Override
        public void onReceivedTitle(WebView view, final String title) {
            // Sets the activity title, not the header text in vTitle, which holds the brand name.
            setTitle(title);
        }

    }

    public class xWebViewClientent extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true keeps the WebView from loading the URL itself; only http-prefixed
            // URLs return false.
            boolean ret = true;
            if (url != null && url.startsWith("tel:")) {
                // For example "tel:4001234567" gives "4001234567", which is passed to the call
                // confirmation dialog.
                String mobile = url.substring("tel:".length());

                SystemCallUtil.showConfirmDialog(mContext, mobile);
            } else if (!url.startsWith("http")) {
                // Non-web schemes are handed to an installed app
                try {
                    // When no installed app handles the scheme, startActivity throws, and the
                    // catch shows a toast asking the user to download the client.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();

                    UIUtil.showShortMessage(mContext, "请先下载客户端");
                }
            } else {
                ret = false;
            }

            return ret;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The first page to finish closes the loader; later pages find it already hidden and
            // do nothing.
            if (customLoadding != null && customLoadding.isShowing()) {
                customLoadding.dismiss();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // A failed page also closes the loader, so it does not stay on screen after a load
            // error.
            if (customLoadding != null && customLoadding.isShowing()) {
                customLoadding.dismiss();
            }
        }
    }
}
