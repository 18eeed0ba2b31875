/*
 * One message in the user's inbox, built through setters; text fields describe it and a boolean
 * read flag sits alongside them.
 */
package com.calritia.app.model;

import java.io.Serializable;

/**
 * 我的消息.
 */
public class MessageInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String content;
	private String date;
	/**
	 * type is matched as text, so a value outside the three listed ones is stored unchanged
	 * without an error.
	 */
	private String type; // "婚礼通知" / "优惠活动" / "系统通知"
	private String url;
	private String phone;
	private String img_url;
	/**
	 * read starts as false, so a message counts as unread until setRead(true) is called.
	 */
	private boolean read;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getDate() { return date; }
	public void setDate(String date) { this.date = date; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }
	public void setImg_url(String img_url) { this.img_url = img_url; }
	public boolean isRead() { return read; }
	public void setRead(boolean read) { this.read = read; }
}
