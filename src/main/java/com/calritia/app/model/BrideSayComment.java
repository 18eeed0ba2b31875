/*
 * One comment on a bride post, filled through setters; the author's nickname and avatar are copied
 * into the comment itself instead of referring to a BrideMemberInfo.
 */
package com.calritia.app.model;

import java.io.Serializable;

/**
 * 评论.
 */
public class BrideSayComment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String memberId;
	private String nickName;
	private String avatar;
	private String content;
	/**
	 * commentTime is kept as the text it was set to, and this class does no date parsing.
	 */
	private String commentTime;

	public void setMemberId(String memberId) { this.memberId = memberId; }
	public String getNickName() { return nickName; }
	public void setNickName(String nickName) { this.nickName = nickName; }
	public String getAvatar() { return avatar; }
	public void setAvatar(String avatar) { this.avatar = avatar; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public void setCommentTime(String commentTime) { this.commentTime = commentTime; }
}
