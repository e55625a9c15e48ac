package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for the AMap navigation SDK, for running the app where the SDK can't be had.
 * A route is the straight legs from the first start point through the way points to the first end
 * point. Events go to the listeners on the main looper, posted as an SDK callback would be.
 */
public class AMapNavi {
	/** Driving strategy: the default route. */
	public static final int DrivingDefault = 0;
	/** startNavi type: navigate by the device's position. */
	public static final int GPSNaviMode = 1;
	/** startNavi type: simulate driving along the route. */
	public static final int EmulatorNaviMode = 2;
	/** onCalculateRouteFailure code: a point is missing or not a place on earth. */
	private static final int ERROR_POINT = 3;
	private static final double EARTH_RADIUS = 6371000;

	private static AMapNavi instance;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<AMapNaviListener> listeners = new ArrayList<>();
	private List<NaviLatLng> route;
	private Runnable navigation;

	private AMapNavi() {
	}

	public static synchronized AMapNavi getInstance(Context context) {
		if (instance == null) {
			instance = new AMapNavi();
		}
		return instance;
	}

	public synchronized void setAMapNaviListener(AMapNaviListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void removeAMapNaviListener(AMapNaviListener listener) {
		listeners.remove(listener);
	}

	/** Returns false, and reports onCalculateRouteFailure, when a point is missing or off the earth. */
	public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
		boolean ok = valid(from) && valid(to) && (wayPoints == null || wayPoints.isEmpty() || valid(wayPoints));
		if (ok) {
			List<NaviLatLng> points = new ArrayList<>();
			points.add(from.get(0));
			if (wayPoints != null) {
				points.addAll(wayPoints);
			}
			points.add(to.get(0));
			route = points;
			post(new Event() {
				@Override
				void send(AMapNaviListener l) {
					l.onCalculateRouteSuccess();
				}
			});
		} else {
			route = null;
			post(new Event() {
				@Override
				void send(AMapNaviListener l) {
					l.onCalculateRouteFailure(ERROR_POINT);
				}
			});
		}
		return ok;
	}

	/**
	 * Navigates along the last calculated route: onStartNavi, one navigation text naming the
	 * distance to the destination, then onArriveDestination (and onEndEmulatorNavi for the
	 * emulator). Returns false when no route is calculated.
	 */
	public boolean startNavi(final int type) {
		if (route == null) {
			return false;
		}
		final String text = "前方" + Math.round(length(route)) + "米到达目的地";
		stopNavi();
		navigation = new Runnable() {
			@Override
			public void run() {
				for (AMapNaviListener l : snapshot()) {
					l.onStartNavi(type);
				}
				for (AMapNaviListener l : snapshot()) {
					l.onGetNavigationText(type, text);
				}
				for (AMapNaviListener l : snapshot()) {
					l.onArriveDestination();
					if (type == EmulatorNaviMode) {
						l.onEndEmulatorNavi();
					}
				}
			}
		};
		handler.post(navigation);
		return true;
	}

	/** Drops a navigation that has not been reported yet. */
	public void stopNavi() {
		if (navigation != null) {
			handler.removeCallbacks(navigation);
			navigation = null;
		}
	}

	/** Drops the route, the listeners and the pending events; the next getInstance makes a new one. */
	public void destroy() {
		handler.removeCallbacksAndMessages(null);
		synchronized (this) {
			listeners.clear();
		}
		route = null;
		navigation = null;
		synchronized (AMapNavi.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}

	private abstract static class Event {
		abstract void send(AMapNaviListener l);
	}

	private void post(final Event event) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (AMapNaviListener l : snapshot()) {
					event.send(l);
				}
			}
		});
	}

	private synchronized List<AMapNaviListener> snapshot() {
		return new ArrayList<>(listeners);
	}

	private static boolean valid(List<NaviLatLng> points) {
		if (points == null || points.isEmpty()) {
			return false;
		}
		for (NaviLatLng p : points) {
			// the negated test also turns away NaN
			if (p == null || !(p.getLatitude() >= -90 && p.getLatitude() <= 90)
					|| !(p.getLongitude() >= -180 && p.getLongitude() <= 180)) {
				return false;
			}
		}
		return true;
	}

	/** The length in metres of the legs between the points, along great circles. */
	private static double length(List<NaviLatLng> points) {
		double sum = 0;
		for (int i = 1; i < points.size(); i++) {
			NaviLatLng a = points.get(i - 1), b = points.get(i);
			double lat1 = Math.toRadians(a.getLatitude()), lat2 = Math.toRadians(b.getLatitude());
			double dLat = lat2 - lat1, dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
			double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
					+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
			sum += 2 * EARTH_RADIUS * Math.asin(Math.sqrt(Math.min(1, h)));
		}
		return sum;
	}
}
