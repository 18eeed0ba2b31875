/*
 * Shows a web page in a CustomWebView under a fixed header title, loading the address passed in
 * the "gifturl" intent extra. findViews reads the extra, turns on JavaScript and hands the address
 * to loadUrl, which also installs a WebViewClient that keeps followed links inside the same view.
 * That client dismisses the loading dialog created in init once a page finishes or fails, so both
 * callbacks share the customLoadding field. loadHtmlData is a separate path that wraps an HTML
 * fragment in a full page with a mobile viewport and images scaled to 95% of the width.
 */
package com.calritia.app.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calritia.app.R;
import com.calritia.app.utils.CustomLoadding;
import com.calritia.app.widget.custom.CustomWebView;

/***
 * 结婚乐最新活动web详情页面
 */
public class GiftsDetailH5Activity extends BaseActivity {
	private ImageButton vBack;
	private LinearLayout vHeadLayout;
	private TextView vTitle;
	/**
	 * Stays an empty string when the intent has no gifturl extra, so the log call and loadUrl get
	 * "" rather than null.
	 */
	private String giftUrl="";
	private CustomLoadding customLoadding;
	private CustomWebView webView;
	
	public GiftsDetailH5Activity() {
		super(R.layout.activity_about_wedding);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void findViews() {
		vHeadLayout = (LinearLayout)findViewById(R.id.headLayout);
		vTitle = (TextView)vHeadLayout.findViewById(R.id.title);
		vBack = (ImageButton)vHeadLayout.findViewById(R.id.leftBtn);
		vTitle.setText("结婚乐最新活动");
		webView = (CustomWebView) findViewById(R.id.webView);
		if(getIntent().hasExtra("gifturl")){
			giftUrl = getIntent().getStringExtra("gifturl");
		}
		Log.i("GiftsDetailH5Activity", giftUrl);
		webView.getSettings().setJavaScriptEnabled(true);
		
		loadUrl(giftUrl);
	}

	@Override
	protected void setListeners() {
		vBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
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
	}

	public void loadUrl(String urlString) {
		webView.loadUrl(urlString);

		webView.setWebViewClient(new WebViewClient() {
			// Loading the url in the same view and returning true keeps link navigation inside
			// this WebView instead of passing it to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The null check keeps the callback from failing if the dialog was never created,
				// and isShowing avoids dismissing it twice.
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
				// A failed load also clears the dialog, so it does not stay on screen when
				// onPageFinished is not reached.
				if (customLoadding != null && customLoadding.isShowing()) {
					customLoadding.dismiss();
				}
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
	}

	public void loadHtmlData(String htmlString) {
		String resultString = "<!DOCTYPE html><html><meta name='viewport' content='width=device-width, initial-scale=1' /><head><style>img{" +
				"width:95%; " +
				"height:auto;}</style></head><body>" +  htmlString	+ "</body></html>";	
		// A null base URL and history URL are passed, and the built markup is read as UTF-8 HTML.
		webView.loadDataWithBaseURL(null, resultString, "text/html", "utf-8", null);
	}
	
	
}
