/*
 * Full-screen activity that loads one fixed page in a WebView with JavaScript, DOM storage, saved
 * form data and geolocation turned on. xWebChromeClient moves a page's fullscreen video view into
 * the video_view frame in landscape, then restores portrait and the WebView when the video is
 * hidden. xWebViewClientent catches tel: links and non-http schemes before the WebView loads them.
 * The back key first hides a playing video, and otherwise blanks the page and finishes.
 */
package com.calritia.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.calritia.app.R;
import com.calritia.app.utils.UIUtil;
import com.calritia.app.utils.SystemCallUtil;

/**
 * 单独实现一个webview播放视频的例子
 */
public class CustomWebviewActivity extends Activity {
	private String url = "http://manage.example:1006/jquery-emojiarea-master/example/imgTest.html";
	private View xCustomView;
	private xWebChromeClient xwebchromeclient;
	private FrameLayout videoview;
	private WebView videowebview;
	private WebChromeClient.CustomViewCallback xCustomViewCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature and flags are requested before setContentView, as the platform
		// requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_custom_webview);
		initwidget();
		videowebview.loadUrl(url);
	}

	private void initwidget() {

		videoview = (FrameLayout) findViewById(R.id.video_view);
		videowebview = (WebView) findViewById(R.id.video_webview);

		WebSettings ws = videowebview.getSettings();
		ws.setBuiltInZoomControls(false);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		ws.setUseWideViewPort(false);
		ws.setLoadWithOverviewMode(true);
		ws.setSavePassword(true);
		ws.setSaveFormData(true);
		ws.setJavaScriptEnabled(true);
		// enable navigator.geolocation
		ws.setGeolocationEnabled(true);
		ws.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
		// enable Web Storage: localStorage, sessionStorage
		ws.setDomStorageEnabled(true);

		xwebchromeclient = new xWebChromeClient();
		videowebview.setWebChromeClient(xwebchromeclient);
		videowebview.setWebViewClient(new xWebViewClientent());
	}

	public class xWebChromeClient extends WebChromeClient {
		private Bitmap xdefaltvideo;

		@Override
		// playing video.
		// If an HTML element >>> causes fullscreen video
		public void onShowCustomView(View view, CustomViewCallback callback) {

			CustomWebviewActivity.this
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			videowebview.setVisibility(View.GONE);
			// if a view already exists then immediately terminate the new one
			if (xCustomView != null) {
				callback.onCustomViewHidden();
				return;
			}
			videoview.addView(view);
			xCustomView = view;
			xCustomViewCallback = callback;
			videoview.setVisibility(View.VISIBLE);

		}

		@Override
		public void onHideCustomView() {

			// Does nothing when no video is shown; otherwise it removes the view, notifies the
			// page through the stored callback and shows the WebView again.
			if (xCustomView == null)
				return;
			CustomWebviewActivity.this
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			xCustomView.setVisibility(View.GONE);
			videoview.removeView(xCustomView);
			xCustomView = null;
			videoview.setVisibility(View.GONE);
			xCustomViewCallback.onCustomViewHidden();
			videowebview.setVisibility(View.VISIBLE);

		}

		@Override
		public Bitmap getDefaultVideoPoster() {
			// The poster bitmap is decoded on first use and then reused.
			if (xdefaltvideo == null) {
				xdefaltvideo = BitmapFactory.decodeResource(getResources(),
						R.drawable.default_video_poster);
			}
			return xdefaltvideo;
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			CustomWebviewActivity.this.setTitle(title);
		}
	}

	public class xWebViewClientent extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops the WebView from loading the URL. For "tel:123" the dialog gets
			// "123". Other non-http schemes go to an outside app through a VIEW intent, with a
			// message if that fails. http and https URLs return false, so the WebView loads them.
			boolean result = true;
			if (url != null && url.startsWith("tel:")) {
				String mobile = url.substring("tel:".length());
				SystemCallUtil.showConfirmDialog(CustomWebviewActivity.this, mobile);
			} else if (!url.startsWith("http")) {
				try {
					Intent intent = new Intent(
							"android.intent.action.VIEW", Uri.parse(url));
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					UIUtil.showShortMessage(CustomWebviewActivity.this, "请先下载客户端");
				}
			} else {
				result = false;
			}
			return result;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Loading about:blank before finish stops the page's media. Every key, back included,
		// returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (inCustomView()) {
				hideCustomView();
			} else {
				videowebview.loadUrl("about:blank");
				finish();
			}
		}
		return false;
	}

	public boolean inCustomView() {
		return (xCustomView != null);
	}

	public void hideCustomView() {
		xwebchromeclient.onHideCustomView();
	}

}
