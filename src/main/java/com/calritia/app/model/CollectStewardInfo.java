/*
 * Holds one favorited steward post read from JSON: title, image, wedding and publish times, plus
 * the steward's details and the related hotel as nested objects. The only constructor takes the
 * JSON object, so every instance is built through it.
 */
package com.calritia.app.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 收藏管家说
 * @filename CollectStewardInfo
 */
public class CollectStewardInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String titleName;//管家说标题
	private String imageUrl;//管家说图片
	private StewardInfo sInfo; //管家说内容信息
	private String weddingTime; //管家说新人婚礼日期
	private String publishTime;//发布时间
	private HotelInfo hInfo; //管家说酒店
	/**
	 * A null jo leaves all fields null. Otherwise sInfo and hInfo are always created, even when
	 * "steward" or "hotel" is missing; in that case optJSONObject gives null, and that null is
	 * passed on to the StewardInfo and HotelInfo constructors.
	 */
	public CollectStewardInfo(JSONObject jo) {
		super();
		if (jo!=null) {
			this.id = jo.optString("id");
			this.titleName = jo.optString("titleName");
			this.imageUrl = jo.optString("imageUrl");
			JSONObject jsonS = jo.optJSONObject("steward");
			this.sInfo = new StewardInfo(jsonS);
			this.weddingTime = jo.optString("weddingTime");
			this.publishTime = jo.optString("publishTime");
			JSONObject jsonH = jo.optJSONObject("hotel");
			this.hInfo =  new HotelInfo(jsonH);
		}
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
	public StewardInfo getsInfo() {
		return sInfo;
	}
	public void setsInfo(StewardInfo sInfo) {
		this.sInfo = sInfo;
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
	public HotelInfo gethInfo() {
		return hInfo;
	}
	public void sethInfo(HotelInfo hInfo) {
		this.hInfo = hInfo;
	}

}
