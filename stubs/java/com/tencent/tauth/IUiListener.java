package com.tencent.tauth;

/**
 * Plain stand-in for the QQ SDK, for running the app where the SDK can't be had.
 * Answers a QQ share.
 */
public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError uiError);

	void onCancel();
}
