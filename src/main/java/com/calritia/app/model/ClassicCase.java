/*
 * One case entry built through setters: name, image, info text, a brand type and a list of Banner
 * values.
 */
package com.calritia.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * 案例; the first case carries the case banners.
 */
public class ClassicCase implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String imgurl;
	private String info;
	private String brandType;
	/**
	 * bannerList stays null until it is set, so code that reads it on other cases must check for
	 * null; the setter does not copy the list.
	 */
	private List<Banner> bannerList;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getImgurl() { return imgurl; }
	public void setImgurl(String imgurl) { this.imgurl = imgurl; }
	public String getInfo() { return info; }
	public void setInfo(String info) { this.info = info; }
	public void setBrandType(String brandType) { this.brandType = brandType; }
	public List<Banner> getBannerList() { return bannerList; }
	public void setBannerList(List<Banner> bannerList) { this.bannerList = bannerList; }
}
