package com.taltevex.cxcylm;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.dalviza.utils.SharedPreUtil;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/** Runs each test against a fresh portal stand-in, the app's URLs reaching it through the JVM proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalTest {
	protected PortalServer portal;

	@Before
	public void startPortal() throws Exception {
		portal = PortalServer.start();
		for (String name : new String[] { "loginUserToken", "loginUserCode", "loginUserType", "loginUserName", "loginUserTel" }) {
			setStatic(org.dalviza.base.BaseActivity.class, name, null);
		}
	}

	@After
	public void stopPortal() {
		portal.stop();
	}

	/** Runs the main looper, while the app's requests run on their own threads, until the condition holds. */
	public static void waitUntil(String what, BooleanSupplier condition) {
		if (!idleUntil(20000, condition)) {
			fail("timed out waiting for " + what);
		}
	}

	/** Lets replies already on their way arrive (where nothing on screen marks their arrival). */
	public static void settle() {
		idleUntil(1500, () -> false);
	}

	private static boolean idleUntil(long millis, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return false;
	}

	public static <T extends Activity> T start(Class<T> type, Bundle extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		if (extras != null) {
			intent.putExtras(extras);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static Intent nextStarted() {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The signed-in user as the app keeps it after a login: its static fields and its preferences. */
	public void signIn(String username) throws Exception {
		org.json.JSONObject account = portal.store.find("accounts", "username", username);
		String token = "test-" + username;
		if (account.optJSONArray("tokens") == null) {
			account.put("tokens", new org.json.JSONArray());
		}
		account.getJSONArray("tokens").put(token);
		String[][] keys = { { "UserToken", "loginUserToken" }, { "UserCode", "loginUserCode" }, { "UserType", "loginUserType" },
				{ "UName", "loginUserName" }, { "Tel", "loginUserTel" } };
		account.put("UserToken", token);
		for (String[] key : keys) {
			setStatic(org.dalviza.base.BaseActivity.class, key[1], account.getString(key[0]));
			SharedPreUtil.putString(RuntimeEnvironment.getApplication(), key[0], account.getString(key[0])).commit();
		}
		account.remove("UserToken");
	}

	public static Object getStatic(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	public static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
