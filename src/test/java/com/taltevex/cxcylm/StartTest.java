package com.taltevex.cxcylm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J1: the program's start, App then MainActivity's splash, hands over to the home screen. */
public class StartTest extends PortalTest {

	/** Starts the app as a user does and returns the home screen it hands over to. */
	public static IndexActivity startApp() {
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue("the splash closes", splash.isFinishing());
		Intent next = nextStarted();
		assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(IndexActivity.class, next).setup().get();
	}

	/** Prints the tab labels and every text the home screen shows (the README start command runs this). */
	@Test
	public void splashHandsOverToTheHomeScreen() {
		IndexActivity home = startApp();
		StringBuilder tabs = new StringBuilder();
		StringBuilder shown = new StringBuilder();
		collect(home.getWindow().getDecorView(), tabs, shown);
		System.out.println("home screen tabs: " + tabs);
		System.out.println("home screen shows: " + shown);
		assertEquals("首页 圈子 个人中心 ", tabs.toString());
	}

	@Test
	public void newerVersionPostsANotificationAndTheSameVersionNone() throws Exception {
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		setStatic(com.taltevex.utils.Interaction.class, "isPromptCheckUPdate", false);
		startApp();
		settle();
		assertEquals(0, shadowOf(notifications).size());

		portal.store.object("version").put("number", 20);
		startApp();
		waitUntil("the 发现新版本 notification", () -> shadowOf(notifications).size() == 1);
	}

	private static void collect(View view, StringBuilder tabs, StringBuilder shown) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof RadioButton) {
			tabs.append(((TextView) view).getText()).append(' ');
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			shown.append('[').append(((TextView) view).getText()).append("] ");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), tabs, shown);
			}
		}
	}
}
