package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Plain stand-in for the AMap location SDK, for running the app where the SDK can't be had.
 * Reads the host's location from the platform LocationManager and answers in AMap's types.
 */
public class LocationManagerProxy {
	private static LocationManagerProxy instance;
	private final LocationManager locationManager;
	private boolean gpsEnable = true;

	private LocationManagerProxy(Context context) {
		locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public static synchronized LocationManagerProxy getInstance(Context context) {
		if (instance == null) {
			instance = new LocationManagerProxy(context);
		}
		return instance;
	}

	/**
	 * Forwards the updates of the host's providers (GPS only while enabled; not the passive one,
	 * which repeats the others) to the listener, on the main looper.
	 */
	public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		LocationListener forward = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				if (location != null) {
					listener.onLocationChanged(new AMapLocation(location));
				}
			}

			@Override
			public void onProviderDisabled(String provider) {
				listener.onProviderDisabled(provider);
			}

			@Override
			public void onProviderEnabled(String provider) {
				listener.onProviderEnabled(provider);
			}

			@Override
			@SuppressWarnings("deprecation")
			public void onStatusChanged(String provider, int status, Bundle extras) {
				listener.onStatusChanged(provider, status, extras);
			}
		};
		for (String p : locationManager.getAllProviders()) {
			if (!LocationManager.PASSIVE_PROVIDER.equals(p) && (gpsEnable || !LocationManager.GPS_PROVIDER.equals(p))) {
				try {
					locationManager.requestLocationUpdates(p, minTime, minDistance, forward, Looper.getMainLooper());
				} catch (RuntimeException e) {
					// no permission for, or no such, provider: skipped
				}
			}
		}
	}

	/** Whether later requests also listen to GPS. */
	public void setGpsEnable(boolean enable) {
		gpsEnable = enable;
	}

	/** The newest last known fix of the host's providers, or null when there is none. */
	public AMapLocation getLastKnownLocation(String provider) {
		Location best = null;
		for (String p : locationManager.getAllProviders()) {
			try {
				Location l = locationManager.getLastKnownLocation(p);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			} catch (RuntimeException e) {
				// no permission for, or no such, provider: skipped
			}
		}
		return best == null ? null : new AMapLocation(best);
	}
}
