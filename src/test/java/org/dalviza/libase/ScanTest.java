package org.dalviza.libase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.taltevex.cxcylm.PortalTest;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import org.dalviza.zxing.CaptureActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** J15: EmptyActivity opens the scanner, CaptureActivity reads a QR code from the preview, WebActivity shows and saves. */
public class ScanTest extends PortalTest {

	private static final String URL = "http://www.portal.example:816/index.aspx?FilePath=upload&FileName=c001.png";

	/** An NV21 preview frame of the camera's preview size showing the text as a QR code (or nothing). */
	private static byte[] frame(Camera camera, String text) throws Exception {
		Camera.Size size = camera.getParameters().getPreviewSize();
		int w = size.width, h = size.height;
		byte[] data = new byte[w * h * 3 / 2];
		java.util.Arrays.fill(data, (byte) 255);
		java.util.Arrays.fill(data, w * h, data.length, (byte) 128);
		if (text != null) {
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, w, h,
					java.util.Collections.singletonMap(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8"));
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					if (code.get(x, y)) {
						data[y * w + x] = 0;
					}
				}
			}
		}
		return data;
	}

	private static Camera cameraOf(CaptureActivity capture) throws Exception {
		Field f = CaptureActivity.class.getDeclaredField("camera");
		f.setAccessible(true);
		return (Camera) f.get(capture);
	}

	@Test
	public void scanAQrCodeAndOpenItsPage() throws Exception {
		ActivityController<EmptyActivity> controller = Robolectric.buildActivity(EmptyActivity.class).setup();
		EmptyActivity empty = controller.get();
		controller.windowFocusChanged(true);
		controller.windowFocusChanged(false);
		controller.windowFocusChanged(true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		org.robolectric.shadows.ShadowActivity.IntentForResult scan = shadowOf(empty).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		assertEquals(100, scan.requestCode);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull("the scanner opens once", shadowOf(empty).getNextStartedActivityForResult());

		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
		Camera camera = cameraOf(capture);
		shadowOf(camera).invokePreviewCallback(frame(camera, null));
		assertFalse(capture.isFinishing());
		shadowOf(camera).invokePreviewCallback(frame(camera, URL));
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		assertEquals(URL, shadowOf(capture).getResultIntent().getStringExtra(CaptureActivity.RESULT_KEY));
		Intent page = shadowOf(capture).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());

		shadowOf(empty).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertFalse(empty.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue("a second after the scanner returns", empty.isFinishing());

		WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
		assertEquals(URL, shadowOf((WebView) web.findViewById(com.taltevex.cxcylm.R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void plainTextShowsInADialogAndAWebPageWithoutUrlCloses() throws Exception {
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		Camera camera = cameraOf(capture);
		shadowOf(camera).invokePreviewCallback(frame(camera, "诚信号码1001"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("扫描结果", shadowOf(dialog).getTitle().toString());
		assertEquals("诚信号码1001", shadowOf(dialog).getMessage().toString());
		assertFalse(capture.isFinishing());
		dialog.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(capture.isFinishing());

		assertTrue(Robolectric.buildActivity(WebActivity.class).setup().get().isFinishing());
	}

	@Test
	public void longPressOnAnImageSavesItUnderPictures() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent intent = new Intent().putExtra("url", "http://www.portal.example:816/about.html");
		WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		WebView view = (WebView) web.findViewById(com.taltevex.cxcylm.R.id.webView);
		shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, URL));
		view.showContextMenu(); // what a long press does
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(menu).clickOnItem(0);
		waitUntil("保存成功", () -> ShadowAlertDialog.getLatestAlertDialog() != menu
				&& "保存成功".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		File[] saved = new File(Environment.getExternalStorageDirectory(), "Pictures").listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().endsWith(".png"));
		byte[] picture;
		try (java.io.InputStream in = new java.net.URL(URL).openStream()) {
			picture = in.readAllBytes();
		}
		assertArrayEquals(picture, Files.readAllBytes(saved[0].toPath()));
	}
}
