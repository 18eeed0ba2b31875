package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK WXMediaMessage, which can't be had here: a plain holder.
 */
public class WXMediaMessage {

	public interface IMediaObject {
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
