package com.tencent.mm.sdk.openapi;

/**
 * Plain stand-in for the WeChat SDK, for running the app where the SDK can't be had.
 * The app holds one of these and sends share requests through it.
 */
public interface IWXAPI {
	/** Sends a request; the stand-in keeps it in {@link WXAPIFactory#lastRequest} and returns true. */
	boolean sendReq(SendMessageToWX.Req req);
}
