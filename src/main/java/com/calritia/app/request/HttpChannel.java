/*
 * Names the HTTP transport implementations a request can be routed through.
 */
package com.calritia.app.request;

public enum HttpChannel {
	APACHE_CLIENT, HTTP_URL_CONNECTION, VOLLEY
}
