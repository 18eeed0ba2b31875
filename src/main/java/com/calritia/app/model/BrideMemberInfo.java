/*
 * Profile of a post or comment author, built through setters; only the nickname and avatar can be
 * read back.
 */
package com.calritia.app.model;

import java.io.Serializable;

/**
 * 新娘说 / 评论的作者.
 */
public class BrideMemberInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * nickName and avatar are the fields exposed for display, and both stay null until their
	 * setters run.
	 */
	private String nickName;
	private String avatar;
	private String phone;
	private String password;
	private String lastTime;

	public void setId(String id) { this.id = id; }
	public String getNickName() { return nickName; }
	public void setNickName(String nickName) { this.nickName = nickName; }
	public String getAvatar() { return avatar; }
	public void setAvatar(String avatar) { this.avatar = avatar; }
	public void setPhone(String phone) { this.phone = phone; }
	public void setPassword(String password) { this.password = password; }
	public void setLastTime(String lastTime) { this.lastTime = lastTime; }
}
