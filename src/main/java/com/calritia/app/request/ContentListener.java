/*
 * Typed request callback: subclasses must supply pre-execute, success and error handling, while a
 * network error shows a default short message and upload progress is ignored unless overridden.
 */
package com.calritia.app.request;

import com.calritia.app.R;
import com.calritia.app.utils.UIUtil;

public abstract class ContentListener<T> {

	public abstract void onPreExecute();

	public abstract void onSuccess(T object);

	public abstract void onError(String errorStatus, String errorMessage);

	public void onNetWorkError() {
		UIUtil.showShortMessage(R.string.err_network_network_exception);
	}

	public void OnUploadProgress(int progress) {

	}

}
