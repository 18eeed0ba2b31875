/*
 * An image address paired with its caption, both plain strings set and read through accessors.
 */
package com.calritia.app.model;

import java.io.Serializable;

/**
 * 图片 for PicShowActivity.
 */
public class PicInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String img;
	private String desc;

	public String getImg() { return img; }
	public void setImg(String img) { this.img = img; }
	public String getDesc() { return desc; }
	public void setDesc(String desc) { this.desc = desc; }
}
