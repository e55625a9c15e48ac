package com.taltevex.cxcylm.lawyer;

import static com.taltevex.cxcylm.PersonsTest.all;
import static com.taltevex.cxcylm.PersonsTest.open;
import static com.taltevex.cxcylm.PersonsTest.row;
import static com.taltevex.cxcylm.PersonsTest.rows;
import static com.taltevex.cxcylm.PersonsTest.waitForToast;
import static com.taltevex.cxcylm.company.CompanyProductsTest.field;
import static com.taltevex.cxcylm.company.CompanyProductsTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.taltevex.cxcylm.PortalTest;
import com.taltevex.cxcylm.R;
import com.taltevex.cxcylm.company.CompanyProductsActivity;
import com.taltevex.cxcylm.person.PersonCertsActivity;
import com.taltevex.cxcylm.person.PersonCxgsActivity;
import com.taltevex.cxcylm.user.LoginActivity;

import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.Test;

/** J8: a lawyer's page (LawyerIndexActivity) and the screens its buttons open. */
public class LawyerIndexTest extends PortalTest {

	/** The page as GoodLawyers opens it (UserCode = the lawyer's code). */
	private LawyerIndexActivity page(String code) {
		Bundle extras = new Bundle();
		extras.putString("UserCode", code);
		LawyerIndexActivity page = start(LawyerIndexActivity.class, extras);
		waitUntil("the header of " + code, () -> code.equals(text(page, R.id.perCode)));
		return page;
	}

	/** Clicks the index-th row (by one of its views) of a list screen. */
	private static void clickRow(Activity screen, int viewId, int index) {
		((View) all(screen.getWindow().getDecorView(), viewId).get(index).getParent()).performClick();
	}

	@Test
	public void headerAndTheProfileCertificatePracticeProductsAndCall() {
		LawyerIndexActivity page = page("l001");
		assertEquals("王律师", text(page, R.id.perName));
		assertEquals("13800000031", text(page, R.id.telNum));
		assertEquals("3001", text(page, R.id.chengxinhaoma));

		page.findViewById(R.id.integrity).performClick();
		assertEquals("中国政法大学", text(open(PersonCxgsActivity.class), R.id.School));
		page.findViewById(R.id.certificate).performClick();
		assertEquals("律师执业证", text(open(PersonCertsActivity.class), R.id.CertificateName));
		page.findViewById(R.id.resume).performClick();
		assertEquals("合同纠纷、公司法务", text(open(LawyerResumesActivity.class), R.id.expertiseArea));

		page.findViewById(R.id.certShop).performClick();
		CompanyProductsActivity products = open(CompanyProductsActivity.class);
		ListView list = (ListView) products.findViewById(R.id.listViewPager);
		waitUntil("the lawyer's products", () -> rows(list) == 1);
		assertEquals("法律咨询服务", text(row(list, 0), R.id.productName));

		page.findViewById(R.id.call).performClick();
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000031", call.getDataString());
	}

	@Test
	public void casesVoicesAndLiteratureOpenTheRowClicked() throws Exception {
		JSONObject lawyer = portal.store.find("persons", "Code", "l001");
		lawyer.getJSONArray("sentiment").put(new JSONObject().put("NewsTitle", "第二篇报道").put("PublishUnit", "法制日报"));
		lawyer.getJSONArray("literature").put(new JSONObject().put("NewsTitle", "第二部著作").put("PublishUnit", "法律出版社"));
		LawyerIndexActivity page = page("l001");

		page.findViewById(R.id.lawCase).performClick();
		clickRow(open(LawyerCasesActivity.class), R.id.caseTitle, 1);
		LawyerCaseActivity lawCase = open(LawyerCaseActivity.class);
		assertEquals("某股权转让纠纷案", text(lawCase, R.id.caseTitle));
		assertEquals("岳麓区人民法院", text(lawCase, R.id.trialCourt));

		page.findViewById(R.id.publicSentiment).performClick();
		clickRow(open(LawyerVoicesActivity.class), R.id.NewsTitle, 1);
		LawyerVoiceActivity voice = open(LawyerVoiceActivity.class);
		assertEquals("第二篇报道", text(voice, R.id.NewsTitle));
		assertEquals("法制日报", text(voice, R.id.PublishUnit));

		page.findViewById(R.id.literature).performClick();
		clickRow(open(LawyerLiterasActivity.class), R.id.NewsTitle, 1);
		assertEquals("第二部著作", text(open(LawyerLiteraActivity.class), R.id.NewsTitle));
	}

	@Test
	public void exchangeAndCollectFileCardsAndALoggedOutUserIsSentToLogin() throws Exception {
		LawyerIndexActivity page = page("l002");
		page.findViewById(R.id.exchange).performClick();
		waitUntil("the login screen", () -> {
			Intent next = nextStarted();
			return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
		});

		signIn("lisi");
		page.findViewById(R.id.collect).performClick();
		waitForToast("申请发送成功,等待对方确认!");
		page.findViewById(R.id.collect).performClick();
		waitForToast("已收藏过!");
		page.findViewById(R.id.exchange).performClick();
		waitUntil("a pending exchange request from 李四 to 赵律师", () -> request("p002", "l002") != null);
	}

	@Test
	public void bottomTabsShareTheLawyerCollectAndCall() throws Exception {
		signIn("lisi");
		LawyerIndexActivity page = page("l002");
		tab(page, "分享").performClick();
		assertTrue("the share window shows", ((PopupWindow) field(page, "sharePopupWindow")).isShowing());
		((PopupWindow) field(page, "sharePopupWindow")).getContentView().findViewById(R.id.share_qq_friend).performClick();
		assertEquals("http://wap.integrity-net.example/person/PerIndex.aspx?pcode=l002", Tencent.lastShareParams.getString("targetUrl"));
		tab(page, "收藏").performClick();
		waitForToast("申请发送成功,等待对方确认!");
		tab(page, "呼叫").performClick();
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + portal.store.find("persons", "Code", "l002").getString("Tel"), call.getDataString());
	}

	private JSONObject request(String from, String to) {
		for (int i = 0; i < portal.store.array("messages").length(); i++) {
			JSONObject m = portal.store.array("messages").optJSONObject(i);
			if (from.equals(m.optString("fromCode")) && to.equals(m.optString("toCode")) && "pending".equals(m.optString("status"))) {
				return m;
			}
		}
		return null;
	}
}
