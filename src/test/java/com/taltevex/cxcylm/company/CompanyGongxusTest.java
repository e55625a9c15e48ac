package com.taltevex.cxcylm.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.taltevex.cxcylm.CompanysTest;
import com.taltevex.cxcylm.StartTest;
import com.taltevex.cxcylm.IndexActivity;
import com.taltevex.cxcylm.PortalTest;
import com.taltevex.cxcylm.R;

import org.dalviza.expand.CsListView;
import org.dalviza.expand.CsViewPager;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** J6: supply and need (CompanyGongxusActivity) from home 共享共赢 and from a company, and one entry. */
public class CompanyGongxusTest extends PortalTest {

	private static CsListView tabList(CompanyGongxusActivity a, int i) {
		return (CsListView) ((CsViewPager) a.findViewById(R.id.viewPager)).getItem(i);
	}

	@Test
	public void tabsListPageAndSearchEachTheirOwnAndARowOpensItsDetail() throws Exception {
		for (int i = 1; i <= 5; i++) {
			portal.store.array("supplyNeed").put(new JSONObject("{\"Code\":\"g10" + i + "\",\"kind\":\"supply\",\"UserCode\":\"c002\","
					+ "\"Title\":\"团餐套餐" + i + "\",\"Ptype\":\"企业\",\"PublicTime\":\"2016-01-0" + i + "\"}"));
		}
		IndexActivity home = StartTest.startApp();
		home.findViewById(R.id.gongxus).performClick();
		CompanyGongxusActivity gongxus = Robolectric.buildActivity(CompanyGongxusActivity.class, nextStarted()).setup().get();
		CsListView supply = tabList(gongxus, 0), need = tabList(gongxus, 1);
		waitUntil("both tabs", () -> supply.getDataSource().size() == 6 && need.getDataSource().size() == 2);
		assertEquals("发布单位", text(CompanysTest.row(supply, 0), R.id.publisher));

		CompanysTest.scrollToEnd(supply);
		waitUntil("supply page 2", () -> supply.getDataSource().size() == 8);
		assertEquals(2, need.getDataSource().size());

		gongxus.keyword.setText("智能");
		waitUntil("the supply search", () -> supply.getDataSource().size() == 1);
		assertEquals("批量供应智能门锁", text(CompanysTest.row(supply, 0), R.id.title));
		assertEquals(2, need.getDataSource().size());

		((ViewGroup) ((ViewGroup) gongxus.findViewById(R.id.viewPager)).getChildAt(0)).getChildAt(1).performClick();
		gongxus.keyword.setText("办公");
		waitUntil("the need search", () -> need.getDataSource().size() == 1);
		assertEquals(1, supply.getDataSource().size());

		View row = CompanysTest.row(need, 0);
		assertEquals("发布人", text(row, R.id.publisher));
		row.performClick();
		CompanyGongxuActivity entry = Robolectric.buildActivity(CompanyGongxuActivity.class, nextStarted()).setup().get();
		waitUntil("the entry", () -> !text(entry, R.id.Title).isEmpty());
		assertEquals("寻找二手办公桌", text(entry, R.id.Title));
		assertEquals("张三", text(entry, R.id.PName));
		assertEquals("暂无数据!", text(entry, R.id.Remarks));
		WebView detail = (WebView) entry.findViewById(R.id.GxDetail);
		assertTrue(shadowOf(detail).getLastLoadDataWithBaseURL().data.contains("需要两张办公桌"));
	}

	@Test
	public void fromACompanyBothTabsListOnlyItsOwnEntries() {
		CompanyGongxusActivity gongxus = CompanyIndexTest.press(CompanyIndexTest.openCompany("c001"), R.id.supplyNeed,
				CompanyGongxusActivity.class);
		CsListView supply = tabList(gongxus, 0), need = tabList(gongxus, 1);
		waitUntil("both tabs", () -> supply.getDataSource().size() == 1 && need.getDataSource().size() == 1);
		assertEquals("批量供应智能门锁", text(CompanysTest.row(supply, 0), R.id.title));
		assertEquals("求购锂电池", text(CompanysTest.row(need, 0), R.id.title));
	}
}
