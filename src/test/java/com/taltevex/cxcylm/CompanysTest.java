package com.taltevex.cxcylm;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RatingBar;

import com.taltevex.cxcylm.company.CompanyIndexActivity;

import java.lang.reflect.Field;

import org.dalviza.expand.CsListView;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** J6: the company list (home 企业): rows, paging, search, and where a row leads. */
public class CompanysTest extends PortalTest {

	static CompanysActivity openFromHome() {
		IndexActivity home = StartTest.startApp();
		home.findViewById(R.id.company).performClick();
		CompanysActivity companys = Robolectric.buildActivity(CompanysActivity.class, nextStarted()).setup().get();
		waitUntil("the company list", () -> list(companys).getDataSource().size() > 0);
		return companys;
	}

	public static CsListView list(android.app.Activity a) {
		return (CsListView) a.findViewById(R.id.listViewPager);
	}

	/** A row as the list draws it (the app's own getView). */
	public static View row(CsListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	/** The user scrolls to the end of the list and stops there. */
	public static void scrollToEnd(CsListView list) throws Exception {
		Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		AbsListView.OnScrollListener l = (AbsListView.OnScrollListener) f.get(list);
		int n = list.getAdapter().getCount();
		l.onScroll(list, 0, n, n);
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void listShowsNamesAndStarsSixAPageAndTheNextOnScrolling() throws Exception {
		portal.store.array("companies").put(new JSONObject("{\"ComName\":\"未入驻企业\",\"bak5\":\"2\",\"Industry\":\"其他\"}"));
		CompanysActivity companys = openFromHome();
		CsListView list = list(companys);
		assertEquals(6, list.getDataSource().size());
		View first = row(list, 0);
		assertEquals("诚信科技有限公司", text(first, R.id.comName));
		assertEquals(5f, ((RatingBar) first.findViewById(R.id.integrityLevel)).getRating(), 0f);
		assertEquals(4f, ((RatingBar) row(list, 1).findViewById(R.id.integrityLevel)).getRating(), 0f);
		list.getDataSource().get(1).put("bak5", "");
		list.getDataSource().get(2).put("bak5", "1.8");
		assertEquals(3f, ((RatingBar) row(list, 1).findViewById(R.id.integrityLevel)).getRating(), 0f);
		assertEquals(2f, ((RatingBar) row(list, 2).findViewById(R.id.integrityLevel)).getRating(), 0f);

		scrollToEnd(list);
		waitUntil("page 2", () -> list.getDataSource().size() == 7);
		assertEquals("未入驻企业", text(row(list, 6), R.id.comName));
	}

	@Test
	public void stoppingAtTheEndTwiceBeforeThePageArrivesAsksForItOnce() throws Exception {
		for (int i = 0; i < 7; i++) portal.store.array("companies").put(new JSONObject().put("ComName", "企业" + i).put("bak5", "2"));
		CsListView list = list(openFromHome());
		scrollToEnd(list);
		scrollToEnd(list);
		settle();
		assertEquals("page 2 only", 12, list.getDataSource().size());
		scrollToEnd(list);
		waitUntil("page 3", () -> list.getDataSource().size() == 13);
		assertEquals("企业6", text(row(list, 12), R.id.comName));
	}

	@Test
	public void searchFiltersByKeywordAndARowOpensItsCompanyOrTheWapPage() throws Exception {
		portal.store.array("companies").put(new JSONObject("{\"ComName\":\"未入驻餐饮店\",\"bak5\":\"1\",\"Industry\":\"餐饮\"}"));
		CompanysActivity companys = openFromHome();
		CsListView list = list(companys);
		companys.keyword.setText("餐饮");
		waitUntil("the search result", () -> list.getDataSource().size() == 3);
		assertEquals("华美餐饮有限公司", text(row(list, 0), R.id.comName));
		assertEquals("湘味小馆", text(row(list, 1), R.id.comName));

		row(list, 0).performClick();
		Intent next = nextStarted();
		assertEquals(CompanyIndexActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("c002", next.getStringExtra("comcode"));

		row(list, 2).performClick();
		next = nextStarted();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals("http://www.portal.example/wap/index.html", next.getDataString());
	}
}
