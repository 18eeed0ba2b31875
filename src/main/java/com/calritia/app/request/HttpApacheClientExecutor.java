/*
 * Sends the app's HTTP requests with Apache HttpClient. Each verb method turns its parameters into
 * a request: a query string for GET and DELETE, or a form, JSON or multipart body. It then hands
 * the request to execute, which adds the User-Agent header and, when the user is logged in, the
 * UId and Token headers. execute sends the request with a new DefaultHttpClient on the current
 * thread, reads the whole body, informs the optional listener, then calls the HttpResponse. Only
 * post with isAutoExecute true moves the work to the shared pool.
 */
package com.calritia.app.request;

import com.calritia.app.ConfigManager;
import com.calritia.app.WeddingApplication;
import com.calritia.app.core.PoolExecutor;
import com.calritia.app.model.UploadFile;
import com.calritia.app.model.UserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Apache HttpClient 实现. Each call runs the request on the calling thread (HttpManager chooses
 * the thread) and hands the outcome to the HttpResponse.
 */
public class HttpApacheClientExecutor implements HttpClient {

	/**
	 * One charset serves query and form encoding, JSON and multipart text, decoding the reply, and
	 * save.
	 */
	private static final String UTF8 = "UTF-8";

	/**
	 * Optional observer; when it is null, execute skips every listener callback and only the
	 * HttpResponse hears the outcome.
	 */
	private HttpClientListener mListener;

	public HttpApacheClientExecutor() {
	}

	@Override
	public void get(HttpParam param, HttpResponse response) {
		execute(new HttpGet(withQuery(param)), response);
	}

	@Override
	public void delete(HttpParam param, HttpResponse response) {
		execute(new HttpDelete(withQuery(param)), response);
	}

	@Override
	public void post(HttpParam param, HttpResponse response) {
		execute(withEntity(new HttpPost(param.getUrl()), form(param)), response);
	}

	@Override
	public void post(final HttpParam param, final HttpResponse response, boolean isAutoExecute) {
		// With isAutoExecute false, the request runs on the caller's thread, exactly like the
		// two-argument post.
		if (!isAutoExecute) {
			post(param, response);
			return;
		}
		// With true, the call returns at once and the request runs on the shared pool, so the
		// response callbacks arrive on a pool thread.
		PoolExecutor.getInstance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				post(param, response);
			}
		});
	}

	@Override
	public void post(HttpParamNew param, HttpResponse response) {
		execute(withEntity(new HttpPost(param.getUrl()), json(param)), response);
	}

	/** Parameters as text parts, each UploadFile as a file part named by its type. */
	@Override
	public void uploadFile(HttpParam param, HttpResponse response) {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		ContentType text = ContentType.create("text/plain", UTF8);
		for (NameValuePair pair : pairs(param.getParams())) {
			builder.addTextBody(pair.getName(), pair.getValue(), text);
		}
		if (param.getFileList() != null) {
			for (UploadFile file : param.getFileList()) {
				// Each file part is named by its UploadFile type, so two files of the same type
				// become two parts with the same name.
				builder.addBinaryBody(file.getType(), new File(file.getFilePath()));
			}
		}
		execute(withEntity(new HttpPost(param.getUrl()), builder.build()), response);
	}

	/** isUpdate true sends PUT, false POST. */
	@Override
	public void update(HttpParam param, HttpResponse response, boolean isUpdate) {
		execute(withEntity(isUpdate ? new HttpPut(param.getUrl()) : new HttpPost(param.getUrl()),
				form(param)), response);
	}

	@Override
	public void update(HttpParamNew param, HttpResponse response, boolean isUpdate) {
		execute(withEntity(isUpdate ? new HttpPut(param.getUrl()) : new HttpPost(param.getUrl()),
				json(param)), response);
	}

	@Override
	public void setListener(HttpClientListener listener) {
		mListener = listener;
	}

	@Override
	public HttpClientListener getListener() {
		return mListener;
	}

	@Override
	public void save(String str, File file) throws IOException {
		// Overwrites the file with the string's UTF-8 bytes; the finally block closes the stream
		// even when the write fails.
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(str.getBytes(UTF8));
		} finally {
			out.close();
		}
	}

	/**
	 * A null map gives an empty list, which withQuery treats as no query string and form as an
	 * empty body.
	 */
	private static List<NameValuePair> pairs(Map<String, String> params) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				list.add(new BasicNameValuePair(e.getKey(), e.getValue()));
			}
		}
		return list;
	}

	private static String withQuery(HttpParam param) {
		List<NameValuePair> list = pairs(param.getParams());
		// Without parameters the URL is left as it is; otherwise the form-encoded pairs follow a
		// question mark, so {q: "a b"} on /list gives /list?q=a+b.
		return list.isEmpty() ? param.getUrl()
				: param.getUrl() + "?" + URLEncodedUtils.format(list, UTF8);
	}

	private static HttpEntity form(HttpParam param) {
		try {
			// UTF-8 is always supported, so the checked encoding exception does not occur in
			// practice; it is rethrown unchecked.
			return new UrlEncodedFormEntity(pairs(param.getParams()), UTF8);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static HttpEntity json(HttpParamNew param) {
		return new StringEntity(param.getJson().toString(),
				ContentType.create("application/json", UTF8));
	}

	private static HttpUriRequest withEntity(HttpEntityEnclosingRequestBase request,
			HttpEntity entity) {
		request.setEntity(entity);
		return request;
	}

	private void execute(HttpUriRequest request, HttpResponse response) {
		request.setHeader("User-Agent", WeddingApplication.USER_AGENT);
		// Login state is checked on each call, so logging in or out between two requests changes
		// the headers of the next one.
		if (ConfigManager.instance().isLogin()) {
			UserInfo user = ConfigManager.instance().getUser();
			request.setHeader("UId", user.getUid());
			request.setHeader("Token", user.getToken());
		}
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			org.apache.http.HttpResponse answer = client.execute(request);
			HttpEntity entity = answer.getEntity();
			// A reply with no entity counts as an empty body, so the listener gets length 0 and
			// the response gets an empty string.
			byte[] body = entity == null ? new byte[0] : EntityUtils.toByteArray(entity);
			if (mListener != null) {
				// Each header name maps to a one-value list, and a later header with the same name
				// replaces an earlier one; of two Set-Cookie headers, only the second reaches
				// onHeaders.
				Map<String, List<String>> headers = new HashMap<String, List<String>>();
				for (Header h : answer.getAllHeaders()) {
					headers.put(h.getName(), Collections.singletonList(h.getValue()));
				}
				// The listener hears headers first, then the whole body as one chunk, then
				// completion, all before the response callback.
				mListener.onHeaders(this, headers);
				mListener.onData(this, body, 0, body.length);
				mListener.onComplete(this);
			}
			// The body is decoded as UTF-8 whatever charset the server declares, and an error
			// status such as 404 still arrives here, not in onFailure.
			response.onResponse(answer.getStatusLine().getStatusCode(),
					answer.getStatusLine().getReasonPhrase(), new String(body, UTF8));
		} catch (IOException e) {
			// Only IOException is caught here; the listener hears onError first, then the response
			// gets onFailure, while runtime exceptions pass to the caller.
			if (mListener != null) {
				mListener.onError(this, e);
			}
			response.onFailure(e);
		} finally {
			// Runs on success and on failure, releasing the connections of this per-call client.
			client.getConnectionManager().shutdown();
		}
	}
}
