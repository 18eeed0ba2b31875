package com.calritia.app.model;

import java.io.Serializable;

/**
 * 上传文件: type ("img") names the multipart file part, filePath is the local file.
 */
public class UploadFile implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;
	/**
	 * This must name a readable local file at the time of upload; nothing here checks it.
	 */
	private String filePath;

	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getFilePath() { return filePath; }
	public void setFilePath(String filePath) { this.filePath = filePath; }
}
