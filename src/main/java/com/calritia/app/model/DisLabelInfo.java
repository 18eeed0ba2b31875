/*
 * Holds one label's brand id, name, type and category as plain strings, plus an int position, with
 * no parsing or checks of its own; each field stays null or zero until its setter runs.
 */
package com.calritia.app.model;

import java.io.Serializable;

public class DisLabelInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String brand_id;

	private String label_name;
	
	private String label_type;
	
	private String label_cate;
	
	/**
	 * Defaults to 0, so an unset position can't be told apart from the first slot.
	 */
	private int position;

	
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setBrand_id(String brand_id) {
		this.brand_id = brand_id;
	}

	public String getBrand_id() {
		return brand_id;
	}

	public void setLabel_name(String name) {
		this.label_name = name;
	}

	public String getLabel_name() {
		return label_name;
	}

	public void setLabel_type(String type) {
		this.label_type = type;
	}

	public String getLabel_type() {
		return label_type;
	}

	public void setLabel_cate(String cate) {
		this.label_cate = cate;
	}

	public String getLabel_cate() {
		return label_cate;
	}
	
	
	
}
