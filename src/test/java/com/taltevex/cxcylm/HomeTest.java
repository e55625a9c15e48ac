package com.taltevex.cxcylm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.taltevex.cxcylm.company.CompanyCertActivity;
import com.taltevex.cxcylm.company.CompanyIndexActivity;
import com.taltevex.cxcylm.person.PersonCertActivity;
import com.taltevex.cxcylm.person.PersonIndexActivity;
import com.taltevex.cxcylm.shop.ProductActivity;
import com.taltevex.cxcylm.user.EventActivity;

import java.util.Set;

import org.dalviza.expand.CsListView;
import org.dalviza.utils.GpsUtil;
import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The home screen's jobs: J2 number lookup, J3 zone tab, J16 crash reports, and the location it asks for. */
public class HomeTest extends PortalTest {

	@Test
	public void numberLookupChecksTheNumberAndCaptchaThenOpensTheCompany() {
		IndexActivity home = StartTest.startApp();
		EditText keyword = home.findViewById(R.id.keyword);
		home.findViewById(R.id.searchBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请输入诚信号码", String.valueOf(keyword.getError()));

		keyword.setText("1001");
		AlertDialog dialog = openCaptcha(home);
		String shown = portal.store.lastCaptcha();
		EditText code = dialog.findViewById(R.id.validCode);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请输入验证码", String.valueOf(code.getError()));
		assertTrue("open after an empty captcha", isOpen(dialog));
		code.setText("wrong");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("验证码错误", () -> "验证码错误".equals(String.valueOf(code.getError())));
		waitUntil("a new captcha", () -> !shown.equals(portal.store.lastCaptcha()));
		assertTrue("open after a wrong captcha", isOpen(dialog));
		assertNull(nextStarted());

		code.setText(portal.store.lastCaptcha());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent[] next = new Intent[1];
		waitUntil("the company", () -> (next[0] = nextStarted()) != null);
		assertFalse("closed after a found number", isOpen(dialog));
		Intent company = next[0];
		assertEquals(CompanyIndexActivity.class.getName(), company.getComponent().getClassName());
		assertEquals("1", company.getStringExtra("UserType"));
		assertEquals("1001", company.getStringExtra("cxcode"));
		assertEquals(portal.store.lastCaptcha(), company.getStringExtra("validcode"));
	}

	@Test
	public void eachKindOfNumberOpensItsScreenAndAnUnknownOneIsRefused() {
		IndexActivity home = StartTest.startApp();
		String[][] cases = { { "2001", PersonIndexActivity.class.getName(), "0", "cxcode" },
				{ "4001", CompanyCertActivity.class.getName(), "2", "certificate" },
				{ "5001", PersonCertActivity.class.getName(), "3", "certificate" },
				{ "6001", ProductActivity.class.getName(), "4", "product" } };
		for (String[] c : cases) {
			Intent next = search(portal.store, home, c[0]);
			assertEquals(c[0], c[1], next.getComponent().getClassName());
			assertEquals(c[2], next.getStringExtra("UserType"));
			if (c[3].equals("cxcode")) {
				assertEquals(c[0], next.getStringExtra("cxcode"));
			} else {
				assertEquals(c[3], next.getStringExtra("type"));
				assertEquals(c[0], next.getStringExtra("value"));
			}
		}
		EditText keyword = home.findViewById(R.id.keyword);
		keyword.setText("9999");
		AlertDialog dialog = openCaptcha(home);
		((EditText) dialog.findViewById(R.id.validCode)).setText(portal.store.lastCaptcha());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("the refusal", () -> keyword.getError() != null);
		assertEquals("请输入正确的号码", keyword.getError().toString());
		assertNull(nextStarted());
	}

	@Test
	public void zoneTabPagesTheEventsAndOpensTheTappedOne() throws Exception {
		IndexActivity home = StartTest.startApp();
		tab(home, "圈子").performClick();
		CsListView list = home.findViewById(R.id.listViewPagerZone);
		waitUntil("the first page", () -> list.getAdapter() != null && list.getCount() == 7);
		JSONArray events = portal.store.array("events");
		assertEquals(9, events.length());
		assertEquals("餐饮食品安全宣传日", text(row(list, 0), R.id.eventTitle));
		assertEquals("向下滑动显示更多数据", footer(list));

		scrollToTheEnd(list);
		waitUntil("the second page", () -> list.getCount() == 10);
		assertEquals("没有更多数据", footer(list));
		scrollToTheEnd(list);
		settle();
		assertEquals(10, list.getCount());
		assertEquals("没有更多数据", footer(list));

		View row = row(list, 8);
		String title = text(row, R.id.eventTitle);
		row.performClick();
		Intent event = nextStarted();
		assertEquals(EventActivity.class.getName(), event.getComponent().getClassName());
		assertEquals("socialwelfare", event.getStringExtra("type"));
		assertEquals(title, portal.store.find("events", "Code", event.getStringExtra("value")).getString("Title"));
	}

	@Test
	public void crashReportIsUploadedOnceByTheTimer() throws Exception {
		IndexActivity home = StartTest.startApp();
		Thread crashing = new Thread(() -> {
			throw new IllegalStateException("boom in a worker");
		});
		crashing.start();
		crashing.join();
		waitUntil("the report at upload.jsp", () -> portal.store.array("uploads").length() == 1);
		assertTrue(portal.store.array("uploads").toString().contains("boom in a worker"));

		home.crashHandler.uploadExceptionToServer();
		settle();
		assertEquals(1, portal.store.array("uploads").length());
	}

	@Test
	public void closingTheHomeScreenEndsItsUploadTimer() {
		Set<Thread> old = Thread.getAllStackTraces().keySet();
		ActivityController<IndexActivity> home = Robolectric.buildActivity(IndexActivity.class).setup();
		Thread timer = Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getName().startsWith("Timer-") && !old.contains(t)).findFirst().get();
		home.destroy();
		waitUntil("the timer's thread ends", () -> !timer.isAlive());
	}

	@Test
	public void locationComesFromTheHostThroughTheAMapStandIn() throws Exception {
		setStatic(GpsUtil.class, "isGDInit", false);
		setStatic(GpsUtil.class, "itudes", new double[] { 0, 0 });
		setStatic(com.amap.api.location.LocationManagerProxy.class, "instance", null);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location(118.78, 32.04));
		IndexActivity home = StartTest.startApp();
		assertArrayEquals(new double[] { 118.78, 32.04 }, GpsUtil.getLocation(home), 1e-9);

		shadowOf(lm).simulateLocation(location(116.40, 39.90));
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(new double[] { 116.40, 39.90 }, GpsUtil.getLocation(home), 1e-9);
	}

	private static Location location(double longitude, double latitude) {
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLongitude(longitude);
		l.setLatitude(latitude);
		l.setTime(System.currentTimeMillis());
		return l;
	}

	/** Taps search and waits for the captcha dialog's image. */
	private static AlertDialog openCaptcha(IndexActivity home) {
		home.findViewById(R.id.searchBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("验证码", shadowOf(dialog).getTitle().toString());
		ImageView image = dialog.findViewById(R.id.yzm);
		waitUntil("the captcha image", () -> image.getDrawable() != null);
		return dialog;
	}

	/** Types the number, answers the captcha the stand-in drew, and returns the screen the app opens. */
	public static Intent search(portal.Store store, IndexActivity home, String number) {
		((EditText) home.findViewById(R.id.keyword)).setText(number);
		AlertDialog dialog = openCaptcha(home);
		((EditText) dialog.findViewById(R.id.validCode)).setText(store.lastCaptcha());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent[] next = new Intent[1];
		waitUntil("the screen for " + number, () -> (next[0] = nextStarted()) != null);
		return next[0];
	}

	/** Dialog.isShowing reads the mShowing that the app sets; the window tells whether the dialog is still up. */
	public static boolean isOpen(AlertDialog dialog) {
		return dialog.getWindow().getDecorView().isAttachedToWindow();
	}

	public static RadioButton tab(IndexActivity home, String label) {
		for (View v : home.getWindow().getDecorView().getTouchables()) {
			if (v instanceof RadioButton && label.contentEquals(((RadioButton) v).getText())) {
				return (RadioButton) v;
			}
		}
		throw new AssertionError("no tab " + label);
	}

	public static View row(CsListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	private static String footer(CsListView list) {
		View loading = shadowOf(list).getFooterViews().get(0);
		return ((TextView) ((android.view.ViewGroup) loading).getChildAt(1)).getText().toString();
	}

	/** Scrolls the last row into view and lets the list come to rest, as a user's fling does. */
	private static void scrollToTheEnd(CsListView list) {
		list.setSelection(list.getCount() - 1);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}
}
