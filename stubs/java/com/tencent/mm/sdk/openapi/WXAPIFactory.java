package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * Plain stand-in for the WeChat SDK, for running the app where the SDK can't be had.
 * Nothing is sent anywhere: the last request is kept here for a test to read.
 */
public class WXAPIFactory {
	/** The last request sent through any api made here, or null. */
	public static SendMessageToWX.Req lastRequest;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				lastRequest = req;
				return true;
			}
		};
	}
}
