package com.taltevex.cxcylm.user;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.taltevex.cxcylm.PortalTest;
import com.taltevex.cxcylm.R;
import com.taltevex.cxcylm.company.CompanyCommentActivity;
import com.taltevex.cxcylm.company.CompanyCommentTest;

import java.util.ArrayList;
import java.util.List;

import org.dalviza.expand.CsViewPager;
import org.junit.Test;
import org.robolectric.Robolectric;

/** J7: the user centre's "我的评价" (CommentsActivity): the reviews the user wrote, each opening its review screen. */
public class CommentsTest extends PortalTest {

	@Test
	public void myCommentsListsPersonProductAndCompanyReviewsAndAPersonRowOpensItsReview() throws Exception {
		CommentsActivity comments = openMyComments("zhangsan");
		assertEquals("[李四 张三, 王律师 张三]", rows(comments, 0));
		assertEquals("[诚信智能门锁, 诚信无线路由器, 清蒸鲈鱼, 法律咨询服务]", rows(comments, 1));
		assertEquals("[诚信科技有限公司 张三, 华美餐饮有限公司 张三, 正义律师事务所 张三, 悦来大酒店 张三]", rows(comments, 2));

		CompanyCommentActivity review = openRow(comments, 0, 0, "fromUserCenterCommentPer", "p002");
		waitUntil("the person questions", () -> !CompanyCommentTest.questions(review, R.id.perComment).equals("[]"));
		assertEquals("[1 诚实守信, 2 专业能力, 3 合作态度]", CompanyCommentTest.questions(review, R.id.perComment));
		assertEquals("{2016-05=[2,1,0,3]}", CompanyCommentTest.chartOf(review));
	}

	@Test
	public void theProductTabOpensAProductReviewAndTheCompanyTabACompanyOne() throws Exception {
		CommentsActivity comments = openMyComments("zhangsan");

		CompanyCommentActivity product = openRow(comments, 1, 1, "fromProuduct", "pr002");
		assertEquals("商品评介", text(product, R.id.title));
		waitUntil("the product questions", () -> !CompanyCommentTest.questions(product, R.id.certShopComment).equals("[]"));
		assertEquals("[1 质量, 2 性价比, 3 售后]", CompanyCommentTest.questions(product, R.id.certShopComment));
		assertEquals("{2016-05=[1,2,0,3]}", CompanyCommentTest.chartOf(product));

		CompanyCommentActivity company = openRow(comments, 2, 0, "fromUserCenterCommentCom", "c001");
		waitUntil("the company chart", () -> CompanyCommentTest.chartOf(company) != null);
		assertEquals(CompanyCommentTest.C001_TOTAL, CompanyCommentTest.chartOf(company));
		assertEquals(View.VISIBLE, company.findViewById(R.id.commentTab).getVisibility());
		CompanyCommentTest.openTab(company, R.id.productTab, R.id.productComment);
		assertEquals("[1 产品质量, 2 产品描述]", CompanyCommentTest.questions(company, R.id.productComment));
		assertEquals("{2016-04=[1,1,0,2]}", CompanyCommentTest.chartOf(company));
	}

	/** Signed in, the user centre's "我的评价" opens CommentsActivity without extras; waits for its lists. */
	CommentsActivity openMyComments(String username) throws Exception {
		signIn(username);
		CommentsActivity comments = start(CommentsActivity.class, null);
		waitUntil("the rows", () -> !rowViews(comments, 0).isEmpty());
		return comments;
	}

	/** Selects the tab by its title, taps the row there and opens the review screen it starts. */
	public static CompanyCommentActivity openRow(CommentsActivity comments, int tab, int row, String from, String code) {
		CsViewPager pager = (CsViewPager) comments.findViewById(R.id.viewPager);
		((ViewGroup) pager.getChildAt(0)).getChildAt(tab).performClick();
		rowViews(comments, tab).get(row).performClick();
		Intent intent = nextStarted();
		assertEquals(CompanyCommentActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(from + " " + code, intent.getStringExtra("from") + " " + intent.getStringExtra("Code"));
		return Robolectric.buildActivity(CompanyCommentActivity.class, intent).setup().get();
	}

	public static List<View> rowViews(CommentsActivity comments, int tab) {
		CsViewPager pager = (CsViewPager) comments.findViewById(R.id.viewPager);
		ViewGroup container = (ViewGroup) pager.getItem(tab).findViewById(R.id.pageContainer);
		List<View> found = new ArrayList<>();
		for (int i = 0; i < container.getChildCount(); i++) {
			if (container.getChildAt(i).findViewById(R.id.name) != null) {
				found.add(container.getChildAt(i));
			}
		}
		return found;
	}

	static String rows(CommentsActivity comments, int tab) {
		List<String> shown = new ArrayList<>();
		for (View row : rowViews(comments, tab)) {
			shown.add((text(row, R.id.name) + " " + text(row, R.id.UserName)).trim());
		}
		return shown.toString();
	}
}
