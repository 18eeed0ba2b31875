package com.calritia.app.request;

import com.calritia.app.core.PoolExecutor;

import java.util.Map;

/**
 * HttpManager 的 Map<String,Object> 版本: the parameters go as a JSON body, so non-string values
 * (a JSONArray stays an array) reach the server. The HttpClient has JSON overloads only for POST
 * and UPDATE; the other methods send nothing.
 */
public class HttpManageNew extends BaseHttpManager {

	private HttpClient mClient = HttpClientFactory.instance();
	private HttpParamNew mHttpParam;
	/**
	 * Starts with a listener-less response so request() works before setRequestListener; with no
	 * listener every callback is dropped.
	 */
	private HttpResponse mHttpResponse = new HttpResponse(null);

	public HttpManageNew(HttpMothed mothed, String url, Map<String, Object> params) {
		mHttpParam = new HttpParamNew(mothed, url, params);
	}

	public void setRequestListener(IRequestListener listener) {
		mHttpResponse = new HttpResponse(listener);
	}

	/** preExecute on the caller's thread, the request on a worker thread. */
	public void request() {
		mHttpResponse.preExecute();
		PoolExecutor.getInstance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				// Only UPDATE and POST are dispatched. For any other method preExecute has still
				// run, but no request follows and no listener callback comes.
				if (mHttpParam.getmMothed() == HttpMothed.UPDATE) {
					update();
				} else if (mHttpParam.getmMothed() == HttpMothed.POST) {
					post();
				}
			}
		});
	}

	@Override
	protected void post() {
		mClient.post(mHttpParam, mHttpResponse);
	}

	@Override
	protected void update() {
		mClient.update(mHttpParam, mHttpResponse, true);
	}

	@Override
	protected void get() {
	}

	@Override
	protected void upload() {
	}

	@Override
	protected void delete() {
	}
}
