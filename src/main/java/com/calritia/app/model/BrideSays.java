/*
 * Full detail of one bride post, filled through setters: body text and counts, the current user's
 * like and favourite flags, a share payload, the author and the comment list. BrideMemberInfo and
 * BrideSayComment are both Serializable, so the whole detail serializes when the comment list
 * implementation does too.
 */
package com.calritia.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * 新娘说详情.
 */
public class BrideSays implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String brideSayType;
	private String content;
	private String publishTime;
	/**
	 * commentCount and like are text, so changing a count means parsing it, adjusting it and
	 * setting a new string; for example "12" becomes "13".
	 */
	private String commentCount;
	private String like;
	/**
	 * isLike and isFavorite are text flags, not booleans, so the code that compares them decides
	 * which values mean true.
	 */
	private String isLike;
	private String isFavorite;
	private String url;
	/**
	 * The share fields are independent of title and url, so a share can carry a different title or
	 * link from the one the post shows.
	 */
	private String shareTitle;
	private String shareContent;
	private String shareImage;
	private String shareUrl;
	private BrideMemberInfo brideMember;
	private List<BrideSayComment> comments;

	public void setId(String id) { this.id = id; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public void setBrideSayType(String brideSayType) { this.brideSayType = brideSayType; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getPublishTime() { return publishTime; }
	public void setPublishTime(String publishTime) { this.publishTime = publishTime; }
	public String getCommentCount() { return commentCount; }
	public void setCommentCount(String commentCount) { this.commentCount = commentCount; }
	public String getLike() { return like; }
	public void setLike(String like) { this.like = like; }
	public String getIsLike() { return isLike; }
	public void setIsLike(String isLike) { this.isLike = isLike; }
	public void setIsFavorite(String isFavorite) { this.isFavorite = isFavorite; }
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
	public BrideMemberInfo getBrideMember() { return brideMember; }
	public void setBrideMember(BrideMemberInfo brideMember) { this.brideMember = brideMember; }
	public List<BrideSayComment> getComments() { return comments; }
	public void setComments(List<BrideSayComment> comments) { this.comments = comments; }
}
