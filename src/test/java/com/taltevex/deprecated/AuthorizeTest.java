package com.taltevex.deprecated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.taltevex.cxcylm.PortalTest;
import com.taltevex.cxcylm.R;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J17: the deprecated authorisation screens and the person card, started by their classes. */
public class AuthorizeTest extends PortalTest {

	private static Bundle extras(String codeKey, String code, String tel) {
		Bundle b = new Bundle();
		b.putString(codeKey, code);
		b.putString("telNum", tel);
		return b;
	}

	private static void fill(Activity a, int[] ids, String... values) {
		for (int i = 0; i < ids.length; i++) {
			((EditText) a.findViewById(ids[i])).setText(values[i]);
		}
	}

	/** Clicks 申请授权, the form's last view. */
	private static void submit(Activity a) {
		ViewGroup form = (ViewGroup) a.findViewById(R.id.authorize_apply_layout);
		form.getChildAt(form.getChildCount() - 1).performClick();
	}

	private static final int[] COMPANY_FORM = { R.id.dname, R.id.dtel, R.id.dgz, R.id.dzw, R.id.mcon };
	private static final int[] PERSON_FORM = { R.id.authName, R.id.authTel, R.id.authCompany, R.id.authPositions, R.id.authReason };

	@Test
	public void anAuthorisedViewerSeesTheCompanysData() {
		CompanyAuthorizeActivity a = start(CompanyAuthorizeActivity.class, extras("comcode", "c001", "13900000001"));
		waitUntil("the authorised data", () -> "1200万元".equals(text(a, R.id.yearOutputValue)));
		assertEquals("830001", text(a, R.id.stockCode));
		assertEquals(View.GONE, a.findViewById(R.id.authorize_apply_layout).getVisibility());
	}

	@Test
	public void aCompanyRequestIsSentAndTheDataShowsAfterTheDelay() throws Exception {
		CompanyAuthorizeActivity a = start(CompanyAuthorizeActivity.class, extras("comcode", "c001", "13900000005"));
		waitUntil("the request form", () -> a.findViewById(R.id.authorize_apply_layout).getVisibility() == View.VISIBLE);
		fill(a, COMPANY_FORM, "王五", "13900000005", "华美餐饮有限公司", "采购", "合作前了解");
		submit(a);
		waitUntil("申请成功", () -> "申请成功，请耐心等待对方回复".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject request = portal.store.find("authorizations", "code", "c001").getJSONArray("requests").getJSONObject(0);
		assertEquals("王五", request.getString("dname"));
		assertEquals("13900000005", request.getString("telNum"));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(89));
		settle();
		assertEquals("", text(a, R.id.yearOutputValue));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitUntil("the data once the owner agreed", () -> "1200万元".equals(text(a, R.id.yearOutputValue)));
		assertEquals(View.VISIBLE, a.findViewById(R.id.authorized_layout).getVisibility());
	}

	@Test
	public void everyFieldIsRequiredAndARefusingOwnerIsReported() throws Exception {
		CompanyAuthorizeActivity a = start(CompanyAuthorizeActivity.class, extras("comcode", "c002", "13900000005"));
		waitUntil("the request form", () -> a.findViewById(R.id.authorize_apply_layout).getVisibility() == View.VISIBLE);
		String[] errors = { "请输入姓名", "请输入手机号", "请输入工作单位", "请输入职位", "请输入查看原因" };
		String[] values = { "王五", "13900000005", "华美餐饮有限公司", "采购", "合作前了解" };
		for (int i = 0; i < COMPANY_FORM.length; i++) {
			submit(a);
			assertEquals(errors[i], ((EditText) a.findViewById(COMPANY_FORM[i])).getError().toString());
			fill(a, new int[] { COMPANY_FORM[i] }, values[i]);
		}
		assertEquals(0, portal.store.find("authorizations", "code", "c002").getJSONArray("requests").length());
		submit(a);
		waitUntil("申请成功", () -> "申请成功，请耐心等待对方回复".equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
		waitUntil("企业不同意查看", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "企业不同意查看".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		assertEquals(View.GONE, a.findViewById(R.id.authorized_layout).getVisibility());
	}

	@Test
	public void aPersonRequestIsSentAndTheDataShowsAfterTheDelay() throws Exception {
		PersonAuthorizeActivity p = start(PersonAuthorizeActivity.class, extras("perCode", "p001", "13900000005"));
		waitUntil("the request form", () -> p.findViewById(R.id.authorize_apply_layout).getVisibility() == View.VISIBLE);
		fill(p, PERSON_FORM, "王五", "13900000005", "华美餐饮有限公司", "采购", "合作前了解");
		submit(p);
		waitUntil("申请成功", () -> "申请成功，请耐心等待对方回复".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("合作前了解", portal.store.find("authorizations", "code", "p001").getJSONArray("requests").getJSONObject(0).getString("mcon"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
		waitUntil("the person's data", () -> "110101199001010011".equals(text(p, R.id.idNumber)));
		ViewGroup jobs = (ViewGroup) p.findViewById(R.id.paResume);
		assertEquals(1, jobs.getChildCount());
		assertEquals("软件开发", text(jobs.getChildAt(0), R.id.content));
	}

	@Test
	public void thePersonCardShowsTheExtrasWithTheNameInItsFont() throws Exception {
		Bundle b = new Bundle();
		b.putString("personString", new JSONObject().put("Pname", "张三").put("Positions", "工程师").put("Email", "zhangsan@example.com").toString());
		b.putString("educationString", new JSONObject().put("School", "浙江大学").put("XueLi", "本科").toString());
		PersonCardActivity card = start(PersonCardActivity.class, b);
		assertEquals("张三", text(card, R.id.businessCardName));
		assertEquals("工程师", text(card, R.id.businessCardPositions));
		assertEquals("浙江大学", text(card, R.id.businessCardSchool));
		assertEquals("本科", text(card, R.id.businessCardXueLi));
		Typeface name = ((TextView) card.findViewById(R.id.businessCardName)).getTypeface();
		assertNotEquals(((TextView) card.findViewById(R.id.businessCardSchool)).getTypeface(), name);
	}
}
