/*
 * Holds one order: its id, member, steward, wedding and order times, amount, item list and a
 * limitDay value. There is no JSON constructor, so every field is null until a setter assigns it.
 * Getters return the stored references as they were set.
 */
package com.calritia.app.model;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;

/**
 * 订单信息
 */
public class OrderInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private StewardInfo steward;
	private String weddingTime;
	private String orderMoney;
	private String memberId;
	private String orderTime;
	private List<OrderItemInfo> orderList;// 订单详情
	/**
	 * Held next to orderList. Nothing in this class keeps the raw array and the parsed list in
	 * step, so each one has to be set on its own.
	 */
	private JSONArray orderItemsjsonArray;

	private String limitDay;
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getWeddingTime() {
		return weddingTime;
	}

	public void setWeddingTime(String weddingTime) {
		this.weddingTime = weddingTime;
	}

	public StewardInfo getSteward() {
		return steward;
	}

	public void setSteward(StewardInfo steward) {
		this.steward = steward;
	}

	public String getOrderMoney() {
		return orderMoney;
	}

	public void setOrderMoney(String orderMoney) {
		this.orderMoney = orderMoney;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public List<OrderItemInfo> getOrderList() {
		return orderList;
	}

	public void setOrderList(List<OrderItemInfo> orderList) {
		this.orderList = orderList;
	}

	public JSONArray getOrderItemsjsonArray() {
		return orderItemsjsonArray;
	}

	public void setOrderItemsjsonArray(JSONArray orderItemsjsonArray) {
		this.orderItemsjsonArray = orderItemsjsonArray;
	}

	public String getLimitDay() {
		return limitDay;
	}

	public void setLimitDay(String limitDay) {
		this.limitDay = limitDay;
	}

}
