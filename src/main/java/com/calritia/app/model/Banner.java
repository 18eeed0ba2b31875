/*
 * Plain serializable holder for a banner's image, link, title and share texts, filled through
 * setters.
 */
package com.calritia.app.model;

import java.io.Serializable;

/**
 * 广告图 (home middle banner, brand-case banner) with its share texts.
 */
public class Banner implements Serializable {

	/**
	 * A fixed version id keeps serialized banners readable across rebuilds of the class while its
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String imageUrl;
	/**
	 * The link target, kept separate from imageUrl, which ViewpagerBannerAdapter loads as the page
	 * picture.
	 */
	private String url;
	private String title;
	private String shareTitle;
	private String shareContent;

	public void setId(String id) { this.id = id; }
	public String getImageUrl() { return imageUrl; }
	public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getShareTitle() { return shareTitle; }
	public void setShareTitle(String shareTitle) { this.shareTitle = shareTitle; }
	public String getShareContent() { return shareContent; }
	public void setShareContent(String shareContent) { this.shareContent = shareContent; }
}
