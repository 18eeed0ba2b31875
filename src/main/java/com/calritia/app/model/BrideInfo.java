/*
 * Summary of one bride post for a list, built through setters: text fields, a list of image URLs
 * and the author as a nested BrideMemberInfo. The author type is Serializable, so whether the
 * whole object serializes depends on the List implementation the caller passes in.
 */
package com.calritia.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * 新娘说列表项; brideInfo is the author.
 */
public class BrideInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String intro;
	private String imageUrl;
	private String publishTime;
	/**
	 * Counts such as commentCount and like are kept as strings, so callers format or parse them
	 * themselves.
	 */
	private String commentCount;
	private String like;
	private List<String> imgsList;
	private BrideMemberInfo brideInfo;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getIntro() { return intro; }
	public void setIntro(String intro) { this.intro = intro; }
	public String getImageUrl() { return imageUrl; }
	public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
	public String getPublishTime() { return publishTime; }
	public void setPublishTime(String publishTime) { this.publishTime = publishTime; }
	public String getCommentCount() { return commentCount; }
	public void setCommentCount(String commentCount) { this.commentCount = commentCount; }
	public void setLike(String like) { this.like = like; }
	public List<String> getImgsList() { return imgsList; }
	/**
	 * The caller's list is stored as it is, not copied, so later changes to it show up here.
	 */
	public void setImgsList(List<String> imgsList) { this.imgsList = imgsList; }
	public BrideMemberInfo getBrideInfo() { return brideInfo; }
	public void setBrideInfo(BrideMemberInfo brideInfo) { this.brideInfo = brideInfo; }
}
