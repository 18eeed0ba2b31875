/*
 * Holds one car offer read from JSON: name, image, color, style grade, full-day and half-day
 * prices, and the time and mileage allowances that go with each price. The JSON constructor does
 * all the deriving. It defaults a blank style, trims trailing zero fractions from the price
 * strings, and picks fixed allowance labels by whether each price reads as zero. The no-argument
 * constructor leaves every field null for callers that fill it through setters, and toString joins
 * a subset of fields with "||".
 */
package com.calritia.app.model;

import java.io.Serializable;

import org.json.JSONObject;

public class CarTeam implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String carName;
	private String imageUrl;
	private String color;
	
	private String carStyle;   //等级
	private String fullPrice;  //全天租赁价格
	private String halfPrice;  //半天租赁价格
	private String fullCarTime;//全天时长
	private String fullCarMile;//全天里程
	private String halfCarTime;//半天时长
	private String halfCarMile;//半天里程

	private String message;
	
	/**
	 * The JSON constructor never sets carType, eCarTime, eCarMile, showPrice, carCount, price or
	 * norms, so these stay null unless a setter is called.
	 */
	private String carType;    //车辆类型
	private String eCarTime;   //时长
	private String eCarMile;   //里程
	private String showPrice;  //显示价格
	private String carCount;   //车辆数目

	/*
	 * 婚礼车规格
	 */
	private String price;
	private String norms;
	
	public CarTeam() {}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCarName() {
		return carName;
	}
	public void setCarName(String carName) {
		this.carName = carName;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public String getCarStyle() {
		return carStyle;
	}
	public void setCarStyle(String carStyle) {
		this.carStyle = carStyle;
	}
	public String getFullPrice() {
		return fullPrice;
	}
	public void setFullPrice(String fullPrice) {
		this.fullPrice = fullPrice;
	}
	public String getHalfPrice() {
		return halfPrice;
	}
	public void setHalfPrice(String halfPrice) {
		this.halfPrice = halfPrice;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}

	
	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public String geteCarTime() {
		return eCarTime;
	}

	public void seteCarTime(String eCarTime) {
		this.eCarTime = eCarTime;
	}

	public String geteCarMile() {
		return eCarMile;
	}

	public void seteCarMile(String eCarMile) {
		this.eCarMile = eCarMile;
	}
	

	public String getShowPrice() {
		return showPrice;
	}

	public void setShowPrice(String showPrice) {
		this.showPrice = showPrice;
	}
	
	

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	
	public String getCarCount() {
		return carCount;
	}

	public void setCarCount(String carCount) {
		this.carCount = carCount;
	}

	public String getNorms() {
		return norms;
	}

	public void setNorms(String norms) {
		this.norms = norms;
	}

	public String getHalfCarTime() {
		return halfCarTime;
	}

	public void setHalfCarTime(String halfCarTime) {
		this.halfCarTime = halfCarTime;
	}

	public String getHalfCarMile() {
		return halfCarMile;
	}

	public void setHalfCarMile(String halfCarMile) {
		this.halfCarMile = halfCarMile;
	}

	public String getFullCarTime() {
		return fullCarTime;
	}

	public void setFullCarTime(String fullCarTime) {
		this.fullCarTime = fullCarTime;
	}

	public String getFullCarMile() {
		return fullCarMile;
	}

	public void setFullCarMile(String fullCarMile) {
		this.fullCarMile = fullCarMile;
	}

	/**
	 * A null jo leaves every field null, message included. Otherwise each string field comes from
	 * optString, which gives an empty string for a missing key, so none of the fields read here
	 * end up null.
	 */
	public CarTeam(JSONObject jo) {
		super();
		if (jo != null) {
			this.id = jo.optString("id");
			this.carName = jo.optString("carName");//婚礼车品牌名
			this.imageUrl = jo.optString("imageUrl");
			this.color = jo.optString("color");
			// optString turns a JSON null into the text "null", so that text, a missing key and an
			// empty value all fall back to the default grade.
			if (jo.optString("carStyle").isEmpty()||jo.optString("carStyle").equals("null")) {
				this.carStyle = "流行";
			}else {
				this.carStyle = jo.optString("carStyle");//婚礼车规格(汽车档次)
			}
			// replaceAll strips only a trailing all-zero fraction, so "1500.0" becomes "1500" while
			// "10.05" stays as it is.
			if (jo.optString("fullPrice").contains(".0")) {
				this.fullPrice = jo.optString("fullPrice").replaceAll("\\.0+$", "");
			}else {
				this.fullPrice = jo.optString("fullPrice");
			}
			if (jo.optString("halfPrice").contains(".0")) {
				this.halfPrice = jo.optString("halfPrice").replaceAll("\\.0+$", "");
			}else {
				this.halfPrice = jo.optString("halfPrice");
			}
			
			// The allowance test reads the raw JSON value with optInt, not the trimmed string. A
			// missing or unparsable price gives 0 and so "无", while a price such as 1500 gives the
			// fixed 8-hour, 80-km full-day allowance.
			if (jo.optInt("fullPrice") == 0) {
				this.fullCarTime = "无";
				this.fullCarMile = "无";
			}else{
				this.fullCarTime = "8小时";             
				this.fullCarMile = "80公里";
			}
			// The half day follows the same rule: any nonzero price gets 4 hours and 40 km, half
			// the full-day allowance.
			if (jo.optInt("halfPrice") == 0) {
				this.halfCarTime = "无";             
				this.halfCarMile = "无";
			}else{
				this.halfCarTime = "4小时";             
				this.halfCarMile = "40公里";
			}
			
			// Objects built from JSON start with an empty message rather than null.
			this.message = "";
		}
	}
	/**
	 * The output order is id, color, carStyle, then both times before both mileages, e.g.
	 * "7||白||流行||8小时||4小时||80公里||40公里".
	 */
	@Override
	public String toString() {
		return id + "||" + color + "||" + carStyle + "||" + fullCarTime + "||" + halfCarTime+ "||" + fullCarMile + "||" + halfCarMile;
	}
}
