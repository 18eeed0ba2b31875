/*
 * One seating table built through setters: a numeric id, a name, a head count and the guests as
 * JSON text.
 */
package com.calritia.app.model;

import java.io.Serializable;

/**
 * 一桌座位: peopleArray is JSON text of the guests.
 */
public class SeatTableInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String tableName;
	/**
	 * numPeople is text and is not derived from peopleArray, so the two can disagree unless the
	 * caller keeps them in step.
	 */
	private String numPeople;
	private String peopleArray;
	private String keyString;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getTableName() { return tableName; }
	public void setTableName(String tableName) { this.tableName = tableName; }
	public String getNumPeople() { return numPeople; }
	public void setNumPeople(String numPeople) { this.numPeople = numPeople; }
	public String getPeopleArray() { return peopleArray; }
	public void setPeopleArray(String peopleArray) { this.peopleArray = peopleArray; }
	public String getKeyString() { return keyString; }
	public void setKeyString(String keyString) { this.keyString = keyString; }
}
