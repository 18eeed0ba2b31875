package com.calritia.app.request;

/**
 * Spelling is kept as-is across the package. DOWNLOAD has no dispatch in HttpManager.
 */
public enum HttpMothed {
	/**
	 * get method
	 */
	GET,
	/**
	 * post method
	 */
	POST,
	/**
	 * download file
	 */
	DOWNLOAD,
	/**
	 * upload file
	 */
	UPLOAD, 
	/**
	 * update
	 */
	UPDATE,
	/**
	 * delete
	 */
	DELETE
}
