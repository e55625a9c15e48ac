package com.taltevex.cxcylm.user;

import static com.taltevex.cxcylm.UserCentreTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.taltevex.cxcylm.IndexActivity;
import com.taltevex.cxcylm.JoinActivity;
import com.taltevex.cxcylm.PortalTest;
import com.taltevex.cxcylm.R;
import com.taltevex.cxcylm.UserCentreTest;

import java.time.Duration;

import org.dalviza.utils.SharedPreUtil;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** J5: the login screen, password reset and change, phone change, and the info screen they hang off. */
public class AccountTest extends PortalTest {

	private static void click(Activity screen, int id, String toast) {
		ShadowToast.reset();
		screen.findViewById(id).performClick();
		waitUntil(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The info screen as the user centre opens it for a signed-in user (request 3), with that request's intent. */
	private Object[] openInfo(String username) throws Exception {
		signIn(username);
		IndexActivity home = UserCentreTest.openUserCentre();
		home.findViewById("0".equals(portal.store.find("accounts", "username", username).getString("UserType"))
				? R.id.ucAvatarOval : R.id.ucAvatar).performClick();
		Intent toInfo = shadowOf(home).getNextStartedActivityForResult().intent;
		return new Object[] { home, Robolectric.buildActivity(InfoActivity.class, toInfo).setup().get(), toInfo };
	}

	@Test
	public void loginScreenSignsInAndCloses() throws Exception {
		LoginActivity login = start(LoginActivity.class, null);
		waitUntil("the captcha", () -> portal.store.lastCaptcha() != null);
		type(login, R.id.loginAccount, "lisi");
		type(login, R.id.loginPassword, "secret");
		type(login, R.id.loginIdentifyingCode, "wrong");
		click(login, R.id.loginBtn, "验证码错误");
		assertFalse(login.isFinishing());

		type(login, R.id.loginIdentifyingCode, portal.store.lastCaptcha());
		login.findViewById(R.id.loginBtn).performClick();
		waitUntil("the screen closes", login::isFinishing);
		assertEquals("p002", getStatic(org.dalviza.base.BaseActivity.class, "loginUserCode"));
		assertEquals("李四", SharedPreUtil.getString(login, "UName"));
		assertEquals("lisi", portal.store.accountByToken(SharedPreUtil.getString(login, "UserToken")).getString("username"));

		login.findViewById(R.id.resetPwd).performClick();
		assertEquals(ResetActivity.class.getName(), nextStarted().getComponent().getClassName());
		login.findViewById(R.id.register).performClick();
		assertEquals(JoinActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void resetSendsTheCodeToTheAccountsPhoneAndSetsTheNewPassword() throws Exception {
		LoginActivity login = start(LoginActivity.class, null);
		login.findViewById(R.id.resetPwd).performClick();
		ResetActivity reset = Robolectric.buildActivity(ResetActivity.class, nextStarted()).setup().get();
		type(reset, R.id.username, "zhangsan");
		reset.findViewById(R.id.getCaptchaBtn).performClick();
		assertFalse(reset.findViewById(R.id.getCaptchaBtn).isEnabled());
		waitUntil("the SMS code", () -> portal.store.smsCode("13800000001") != null);
		String code = portal.store.smsCode("13800000001");

		type(reset, R.id.captcha, code);
		type(reset, R.id.newPassword, "new-pw-1");
		type(reset, R.id.confirmNewPassword, "new-pw-2");
		click(reset, R.id.commit, "两次密码输入不相符");
		type(reset, R.id.confirmNewPassword, "new-pw-1");
		type(reset, R.id.captcha, code.equals("000000") ? "111111" : "000000");
		click(reset, R.id.commit, "验证码错误!");
		assertFalse(portal.store.find("accounts", "username", "zhangsan").has("password"));

		type(reset, R.id.captcha, code);
		click(reset, R.id.commit, "重置密码成功!");
		assertTrue(reset.isFinishing());
		assertTrue(portal.store.find("accounts", "username", "zhangsan").has("password"));
	}

	@Test
	public void alterRefusesAMismatchOnTheDeviceThenUpdatesThePassword() throws Exception {
		Object[] opened = openInfo("zhangsan");
		InfoActivity info = (InfoActivity) opened[1];
		info.findViewById(R.id.alterPassword).performClick();
		AlterActivity alter = Robolectric.buildActivity(AlterActivity.class, nextStarted()).setup().get();
		type(alter, R.id.oldPassword, "old-pw");
		type(alter, R.id.newPassword, "new-pw-1");
		type(alter, R.id.confirmPassword, "new-pw-2");
		click(alter, R.id.alter, "两次密码输入不相符");
		settle();
		JSONObject account = portal.store.find("accounts", "username", "zhangsan");
		assertFalse(account.has("password"));

		type(alter, R.id.confirmPassword, "new-pw-1");
		click(alter, R.id.alter, "修改密码成功");
		assertTrue(alter.isFinishing());
		assertTrue(account.has("password"));
	}

	@Test
	public void infoShowsTheUserAndAlterBindChangesThePhoneShownThere() throws Exception {
		Object[] opened = openInfo("zhangsan");
		InfoActivity info = (InfoActivity) opened[1];
		assertEquals("张三", text(info, R.id.userName));
		assertEquals("138****0001", text(info, R.id.telNum));

		info.findViewById(R.id.alterTel).performClick();
		Intent toBind = shadowOf(info).getNextStartedActivityForResult().intent;
		AlterBindActivity bind = changePhone(toBind, "13800000001", "13900000009");
		assertEquals("13900000009", SharedPreUtil.getString(bind, "Tel"));
		assertEquals("13900000009", portal.store.find("accounts", "username", "zhangsan").getString("Tel"));

		shadowOf(info).receiveResult(toBind, Activity.RESULT_OK, shadowOf(bind).getResultIntent());
		assertEquals("139****0009", text(info, R.id.telNum));
		settle();
		assertEquals("no avatar upload follows", "修改手机号成功!", ShadowToast.getTextOfLatestToast());

		((IndexActivity) opened[0]).findViewById(R.id.ucAvatarOval).performClick(); // my info again, same session
		Intent toInfo = shadowOf((IndexActivity) opened[0]).getNextStartedActivityForResult().intent;
		InfoActivity again = Robolectric.buildActivity(InfoActivity.class, toInfo).setup().get();
		assertEquals("139****0009", text(again, R.id.telNum));
		again.findViewById(R.id.alterTel).performClick();
		changePhone(shadowOf(again).getNextStartedActivityForResult().intent, "13900000009", "13700000007");
		assertEquals("13700000007", portal.store.find("accounts", "username", "zhangsan").getString("Tel"));
	}

	/** Runs AlterBind's two steps: a code to the bound phone, then the new phone and its code. */
	private AlterBindActivity changePhone(Intent toBind, String from, String to) {
		AlterBindActivity bind = Robolectric.buildActivity(AlterBindActivity.class, toBind).setup().get();
		assertEquals(from.substring(0, 3) + "****" + from.substring(7), text(bind, R.id.tel));
		bind.findViewById(R.id.getCaptchaBtn).performClick();
		waitUntil("next enabled", () -> bind.findViewById(R.id.nextStep).isEnabled());
		click(bind, R.id.nextStep, "请输入验证码!");
		type(bind, R.id.captcha, portal.store.smsCode(from));
		bind.findViewById(R.id.nextStep).performClick();
		waitUntil("the new number step", () -> "新手机号".equals(text(bind, R.id.telLabel)));
		assertTrue(bind.findViewById(R.id.tel).isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(bind.findViewById(R.id.getCaptchaBtn).isEnabled());

		type(bind, R.id.tel, to);
		bind.findViewById(R.id.getCaptchaBtn).performClick();
		waitUntil("the SMS to the new phone", () -> portal.store.smsCode(to) != null);
		type(bind, R.id.captcha, portal.store.smsCode(to));
		click(bind, R.id.nextStep, "修改手机号成功!");
		assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
		return bind;
	}
}
