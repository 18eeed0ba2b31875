/*
 * Top level of the wedding process: a titled step with an id, an h5Url and its ordered
 * WeddingProcessChildItem entries. Every field is assigned through setters, and the child list is
 * stored and returned as the same reference.
 */
package com.calritia.app.model;

import java.util.List;

/**
 * 婚礼流程，第一层
 */
public class WeddingProcessItem {
	private String id;

	private String processTitle;

	private String h5Url;

	private List<WeddingProcessChildItem> processChildItems;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProcessTitle() {
		return processTitle;
	}

	public void setProcessTitle(String processTitle) {
		this.processTitle = processTitle;
	}

	public List<WeddingProcessChildItem> getProcessChildItems() {
		return processChildItems;
	}

	public void setProcessChildItems(List<WeddingProcessChildItem> processChildItems) {
		this.processChildItems = processChildItems;
	}

	public String getH5Url() {
		return h5Url;
	}

	public void setH5Url(String h5Url) {
		this.h5Url = h5Url;
	}

}
