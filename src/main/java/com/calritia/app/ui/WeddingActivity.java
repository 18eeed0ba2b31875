/*
 * Shows the wedding book page in an HTML5WebView, which supplies its own layout, using a URL read
 * from ConfigManager. When the Activity is recreated, it restores the saved WebView state instead
 * of loading the page again. The lifecycle methods pause, stop, resume and reload the view the
 * same way UrlActivity does.
 */
package com.calritia.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.calritia.app.ConfigManager;
import com.calritia.app.widget.HTML5WebView;

import java.lang.reflect.InvocationTargetException;

public class WeddingActivity extends Activity {

	// Fields --------------------------------------------------------------------------------------
	public static WeddingActivity instance = null;
	private HTML5WebView mWebView;
	private String weddingBookUrl="";

	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebView = new HTML5WebView(this);
		instance =this;
		weddingBookUrl=ConfigManager.instance().getString("weddingBookUrl")+"&platform=android";
		Log.i("WeddingActivity", weddingBookUrl);
		// A non-null Bundle means the Activity is being recreated, so the state written by
		// onSaveInstanceState is restored instead of loading the URL again.
		if (savedInstanceState != null) {
			mWebView.restoreState(savedInstanceState);
		} else {

			mWebView.loadUrl(weddingBookUrl);
		}

		setContentView(mWebView.getLayout());
	}

	/** 保存WebView的状态 */
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mWebView.saveState(outState);
	}

	@Override
	public void onStop() {
		super.onStop();
			mWebView.stopLoading();
	}

	@Override
	public void onPause() {
		try {
			// 通过反射调用 WebView 的 onPause
			mWebView.getClass().getMethod("onPause").invoke(mWebView, (Object[]) null);
		} catch (IllegalAccessException | IllegalArgumentException
				| InvocationTargetException | NoSuchMethodException e) {
			e.printStackTrace();
		}
		mWebView.stopLoading();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mWebView.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// A load stopped in onPause or onStop is started again when the user comes back.
		if (mWebView.getProgress() < 100) {
			mWebView.reload();
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// While the view reports a custom view, the back key hides it instead of leaving the
		// Activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.inCustomView()) {
			mWebView.hideCustomView();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
