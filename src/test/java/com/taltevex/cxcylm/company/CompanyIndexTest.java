package com.taltevex.cxcylm.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RatingBar;

import com.taltevex.cxcylm.CompanysTest;
import com.taltevex.cxcylm.PortalTest;
import com.taltevex.cxcylm.R;

import java.util.Arrays;

import org.dalviza.expand.CartogramView;
import org.dalviza.expand.CsListView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** J6: a company's page (CompanyIndexActivity), its tabs and the screens its buttons open. */
public class CompanyIndexTest extends PortalTest {

	/** The page as Companys opens it for a row (extras {comcode}), once its header and chart have arrived. */
	public static CompanyIndexActivity openCompany(String comcode) {
		Bundle extras = new Bundle();
		extras.putString("comcode", comcode);
		CompanyIndexActivity page = start(CompanyIndexActivity.class, extras);
		CartogramView chart = (CartogramView) page.findViewById(R.id.cartogramView);
		waitUntil("the header and chart", () -> chart.getData() != null && !text(page, R.id.comName).isEmpty());
		return page;
	}

	/** Presses a nav tab by its label. */
	public static void tab(Activity a, String label) {
		find(a.getWindow().getDecorView(), label).performClick();
	}

	private static RadioButton find(View v, String label) {
		if (v instanceof RadioButton && label.equals(((RadioButton) v).getText().toString())) {
			return (RadioButton) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				RadioButton found = find(((ViewGroup) v).getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Presses a button of the page and opens the screen it starts, as the app starts it. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T press(Activity page, int button, Class<T> expected) {
		page.findViewById(button).performClick();
		Intent next = nextStarted();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	@Test
	public void headerShowsFlaggedFieldsStarsAndTheReviewChart() throws Exception {
		portal.store.find("companies", "ComCode", "c001").put("PublictyLevelStatus", "0");
		CompanyIndexActivity page = openCompany("c001");
		assertEquals("诚信科技有限公司", text(page, R.id.comName));
		assertEquals("", text(page, R.id.publictyLevel));
		assertEquals("0731-88880001", text(page, R.id.telNum));
		assertEquals("c001", text(page, R.id.comCode));
		assertEquals("1001", text(page, R.id.chengxinhaoma));
		assertEquals(5f, ((RatingBar) page.findViewById(R.id.integrityLevel)).getRating(), 0f);
		Bundle chart = ((CartogramView) page.findViewById(R.id.cartogramView)).getData();
		assertTrue(chart.keySet().containsAll(Arrays.asList("description", "2016-03", "2016-04", "2016-05")));
	}

	@Test
	public void collectPromptsForEachReplyAndSignedOutGoesToTheUserCentre() throws Exception {
		CompanyIndexActivity page = openCompany("c002");
		tab(page, "收藏");
		waitUntil("the user centre tab", () -> find(page.getWindow().getDecorView(), "个人中心").isChecked());

		signIn("lisi");
		tab(page, "收藏");
		waitUntil("收藏成功!", () -> "收藏成功!".equals(ShadowToast.getTextOfLatestToast()));
		tab(page, "收藏");
		waitUntil("已收藏过!", () -> "已收藏过!".equals(ShadowToast.getTextOfLatestToast()));

		signIn("acme");
		CompanyIndexActivity own = openCompany("c001");
		tab(own, "收藏");
		waitUntil("不能对自己进行该操作!", () -> "不能对自己进行该操作!".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void integrityOpensTheProfileWithItsFlaggedFieldsAndPictures() throws Exception {
		portal.store.find("companies", "ComCode", "c001").put("TaxNoStatus", "0");
		CompanyCxgsActivity cxgs = press(openCompany("c001"), R.id.integrity, CompanyCxgsActivity.class);
		assertEquals("陈诚", text(cxgs, R.id.legalPerson));
		assertEquals("1000万元", text(cxgs, R.id.RegisterCapital));
		assertEquals("", text(cxgs, R.id.taxNo));
		assertEquals(2, ((ViewGroup) cxgs.findViewById(R.id.comImgs)).getChildCount());
	}

	@Test
	public void certificatesListOpensACertificateByItsCode() {
		CompanyCertsActivity certs = press(openCompany("c001"), R.id.certificate, CompanyCertsActivity.class);
		CsListView list = (CsListView) certs.findViewById(R.id.listViewPager);
		assertEquals(2, list.getDataSource().size());
		View second = CompanysTest.row(list, 1);
		assertEquals("ISO9001质量管理体系认证", text(second, R.id.certificateName));
		second.performClick();
		CompanyCertActivity cert = Robolectric.buildActivity(CompanyCertActivity.class, nextStarted()).setup().get();
		waitUntil("the certificate", () -> !text(cert, R.id.certificateNo).isEmpty());
		assertEquals("ISO-2015-0001", text(cert, R.id.certificateNo));
		assertEquals("中国质量认证中心", text(cert, R.id.awardOrgan));
	}

	@Test
	public void staffListSearchesAndOpensAPerson() {
		CompanyPersonsActivity persons = press(openCompany("c001"), R.id.staff, CompanyPersonsActivity.class);
		CsListView list = (CsListView) persons.findViewById(R.id.listViewPager);
		waitUntil("the staff", () -> list.getDataSource().size() == 2);
		persons.keyword.setText("销售");
		waitUntil("the search result", () -> list.getDataSource().size() == 1);
		View row = CompanysTest.row(list, 0);
		assertEquals("周敏", text(row, R.id.userName));
		row.performClick();
		CompanyPersonActivity person = Robolectric.buildActivity(CompanyPersonActivity.class, nextStarted()).setup().get();
		waitUntil("the person", () -> !text(person, R.id.UserName).isEmpty());
		assertEquals("周敏", text(person, R.id.UserName));
		assertEquals("湖南株洲", text(person, R.id.JiGuan));
	}

	@Test
	public void relatedInfoShowsBranchesShareholdersChangesAndHistory() {
		CompanyRelatesActivity relates = press(openCompany("c001"), R.id.relatedInfo, CompanyRelatesActivity.class);
		assertEquals("诚信科技株洲分公司", text(relates.findViewById(R.id.fzjgList), R.id.branchName));
		assertEquals("陈诚", text(relates.findViewById(R.id.gqxxList), R.id.shareholder));
		assertEquals("30%", text(relates.findViewById(R.id.gqbgList), R.id.beforeSharesNum));
		assertEquals("2010年成立，2014年获评诚信示范企业。", text(relates, R.id.historyInfo));
	}

	@Test
	public void hiresOpenAHireAndCallDialsTheNumberShown() {
		CompanyIndexActivity page = openCompany("c001");
		CompanyHiresActivity hires = press(page, R.id.hire, CompanyHiresActivity.class);
		ViewGroup items = (ViewGroup) hires.findViewById(R.id.employmentInfoContainer);
		View second = items.getChildAt(items.getChildCount() - 1);
		assertEquals("销售经理", text(second, R.id.jobName));
		((ViewGroup) second).getChildAt(0).performClick();
		CompanyHireActivity hire = Robolectric.buildActivity(CompanyHireActivity.class, nextStarted()).setup().get();
		waitUntil("the hire", () -> !text(hire, R.id.JobName).isEmpty());
		assertEquals("销售经理", text(hire, R.id.JobName));
		assertEquals("6000-10000", text(hire, R.id.JobPay));

		page.findViewById(R.id.call).performClick();
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0731-88880001", call.getDataString());
	}
}
