package com.amap.api.location;

import android.location.LocationListener;

/**
 * Plain stand-in for the AMap location SDK, for running the app where the SDK can't be had.
 * Gets the host's location fixes as AMapLocation.
 */
public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
