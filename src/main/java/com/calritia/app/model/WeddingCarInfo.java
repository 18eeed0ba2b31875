/*
 * Wedding car record filled through setters and nested inside YuYueInfo. Unlike CarInfo, it has no
 * JSON constructor and also carries a message.
 */
package com.calritia.app.model;

import java.io.Serializable;

/**
 * 婚车 (favourites, appointments).
 */
public class WeddingCarInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String carName;
	private String imageUrl;
	/**
	 * price is text, so the caller applies any currency or number formatting.
	 */
	private String price;
	private String message;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getCarName() { return carName; }
	public void setCarName(String carName) { this.carName = carName; }
	public String getImageUrl() { return imageUrl; }
	public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
	public String getPrice() { return price; }
	public void setPrice(String price) { this.price = price; }
	public String getMessage() { return message; }
	public void setMessage(String message) { this.message = message; }
}
