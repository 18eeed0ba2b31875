/*
 * Builds one HTTP request from a method, URL, parameters, listener and optional files, then
 * dispatches it through an HttpClient from the factory. Most constructors chain down to the
 * six-argument one, which creates the client, the HttpParam and the HttpResponse. request() checks
 * connectivity, fires the pre-execute hook, then runs execute() inline or on the shared pool.
 * execute() maps the stored method to get, post, upload, update or delete, and each one forwards
 * to the client with the same mHttpParam and mHttpResponse.
 */
package com.calritia.app.request;

import android.os.Build;

import cn.valsalor.Logger;

import com.calritia.app.core.PoolExecutor;
import com.calritia.app.model.UploadFile;
import com.calritia.app.utils.NetworkManager;
import com.calritia.app.utils.UIUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 
 * 基础Http 外部操作类
 * 
 */
public class HttpManager extends BaseHttpManager {
	private static final String TAG = "HttpManager";

	private HttpClient mClient;// apache http
	private HttpParam mHttpParam;
	/**
	 * Starts as APACHE_CLIENT; only the six-argument constructor replaces it through
	 * autoChangeOriFramework, and the (url, listener) constructor keeps this default.
	 */
	private HttpChannel mDefHttpFramework = HttpChannel.APACHE_CLIENT;
	private HttpResponse mHttpResponse;

	/**
	 * Shorthand for GET; chains down to the full constructor with null params, listener and files
	 * and the certificate flag false.
	 */
	public HttpManager(String url) {
		this(HttpMothed.GET, url);
	}

	public HttpManager(HttpMothed mothed, String url) {
		this(mothed, url, null);

	}

	public HttpManager(HttpMothed mothed, String url, Map<String, String> params) {
		this(mothed, url, params, null);

	}

	public HttpManager(HttpMothed mothed, String url,
			Map<String, String> params, IRequestListener listener) {
		this(mothed, url, params, listener, false);
	}

	public HttpManager(HttpMothed method, String url,
			Map<String, String> params, IRequestListener listener,
			boolean hasSecurityCertificate) {
		this(method, url, params, listener, hasSecurityCertificate, null);
	}

	public HttpManager(HttpMothed method, String url,
			Map<String, String> params, IRequestListener listener,
			List<UploadFile> fileList) {
		this(method, url, params, listener, false, fileList);
	}

	/**
	 * Writes into mHttpParam, so call it only after construction has succeeded.
	 */
	public void setAutoExecuteThread(boolean isAuto) {
		this.mHttpParam.setmIsAutoExecuteThread(isAuto);
	}

	/**
	 * Builds a new HttpResponse that replaces the one made in the constructor; only requests
	 * started afterwards use it.
	 */
	public void setRequestListener(IRequestListener listener) {
		initHttpResponse(listener);
	}

	public HttpManager(HttpMothed method, String url,
			Map<String, String> params, IRequestListener listener,
			boolean hasSecurityCertificate, List<UploadFile> fileList) {
		// Failures are only logged; any field not yet assigned when one occurs stays null.
		try {
			autoChangeOriFramework();
			mClient = HttpClientFactory.instance();
			mHttpParam = new HttpParam(method, url, params,
					hasSecurityCertificate, fileList, false);
			initHttpResponse(listener);
		} catch (JSONException e) {
			Logger.d(TAG, "construct http param json error");
		} catch (Exception e) {
			Logger.d(TAG, "construct http param error");
		}
	}

	/**
	 * POST shortcut that skips autoChangeOriFramework, passes no params or files, and passes true
	 * as HttpParam's last flag instead of false.
	 */
	public HttpManager(String url, IRequestListener listener) {
		try {
			mClient = HttpClientFactory.instance();
			mHttpParam = new HttpParam(HttpMothed.POST, url, null, false, null,
					true);
			initHttpResponse(listener);
		} catch (JSONException e) {
			Logger.d(TAG, "construct http param json error");
		} catch (Exception e) {
			Logger.d(TAG, "construct http param error");
		}
	}

	
	/**
	 * 在发送请求之前进行网络状况的判断，如 网络异常 并且需要弹出网络异常给UI提出提示需要带上此参数
	 * @param isShowNetError
	 */
	public void isShowNetError(boolean isShowNetError){
		mHttpParam.setIsShowNetError(isShowNetError);;
	}
	
	private void initHttpResponse(IRequestListener listener) {
		mHttpResponse = new HttpResponse(listener);
	}

	private void setmDefHttpFramework(HttpChannel mDefHttpFramework) {
		this.mDefHttpFramework = mDefHttpFramework;
	}

	/**
	 * 根据不同版本自动更改实现框架
	 */
	private void autoChangeOriFramework() {
		// An API level below 8 keeps APACHE_CLIENT; for example, SDK_INT 21 selects
		// HTTP_URL_CONNECTION.
		if (Build.VERSION.SDK_INT < 8) {
			mDefHttpFramework = HttpChannel.APACHE_CLIENT;
		} else {
			mDefHttpFramework = HttpChannel.HTTP_URL_CONNECTION;
		}
	}

	/**
	 * 判断是否需要请求网络
	 */
	public void request() {
		// The request is skipped only when the data connection is down and the param asks for the
		// error message; with that flag off, the request goes ahead even while offline.
		if (!NetworkManager.instance().isDataUp() && mHttpParam.isShowNetError()) {
			UIUtil.showNetErrorMessage();
		} else {
			// preExecute runs on the caller's thread, before execute is queued or run.
			mHttpResponse.preExecute();
			// With auto-execute set, execute runs on the shared pool's executor; otherwise it runs
			// synchronously on the caller's thread.
			if (mHttpParam.ismIsAutoExecuteThread()) {
				PoolExecutor.getInstance().getExecutor()
						.execute(new Runnable() {
							@Override
							public void run() {
								execute();
							}
						});
			} else {
				execute();
			}
		}
	}

	private void execute() {
		// Falls back to POST when mHttpParam is null; DOWNLOAD reaches the default branch and
		// sends nothing.
		HttpMothed exeType = HttpMothed.POST;
		if (mHttpParam != null) {
			exeType = mHttpParam.getmMothed();
		}
		switch (exeType) {
		case GET:
			this.get();
			return;
		case POST:
			this.post();
			return;
		case UPLOAD:
			this.upload();
			return;
		case UPDATE:
			this.update();
			return;
		case DELETE:
			this.delete();
			return;
		default:
			return;
		}
	}

	@Override
	protected void get() {
		switchHttpChannel(mDefHttpFramework, HttpMothed.GET);
	}

	@Override
	protected void post() {
		switchHttpChannel(mDefHttpFramework, HttpMothed.POST);
	}

	@Override
	protected void upload() {
		switchHttpChannel(mDefHttpFramework, HttpMothed.UPLOAD);
	}

	@Override
	protected void update() {
		switchHttpChannel(mDefHttpFramework, HttpMothed.UPDATE);
	}

	@Override
	protected void delete() {
		switchHttpChannel(mDefHttpFramework, HttpMothed.DELETE);
	}

	/**
	 * Forwards to the matching HttpClient call with the shared param and response; UPDATE always
	 * passes true as the isUpdate flag.
	 */
	private void switchHttpChannel(HttpChannel oriGet, HttpMothed excMethod) {
		switch (excMethod) {
		case GET:
			mClient.get(mHttpParam, mHttpResponse);
			break;
		case POST:
			mClient.post(mHttpParam, mHttpResponse);
			break;
		case UPLOAD:
			mClient.uploadFile(mHttpParam, mHttpResponse);
			break;
		case UPDATE:
			mClient.update(mHttpParam, mHttpResponse, true);
			break;
		case DELETE:
			mClient.delete(mHttpParam, mHttpResponse);
			break;
		default:
			break;
		}
	}

}
