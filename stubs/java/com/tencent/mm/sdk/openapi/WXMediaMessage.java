package com.tencent.mm.sdk.openapi;

/**
 * Plain stand-in for the WeChat SDK, for running the app where the SDK can't be had.
 */
public class WXMediaMessage {
	public WXWebpageObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
