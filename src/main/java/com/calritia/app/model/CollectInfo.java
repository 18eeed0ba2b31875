/*
 * Describes one favorited item: a record id and a favorite id, the favorite type and time, a brand
 * type, and one typed slot for each kind of content that can be favorited. Nothing in the class
 * links favoriteType to which slot holds a value, so callers fill the matching slot through
 * setters. Every field starts null, since only the implicit no-argument constructor exists.
 */
package com.calritia.app.model;

import java.io.Serializable;

/**
 * 收藏实体
 * @filename CollectInfo
 * 
 */
public class CollectInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;							     //ID
	private String favoriteType;							     //收藏类型
	private String eBrandType;                       //品牌类型
	/**
	 * Each content field below, and stewardSay further down, can hold the favorited item; the
	 * class does not require that exactly one of them is set.
	 */
	private ClassicCase classicCase;                          //经典案例
	private BrandInfo brandInfo;                           //品牌故事
	private BrideInfo brideSay;                     //新人说
	private WeddingCarInfo wedding; //属于婚车
	private HotelInfo hotel; //属于皇家推荐
	
	
	/**
	 * favoriteId is a separate field from id; the class keeps both and sets neither itself.
	 */
	private String favoriteId;//收藏编号ID
	private String favoriteTime;//收藏时间
	private CollectStewardInfo stewardSay; //管家说

	
	
	public WeddingCarInfo getWedding() {
		return wedding;
	}
	public void setWedding(WeddingCarInfo wedding) {
		this.wedding = wedding;
	}
	public String getFavoriteType() {
		return favoriteType;
	}
	public void setFavoriteType(String favoriteType) {
		this.favoriteType = favoriteType;
	}
	public String getFavoriteId() {
		return favoriteId;
	}
	public void setFavoriteId(String favoriteId) {
		this.favoriteId = favoriteId;
	}

	public HotelInfo getHotel() {
		return hotel;
	}
	public void setHotel(HotelInfo hotel) {
		this.hotel = hotel;
	}
	public CollectStewardInfo getStewardSay() {
		return stewardSay;
	}
	public void setStewardSay(CollectStewardInfo stewardSay) {
		this.stewardSay = stewardSay;
	}
	public BrideInfo getBrideSay() {
		return brideSay;
	}
	public void setBrideSay(BrideInfo brideSay) {
		this.brideSay = brideSay;
	}
	public String getFavoriteTime() {
		return favoriteTime;
	}
	public void setFavoriteTime(String favoriteTime) {
		this.favoriteTime = favoriteTime;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public ClassicCase getClassicCase() {
		return classicCase;
	}
	public void setClassicCase(ClassicCase classicCase) {
		this.classicCase = classicCase;
	}
	public BrandInfo getBrandInfo() {
		return brandInfo;
	}
	public void setBrandInfo(BrandInfo brandInfo) {
		this.brandInfo = brandInfo;
	}
	public String geteBrandType() {
		return eBrandType;
	}
	public void seteBrandType(String eBrandType) {
		this.eBrandType = eBrandType;
	}
	

}
