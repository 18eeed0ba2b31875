/*
 * Logged-in user record filled through setters. While the user is logged in,
 * HttpApacheClientExecutor reads uid and token from it and sends them as the UId and Token headers
 * on each request.
 */
package com.calritia.app.model;

import java.io.Serializable;

/**
 * 登录用户: uid and token (the top-level UId/Token of the log-in answer) sign every request;
 * the rest is the member's profile.
 */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * uid and token are separate from the member id field, and the request headers use uid, not
	 * id.
	 */
	private String uid;
	private String token;
	private String id;
	private String phone;
	private String nickname;
	private String avator;
	/**
	 * lastTime is kept as text, and this class does no date parsing.
	 */
	private String lastTime;

	public String getUid() { return uid; }
	public void setUid(String uid) { this.uid = uid; }
	public String getToken() { return token; }
	public void setToken(String token) { this.token = token; }
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }
	public String getNickname() { return nickname; }
	public void setNickname(String nickname) { this.nickname = nickname; }
	public String getAvator() { return avator; }
	public void setAvator(String avator) { this.avator = avator; }
	public String getLastTime() { return lastTime; }
	public void setLastTime(String lastTime) { this.lastTime = lastTime; }
}
