/*
 * Describes a package with its price, unit, intro and menus, built from a JSON object. The outer
 * constructor reads the plain fields and passes each element of packageMenus to the inner
 * PackageMenuInfo constructor. That constructor collects the non-empty strings from its own
 * menuList array. Lists stay null when their array is missing or empty.
 */
package com.calritia.app.model;

import cn.valsalor.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 套餐信息类
 */
public class PackageInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String intro;// 套餐介绍
	private int price;// 价格
	private String unit;// 单位
	private List<PackageMenuInfo> packageMenuList;// 菜单列表

	
	public PackageInfo() {

	}

	public PackageInfo(JSONObject jo) {
		if (jo != null) {
			id = jo.optString("id");
			intro = jo.optString("intro");
			// A missing or non-numeric price becomes 0.
			price = jo.optInt("price");
			unit = jo.optString("unit");
			JSONArray pms = jo.optJSONArray("packageMenus");
			if (pms != null && pms.length() > 0) {
				packageMenuList = new ArrayList<PackageMenuInfo>();
				for (int i = 0; i < pms.length(); i++) {
					PackageMenuInfo pmi = new PackageMenuInfo(pms.optJSONObject(i));
					packageMenuList.add(pmi);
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

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public int getPrice() {
		return price;
	}
	
	public void setPrice(int price) {
		this.price = price;
	}

	public List<PackageMenuInfo> getPackageMenuList() {
		return packageMenuList;
	}

	public void setPackageMenuList(List<PackageMenuInfo> packageMenuList) {
		this.packageMenuList = packageMenuList;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	/**
	 * As a non-static inner class, every instance holds a reference to its enclosing PackageInfo.
	 * Code outside must create it as outer.new PackageMenuInfo(jo), and serializing it also
	 * serializes that PackageInfo.
	 */
	public class PackageMenuInfo implements Serializable {

		private static final long serialVersionUID = 1L;
		private String id;
		private String menuName;
		private List<String> menuLList;
		
		/**
		 * A null object leaves id, menuName and menuLList null.
		 */
		public PackageMenuInfo(JSONObject jo) {
			if (jo != null) {
				id = jo.optString("id");
				menuName = jo.optString("menuName");
				JSONArray pmls = jo.optJSONArray("menuList");
				if (pmls != null && pmls.length() > 0) {
					menuLList = new ArrayList<String>();
					for (int i = 0; i < pmls.length(); i++) {
						String img = pmls.optString(i);
						// Strings that StringUtil.isEmpty rejects are dropped, so the list ends up
						// empty when every entry is rejected.
						if (!StringUtil.isEmpty(img)) {
							menuLList.add(img);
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

		public String getMenuName() {
			return menuName;
		}

		public void setMenuName(String menuName) {
			this.menuName = menuName;
		}

		public List<String> getMenuLList() {
			return menuLList;
		}

		public void setMenuLList(List<String> menuLList) {
			this.menuLList = menuLList;
		}
	}
}
