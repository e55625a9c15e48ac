package org.dalviza.utils;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 弱引用Handler<br/>
 * 持有页面的弱引用，把每条消息交给页面的showData(Bundle, int)处理，避免内存泄漏。
 */
public class WeakHandler extends Handler {

	private static final String METHOD_NAME = "showData";

	private final WeakReference<Activity> reference;

	/**
	 * Looked up on the first message and reused; null when the activity has no showData.
	 */
	private Method method = null;
	private boolean isSearched = false;

	private WeakHandler(Activity activity) {
		super(Looper.getMainLooper());
		reference = new WeakReference<Activity>(activity);
	}

	/**
	 * 功能：获取页面对应的Handler<br/>
	 */
	public static WeakHandler getHandler(Activity activity) {
		return new WeakHandler(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		Activity activity = reference.get();
		// The activity has been collected or destroyed: the message is dropped.
		if (activity == null) {
			return;
		}
		if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
			return;
		}
		Method m = getMethod(activity);
		if (m == null) {
			return;
		}
		// getData() never returns null; an empty message gives an empty bundle.
		Bundle bundle = msg.getData();
		try {
			m.invoke(activity, bundle, msg.what);
		} catch (InvocationTargetException e) {
			// An exception thrown by showData is printed, not rethrown, so one bad reply does
			// not crash the page.
			Throwable cause = e.getCause();
			if (cause != null) {
				cause.printStackTrace();
			} else {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 功能：沿类层级向上查找showData(Bundle, int)<br/>
	 */
	private synchronized Method getMethod(Activity activity) {
		if (!isSearched) {
			isSearched = true;
			Class<?> cluss = activity.getClass();
			while (cluss != null && method == null) {
				try {
					method = cluss.getDeclaredMethod(METHOD_NAME, Bundle.class, int.class);
					method.setAccessible(true);
				} catch (NoSuchMethodException e) {
					cluss = cluss.getSuperclass();
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
		}
		return method;
	}
}
