package com.amap.api.navi;

import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;

/**
 * Plain stand-in for the AMap navigation SDK, for running the app where the SDK can't be had.
 * Gets AMapNavi's route and navigation events, on the main looper.
 */
public interface AMapNaviListener {
	void onInitNaviSuccess();

	void onInitNaviFailure();

	void onCalculateRouteSuccess();

	void onCalculateRouteFailure(int errorCode);

	void onReCalculateRouteForYaw();

	void onReCalculateRouteForTrafficJam();

	void onStartNavi(int type);

	void onGetNavigationText(int type, String text);

	void onLocationChange(AMapNaviLocation location);

	void onGpsOpenStatus(boolean enabled);

	void onNaviInfoUpdate(NaviInfo naviInfo);

	void onNaviInfoUpdated(AMapNaviInfo naviInfo);

	void onTrafficStatusUpdate();

	void onArrivedWayPoint(int index);

	void onArriveDestination();

	void onEndEmulatorNavi();
}
