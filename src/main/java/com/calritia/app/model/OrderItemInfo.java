/*
 * One order item built through setters; hotel data arrives as a JSONObject and is stored as its
 * JSON text.
 */
package com.calritia.app.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 订单项; the hotel JSON is kept as text so the model stays Serializable.
 */
public class OrderItemInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String brandName;
	private String brandAddress;
	private String brandContact;
	private String logo;
	private String orderBrandType;
	private String orderStatus;
	private String price;
	private String hotelJson;

	/**
	 * The no-argument constructor leaves every field null until its setter runs.
	 */
	public OrderItemInfo() {
	}

	public void setHoteljsJsonObject(JSONObject jo) {
		// The text is captured at call time, so later changes to jo do not reach hotelJson, and a
		// null jo clears any earlier value to null.
		hotelJson = jo == null ? null : jo.toString();
	}

	public void setId(String id) { this.id = id; }
	public void setBrandName(String brandName) { this.brandName = brandName; }
	public void setBrandAddress(String brandAddress) { this.brandAddress = brandAddress; }
	public void setBrandContact(String brandContact) { this.brandContact = brandContact; }
	public void setLogo(String logo) { this.logo = logo; }
	public void setOrderBrandType(String orderBrandType) { this.orderBrandType = orderBrandType; }
	public void setOrderStatus(String orderStatus) { this.orderStatus = orderStatus; }
	public void setPrice(String price) { this.price = price; }
}
