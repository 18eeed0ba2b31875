/*
 * Builds a city's area list from JSON. A leading "不限" entry comes first, then one AreaInfo for
 * each non-null object in the "list" array, and every entry is renumbered by its place in the
 * final list. areaList holds the same AreaInfo objects as jsonList, and position is only stored
 * and read through its accessors.
 */
package com.calritia.app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 城市信息实体类
 */
public class CityInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String id;												//城市id  
	private String name;											//城市名称
	private int position;                                           //记录联动位置 
	private List<AreaInfo> jsonList = new ArrayList<AreaInfo>();    //未添加位置
	private List<AreaInfo> areaList = new ArrayList<AreaInfo>();    //添加位置 
	
	/**
	 * With three area objects, the areas end up at positions 1, 2 and 3 behind "不限" at 0, and
	 * skipped null elements leave no gaps. If "list" is absent, both lists stay empty and no "不限"
	 * entry is added.
	 */
	public CityInfo(JSONObject jsonObject) {
		super();
		id = jsonObject.optString("id");
		name = jsonObject.optString("name");
		JSONArray array = jsonObject.optJSONArray("list");
		if (array != null) {
			//添加【不限】
			AreaInfo  tempAreaInfo = new AreaInfo();
			tempAreaInfo.setName("不限");
			jsonList.add(tempAreaInfo);
			//添加具体区域
			for (int i=0;i<array.length();i++) {
				JSONObject jsonObject2 = array.optJSONObject(i);
				if (jsonObject2 != null) {
					AreaInfo areaInfo = new AreaInfo(jsonObject2);
					areaInfo.setPosition(i);
					jsonList.add(areaInfo);
				}
			}
		}
		//对areaList 添加位置
		for (int i=0;i<jsonList.size();i++) {
			AreaInfo info = jsonList.get(i);
			info.setPosition(i);
			areaList.add(info);
		}
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public List<AreaInfo> getAreaList() {
		return areaList;
	}

	public void setAreaList(List<AreaInfo> areaList) {
		this.areaList = areaList;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	
}
