package com.taltevex.cxcylm;

import static com.taltevex.cxcylm.UserCentreTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** J5: registration, opened from the home screen's 加入我们. */
public class JoinTest extends PortalTest {
	private static final String MOBILE = "13900000007";

	private JoinActivity openJoin() {
		IndexActivity home = StartTest.startApp();
		home.findViewById(R.id.joinUs).performClick();
		return Robolectric.buildActivity(JoinActivity.class, nextStarted()).setup().get();
	}

	private static void click(JoinActivity join, int id, String toast) {
		ShadowToast.reset();
		join.findViewById(id).performClick();
		waitUntil(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Asks for the SMS code (unless the countdown runs), then checks it with the person or company choice. */
	private void passCodeStep(JoinActivity join, int choice) {
		type(join, R.id.telNum, MOBILE);
		if (join.findViewById(R.id.getCaptchaBtn).isEnabled()) {
			join.findViewById(R.id.getCaptchaBtn).performClick();
		}
		waitUntil("the SMS code", () -> portal.store.smsCode(MOBILE) != null);
		((RadioButton) join.findViewById(choice)).setChecked(true);
		type(join, R.id.captcha, portal.store.smsCode(MOBILE));
		join.findViewById(R.id.nextStep).performClick();
		waitUntil("the form", () -> join.findViewById(R.id.registerLayout).getVisibility() == View.VISIBLE);
	}

	private static void fill(JoinActivity join, String password, String confirm, String email) {
		type(join, R.id.username, "wangwu");
		type(join, R.id.name, "王五");
		type(join, R.id.password, password);
		type(join, R.id.confirmPassword, confirm);
		type(join, R.id.email, email);
		type(join, R.id.address, "北京市");
	}

	@Test
	public void personRegistersAndWaitsForApproval() throws Exception {
		JoinActivity join = openJoin();
		passCodeStep(join, R.id.person);
		assertEquals("真实姓名", text(join, R.id.nameLabel));
		fill(join, "pw123456", "pw123456", "wangwu@example.com");
		((RadioButton) join.findViewById(R.id.female)).setChecked(true);
		click(join, R.id.joinUsBtn, "注册成功!等待管理员审核后即可登录!");
		assertTrue(join.isFinishing());
		JSONObject account = portal.store.find("accounts", "username", "wangwu");
		assertEquals("0", account.getString("UserType"));
		assertEquals("王五", account.getString("UName"));
		assertEquals(MOBILE, account.getString("Tel"));
		assertEquals("女", account.getString("Sex"));
		assertFalse(account.getBoolean("enabled"));
	}

	@Test
	public void codeButtonCountsDownSixtySecondsAndWrongCodesStayOnTheFirstStep() {
		JoinActivity join = openJoin();
		View button = join.findViewById(R.id.getCaptchaBtn);
		click(join, R.id.getCaptchaBtn, "手机号不能为空!");
		type(join, R.id.telNum, MOBILE);
		button.performClick();
		assertFalse(button.isEnabled());
		assertEquals("60", text(join, R.id.getCaptchaBtn));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("59", text(join, R.id.getCaptchaBtn));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("获取验证码", text(join, R.id.getCaptchaBtn));
		assertTrue(button.isEnabled());

		type(join, R.id.captcha, "000000".equals(portal.store.smsCode(MOBILE)) ? "111111" : "000000");
		click(join, R.id.nextStep, "有必填内容未填写!");
		((RadioButton) join.findViewById(R.id.company)).setChecked(true);
		click(join, R.id.nextStep, "验证码错误!");
		assertEquals(View.GONE, join.findViewById(R.id.registerLayout).getVisibility());
	}

	@Test
	public void formRefusesEmptyFieldsMismatchBadEmailAndAPersonWithoutSex() throws Exception {
		JoinActivity join = openJoin();
		passCodeStep(join, R.id.person);
		fill(join, "pw123456", "pw123456", "");
		click(join, R.id.joinUsBtn, "有必填内容未填写!");
		fill(join, "pw123456", "pw123456", "wangwu@example.com");
		click(join, R.id.joinUsBtn, "有必填内容未填写!");
		((RadioButton) join.findViewById(R.id.male)).setChecked(true);
		fill(join, "pw123456", "pw654321", "wangwu@example.com");
		click(join, R.id.joinUsBtn, "两次密码输入不相符");
		fill(join, "pw123456", "pw123456", "wangwu.example.com");
		click(join, R.id.joinUsBtn, "邮箱格式有误!");
		assertEquals(null, portal.store.find("accounts", "username", "wangwu"));

		join.findViewById(R.id.lastStep).performClick();
		passCodeStep(join, R.id.company);
		assertEquals("企业名称", text(join, R.id.nameLabel));
		assertEquals(View.GONE, join.findViewById(R.id.sexLayout).getVisibility());
		fill(join, "pw123456", "pw123456", "wangwu@example.com");
		click(join, R.id.joinUsBtn, "注册成功!等待管理员审核后即可登录!");
		assertEquals("1", portal.store.find("accounts", "username", "wangwu").getString("UserType"));
	}
}
