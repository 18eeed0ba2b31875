package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK WXWebpageObject, which can't be had here: a plain holder.
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;
}
