/*
 * Holds one banner entry parsed straight from a JSON object; once built, its image, link, title
 * and share texts can only be read.
 */
package com.calritia.app.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 首页顶部广告图.
 */
public class BannerInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String bannerImg;
	private String url;
	private String title;
	private String shareTitle;
	private String shareContent;

	/**
	 * Every field uses optString, so a missing key gives an empty string rather than null, while a
	 * null jo throws a NullPointerException.
	 */
	public BannerInfo(JSONObject jo) {
		bannerImg = jo.optString("bannerImg");
		url = jo.optString("url");
		title = jo.optString("title");
		shareTitle = jo.optString("shareTitle");
		shareContent = jo.optString("shareContent");
	}

	public String getBannerImg() { return bannerImg; }
	public String getUrl() { return url; }
	public String getTitle() { return title; }
	public String getShareTitle() { return shareTitle; }
	public String getShareContent() { return shareContent; }
}
