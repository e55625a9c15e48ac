package com.amap.api.navi.model;

/**
 * Plain stand-in for the AMap navigation SDK, for running the app where the SDK can't be had.
 * A point of a route, in degrees.
 */
public class NaviLatLng {
	private final double latitude;
	private final double longitude;

	public NaviLatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
