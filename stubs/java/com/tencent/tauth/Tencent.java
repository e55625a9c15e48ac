package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain stand-in for the QQ SDK, for running the app where the SDK can't be had.
 * Nothing is sent anywhere: the last share is kept here for a test to read, and the listener is
 * answered at once with onComplete.
 */
public class Tencent {
	public static final String TARGET_QQ = "qq";
	public static final String TARGET_QZONE = "qzone";

	/** A copy of the parameters of the last share, or null. */
	public static Bundle lastShareParams;
	/** Where the last share went: TARGET_QQ or TARGET_QZONE. */
	public static String lastShareTarget;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		share(TARGET_QQ, params, listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		share(TARGET_QZONE, params, listener);
	}

	private static void share(String target, Bundle params, IUiListener listener) {
		lastShareTarget = target;
		lastShareParams = params == null ? null : new Bundle(params);
		if (listener != null) {
			JSONObject answer = new JSONObject();
			try {
				answer.put("ret", 0);
			} catch (JSONException e) {
			}
			listener.onComplete(answer);
		}
	}
}
