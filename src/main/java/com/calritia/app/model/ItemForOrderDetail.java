/*
 * A plain label and value pair, both strings, set and read through accessors with no validation.
 */
package com.calritia.app.model;

import java.io.Serializable;

/**
 * 订单详情的一行 (title, content).
 */
public class ItemForOrderDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String content;

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
}
