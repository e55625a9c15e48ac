package com.taltevex.cxcylm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J12: the complaint form (home 诚信诉讼). */
public class ComplainTest extends PortalTest {

	private ComplainActivity openFromHome() {
		IndexActivity home = StartTest.startApp();
		home.findViewById(R.id.cxss).performClick();
		Intent next = nextStarted();
		assertEquals(ComplainActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(ComplainActivity.class, next).setup().get();
	}

	private static void type(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	@Test
	public void pickTheCompanyTakeAPictureAndSubmit() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ComplainActivity form = openFromHome();
		LinearLayout list = (LinearLayout) form.findViewById(R.id.comListContainer);
		type(form, R.id.beComplained, "华美");
		waitUntil("the matching companies", () -> list.getChildCount() > 0);
		assertEquals(1, list.getChildCount());
		View item = list.getChildAt(0);
		assertEquals("华美餐饮有限公司", text(item, R.id.NName));
		item.performClick();
		assertEquals("华美餐饮有限公司", text(form, R.id.beComplained));
		assertEquals("c002", text(form, R.id.code));
		assertEquals(View.GONE, list.getVisibility());

		form.findViewById(R.id.previewImage).performClick();
		assertTrue("the photo popup shows", form.selectPhotoWindow.isShowing());
		form.selectPhotoWindow.getContentView().findViewById(R.id.takePhoto).performClick();
		Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertTrue(((ImageView) form.findViewById(R.id.previewImage)).getDrawable() instanceof BitmapDrawable);

		type(form, R.id.complainant, "张三");
		type(form, R.id.telNum, "13800000001");
		type(form, R.id.IDNumber, "11010119900101001X");
		type(form, R.id.complainContent, "收款后不发货");
		form.findViewById(R.id.commitBtn).performClick();
		waitUntil("the form closes", form::isFinishing);
		JSONObject complaint = portal.store.array("complaints").getJSONObject(0);
		assertEquals("c002", complaint.getString("comcode"));
		assertEquals("张三", complaint.getString("ssname"));
		assertEquals("收款后不发货", complaint.getString("content"));
		assertEquals(1, complaint.getJSONArray("pictures").length());
		assertTrue(ShadowToast.getTextOfLatestToast().contains(complaint.getString("Code")));
	}

	@Test
	public void phoneAndIdNumberAreCheckedAndARefusalSaysSo() throws Exception {
		ComplainActivity form = openFromHome();
		type(form, R.id.complainant, "张三");
		type(form, R.id.telNum, "12800000001");
		type(form, R.id.IDNumber, "110101199001010011");
		form.findViewById(R.id.commitBtn).performClick();
		assertEquals("手机号格式有误!", ShadowToast.getTextOfLatestToast());

		type(form, R.id.telNum, "13800000001");
		type(form, R.id.IDNumber, "01010119900101001");
		form.findViewById(R.id.commitBtn).performClick();
		assertEquals("身份证号格式有误!", ShadowToast.getTextOfLatestToast());

		type(form, R.id.IDNumber, "110101199001010011");
		form.findViewById(R.id.commitBtn).performClick(); // no accused party nor content: the portal refuses
		waitUntil("申诉失败!", () -> "申诉失败!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(form.isFinishing());
		assertEquals(new JSONArray().toString(), portal.store.array("complaints").toString());
	}
}
