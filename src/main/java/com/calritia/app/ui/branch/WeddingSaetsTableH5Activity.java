/*
 * Shows a seating-chart web page in a WebView and lets the user share it. findViews builds the
 * page URL from the "url" extra, splits the couple's names from config, enables JavaScript and
 * starts the load. init shows a loading indicator, which the WebViewClient dismisses when the page
 * finishes or fails. init also starts a background download of the share icon, whose local path
 * ends up in mPath. The share button builds a title from the two names and passes the page URL and
 * mPath to the share dialog. If it is tapped before the download completes, mPath is still unset.
 */
package com.calritia.app.ui.branch;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.calritia.app.ConfigManager;
import com.calritia.app.R;
import com.calritia.app.ui.BaseActivity;
import com.calritia.app.utils.CustomLoadding;
import com.calritia.app.utils.WDImageLoader;
import com.calritia.app.utils.WechatSinaShareUtil;
import com.calritia.app.widget.custom.CustomWebView;

public class WeddingSaetsTableH5Activity extends BaseActivity {

	private ImageButton vBack;
	private ImageButton rightBtn;
	private CustomWebView webView;
	private String urlString = "";
	private String Xinlang ="";
	private String Xinniang ="";
	private String mPath;
	/**
	 * Set true when the download starts and false when it ends; no code in this file reads it.
	 */
	private boolean mIsImageLoading = false;
	private CustomLoadding customLoadding;
	public WeddingSaetsTableH5Activity() {
		super(R.layout.activity_seatstable_h5);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void findViews() {
		vBack = (ImageButton)findViewById(R.id.leftBtn);
		rightBtn = (ImageButton)findViewById(R.id.rightBtn);
		webView = (CustomWebView)findViewById(R.id.webView);
		if(getIntent().hasExtra("url")){
			// "&read=false" is appended as a further query parameter, so the extra is expected to
			// already contain a "?" part.
			urlString = getIntent().getStringExtra("url")+"&read=false";
		}
		
		// BRIDENAME is expected in "name/name" form; a value without a "/" leaves the second
		// name empty.
		String xinren = ConfigManager.instance().getString("BRIDENAME");
		// A null config value skips the split and leaves both names empty, so the share title
		// starts with "&".
		if(xinren != null){
			String[] names = xinren.split("/");
			Xinlang = names.length > 0 ? names[0] : "";
			Xinniang = names.length > 1 ? names[1] : "";
		}
		
		WebSettings webSetting = webView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		Log.i("WeddingSaetsTableH5Activity", urlString);
		loadUrl(urlString);
	}

	@Override
	protected void setListeners() {
		vBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		rightBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WechatSinaShareUtil shareUtil = new WechatSinaShareUtil(
						WeddingSaetsTableH5Activity.this);
				// Names from "A/B" give a title starting "A&B", followed by the seating-table
				// suffix.
				String str =  Xinlang+ "&" + Xinniang + "的婚礼席位表";
				shareUtil.showShareDialog(WeddingSaetsTableH5Activity.this, str,
						"婚礼席位表", urlString, mPath,"http://m.weddingapp.example/img/logoround.png");

				
			}
		});
		
	}

	@Override
	protected void init() {
		customLoadding = new CustomLoadding(this);
		customLoadding.show();
		new DownLoadImage().execute("http://m.weddingapp.example/img/logoround.png");

	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}
	/**
	 * The page load starts before the client is attached; the client then handles later navigation
	 * and the end-of-load callbacks.
	 */
	public void loadUrl(String urlString) {
		webView.loadUrl(urlString);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link is loaded in this same WebView instead of being handed to another
				// app; returning true marks it as handled.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The null check covers a page finishing before init has created the indicator.
				if (customLoadding != null && customLoadding.isShowing()) {
					customLoadding.dismiss();
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// A failed load also removes the indicator, so it never stays on screen after an
				// error.
				if (customLoadding != null && customLoadding.isShowing()) {
					customLoadding.dismiss();
				}
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
	}
	
	/**
	 * Wraps an HTML fragment in a page with a device-width viewport and images scaled to 95%
	 * width, then loads it with no base URL.
	 */
	public void loadHtmlData(String htmlString) {
		String resultString = "<!DOCTYPE html><html><meta name='viewport' content='width=device-width, initial-scale=1' />"
				+ "<head><style>img{width:95%; height:auto;}</style></head><body>" + htmlString + "</body></html>";
		webView.loadDataWithBaseURL(null, resultString, "text/html",
				"utf-8", null);
	}
	/**
	 * Only the first URL passed to execute is used; its image is fetched synchronously on the
	 * background thread.
	 */
	class DownLoadImage extends AsyncTask<String, Void, Void>{

		@Override
		protected void onPreExecute() {
			mIsImageLoading=true;
		}
		@Override
		protected Void doInBackground(String... urls) {
			// mPath is written on the worker thread and read later by the share button on the UI
			// thread.
			mPath = WDImageLoader.getInstance().loadImageForPathSync(urls[0]);
			mIsImageLoading=false;
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			mIsImageLoading=false;
		}
		
		
	}

}
