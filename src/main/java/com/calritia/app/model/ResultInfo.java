/*
 * Generic holder filled through setters; callers use info for a single result and infoList with
 * the two totals for paged ones.
 */
package com.calritia.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * 请求结果: a single object (info) or one page of a list with its totals.
 */
public class ResultInfo<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private T info;
	private List<T> infoList;
	/**
	 * Both totals start at 0. Because T is unbounded, serializing works only when the stored
	 * values and the list are themselves Serializable.
	 */
	private int totalCount;
	private int totalPage;

	public ResultInfo() {
	}

	public T getInfo() { return info; }
	public void setInfo(T info) { this.info = info; }
	public List<T> getInfoList() { return infoList; }
	public void setInfoList(List<T> infoList) { this.infoList = infoList; }
	public int getTotalCount() { return totalCount; }
	public void setTotalCount(int totalCount) { this.totalCount = totalCount; }
	public int getTotalPage() { return totalPage; }
	public void setTotalPage(int totalPage) { this.totalPage = totalPage; }
}
