/*
 * WebView set up for HTML5 pages, with JavaScript and DOM storage on and every link loaded in
 * place. When the page asks for full-screen video, the chrome client puts the video view into a
 * black container stacked over the WebView inside mLayout and hides the WebView. onHideCustomView
 * reverses this, and hideCustomView lets the host trigger it. Only one full-screen view is shown
 * at a time.
 */
package com.calritia.app.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * WebView for HTML5 pages that can play video full screen. getLayout() is the view to put on
 * screen: it holds the page and, while a video is full screen, the video's custom view over it.
 */
public class HTML5WebView extends WebView {

	/**
	 * Root frame holding the WebView and, above it, the full-screen container; callers put this on
	 * screen, not the WebView.
	 */
	private final FrameLayout mLayout;
	private final FrameLayout mCustomViewContainer;
	private View mCustomView;
	private WebChromeClient.CustomViewCallback mCustomViewCallback;
	private final WebChromeClient mChromeClient;

	public HTML5WebView(Context context) {
		super(context);
		mLayout = new FrameLayout(context);
		mLayout.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mCustomViewContainer = new FrameLayout(context);
		mCustomViewContainer.setBackgroundColor(0xFF000000);
		// Stays hidden except while a full-screen view is held in mCustomView.
		mCustomViewContainer.setVisibility(View.GONE);
		mLayout.addView(mCustomViewContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		WebSettings s = getSettings();
		s.setJavaScriptEnabled(true);
		s.setDomStorageEnabled(true);
		s.setUseWideViewPort(true);
		s.setLoadWithOverviewMode(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads every link in this same view; returning true tells the WebView the
				// navigation is already handled.
				view.loadUrl(url);
				return true;
			}
		});
		mChromeClient = new WebChromeClient() {
			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				// A second full-screen request while one is showing is refused at once by telling
				// its callback it is hidden.
				if (mCustomView != null) {
					callback.onCustomViewHidden();
					return;
				}
				mCustomView = view;
				mCustomViewCallback = callback;
				mCustomViewContainer.addView(view);
				mCustomViewContainer.setVisibility(View.VISIBLE);
				// Hides the page so only the black container with the video is visible.
				setVisibility(View.GONE);
			}

			@Override
			public void onHideCustomView() {
				// Does nothing when no video is full screen, so hideCustomView may be called at
				// any time.
				if (mCustomView == null) {
					return;
				}
				mCustomViewContainer.removeView(mCustomView);
				mCustomViewContainer.setVisibility(View.GONE);
				mCustomView = null;
				setVisibility(View.VISIBLE);
				// The WebView is told last, after the page is visible again and the state is
				// cleared.
				mCustomViewCallback.onCustomViewHidden();
			}
		};
		setWebChromeClient(mChromeClient);
	}

	public FrameLayout getLayout() {
		return mLayout;
	}

	/** True while a video is shown full screen. */
	public boolean inCustomView() {
		return mCustomView != null;
	}

	/**
	 * Ends full screen from outside through the same path the WebView itself uses.
	 */
	public void hideCustomView() {
		mChromeClient.onHideCustomView();
	}
}
