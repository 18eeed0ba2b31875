/*
 * Mutable bean for one brand, filled field by field through setters rather than from JSON.
 * YuYueInfo and ClassicBrand both hold BrandInfo values, so their Java serialization relies on
 * this class being Serializable.
 */
package com.calritia.app.model;

import java.io.Serializable;

/**
 * 品牌: logo, name, type, price range and message.
 */
public class BrandInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String brandName;
	private String brandType;
	private String logo;
	private String message;
	/**
	 * Prices stay as the text they were given, so this class does no number parsing and no check
	 * that minPrice is at most maxPrice.
	 */
	private String minPrice;
	private String maxPrice;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getBrandName() { return brandName; }
	public void setBrandName(String brandName) { this.brandName = brandName; }
	public String getBrandType() { return brandType; }
	public void setBrandType(String brandType) { this.brandType = brandType; }
	public String getLogo() { return logo; }
	public void setLogo(String logo) { this.logo = logo; }
	public String getMessage() { return message; }
	public void setMessage(String message) { this.message = message; }
	public void setMinPrice(String minPrice) { this.minPrice = minPrice; }
	public void setMaxPrice(String maxPrice) { this.maxPrice = maxPrice; }
}
