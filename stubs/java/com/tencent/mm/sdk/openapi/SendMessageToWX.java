package com.tencent.mm.sdk.openapi;

/**
 * Plain stand-in for the WeChat SDK, for running the app where the SDK can't be had.
 */
public class SendMessageToWX {
	/** A request to share a message into a chat or the timeline. */
	public static class Req {
		/** Share into a chat session. */
		public static final int WXSceneSession = 0;
		/** Share onto the timeline (friends' circle). */
		public static final int WXSceneTimeline = 1;

		public String transaction;
		public WXMediaMessage message;
		public int scene = WXSceneSession;
	}
}
