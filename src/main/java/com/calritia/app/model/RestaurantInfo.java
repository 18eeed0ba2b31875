/*
 * Describes one restaurant inside a hotel, built from a JSON object by the constructor or field by
 * field through setters. The table and pillar counts are kept as ints, while measure and
 * floorHeight stay text. Strings from the images array go into a list that skips empty entries.
 */
package com.calritia.app.model;

import cn.valsalor.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 餐厅信息类
 */
public class RestaurantInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String restaName;// 餐厅名称
	private int table;// 可容纳桌数
	private String measure;// 面积
	private String floorHeight;// 地面高度
	private int pillar;// 柱子数量
	private String shape;// 外形
	private String lowestMoney;// 最低消费
	private List<String> imgList;// 图片集合

	public RestaurantInfo() {

	}
	
	/**
	 * With a null object every field keeps its default: null strings and list, and zero counts.
	 * lowestMoney is not read here and is set only through its setter.
	 */
	public RestaurantInfo(JSONObject jo) {
		if (jo != null) {
			id = jo.optString("id");
			restaName = jo.optString("restaName");
			// optInt gives 0 for a missing or non-numeric table, and pillar below works the same
			// way.
			table = jo.optInt("table");
			measure = ""+jo.optString("measure");
			floorHeight = ""+jo.optString("floorHeight");
			pillar = jo.optInt("pillar");
			shape = jo.optString("shape");
			JSONArray images = jo.optJSONArray("images");
			// imgList stays null when the array is missing or empty.
			if (images != null && images.length() > 0) {
				imgList = new ArrayList<String>();
				for (int i = 0; i < images.length(); i++) {
					String img = images.optString(i);
					if (!StringUtil.isEmpty(img)) {
						imgList.add(img);
					}
				}
			}
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRestaName() {
		return restaName;
	}

	public void setRestaName(String restaName) {
		this.restaName = restaName;
	}

	public int getTable() {
		return table;
	}

	public void setTable(int table) {
		this.table = table;
	}

	public String getMeasure() {
		return measure;
	}

	public void setMeasure(String measure) {
		this.measure = measure;
	}

	public String getFloorHeight() {
		return floorHeight;
	}

	public void setFloorHeight(String floorHeight) {
		this.floorHeight = floorHeight;
	}

	public int getPillar() {
		return pillar;
	}

	public void setPillar(int pillar) {
		this.pillar = pillar;
	}

	public String getShape() {
		return shape;
	}

	public void setShape(String shape) {
		this.shape = shape;
	}

	public String getLowestMoney() {
		return lowestMoney;
	}

	public void setLowestMoney(String lowestMoney) {
		this.lowestMoney = lowestMoney;
	}

	public List<String> getImgList() {
		return imgList;
	}

	public void setImgList(List<String> imgList) {
		this.imgList = imgList;
	}
}
