/*
 * One booking record filled through setters. It holds the booking's identity, time, type and
 * status, its price and hotel requirements, and one typed field per kind of nested detail. A
 * reader picks the nested value that matches the booking kind and treats the others as possibly
 * null.
 */
package com.calritia.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * 预约: orderBrandType decides which of steInfo, hotelInfo, brandInfo, weddingInfo / carTeams is filled.
 */
public class YuYueInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * id and bookId are set separately, and this class never derives one from the other.
	 */
	private String id;
	private String bookId;
	private String bookName;
	private String bookImageUrl;
	private String bookTime;
	private String orderBrandType;
	/**
	 * status and statusName are stored independently, so a code and its display label can disagree
	 * if only one of them is updated.
	 */
	private String status;
	private String statusName;
	private String price;
	/**
	 * hotelArea, hotelLevel and hotelTable are text, and nothing here checks them against
	 * orderBrandType.
	 */
	private String hotelArea;
	private String hotelLevel;
	private String hotelTable;
	private StewardSayInfo steInfo;
	private HotelInfo hotelInfo;
	private BrandInfo brandInfo;
	/**
	 * carTeams is stored without copying. Serializing the record needs every nested value that is
	 * set, including each CarTeam, to be Serializable.
	 */
	private WeddingCarInfo weddingInfo;
	private List<CarTeam> carTeams;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getBookId() { return bookId; }
	public void setBookId(String bookId) { this.bookId = bookId; }
	public void setBookName(String bookName) { this.bookName = bookName; }
	public void setBookImageUrl(String bookImageUrl) { this.bookImageUrl = bookImageUrl; }
	public String getBookTime() { return bookTime; }
	public void setBookTime(String bookTime) { this.bookTime = bookTime; }
	public String getOrderBrandType() { return orderBrandType; }
	public void setOrderBrandType(String orderBrandType) { this.orderBrandType = orderBrandType; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public String getStatusName() { return statusName; }
	public void setStatusName(String statusName) { this.statusName = statusName; }
	public void setPrice(String price) { this.price = price; }
	public void setHotelArea(String hotelArea) { this.hotelArea = hotelArea; }
	public void setHotelLevel(String hotelLevel) { this.hotelLevel = hotelLevel; }
	public void setHotelTable(String hotelTable) { this.hotelTable = hotelTable; }
	public StewardSayInfo getSteInfo() { return steInfo; }
	public void setSteInfo(StewardSayInfo steInfo) { this.steInfo = steInfo; }
	public HotelInfo getHotelInfo() { return hotelInfo; }
	public void setHotelInfo(HotelInfo hotelInfo) { this.hotelInfo = hotelInfo; }
	public BrandInfo getBrandInfo() { return brandInfo; }
	public void setBrandInfo(BrandInfo brandInfo) { this.brandInfo = brandInfo; }
	public WeddingCarInfo getWeddingInfo() { return weddingInfo; }
	public void setWeddingInfo(WeddingCarInfo weddingInfo) { this.weddingInfo = weddingInfo; }
	public List<CarTeam> getCarTeams() { return carTeams; }
	public void setCarTeams(List<CarTeam> carTeams) { this.carTeams = carTeams; }
}
