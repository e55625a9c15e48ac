package com.amap.api.location;

/**
 * Plain stand-in for the AMap location SDK, for running the app where the SDK can't be had.
 * The error of a location fix; 0 means none.
 */
public class AMapLocException {
	private final int errorCode;

	public AMapLocException(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
