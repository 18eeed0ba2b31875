/*
 * Shows an order detail page in a WebView through a signed URL. findViews reads the order id and
 * the optional itemId, mark_order, url and stewardPhone extras, and init shows a loading dialog.
 * On every resume with a stored user, onResume builds the signed URL and hands it to loadUrl. The
 * WebViewClient that loadUrl installs dismisses the dialog when the page finishes or fails.
 * Tapping the steward phone label opens a confirm dialog through SystemCallUtil with that number.
 */
package com.calritia.app.ui.branch;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calritia.app.ConfigManager;
import com.calritia.app.R;
import com.calritia.app.controller.WeddingToolsManager;
import com.calritia.app.model.UserInfo;
import com.calritia.app.request.ContentListener;
import com.calritia.app.ui.BaseActivity;
import com.calritia.app.utils.CustomLoadding;
import com.calritia.app.utils.FileUtil;
import com.calritia.app.utils.SystemCallUtil;
import com.calritia.app.widget.custom.CustomWebView;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyMessageDetailActivity extends BaseActivity {

    private CustomWebView webView;
    private LinearLayout phone_layout, vHeadLayout;
    private ImageButton vBack;
    private TextView vTitle, total_phone;
    private String token, uid, entryData;
    /**
     * Rebuilt on every onResume from the configured orderDetailUrl prefix plus member id,
     * signature, time and order id.
     */
    private String ORDERDETAIL_URL = "";
    private String idString = "";
    private String itemId = "";
    private String orderUrlString = "";
    /**
     * Compared with the literal "mark_order" in onResume; the empty default is used when the extra
     * is absent.
     */
    private String mark_order = "";//是否外链接过来的订单
    private String stewardPhone = "";

    private CustomLoadding customLoadding;
    private String datatime;

    public MyMessageDetailActivity() {
        super(R.layout.activity_orderdetail_h5);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void findViews() {
        vHeadLayout = (LinearLayout) findViewById(R.id.headLayout);
        vTitle = (TextView) vHeadLayout.findViewById(R.id.title);
        vBack = (ImageButton) vHeadLayout.findViewById(R.id.leftBtn);
        webView = (CustomWebView) findViewById(R.id.webView);
        phone_layout = (LinearLayout) findViewById(R.id.phone_layout);
        total_phone = (TextView) findViewById(R.id.total_phone);


        idString = getIntent().getStringExtra("orderdetaileid");
        if (getIntent().hasExtra("itemId")) {
            itemId = getIntent().getStringExtra("itemId");
        }

        if (getIntent().hasExtra("mark_order")) {
            mark_order = getIntent().getStringExtra("mark_order");
        }

        if (getIntent().hasExtra("url")) {
            orderUrlString = getIntent().getStringExtra("url");
        }

        if (getIntent().hasExtra("stewardPhone")) {
            stewardPhone = getIntent().getStringExtra("stewardPhone");
        }

        webView.getSettings().setJavaScriptEnabled(true);
        vTitle.setText("订单详情");
    }

    @Override
    protected void setListeners() {
        vBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });

        total_phone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SystemCallUtil.showConfirmDialog(MyMessageDetailActivity.this, stewardPhone);
            }
        });
    }

    @Override
    protected void init() {
        customLoadding = new CustomLoadding(this);
        customLoadding.show();
    }

    @Override
    protected void onResume() {
        super.onResume();

        UserInfo user = ConfigManager.instance().getUser();
        // Without a stored user no page is loaded, and the loading dialog shown in init stays
        // open.
        if (user != null) {
            token = user.getToken();
            uid = user.getUid();
            long curTime = System.currentTimeMillis();
            // The signature is computed from uid, token and this millisecond time, while the Time
            // parameter below comes from a second clock read formatted as yyyy-MM-dd HH:mm:ss.
            entryData = FileUtil.getEntryData(uid, token, curTime);

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long requestTime = System.currentTimeMillis(); // 获取当前时间
            datatime = format.format(requestTime);
            ORDERDETAIL_URL = ConfigManager.instance().getString("orderDetailUrl") + "MemberId=" + uid
                    + "&Signature=" + entryData + "&Time=" + datatime + "&OrderID=" + idString;

            // Three URLs are possible. An order link passed in as "url" gets signature, time and
            // member id appended. Otherwise the configured detail URL is used, with "&itemId="
            // added only when an item id was supplied; for itemId "42" that URL ends in
            // "&OrderID=" plus the order id, then "&itemId=42".
            if (mark_order.equals("mark_order")) {
                loadUrl(new StringBuilder(String.valueOf(orderUrlString)).append("&Signature=").append(entryData).append("&Time=").append(datatime).append("&MemberId=").append(uid).toString());
            } else if (itemId == null || itemId.isEmpty()) {
                loadUrl(ORDERDETAIL_URL);
            } else {
                loadUrl(new StringBuilder(String.valueOf(ORDERDETAIL_URL)).append("&itemId=").append(itemId).toString());
            }

            if (stewardPhone.isEmpty()) {
                total_phone.setText("管家电话：" + stewardPhone);
            } else {
                total_phone.setText("管家电话：" + stewardPhone);
            }
        }
    }

    /**
     * Starts the load before installing the client; a fresh WebViewClient is set on each call,
     * replacing the previous one.
     */
    public void loadUrl(String url) {
        webView.loadUrl(url);
        // 地址中带有签名，不写入日志
        Log.i("MyOrderDetailH5Activity", "loading order detail page");

        webView.setWebViewClient(new WebViewClient() {

            // Returning true after loading the link in the same view keeps navigation inside this
            // WebView instead of handing it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            // Either a finished page or a load error dismisses the dialog opened in init, so a
            // failed load does not leave it on screen.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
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
                if (customLoadding != null && customLoadding.isShowing()) {
                    customLoadding.dismiss();
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
    }

    /**
     * Wraps an HTML fragment in a page with a device-width viewport and images at 95% width, so
     * inline pictures scale to the screen; the page is loaded with no base URL.
     */
    public void loadHtmlData(String data) {
        String resultString = "<!DOCTYPE html><html><meta name='viewport' content='width=device-width, initial-scale=1' /><head><style>img{width:95%; height:auto;}</style></head><body>"
                + data + "</body></html>";

        webView.loadDataWithBaseURL(null, resultString, "text/html", "utf-8", null);
    }

    /**
     * 获取消息详情
     *
     * @param id
     */
    private void getDetail(String id) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        WeddingToolsManager.instance().getMessageInfoDetail(params, new ContentListener<JSONObject>() {

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onSuccess(JSONObject obj) {
            }

            @Override
            public void onError(String code, String error) {
            }
        });
    }
}
