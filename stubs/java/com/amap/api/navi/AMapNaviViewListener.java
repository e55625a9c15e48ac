package com.amap.api.navi;

/**
 * Plain stand-in for the AMap navigation SDK, for running the app where the SDK can't be had.
 * Gets the user's actions on an AMapNaviView.
 */
public interface AMapNaviViewListener {
	void onNaviCancel();

	void onNaviSetting();

	void onNaviMapMode(int mode);

	void onNaviTurnClick();

	void onNextRoadClick();

	void onScanViewButtonClick();

	void onLockMap(boolean locked);
}
