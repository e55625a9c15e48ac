package org.dalviza.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.provider.Settings;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;

/**
 * GPS定位
 * 
 */
public class GpsUtil {

	private static double[] itudes = { 0, 0 };

	public static void checkGPS(final Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// 判断GPS模块是否开启，如果没有开启则提示打开设置界面
		if (!locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
			GlobalUtils.alert(context, "点击确定打开GPS设置界面", null, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 转到手机设置界面，用户设置GPS
					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					context.startActivity(intent);
				}
			});
		}
	}

	private static boolean isInit = false;
	private static boolean isGDInit = false;
	private static boolean useGD = true;

	public static double[] getLocation(Context context) {
		if (useGD) {
			return getGDLocation(context);
		} else {
			if (isInit) {
				return itudes;
			}
			isInit = true;
			try {
				LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
				// GPS模块未开启则直接返回
				if (!locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
					return itudes;
				}
				Criteria criteria = new Criteria();
				criteria.setAltitudeRequired(false);
				criteria.setBearingRequired(false);
				criteria.setCostAllowed(true);
				criteria.setAccuracy(Criteria.ACCURACY_COARSE);
				criteria.setPowerRequirement(Criteria.POWER_LOW);
				// 获取GPS信息
				String bestProvider = locationManager
						.getBestProvider(criteria, true); // 筛选可用的定位提供者，true为只取已开启的
				locationManager.requestLocationUpdates(bestProvider, 5000, 5,
						locationListener);

				// getLastKnownLocation(bestProvider)可能获取不到定位信息，因此重试
				Location location = null;
				int i = 0;
				while ((location = locationManager
						.getLastKnownLocation(bestProvider)) == null && i < 3) {
					Thread.sleep(5000);
					i++;
				}
				if (location == null) {
					criteria.setAccuracy(Criteria.ACCURACY_FINE);
					criteria.setPowerRequirement(Criteria.POWER_HIGH);
					// 获取GPS信息
					bestProvider = locationManager.getBestProvider(criteria,
							true); // 筛选可用的定位提供者，true为只取已开启的
					locationManager.removeUpdates(locationListener);
					locationManager.requestLocationUpdates(bestProvider, 5000, 5,
							locationListener);
					while ((location = locationManager
							.getLastKnownLocation(bestProvider)) == null
							&& i < 6) {
						Thread.sleep(5000);
						i++;
					}
				}
				if (location == null) {
					LocationProvider provider = locationManager
							.getProvider(LocationManager.NETWORK_PROVIDER);
					if (provider != null) {
						bestProvider = LocationManager.NETWORK_PROVIDER;
						locationManager.removeUpdates(locationListener);
						locationManager.requestLocationUpdates(bestProvider,
								5000, 5, locationListener);
						while ((location = locationManager
								.getLastKnownLocation(bestProvider)) == null
								&& i < 9) {
							Thread.sleep(5000);
							i++;
						}
					}
				}
				if (location != null) {
					itudes[0] = location.getLongitude();
					itudes[1] = location.getLatitude();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return itudes;
		}
	}

	private static final LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (location != null) {
				itudes[0] = location.getLongitude();
				itudes[1] = location.getLatitude();
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
	};

	private static LocationManagerProxy mLocationManagerProxy;

	public static double[] getGDLocation(Context context) {
		if (isGDInit) {
			return itudes;
		}
		isGDInit = true;
		AMapLocationListener aMapLocationListener = new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation mapLocation) {
				if (mapLocation != null) {
					if (mapLocation.getAMapException().getErrorCode() == 0) {
						itudes[1] = mapLocation.getLatitude();
						itudes[0] = mapLocation.getLongitude();
					}
				}
			}

			@Override
			public void onLocationChanged(Location location) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}
		};

		mLocationManagerProxy = LocationManagerProxy.getInstance(context);
		mLocationManagerProxy.requestLocationData(
				LocationProviderProxy.AMapNetwork, 5000, 5, aMapLocationListener);
		mLocationManagerProxy.setGpsEnable(false);
		AMapLocation location = mLocationManagerProxy
				.getLastKnownLocation(LocationProviderProxy.AMapNetwork);
		if (location != null) {
			if (location.getAMapException().getErrorCode() == 0) {
				itudes[1] = location.getLatitude();
				itudes[0] = location.getLongitude();
			}
		}
		return itudes;
	}
}
