/*
 * Base for background tasks that show a LoadingView while they run. The view is made visible on
 * the UI thread before doInBackground and hidden when the result is delivered. A subclass that
 * overrides either hook must call super to keep this behaviour.
 */
package com.calritia.app.contact.utils;

import android.os.AsyncTask;
import android.view.View;

import com.calritia.app.contact.wight.LoadingView;

/**
 * 后台任务：执行期间显示加载动画，结束后隐藏
 */
public abstract class AsyncTaskBase extends AsyncTask<Integer, Integer, Integer> {

	private LoadingView mLoadingView;

	public AsyncTaskBase(LoadingView loadingView) {
		mLoadingView = loadingView;
	}

	@Override
	protected void onPreExecute() {
		if (mLoadingView != null) {
			mLoadingView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (mLoadingView != null) {
			mLoadingView.setVisibility(View.GONE);
		}
	}
}
