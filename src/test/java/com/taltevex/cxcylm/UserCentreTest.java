package com.taltevex.cxcylm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevex.cxcylm.user.DocActivity;
import com.taltevex.cxcylm.user.InfoActivity;
import com.taltevex.cxcylm.user.MessagesActivity;

import org.dalviza.utils.SharedPreUtil;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** J4: the user centre, the last tab of the home screen. */
public class UserCentreTest extends PortalTest {

	/** Starts the app, opens the 个人中心 tab and waits for the token check to show the form or the user. */
	public static IndexActivity openUserCentre() {
		IndexActivity home = StartTest.startApp();
		home.findViewById(3).performClick();
		waitUntil("the token check", () -> visible(home, R.id.login) || visible(home, R.id.mine));
		return home;
	}

	static boolean visible(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Taps the field (it takes the focus, which Robolectric's getCurrentFocus reports only when told) and types. */
	public static void type(Activity a, int id, String value) {
		a.findViewById(id).requestFocus();
		shadowOf(a).setCurrentFocus(a.findViewById(id));
		((TextView) a.findViewById(id)).setText(value);
	}

	private void logIn(IndexActivity home, String account, String captcha) {
		type(home, R.id.loginAccount, account);
		type(home, R.id.loginPassword, "secret");
		type(home, R.id.loginIdentifyingCode, captcha);
		ShadowToast.reset();
		home.findViewById(R.id.loginBtn).performClick();
	}

	@Test
	public void formLogsInAndShowsTheUser() throws Exception {
		IndexActivity home = openUserCentre();
		assertFalse(visible(home, R.id.mine));
		waitUntil("the captcha", () -> portal.store.lastCaptcha() != null);

		logIn(home, "zhangsan", portal.store.lastCaptcha());
		waitUntil("the user shown", () -> visible(home, R.id.mine));
		assertFalse(visible(home, R.id.login));
		assertEquals("张三", text(home, R.id.userName));
		assertTrue(visible(home, R.id.ucAvatarOval));
		assertFalse(visible(home, R.id.ucAvatarLayout));
		assertEquals("1", text(home, R.id.messageNum));
		assertTrue(visible(home, R.id.messageNum));
		String token = SharedPreUtil.getString(home, "UserToken");
		assertEquals("zhangsan", portal.store.accountByToken(token).getString("username"));
		String[] kept = { "UserCode", "p001", "UserType", "0", "UName", "张三", "Tel", "13800000001" };
		for (int i = 0; i < kept.length; i += 2) {
			assertEquals(kept[i + 1], SharedPreUtil.getString(home, kept[i]));
		}
	}

	@Test
	public void savedTokenShowsTheCompanyAndAnExpiredOneTheForm() throws Exception {
		signIn("acme");
		IndexActivity company = openUserCentre();
		assertTrue(visible(company, R.id.mine));
		assertEquals("诚信科技有限公司", text(company, R.id.userName));
		assertTrue(visible(company, R.id.ucAvatarLayout));
		assertFalse(visible(company, R.id.ucAvatarOval));
		assertFalse(visible(company, R.id.messageNum));

		SharedPreUtil.putString(company, "UserToken", "expired").commit();
		IndexActivity guest = openUserCentre();
		assertTrue(visible(guest, R.id.login));
		assertFalse(visible(guest, R.id.mine));
	}

	@Test
	public void loginRefusalsShowTheirOwnPrompts() throws Exception {
		IndexActivity home = openUserCentre();
		waitUntil("the captcha", () -> portal.store.lastCaptcha() != null);
		String captcha = portal.store.lastCaptcha();
		String[][] cases = { { "zhangsan", "0000x", "验证码错误!" }, { "nobody", captcha, "账号或密码输入有误!" },
				{ "banned", captcha, "您的账号已被禁用!" } };
		for (String[] c : cases) {
			logIn(home, c[0], c[1]);
			waitUntil(c[2], () -> c[2].equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(visible(home, R.id.mine));
		}
		assertTrue(org.dalviza.utils.GlobalUtils.isEmpty(SharedPreUtil.getString(home, "UserToken")));
	}

	@Test
	public void menuOpensEachScreenWithTheUser() throws Exception {
		signIn("zhangsan");
		IndexActivity home = openUserCentre();
		ShadowActivity shadow = shadowOf(home);
		int[] plain = { R.id.publishEvent, R.id.myEvent, R.id.myBusinessCard, R.id.myComment };
		String[] screens = { "EventSaveActivity", "EventsActivity", "BusinessCardsActivity", "CommentsActivity" };
		for (int i = 0; i < plain.length; i++) {
			home.findViewById(plain[i]).performClick();
			Intent next = nextStarted();
			assertEquals("com.taltevex.cxcylm.user." + screens[i], next.getComponent().getClassName());
			if (i < 3) {
				assertEquals("p001", next.getStringExtra("UserCode"));
				assertEquals("张三", next.getStringExtra("UName"));
			}
		}
		home.findViewById(R.id.ucAvatarOval).performClick();
		ShadowActivity.IntentForResult info = shadow.getNextStartedActivityForResult();
		assertEquals(InfoActivity.class.getName(), info.intent.getComponent().getClassName());
		assertEquals(3, info.requestCode);
		assertEquals("13800000001", info.intent.getStringExtra("Tel"));
		home.findViewById(R.id.message).performClick();
		ShadowActivity.IntentForResult messages = shadow.getNextStartedActivityForResult();
		assertEquals(MessagesActivity.class.getName(), messages.intent.getComponent().getClassName());
		assertEquals(3, messages.requestCode);
		int[] docs = { R.id.agreement, R.id.privacy, R.id.aboutUs };
		String[] codes = { "1102", "1103", "1101" };
		for (int i = 0; i < docs.length; i++) {
			home.findViewById(docs[i]).performClick();
			Intent next = nextStarted();
			assertEquals(DocActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(codes[i], next.getStringExtra("typecode"));
		}
	}

	@Test
	public void badgeCapsAt99AndTakesTheCountMessagesHandsBack() throws Exception {
		signIn("lisi");
		for (int i = 0; i < 100; i++) {
			portal.store.array("messages").put(new JSONObject().put("Code", "x" + i).put("Addtime", "2016-05-0" + (i % 9 + 1))
					.put("toCode", "p002").put("fromCode", "p001").put("GzName", "张三").put("status", "pending"));
		}
		IndexActivity home = openUserCentre();
		assertEquals("99+", text(home, R.id.messageNum));
		home.findViewById(R.id.message).performClick();
		Intent toMessages = shadowOf(home).getNextStartedActivityForResult().intent;
		MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class, toMessages).setup().get();
		android.widget.ListView list = messages.findViewById(R.id.listViewPager);
		waitUntil("the requests listed", () -> list.getChildCount() > 0);
		View row = list.getChildAt(0);
		row.findViewById(R.id.agree).performClick();
		waitUntil("操作成功", () -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(false, row.findViewById(R.id.agree).isEnabled());
		assertEquals(false, row.findViewById(R.id.refuse).isEnabled());
		messages.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		shadowOf(home).receiveResult(toMessages, shadowOf(messages).getResultCode(), shadowOf(messages).getResultIntent());
		assertEquals("99", text(home, R.id.messageNum));
		assertTrue(visible(home, R.id.messageNum));
	}

	@Test
	public void aVolumeKeyOnTheMessagesScreenGoesToTheSystem() throws Exception {
		signIn("lisi");
		MessagesActivity messages = start(MessagesActivity.class, null);
		int up = android.view.KeyEvent.KEYCODE_VOLUME_UP;
		assertFalse(messages.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, up)));
		assertFalse(messages.isFinishing());
	}

	@Test
	public void infoResultsReachTheUserCentre() throws Exception {
		signIn("zhangsan");
		IndexActivity home = openUserCentre();
		home.findViewById(R.id.ucAvatarOval).performClick();
		Intent toInfo = shadowOf(home).getNextStartedActivityForResult().intent;
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class, toInfo).setup().get();

		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		info.findViewById(R.id.alterAvatar).performClick();
		info.selectPhotoView.findViewById(R.id.takePhoto).performClick();
		Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
		Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xFF00FF00);
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		waitUntil("修改头像成功!", () -> "修改头像成功!".equals(ShadowToast.getTextOfLatestToast()));
		info.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		assertEquals(2, shadowOf(info).getResultCode());
		shadowOf(home).receiveResult(toInfo, 2, shadowOf(info).getResultIntent());
		Bitmap shown = ((BitmapDrawable) ((ImageView) home.findViewById(R.id.ucAvatarOval)).getDrawable()).getBitmap();
		int pixel = shown.getPixel(4, 4);
		assertTrue("the new green avatar", android.graphics.Color.green(pixel) > 200 && android.graphics.Color.red(pixel) < 50);

		InfoActivity again = Robolectric.buildActivity(InfoActivity.class, toInfo).setup().get();
		again.findViewById(R.id.logOff).performClick();
		assertEquals(3, shadowOf(again).getResultCode());
		assertNull(getStatic(org.dalviza.base.BaseActivity.class, "loginUserToken"));
		shadowOf(home).receiveResult(toInfo, 3, shadowOf(again).getResultIntent());
		assertTrue(visible(home, R.id.login));
		assertFalse(visible(home, R.id.mine));
		assertEquals("", text(home, R.id.loginAccount));
	}
}
