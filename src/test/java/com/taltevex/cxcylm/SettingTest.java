package com.taltevex.cxcylm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** J13: the settings screen's update check, reached from the user centre. */
public class SettingTest extends PortalTest {

	/** Opens the settings from the signed-in user centre's 设置 row. */
	private SettingActivity openSettings() throws Exception {
		signIn("zhangsan");
		IndexActivity home = UserCentreTest.openUserCentre();
		home.findViewById(R.id.setting).performClick();
		Intent next = nextStarted();
		assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(SettingActivity.class, next).setup().get();
	}

	private static void check(SettingActivity settings) {
		((View) settings.findViewById(R.id.checkingStatus).getParent()).performClick();
	}

	@Test
	public void aNewerVersionOffersTheDownload() throws Exception {
		portal.store.object("version").put("number", 20);
		SettingActivity settings = openSettings();
		ImageView mark = (ImageView) settings.findViewById(R.id.checkingStatus);
		waitUntil("the new-version mark", () -> mark.getDrawable() != null);
		check(settings);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版本", shadowOf(dialog).getTitle().toString());
		assertEquals("点击确定下载", ((TextView) shadowOf(dialog).getView()).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent download = nextStarted();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://www.portal-host.example/gxlc.apk", download.getDataString());
	}

	@Test
	public void theSameVersionSaysItIsTheLatest() throws Exception {
		SettingActivity settings = openSettings();
		settle();
		check(settings);
		assertEquals("您已安装最新版本!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
