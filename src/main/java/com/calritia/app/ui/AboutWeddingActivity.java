/*
 * Shows the page at the configured aboutUsUrl in a web view under a header titled 关于我们. The
 * header's left button closes the screen.
 */
package com.calritia.app.ui;

import android.view.View;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calritia.app.ConfigManager;
import com.calritia.app.R;
import com.calritia.app.widget.custom.CustomWebView;

/***
 * 关于我们：显示配置中的 aboutUsUrl
 */
public class AboutWeddingActivity extends BaseActivity {
	private ImageButton vBack;
	private CustomWebView webView;

	public AboutWeddingActivity() {
		super(R.layout.activity_about_wedding);
	}

	@Override
	protected void findViews() {
		LinearLayout vHeadLayout = (LinearLayout) findViewById(R.id.headLayout);
		((TextView) vHeadLayout.findViewById(R.id.title)).setText("关于我们");
		vBack = (ImageButton) vHeadLayout.findViewById(R.id.leftBtn);
		webView = (CustomWebView) findViewById(R.id.webView);
	}

	@Override
	protected void init() {
		// JavaScript is turned on before loading so that script-driven content on the page runs. A
		// plain WebViewClient makes links open inside this web view instead of being handed to an
		// external browser.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(ConfigManager.instance().getString("aboutUsUrl"));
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
}
