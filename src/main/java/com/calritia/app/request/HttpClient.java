package com.calritia.app.request;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Each request method takes the parameters plus the response object that receives the outcome.
 */
public interface HttpClient {

	public void get(HttpParam param, HttpResponse response);

	public void post(HttpParam param, HttpResponse response);
	
	/**
	 * isAutoExecute decides whether this post runs on a worker thread or on the caller's thread.
	 */
	public void post(HttpParam param, HttpResponse response,boolean isAutoExecute);

	public void post(HttpParamNew httpParamNew, HttpResponse response);

	public void uploadFile(HttpParam param, HttpResponse response);

	/**
	 * The boolean is passed through to the implementation; HttpManager always passes true.
	 */
	public void update(HttpParam param, HttpResponse response,boolean isUpdate);

	public void update(HttpParamNew param, HttpResponse response,boolean isUpdate);

	public void delete(HttpParam param, HttpResponse response);

	/**
	 * Low-level listener; data may arrive in several onData calls, each valid only for buf[offset,
	 * offset+length).
	 */
	public void setListener(HttpClientListener listener);

	public HttpClientListener getListener();

	/**
	 * Writes the string to the file; an I/O failure is thrown to the caller rather than reported
	 * to a listener.
	 */
	void save(String str, File file) throws IOException;

	public interface HttpClientListener {

		/**
		 * Http connection finish
		 * 
		 * @param httpClient
		 *            the client that finished
		 */
		public void onComplete(HttpClient httpClient);

		/**
		 * get data from server
		 * 
		 * @param httpClient
		 *            the client delivering the data
		 * @param buf
		 *            data transfer buffer
		 * @param offset
		 *            Data transfer buffer start index
		 * @param length
		 *            Transfer data length
		 */
		public void onData(HttpClient httpClient, byte[] buf, int offset,
				int length);
		
		/**
		 * 
		 * @param httpClient
		 *            the client that received the headers
		 * @param headers
		 *            response headers
		 */
		public void onHeaders(HttpClient httpClient, Map<String, List<String>> headers);

		/**
		 * error situation
		 * 
		 * @param httpClient
		 *            the client that failed
		 * @param error
		 *            the error that occurred
		 */
		public void onError(HttpClient httpClient, Throwable error);

	}
}
