package com.taltevex.cxcylm.person;

import static com.taltevex.cxcylm.PersonsTest.all;
import static com.taltevex.cxcylm.PersonsTest.open;
import static com.taltevex.cxcylm.PersonsTest.row;
import static com.taltevex.cxcylm.PersonsTest.rows;
import static com.taltevex.cxcylm.PersonsTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;

import com.taltevex.cxcylm.PortalTest;
import com.taltevex.cxcylm.R;
import com.taltevex.cxcylm.company.CompanyCommentActivity;
import com.taltevex.cxcylm.company.CompanyGongxusActivity;
import com.taltevex.cxcylm.shop.ShopActivity;
import com.taltevex.cxcylm.user.EventActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J8: a person's page (PersonIndexActivity) and the screens its buttons open. */
public class PersonIndexTest extends PortalTest {

	/** The page as the talent list opens it (comcode and the int UserType 1). */
	private PersonIndexActivity page(String code) {
		Bundle extras = new Bundle();
		extras.putString("comcode", code);
		extras.putInt("UserType", 1);
		PersonIndexActivity page = start(PersonIndexActivity.class, extras);
		waitUntil("the header of " + code, () -> code.equals(text(page, R.id.perCode)));
		return page;
	}

	private static void tab(PersonIndexActivity page, String label) {
		for (int id = 1; id <= 4; id++) { // NavView numbers its tabs 1..4
			for (View b : all(page.getWindow().getDecorView(), id)) {
				if (b instanceof RadioButton && label.equals(((RadioButton) b).getText().toString())) {
					b.performClick();
				}
			}
		}
	}

	@Test
	public void headerChartAndTheProfileCertificateAndResumeScreens() {
		PersonIndexActivity page = page("p001");
		assertEquals("张三", text(page, R.id.perName));
		assertEquals("13800000001", text(page, R.id.telNum));
		assertEquals("2001", text(page, R.id.chengxinhaoma));
		assertEquals(4f, ((RatingBar) page.findViewById(R.id.integrityLevel)).getRating(), 0f);

		page.findViewById(R.id.integrity).performClick();
		PersonCxgsActivity cxgs = open(PersonCxgsActivity.class);
		assertEquals("430102198801010011", text(cxgs, R.id.IDNumber));
		assertEquals("湖南大学", text(cxgs, R.id.School));

		page.findViewById(R.id.certificate).performClick();
		PersonCertsActivity certs = open(PersonCertsActivity.class);
		assertEquals("信息系统项目管理师", text(certs, R.id.CertificateName));
		((View) all(certs.getWindow().getDecorView(), R.id.CertificateName).get(0).getParent()).performClick();
		PersonCertActivity cert = open(PersonCertActivity.class);
		waitUntil("the certificate", () -> "PM2014000001".equals(text(cert, R.id.certificateNo)));
		assertEquals("项目管理", text(cert, R.id.zhuanye));

		page.findViewById(R.id.resume).performClick();
		PersonResumesActivity resumes = open(PersonResumesActivity.class);
		((View) all(resumes.getWindow().getDecorView(), R.id.JobUnit).get(1).getParent()).performClick();
		PersonResumeActivity resume = open(PersonResumeActivity.class);
		waitUntil("the second job", () -> "星辰软件公司".equals(text(resume, R.id.JobUnit)));
		assertEquals("2010/07/01", text(resume, R.id.WorkBeginTime));
		assertEquals("2012/02/28", text(resume, R.id.WorkEndTime));
	}

	@Test
	public void shopZoneSupplyAndCommentOpenForThisPerson() {
		PersonIndexActivity page = page("p001");
		page.findViewById(R.id.certShop).performClick();
		Intent shop = nextStarted();
		assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("p001 张三 0", shop.getStringExtra("code") + " " + shop.getStringExtra("comname") + " " + shop.getStringExtra("usertype"));

		page.findViewById(R.id.gongxus).performClick();
		Intent gongxus = nextStarted();
		assertEquals(CompanyGongxusActivity.class.getName(), gongxus.getComponent().getClassName());
		assertEquals("p001", gongxus.getStringExtra("UserCode"));

		chartReady(page);
		page.findViewById(R.id.comment).performClick();
		Intent comment = nextStarted();
		assertEquals(CompanyCommentActivity.class.getName(), comment.getComponent().getClassName());
		assertEquals("fromPerson p001", comment.getStringExtra("from") + " " + comment.getStringExtra("Code"));
		assertTrue("the person's review chart goes along", comment.getStringExtra("description").contains("总计"));

		page.findViewById(R.id.zone).performClick();
		PersonZonesActivity zones = open(PersonZonesActivity.class);
		ListView list = (ListView) zones.findViewById(R.id.listViewPager);
		waitUntil("this person's two events", () -> rows(list) == 2);
		((EditText) zones.findViewById(R.id.keyword)).setText("读书");
		waitUntil("the search result", () -> rows(list) == 1 && "读书分享会".equals(text(row(list, 0), R.id.eventTitle)));
		row(list, 0).performClick();
		Intent event = nextStarted();
		assertEquals(EventActivity.class.getName(), event.getComponent().getClassName());
		assertEquals("e005 socialwelfare", event.getStringExtra("value") + " " + event.getStringExtra("type"));
	}

	private static void chartReady(PersonIndexActivity page) {
		org.dalviza.expand.CartogramView chart = (org.dalviza.expand.CartogramView) page.findViewById(R.id.cartogramView);
		waitUntil("the review chart", () -> chart.getData() != null && chart.getData().containsKey("description"));
	}

	@Test
	public void collectAndExchangeShowThePromptForEachReply() throws Exception {
		PersonIndexActivity page = page("p001");
		tab(page, "收藏");
		waitUntil("the user centre's login form", () -> page.findViewById(R.id.login).isShown());

		signIn("lisi");
		tab(page, "收藏");
		waitForToast("收藏成功!");
		tab(page, "收藏");
		waitForToast("已收藏过!");
		page.findViewById(R.id.exchange).performClick();
		waitForToast("已交换过!");

		PersonIndexActivity p002 = page("p002");
		p002.findViewById(R.id.exchange).performClick();
		waitForToast("不能对自己进行该操作!");

		signIn("acme");
		int messages = portal.store.array("messages").length();
		page.findViewById(R.id.exchange).performClick();
		assertEquals("企业用户不能交换名片", ShadowToast.getTextOfLatestToast());
		settle();
		assertEquals("no request reaches the portal", messages, portal.store.array("messages").length());
	}

	@Test
	public void callDialsOnlyOnceTheCardsAreExchanged() throws Exception {
		PersonIndexActivity page = page("p002");
		page.findViewById(R.id.call).performClick();
		waitUntil("the user centre's login form", () -> page.findViewById(R.id.login).isShown());

		signIn("acme");
		page.findViewById(R.id.call).performClick();
		waitForToast("未交换名片,不能进行该操作");
		assertNull(nextStarted());

		signIn("zhangsan");
		page.findViewById(R.id.call).performClick();
		waitUntil("the dialler", () -> {
			Intent call = nextStarted();
			return call != null && Intent.ACTION_CALL.equals(call.getAction()) && "tel:13800000002".equals(call.getDataString());
		});
	}
}
