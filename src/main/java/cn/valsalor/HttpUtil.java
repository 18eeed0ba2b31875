/*
 * Sends requests whose parameters come from a Request's toString and writes the outcome back into
 * that same Request. POST keeps one session cookie in a static field shared by all instances.
 * After each post, a PHPSESSID cookie from the client's store is captured and sent on later posts;
 * GET does not send it. GET goes through a retry wrapper that makes up to three attempts. Both
 * paths trim the body. A body containing a brace goes from its first brace on to setResponse, any
 * other body to setResponseString, and failures to setErrorInfo.
 */
package cn.valsalor;

import android.text.TextUtils;
import android.util.Log;

import cn.valsalor.Model.Request;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class HttpUtil {
	/**
	 * Last captured session cookie in name=value form, null until a post sees one.
	 */
	private static String HTTP_COOKIE = null;

	private static final String COOKIE_KEY = "Cookie";

	/**
	 * Total attempts made by executeHttpGetWithRetry, counting the first.
	 */
	private static final int RETRY_COUNT = 3;
	/**
	 * Used for both the connect timeout and the socket read timeout.
	 */
	private static final int TIME_OUT = 30 * 1000; // 30秒超时

	/**
	 * 向服务器端传送http请求
	 * 
	 * @param baseUri
	 * @param r
	 */
	public void post(String baseUri, Request r) {
		// A null ua leaves the User-Agent header unset, because of the isEmpty check below.
		post(baseUri, r, null);
	}

	public void post(String baseUri, Request r, String ua) {
		HttpPost post_method = new HttpPost(baseUri);
		// A new client per call starts with an empty cookie store, so the session carries over
		// only through HTTP_COOKIE.
		DefaultHttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), TIME_OUT);
		HttpConnectionParams.setSoTimeout(client.getParams(), TIME_OUT);
		try {
			post_method.setHeader("Content-Type", "application/x-www-form-urlencoded");
			if (!TextUtils.isEmpty(ua)) {
				post_method.setHeader("User-Agent", ua);
			}
			// The same string is the form body and the logged query part.
			String data_str = r.toString();
			StringEntity entity = new StringEntity(data_str, "UTF-8");
			post_method.setEntity(entity);
			// The Cookie header is added only after an earlier post has captured a session cookie.
			if (HttpUtil.HTTP_COOKIE != null) {
				post_method.setHeader(HttpUtil.COOKIE_KEY, HttpUtil.HTTP_COOKIE);
			}
			Log.i("Http Post", "Post to: " + baseUri + "?" + data_str);
			HttpResponse response = client.execute(post_method);
			int status = response.getStatusLine().getStatusCode();
			CookieStore mCookieStore = client.getCookieStore();
			// 我们可以通过CookieStore查看当前保存的cookie信息
			List<Cookie> cookies = mCookieStore.getCookies();
			// 如果包含有关的cookie 则保存下来
			for (int i = 0; i < cookies.size(); i++) {
				// Only PHPSESSID is kept. A new one overwrites the stored value; a response
				// without one leaves the old value in place.
				if ("PHPSESSID".equals(cookies.get(i).getName())) {
					HTTP_COOKIE = cookies.get(i).getName() + "=" + cookies.get(i).getValue();
					break;
				}
			}
			// Non-200 responses are not read; the error info gets the status code appended.
			if (status == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(response.getEntity(), "UTF-8").trim();
				// Example: the body ok {"a":1} becomes {"a":1} before setResponse; a body with no
				// brace reaches setResponseString unchanged.
				if (result.indexOf("{") >= 0) {
					result = result.substring(result.indexOf("{"));
					r.setResponse(result);
				} else {
					r.setResponseString(result);
				}
			} else {
				r.setErrorInfo("\u7f03\u6220\u7cb6\u5bee\u509a\u7236\u951b\u4f8a\u7d12" + status);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			// Among these handlers only I/O errors record error info. The others just print,
			// leaving the Request with neither a response nor an error.
			r.setErrorInfo("\u7f03\u6220\u7cb6\u5bee\u509a\u7236\u951b\u4f8a\u7d12");
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (post_method != null) {
				// Runs on every outcome and releases the connection whether or not the entity was
				// read.
				post_method.abort();
			}
		}
	}

	public void get(String baseUri, Request r) {
		get(baseUri, r, null);
	}

	/**
	 * 向服务器端传送http get请求
	 * 
	 * @param baseUri
	 * @param r
	 */
	public void get(String baseUri, Request r, String ua) {
		// Example: base /x and parameters a=1 give /x?a=1.
		String uri = baseUri + "?" + r.toString();
		Logger.d("Http get", "Get :" + uri);
		try {
			// Exceptions reach the handlers below only after all attempts have failed.
			String result = executeHttpGetWithRetry(uri, ua);
			result = result.trim();
			if (result.indexOf("{") >= 0) {
				result = result.substring(result.indexOf("{"));
				r.setResponse(result);
			} else {
				r.setResponseString(result);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			r.setErrorInfo("\u7f03\u6220\u7cb6\u5bee\u509a\u7236\u951b\u4f8a\u7d12");
			e.printStackTrace();
		} catch (JSONException e) {
			// A JSONException is only printed. Any other exception records the same error text as
			// an I/O failure.
			e.printStackTrace();
		} catch (Exception e) {
			r.setErrorInfo("\u7f03\u6220\u7cb6\u5bee\u509a\u7236\u951b\u4f8a\u7d12");
			e.printStackTrace();
		}
	}

	/**
	 * 带有重试功能的get方法
	 * 
	 * @param urlString
	 *            url串
	 * @throws Exception
	 */
	private String executeHttpGetWithRetry(String urlString, String ua) throws Exception {
		// With RETRY_COUNT 3, failures on attempts 1 and 2 print the message and loop again, and a
		// third failure is rethrown to get. The first success returns at once.
		int count = 0;
		while (count < RETRY_COUNT) {
			count++;
			try {
				return executeHttpGet(urlString, ua);
			} catch (Exception e) {
				if (count >= RETRY_COUNT) {
					System.out.println("could not succeed with retry...");
					throw e;
				} else {
					System.out.println(e.getMessage());
					continue;
				}
			}
		}
		// Reached only if RETRY_COUNT is zero or less, since otherwise each pass returns or throws
		// on the last count.
		return null;
	}

	private String executeHttpGet(String urlString, String ua) throws Exception {
		BufferedReader in = null;
		try {
			// Each attempt builds a fresh client and sends no session cookie.
			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet();
			// These params are set on the request rather than the client: HTTP/1.1, UTF-8 content
			// charset and the same timeouts.
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			// 设置连接超时和 Socket 超时
			HttpConnectionParams.setConnectionTimeout(params, TIME_OUT);
			HttpConnectionParams.setSoTimeout(params, TIME_OUT);
			request.setParams(params);
			// A malformed string makes new URI throw, and the retry loop treats that like any
			// other failure.
			request.setURI(new URI(urlString));
			if (!TextUtils.isEmpty(ua)) {
				request.addHeader("User-Agent", ua);
			}
			HttpResponse response = client.execute(request);
			in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			// The platform line separator is appended after every line, so a non-empty result ends
			// with one; get's trim removes it.
			StringBuffer sb = new StringBuffer("");
			String line = "";
			String NL = System.getProperty("line.separator");
			while ((line = in.readLine()) != null) {
				sb.append(line + NL);
			}
			// The finally block closes the reader again; a second close on a BufferedReader has no
			// effect.
			in.close();
			String result = sb.toString();
			return result;
		} finally {
			// in stays null if execute throws, so only a reader that was opened gets closed.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
