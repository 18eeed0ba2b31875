/*
 * Steward profile that also serves as a filter option. The JSON constructor fills ten text fields,
 * while position is set only through setPosition; setters cover the rest of the members.
 */
package com.calritia.app.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 管家, and the steward-say filter options (name/value, table and price ranges).
 */
public class StewardInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String value;
	private String phone;
	private String avatar;
	private String score;
	private String minPrice;
	private String maxPrice;
	private String minTable;
	private String maxTable;
	/**
	 * position is not in the JSON, so a freshly parsed option has position 0 until setPosition
	 * runs.
	 */
	private int position;

	/**
	 * The empty constructor leaves every field null and position at 0, ready to be filled through
	 * setters.
	 */
	public StewardInfo() {
	}

	/** jo may be null (a post without a steward): the fields stay unset. */
	public StewardInfo(JSONObject jo) {
		if (jo != null) {
			// optString yields an empty string for an absent key, so a steward without a score
			// gets "" rather than null. With a null jo the fields stay null instead.
			id = jo.optString("id");
			name = jo.optString("name");
			value = jo.optString("value");
			phone = jo.optString("phone");
			avatar = jo.optString("avatar");
			score = jo.optString("score");
			minPrice = jo.optString("minPrice");
			maxPrice = jo.optString("maxPrice");
			minTable = jo.optString("minTable");
			maxTable = jo.optString("maxTable");
		}
	}

	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getValue() { return value; }
	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }
	public String getAvatar() { return avatar; }
	public void setAvatar(String avatar) { this.avatar = avatar; }
	public void setScore(String score) { this.score = score; }
	public String getMinPrice() { return minPrice; }
	public String getMaxPrice() { return maxPrice; }
	public String getMinTable() { return minTable; }
	public String getMaxTable() { return maxTable; }
	public int getPosition() { return position; }
	public void setPosition(int position) { this.position = position; }
}
