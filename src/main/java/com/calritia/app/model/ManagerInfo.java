/*
 * Summary of one steward post, built through setters: title, image, two times, and nested objects
 * for the steward and the hotel.
 */
package com.calritia.app.model;

import java.io.Serializable;

/**
 * 管家说列表项: strInfo is the steward, hotInfo the hotel.
 */
public class ManagerInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String titleName;
	private String imageUrl;
	/**
	 * Both times are stored as text, and nothing here parses them or checks their order.
	 */
	private String weddingTime;
	private String publishTime;
	/**
	 * Serializing this object also serializes strInfo and hotInfo, so each must be Serializable or
	 * null.
	 */
	private StewardInfo strInfo;
	private HotelInfo hotInfo;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getTitleName() { return titleName; }
	public void setTitleName(String titleName) { this.titleName = titleName; }
	public String getImageUrl() { return imageUrl; }
	public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
	public void setWeddingTime(String weddingTime) { this.weddingTime = weddingTime; }
	public String getPublishTime() { return publishTime; }
	public void setPublishTime(String publishTime) { this.publishTime = publishTime; }
	public StewardInfo getStrInfo() { return strInfo; }
	public void setStrInfo(StewardInfo strInfo) { this.strInfo = strInfo; }
	public HotelInfo getHotInfo() { return hotInfo; }
	public void setHotInfo(HotelInfo hotInfo) { this.hotInfo = hotInfo; }
}
