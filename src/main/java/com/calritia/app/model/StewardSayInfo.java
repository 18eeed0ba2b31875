/*
 * Holds one steward post: its title, image, wedding and publish times, and the steward and hotel
 * it refers to. The constructor reads the flat fields and builds nested StewardInfo and HotelInfo
 * objects from the "steward" and "hotel" keys. Because HotelInfo parses its own stewardSays array,
 * the two constructors recurse as deep as the JSON nests.
 */
package com.calritia.app.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 管家说信息
 */
public class StewardSayInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String titleName;// 标题
	private String imageUrl;// 图片
	private String weddingTime;// 婚期
	private String publishTime;// 发布时间
	private StewardInfo stewardInfo;// 管家信息
	private HotelInfo hotelInfo;// 酒店信息

	/**
	 * jo must be non-null because it is read with no null check. hotelInfo is always a new object,
	 * with default fields when "hotel" is missing.
	 */
	public StewardSayInfo(JSONObject jo) {
		id = jo.optString("id");
		titleName = jo.optString("titleName");
		imageUrl = jo.optString("imageUrl");
		weddingTime = jo.optString("weddingTime");
		publishTime = jo.optString("publishTime");
		stewardInfo = new StewardInfo(jo.optJSONObject("steward"));
		hotelInfo = new HotelInfo(jo.optJSONObject("hotel"));
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getWeddingTime() {
		return weddingTime;
	}

	public void setWeddingTime(String weddingTime) {
		this.weddingTime = weddingTime;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public StewardInfo getStewardInfo() {
		return stewardInfo;
	}

	public void setStewardInfo(StewardInfo stewardInfo) {
		this.stewardInfo = stewardInfo;
	}

	public HotelInfo getHotelInfo() {
		return hotelInfo;
	}

	public void setHotelInfo(HotelInfo hotelInfo) {
		this.hotelInfo = hotelInfo;
	}

}
