/*
 * One car package entry for a list, built through setters, with two price strings.
 */
package com.calritia.app.model;

import java.io.Serializable;

/**
 * 婚车套餐列表项.
 */
public class WeddingCarPackage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String packageName;
	private String imageUrl;
	/**
	 * price and showPrice are stored independently, and nothing here derives one from the other,
	 * so the shown price can differ from price.
	 */
	private String price;
	private String showPrice;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getPackageName() { return packageName; }
	public void setPackageName(String packageName) { this.packageName = packageName; }
	public String getImageUrl() { return imageUrl; }
	public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
	public String getPrice() { return price; }
	public void setPrice(String price) { this.price = price; }
	public String getShowPrice() { return showPrice; }
	public void setShowPrice(String showPrice) { this.showPrice = showPrice; }
}
