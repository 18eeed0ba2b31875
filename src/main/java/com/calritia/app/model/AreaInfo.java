/*
 * Serializable area entry for the hotel filter, built from a JSON object's id and name fields.
 */
package com.calritia.app.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 区域: a hotel-filter area (id, name) and its position in the list.
 */
public class AreaInfo implements Serializable {

	/**
	 * A fixed version id lets saved copies be read back after the class is rebuilt, as long as its
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	/**
	 * Not part of the JSON; the caller sets it after parsing.
	 */
	private int position;

	public AreaInfo() {
	}

	public AreaInfo(JSONObject jo) {
		// optString returns empty text instead of throwing when a key is missing.
		id = jo.optString("id");
		name = jo.optString("name");
	}

	public String getId() { return id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public int getPosition() { return position; }
	public void setPosition(int position) { this.position = position; }
}
