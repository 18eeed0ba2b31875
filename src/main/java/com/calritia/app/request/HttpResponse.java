package com.calritia.app.request;

import android.os.Handler;
import android.os.Looper;

import com.calritia.app.R;
import com.calritia.app.WeddingApplication;
import com.calritia.app.model.ServiceInfo;
import com.calritia.app.request.BaseHttpManager.IPreRequestListener;
import com.calritia.app.request.BaseHttpManager.IRequestListener;

import org.json.JSONObject;

/**
 * Turns the outcome of a request into IRequestListener calls on the main thread: status 200 goes
 * to onSuccess, any other status (204 included) and a failed connection to onError.
 */
public class HttpResponse {

	/**
	 * One main-looper handler shared by all responses.
	 */
	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

	private IRequestListener mListener;

	public HttpResponse(IRequestListener listener) {
		mListener = listener;
	}

	/** Runs on the caller's thread, before the request is handed to a worker. */
	public void preExecute() {
		if (mListener instanceof IPreRequestListener) {
			((IPreRequestListener) mListener).onPreExecute();
		}
	}

	/** An answer arrived: body is the response text ("" when there is none). */
	public void onResponse(int status, String reason, String body) {
		final ServiceInfo info = new ServiceInfo(String.valueOf(status), body);
		if (status == 200) {
			deliver(new Runnable() {
				@Override
				public void run() {
					mListener.onSuccess(info);
				}
			});
		} else {
			Object response = info.getResponse();
			// Prefers the "message" field of a JSON error body. optString falls back to the HTTP
			// reason when the field is absent or the body is not a JSONObject.
			String message = response instanceof JSONObject
					? ((JSONObject) response).optString("message", reason) : reason;
			onError(info.getStatus(), message);
		}
	}

	/** The server could not be reached or the answer could not be read. */
	public void onFailure(Throwable error) {
		// Status "-1" marks a connection failure; the Throwable itself is not passed on.
		onError("-1", WeddingApplication.getContext().getString(
				R.string.err_network_network_exception));
	}

	private void onError(final String status, final String message) {
		deliver(new Runnable() {
			@Override
			public void run() {
				mListener.onError(status, message);
			}
		});
	}

	private void deliver(Runnable callback) {
		if (mListener == null) {
			return;
		}
		// Already on the main thread the callback runs at once, otherwise it is posted, so
		// listeners always run on the main thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			callback.run();
		} else {
			sMainHandler.post(callback);
		}
	}
}
