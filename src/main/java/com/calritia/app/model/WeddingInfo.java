/*
 * Name and value option parsed from JSON, plus a position that the caller assigns afterwards.
 */
package com.calritia.app.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 婚车筛选选项 (name, value) and its position.
 */
public class WeddingInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String value;
	private int position;

	/**
	 * position is not read here and stays 0 until setPosition runs; optString gives empty strings
	 * for absent keys.
	 */
	public WeddingInfo(JSONObject jo) {
		name = jo.optString("name");
		value = jo.optString("value");
	}

	public String getName() { return name; }
	public String getValue() { return value; }
	public int getPosition() { return position; }
	public void setPosition(int position) { this.position = position; }
}
