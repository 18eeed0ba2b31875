package com.calritia.app.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器返回: the HTTP status as a string and the body, parsed as a JSONObject when it is one,
 * else the body text.
 */
public class ServiceInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String status;
	/**
	 * Because this field is transient, a deserialized ServiceInfo has a null response; only status
	 * survives.
	 */
	private transient Object response;

	public ServiceInfo(String status, String body) {
		this.status = status;
		response = body;
		// Only a body starting with "{" is tried, so a JSON array stays plain text.
		if (body != null && body.trim().startsWith("{")) {
			try {
				response = new JSONObject(body);
			} catch (JSONException e) {
				// not JSON after all: keep the text
			}
		}
	}

	public String getStatus() {
		return status;
	}

	public Object getResponse() {
		return response;
	}
}
