package com.tencent.mm.sdk.openapi;

/**
 * Plain stand-in for the WeChat SDK, for running the app where the SDK can't be had.
 */
public class WXWebpageObject {
	public String webpageUrl;
}
