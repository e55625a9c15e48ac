package com.amap.api.location;

import android.location.Location;

/**
 * Plain stand-in for the AMap location SDK, for running the app where the SDK can't be had.
 * A copy of a host location fix; its error code is always 0 (no error).
 */
public class AMapLocation extends Location {
	private final AMapLocException exception = new AMapLocException(0);

	public AMapLocation(Location location) {
		super(location);
	}

	public AMapLocException getAMapException() {
		return exception;
	}
}
