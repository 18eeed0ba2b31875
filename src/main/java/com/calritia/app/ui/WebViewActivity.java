/*
 * Generic web page screen driven by intent extras. "title" sets the header, "url" is loaded, and
 * "isShowShare" shows a share button whose dialog is filled from "shareTitle", "shareContent",
 * "shareUrl" and "shareImage". JavaScript is enabled and followed links stay in this WebView. The
 * back button steps back through page history before closing the screen.
 */
package com.calritia.app.ui;

import android.content.Intent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calritia.app.R;
import com.calritia.app.utils.WechatSinaShareUtil;
import com.calritia.app.widget.custom.CustomWebView;

/**
 * 通用网页：显示 title 并载入 url（注册协议、在线咨询、消息、游戏等）；
 * isShowShare 为 true 时可分享 shareTitle、shareContent、shareUrl、shareImage。
 */
public class WebViewActivity extends BaseActivity {
	private ImageButton vBack;
	private TextView vTitle;
	private ImageButton vShare;
	private CustomWebView vWebView;

	public WebViewActivity() {
		super(R.layout.activity_url);
	}

	@Override
	protected void findViews() {
		vBack = (ImageButton) findViewById(R.id.back);
		vTitle = (TextView) findViewById(R.id.title);
		vShare = (ImageButton) findViewById(R.id.ib_share);
		vWebView = (CustomWebView) findViewById(R.id.webview);
	}

	@Override
	protected void init() {
		Intent intent = getIntent();
		vTitle.setText(intent.getStringExtra("title"));
		// The share button stays hidden when the extra is absent.
		vShare.setVisibility(intent.getBooleanExtra("isShowShare", false) ? View.VISIBLE : View.GONE);
		vWebView.getSettings().setJavaScriptEnabled(true);
		// 链接在本页内打开
		vWebView.setWebViewClient(new WebViewClient());
		vWebView.loadUrl(intent.getStringExtra("url"));
	}

	@Override
	protected void setListeners() {
		vBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back walks the WebView history first. For example, after following two links,
				// two presses return to the first page and a third closes the screen.
				if (vWebView.canGoBack()) {
					vWebView.goBack();
				} else {
					finish();
				}
			}
		});
		vShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The share fields are read from the starting intent at tap time, not stored in
				// fields.
				Intent intent = getIntent();
				new WechatSinaShareUtil(WebViewActivity.this).showShareDialog(WebViewActivity.this,
						intent.getStringExtra("shareTitle"), intent.getStringExtra("shareContent"),
						intent.getStringExtra("shareUrl"), null, intent.getStringExtra("shareImage"));
			}
		});
	}
}
