package com.amap.api.location;

/**
 * Plain stand-in for the AMap location SDK, for running the app where the SDK can't be had.
 */
public class LocationProviderProxy {
	/** AMap's network location; the stand-in answers it from the host's providers. */
	public static final String AMapNetwork = "lbs";
}
