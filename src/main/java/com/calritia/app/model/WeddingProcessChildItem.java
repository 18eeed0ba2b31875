/*
 * Second-level entry of the wedding process, holding time, place, content and type values set
 * through setters. Helper methods pull the clock time out of processTime by fixed character
 * positions.
 */
package com.calritia.app.model;

/**
 * 婚礼流程第二层
 */
public class WeddingProcessChildItem {
	
	private String id;
	
	private String processTime;
	
	private String processAddress;
	
	private String processContent;
	
	private String type;
	
	private String typeid;

	@Override
	public String toString() {
		// Labels and values are joined with "||" and nothing between pairs, so id 7 starts
		// "id||7processTime||". Null fields print as "null".
		return "id||"+id+"processTime||"+processTime+"processAddress||"+processAddress+"processContent||"+processContent+"type||"+type+"typeid||"+typeid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProcessTime() {
		return processTime;
	}

	public void setProcessTime(String processTime) {
		this.processTime = processTime;
	}

	public String getProcessAddress() {
		return processAddress;
	}
	
	// 取出时间中的 HH:mm 部分
	public String getProcessTimeFormat() {
		// Only strings longer than 18 characters are cut; shorter or null values come back
		// unchanged.
		if(processTime!=null&&processTime.length()>18){
			return processTime.substring(11,16);
		}
		return processTime;
	}
	
	public int getHour() {
		int temp = 0;
		// Parses the digits before the colon, so a time part of "18:30" gives 18. A short or null
		// processTime gives 0, and non-digits there throw NumberFormatException.
		if(processTime!=null&&processTime.length()>18){
			String shour = processTime.substring(11,16);
			if(shour.split(":")[0]!=null&&shour.split(":").length!=0){
				temp = Integer.parseInt(shour.split(":")[0]);
			}
		}
		return temp;
	}
	
	public int getMin() {
		int temp = 0;
		if(processTime!=null&&processTime.length()>18){
			String shour = processTime.substring(11,16);
			// Uses the same slice as getHour but takes the part after the colon, so "18:30" gives
			// 30.
			if(shour.split(":")[1]!=null&&shour.split(":").length!=0){
				temp = Integer.parseInt(shour.split(":")[1]);
			}
		}
		return temp;
	}

	public void setProcessAddress(String processAddress) {
		this.processAddress = processAddress;
	}

	public String getProcessContent() {
		return processContent;
	}

	public void setProcessContent(String processContent) {
		this.processContent = processContent;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypeid() {
		return typeid;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

}
