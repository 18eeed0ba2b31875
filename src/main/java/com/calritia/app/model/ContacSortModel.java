/*
 * Contact row for a sectioned list, built through setters; all three fields are plain strings.
 */
package com.calritia.app.model;

import java.io.Serializable;

/**
 * 联系人: name, A-Z section letter and status.
 */
public class ContacSortModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * sortLetters is stored as given, with no upper-casing or single-letter check, so grouping
	 * depends on what the caller sets.
	 */
	private String sortLetters;
	private String status;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getSortLetters() { return sortLetters; }
	public void setSortLetters(String sortLetters) { this.sortLetters = sortLetters; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
}
