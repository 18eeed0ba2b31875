/*
 * Name and value option that can also carry a url, built either empty and then filled through
 * setters or straight from JSON.
 */
package com.calritia.app.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 类型选项 (name, value, url of a gift page).
 */
public class TypeInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String value;
	private String url;

	public TypeInfo() {
	}

	public TypeInfo(JSONObject jo) {
		name = jo.optString("name");
		value = jo.optString("value");
		// url has no setter, so only this constructor fills it; missing keys become empty strings.
		url = jo.optString("url");
	}

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getValue() { return value; }
	public void setValue(String value) { this.value = value; }
	public String getUrl() { return url; }
}
