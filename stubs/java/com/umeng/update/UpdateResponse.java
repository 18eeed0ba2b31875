package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK answer, which can't be had here: a plain holder.
 */
public class UpdateResponse {

	public String path;
	public String updateLog;
}
