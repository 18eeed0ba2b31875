/*
 * Non-instantiable factory that returns a new HttpApacheClientExecutor as the HttpClient on every
 * call.
 */
package com.calritia.app.request;

/**
 * 获取Http框架的工厂类,提供接口方便调用者获取
 *
 */
public class HttpClientFactory {

	private HttpClientFactory() {
	}

	public static HttpClient instance() {
		return new HttpApacheClientExecutor();
	}

}
