/*
 * One car list entry parsed straight from a JSON object; after construction its fields can only be
 * read.
 */
package com.calritia.app.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 婚车列表项.
 */
public class CarInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String carName;
	private String imageUrl;
	private String price;

	/**
	 * optString turns a missing key into an empty string, and price stays text even when the JSON
	 * holds a number.
	 */
	public CarInfo(JSONObject jo) {
		id = jo.optString("id");
		carName = jo.optString("carName");
		imageUrl = jo.optString("imageUrl");
		price = jo.optString("price");
	}

	public String getId() { return id; }
	public String getCarName() { return carName; }
	public String getImageUrl() { return imageUrl; }
	public String getPrice() { return price; }
}
