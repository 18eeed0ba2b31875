/*
 * A named group of brands; bannerList holds BrandInfo entries, and its setter keeps the caller's
 * list without copying it.
 */
package com.calritia.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * 品牌分组: name and its brands.
 */
public class ClassicBrand implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private List<BrandInfo> bannerList;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public List<BrandInfo> getBannerList() { return bannerList; }
	public void setBannerList(List<BrandInfo> bannerList) { this.bannerList = bannerList; }
}
