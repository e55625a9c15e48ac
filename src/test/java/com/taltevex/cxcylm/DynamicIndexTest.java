package com.taltevex.cxcylm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.taltevex.cxcylm.company.CompanyGongxusActivity;
import com.taltevex.cxcylm.company.CompanyIndexActivity;
import com.taltevex.cxcylm.good.GoodTypesActivity;
import com.taltevex.cxcylm.user.DocActivity;

import java.time.Duration;

import org.dalviza.expand.CsListView;
import org.dalviza.zxing.CaptureActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** J14: the second home screen, started from its own launcher entry. */
public class DynamicIndexTest extends PortalTest {

	@Test
	public void theGridOfNodesJoinedByLinesOpensItsScreens() throws Exception {
		DynamicIndexActivity home = launch();
		ViewGroup grid = (ViewGroup) home.findViewById(R.id.grid);
		grid.draw(new Canvas(Bitmap.createBitmap(Math.max(1, grid.getWidth()), Math.max(1, grid.getHeight()), Bitmap.Config.ARGB_8888)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("the line view lies beneath the seven nodes", 8, grid.getChildCount());
		assertEquals("org.dalviza.expand.AnimBgView", grid.getChildAt(0).getClass().getName());

		int[] nodes = { R.id.grid_sm, R.id.grid_qyxx, R.id.grid_grxx, R.id.grid_cxsj, R.id.grid_gywm, R.id.grid_cxss, R.id.grid_cxlm };
		Class<?>[] screens = { CaptureActivity.class, CompanysActivity.class, PersonsActivity.class, CompanyGongxusActivity.class,
				DocActivity.class, ComplainActivity.class, GoodTypesActivity.class };
		for (int i = 0; i < nodes.length; i++) {
			home.findViewById(nodes[i]).performClick();
			assertEquals(((TextView) home.findViewById(nodes[i])).getText().toString(), screens[i].getName(),
					nextStarted().getComponent().getClassName());
		}
	}

	@Test
	public void hotKeywordsThreeToALineRefreshToTheNextPageAndBack() throws Exception {
		DynamicIndexActivity home = launch();
		LinearLayout hot = (LinearLayout) home.findViewById(R.id.hotKeyLayout);
		waitUntil("the hot keywords", () -> hot.getChildCount() > 0);
		assertEquals("[诚信科技 | 华美餐饮 | " + keyword(2) + "]", line(hot, 0));
		assertEquals(2, hot.getChildCount());

		home.findViewById(R.id.refreshHotKey).performClick();
		waitUntil("the second page", () -> line(hot, 0).startsWith("[" + keyword(6)));
		assertEquals(1, hot.getChildCount());

		home.findViewById(R.id.refreshHotKey).performClick(); // a short page: back to the first
		waitUntil("the first page again", () -> line(hot, 0).startsWith("[诚信科技"));
	}

	@Test
	public void numberLookupZoneAndUserCentreTabs() throws Exception {
		signIn("zhangsan");
		DynamicIndexActivity home = launch();
		((EditText) home.findViewById(R.id.keyword)).setText("1001");
		for (int i = 0; i < 2; i++) { // a second dialog after the first is cancelled shows its own captcha
			home.findViewById(R.id.searchBtn).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog shown = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			waitUntil("the captcha in dialog " + (i + 1), () -> ((ImageView) shown.findViewById(R.id.yzm)).getDrawable() != null);
			if (i == 0) {
				shown.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			}
		}
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.validCode)).setText(portal.store.lastCaptcha());
		while (nextStarted() != null) {
		}
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("the company page", () -> {
			Intent next = nextStarted();
			return next != null && next.getComponent().getClassName().equals(CompanyIndexActivity.class.getName())
					&& "1001".equals(next.getStringExtra("cxcode"));
		});

		tab(home, "圈子").performClick();
		CsListView zone = (CsListView) home.findViewById(R.id.listViewPagerZone);
		waitUntil("the events", () -> zone.getDataSource().size() > 0);
		tab(home, "个人中心").performClick();
		waitUntil("the user's name", () -> "张三".equals(text(home, R.id.userName)));
	}

	/** Starts the dynamic home as a launcher does, from its own entry among the package's MAIN/LAUNCHER activities. */
	@SuppressWarnings("unchecked")
	private static DynamicIndexActivity launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		PackageManager pm = app.getPackageManager();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		for (ResolveInfo entry : pm.queryIntentActivities(main, 0)) {
			if ("诚信导航".contentEquals(entry.loadLabel(pm))) {
				Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(entry.activityInfo.name);
				return (DynamicIndexActivity) Robolectric.buildActivity(type, new Intent(main).setClassName(app, entry.activityInfo.name))
						.setup().get();
			}
		}
		throw new AssertionError("no launcher entry 诚信导航");
	}

	private String keyword(int i) {
		return portal.store.array("hotKeywords").optJSONObject(i).optString("KeyWord");
	}

	private static String line(LinearLayout hot, int index) {
		if (hot.getChildCount() <= index) {
			return "";
		}
		ViewGroup line = (ViewGroup) hot.getChildAt(index);
		StringBuilder b = new StringBuilder("[");
		for (int i = 0; i < line.getChildCount(); i++) {
			b.append(i > 0 ? " " : "").append(((TextView) line.getChildAt(i)).getText());
		}
		return b.append("]").toString();
	}

	private static View tab(DynamicIndexActivity home, String label) {
		return find(home.getWindow().getDecorView(), label);
	}

	private static View find(View v, String label) {
		if (v instanceof RadioButton && label.equals(((RadioButton) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), label);
			if (f != null) {
				return f;
			}
		}
		return null;
	}
}
