/*
 * One game card built through setters: a title, image and link for the card, plus a separate share
 * title, text, image and link.
 */
package com.calritia.app.model;

import java.io.Serializable;

/**
 * 游戏卡片 with its share texts.
 */
public class WeddingGameOne implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String imageUrl;
	/**
	 * url is the card's own link and shareUrl is the one given to sharing; both are stored as text
	 * and can differ.
	 */
	private String url;
	private String shareTitle;
	private String shareContent;
	/**
	 * Each share field is independent, so one that is never set stays null while the others are
	 * filled.
	 */
	private String shareImage;
	private String shareUrl;

	public void setId(String id) { this.id = id; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getImageUrl() { return imageUrl; }
	public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public String getShareTitle() { return shareTitle; }
	public void setShareTitle(String shareTitle) { this.shareTitle = shareTitle; }
	public String getShareContent() { return shareContent; }
	public void setShareContent(String shareContent) { this.shareContent = shareContent; }
	public String getShareImage() { return shareImage; }
	public void setShareImage(String shareImage) { this.shareImage = shareImage; }
	public String getShareUrl() { return shareUrl; }
	public void setShareUrl(String shareUrl) { this.shareUrl = shareUrl; }
}
