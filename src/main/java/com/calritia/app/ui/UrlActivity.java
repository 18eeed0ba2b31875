/*
 * Shows a web page in a CustomWebView, with the address, title and sharing text taken from the
 * launching Intent's extras, and a loading dialog that stays up until a page finishes or fails.
 * findViews binds the views that init then uses. init reads the extras, starts loading, and may
 * start DownLoadImage to fetch the banner image to a local file. MyWebViewClient keeps http and
 * https pages inside the view and hands tel: and other schemes to the system. The share button
 * passes the page URL, the title and content, the downloaded image path and the image URL to
 * WechatSinaShareUtil.
 */
package com.calritia.app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.valsalor.StringUtil;

import com.calritia.app.R;
import com.calritia.app.utils.CustomLoadding;
import com.calritia.app.utils.UIUtil;
import com.calritia.app.utils.SystemCallUtil;
import com.calritia.app.utils.WDImageLoader;
import com.calritia.app.utils.WechatSinaShareUtil;
import com.calritia.app.widget.custom.CustomWebView;

import java.lang.reflect.InvocationTargetException;

public class UrlActivity extends BaseActivity {

	/**
	 * 載入網頁的元件
	 */
	private CustomWebView vWebView;
	private ImageButton vBack;

	/**
	 * Address from the "url" extra, which is also the link handed to the share dialog.
	 */
	private String mUrl = "";

// 参数 Params，进度 Progress，返回值 Result;AsyncTask<Params, Progress, Result>
// Params 启动任务执行的输入参数，比如HTTP请求的URL。 Progress 后台任务执行的百分比。 Result 后台执行任务最终返回的结果，比如String。

	
	
	private CustomLoadding customLoadding;
	private java.lang.String titlesString = "";
	private TextView title = null;
	String shareTitle = "";
	String shareContent = "";

	private ImageButton ib_share;
	/**
	 * Banner image address from the "banner_image" extra; it is shared together with mPath, which
	 * DownLoadImage fills from it.
	 */
	String imageUrl;
	/**
	 * 下载图片的地址
	 */
	private String mPath;
	
	/**
	 * 图片是否正在加载
	 */
	private boolean mIsImageLoading = false;
	
	public UrlActivity() {
		super(R.layout.activity_url);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 初始化 WebView
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void init() {
		// MyWebViewClient dismisses this dialog when a page finishes loading or fails.
		customLoadding = new CustomLoadding(this);
		customLoadding.show();
		Intent intent = getIntent();
		if (intent != null) {
					if (intent.hasExtra("url")) {
						mUrl = intent.getStringExtra("url");
					Log.e("UrlActivity",mUrl);
						vWebView.loadUrl(mUrl);
					}
				if (intent.hasExtra("tilte")) {
					titlesString = intent.getStringExtra("tilte");
					title.setText(titlesString);
				}
				if (intent.hasExtra("share_content")) {
					shareContent = intent.getStringExtra("share_content");
				}
				if (intent.hasExtra("share_title")) {
					shareTitle = intent.getStringExtra("share_title");
				}
				if (intent.hasExtra("tilte")) {
					titlesString = intent.getStringExtra("tilte");
					title.setText(titlesString);
				}
				if (intent.hasExtra("banner_image")) {
					imageUrl = intent.getStringExtra("banner_image");
					// Empty banner URLs are skipped, and no second download starts while one is in
					// flight.
					if (!StringUtil.isEmpty(imageUrl)) {
						if (!mIsImageLoading) {
							// 异步加载图片
							new DownLoadImage().execute(imageUrl);
						}
					}
				}

		}
		vWebView.setWebViewClient(new MyWebViewClient());
		
	}

	@Override
	protected void findViews() {
		vBack = (ImageButton) findViewById(R.id.back);
		vWebView = (CustomWebView) findViewById(R.id.webview);
		title = (TextView) findViewById(R.id.title);
		ib_share = (ImageButton) findView(R.id.ib_share);
	}

	@Override
	protected void setListeners() {

		vBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (vWebView.canGoBack()) {
					// 返回上一頁面
					vWebView.goBack();
				} else {
					// 结束Activity
					finish();
				}
			}
		});
		ib_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// mPath stays null until DownLoadImage has stored a path, so sharing before then
				// passes no local image path.
				WechatSinaShareUtil wsu = new WechatSinaShareUtil(UrlActivity.this);
				wsu.showShareDialog(UrlActivity.this, shareTitle, shareContent, mUrl, mPath, imageUrl);
			}
		});

	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true tells the WebView the URL was handled here, while false lets the
			// WebView load it itself.
			boolean invoke = true;
			if (url != null && url.startsWith("tel:")) {
				// For "tel:123" this leaves "123", which goes to SystemCallUtil's confirm dialog
				// instead of being loaded.
				String mobile = url.substring("tel:".length());
				SystemCallUtil.showConfirmDialog(mContext, mobile);
			} else if(!url.startsWith("http")) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					// With component and selector cleared, only the action, category and data URI
					// decide which app receives the intent.
					intent.setComponent(null);
					intent.setSelector(null);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					// If no app can take the URI, startActivity throws and the user is told to get
					// the client first, but the URL is still reported as handled.
					UIUtil.showShortMessage(mContext, "请先下载客户端");
				}
			} else {
				invoke = false;
			}
			return invoke;
		}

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
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Dismissing here as well keeps the dialog from staying up after a failed load.
			if (customLoadding != null && customLoadding.isShowing()) {
				customLoadding.dismiss();
			}
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		vWebView.stopLoading();
	}

	@Override
	public void onPause() {
		// A failure of the reflective call is only printed, so stopLoading and super.onPause still
		// run.
		try {
			// 通过反射调用 WebView 的 onPause
			vWebView.getClass().getMethod("onPause").invoke(vWebView, (Object[]) null);
		} catch (IllegalAccessException | IllegalArgumentException
				| InvocationTargetException | NoSuchMethodException e) {
			e.printStackTrace();
		}
		vWebView.stopLoading();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		vWebView.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// A load stopped in onPause or onStop is started again when the user comes back.
		if (vWebView.getProgress() < 100) {
			vWebView.reload();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// The back key walks the web history first, and only when there is none does the default
		// handling apply.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && vWebView.canGoBack()) {
			vWebView.goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Fetches the banner image through WDImageLoader on a background thread and stores the
	 * returned local path in mPath for sharing. mIsImageLoading is true from onPreExecute until
	 * the load returns.
	 */
	class DownLoadImage extends AsyncTask<String, Void, Void> {
		@Override
		protected void onPreExecute() {
			mIsImageLoading = true;
		}

		@Override
		protected Void doInBackground(String... params) {

				mPath = WDImageLoader.getInstance().loadImageForPathSync(params[0]);
				mIsImageLoading=false;
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			
			mIsImageLoading = false;
		}
	}
}
