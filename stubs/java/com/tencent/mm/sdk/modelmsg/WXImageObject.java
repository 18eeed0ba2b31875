package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK WXImageObject, which can't be had here: a plain holder.
 */
public class WXImageObject implements WXMediaMessage.IMediaObject {

	public String imagePath;

	public void setImagePath(String path) {
		this.imagePath = path;
	}
}
