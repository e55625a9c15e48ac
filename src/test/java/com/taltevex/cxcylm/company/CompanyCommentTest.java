package com.taltevex.cxcylm.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.taltevex.cxcylm.PortalTest;
import com.taltevex.cxcylm.R;
import com.taltevex.cxcylm.person.PersonIndexActivity;
import com.taltevex.cxcylm.shop.ProductActivity;
import com.taltevex.cxcylm.user.CommentsActivity;
import com.taltevex.cxcylm.user.CommentsTest;
import com.taltevex.cxcylm.user.LoginActivity;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.dalviza.expand.CartogramView;
import org.dalviza.utils.SharedPreUtil;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J7: reviews of a company, a person and a product (CompanyCommentActivity), opened from their screens. */
public class CompanyCommentTest extends PortalTest {
	static final String NOW = YearMonth.now().toString();
	public static final String C001_TOTAL = "{2016-03=[2,0,0,2], 2016-04=[1,1,0,2], 2016-05=[0,1,1,2]}";

	@Test
	public void companySectionTabsLoadTheirQuestionsOnceAndTheTotalTabShowsTheChartHandedIn() {
		CompanyCommentActivity comment = openFromCompanyIndex();
		waitUntil("the total chart on open", () -> C001_TOTAL.equals(chartOf(comment)));
		int[][] tabs = { { R.id.basicTab, R.id.basicComment }, { R.id.productTab, R.id.productComment },
				{ R.id.staffTab, R.id.staffComment }, { R.id.serviceTab, R.id.serviceComment },
				{ R.id.promiseTab, R.id.promiseComment } };
		String[] questions = { "[1 信息真实, 2 经营规范]", "[1 产品质量, 2 产品描述]", "[1 员工素质, 2 员工态度]",
				"[1 响应速度, 2 服务质量]", "[1 承诺履行, 2 投诉处理]" };
		String[] charts = { "{2016-03=[2,0,0,2]}", "{2016-04=[1,1,0,2]}", "{" + NOW + "=[0,0,0,0]}",
				"{2016-05=[0,1,1,2]}", "{" + NOW + "=[0,0,0,0]}" };
		for (int i = 0; i < tabs.length; i++) {
			openTab(comment, tabs[i][0], tabs[i][1]);
			assertEquals(questions[i], questions(comment, tabs[i][1]));
			assertEquals(charts[i], chartOf(comment));
			assertEquals(View.VISIBLE, comment.findViewById(R.id.commentBtn).getVisibility());
			if (i > 0) {
				assertEquals("the last tab's questions hide", View.GONE, comment.findViewById(tabs[i - 1][1]).getVisibility());
			}
		}

		touch(comment.findViewById(R.id.totalTab));
		settle();
		assertEquals(C001_TOTAL, chartOf(comment));
		assertEquals(View.GONE, comment.findViewById(R.id.commentContent).getVisibility());

		touch(comment.findViewById(R.id.basicTab));
		settle();
		assertEquals("loaded once, not again", "[1 信息真实, 2 经营规范]", questions(comment, R.id.basicComment));
		assertEquals("{2016-03=[2,0,0,2]}", chartOf(comment));
	}

	@Test
	public void signedInReviewOfACompanySectionNamesTheFirstUnansweredQuestionThenSendsTheAnswers() throws Exception {
		signIn("zhangsan");
		CompanyCommentActivity comment = openFromCompanyIndex();
		openTab(comment, R.id.basicTab, R.id.basicComment);
		int before = portal.store.array("reviews").length();

		submitExpectingAlert(comment, "请评介第1题");
		choose(comment, R.id.basicComment, 0, "好");
		submitExpectingAlert(comment, "请评介第2题");
		assertEquals("nothing sent while a question is open", before, portal.store.array("reviews").length());

		choose(comment, R.id.basicComment, 1, "差");
		comment.findViewById(R.id.commentBtn).performClick();
		waitUntil("评论成功!", () -> "评论成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("{2016-03=[2,0,0,2], " + NOW + "=[1,0,1,2]}", chartOf(comment));
		assertEquals("company c001 5df8388de48ece68 p001 张三 [好, 差]", lastReview());
	}

	@Test
	public void aCompanyRowOfMyCommentsSubmitsItsSectionReview() throws Exception {
		signIn("zhangsan");
		CommentsActivity comments = start(CommentsActivity.class, null);
		waitUntil("the rows", () -> !CommentsTest.rowViews(comments, 0).isEmpty());
		CompanyCommentActivity comment = CommentsTest.openRow(comments, 2, 0, "fromUserCenterCommentCom", "c001");
		openTab(comment, R.id.productTab, R.id.productComment);
		choose(comment, R.id.productComment, 0, "一般");
		choose(comment, R.id.productComment, 1, "好");
		comment.findViewById(R.id.commentBtn).performClick();
		waitUntil("评论成功!", () -> "评论成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("company c001 55a7c0fe9b97d37a p001 张三 [一般, 好]", lastReview());
	}

	@Test
	public void submittingLoggedOutOpensLoginAndARefusedReviewSaysSo() throws Exception {
		CompanyCommentActivity comment = openFromCompanyIndex();
		openTab(comment, R.id.serviceTab, R.id.serviceComment);
		choose(comment, R.id.serviceComment, 0, "好");
		choose(comment, R.id.serviceComment, 1, "好");
		int before = portal.store.array("reviews").length();
		comment.findViewById(R.id.commentBtn).performClick();
		waitUntil("the login screen", () -> {
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			return next != null && next.getComponent().getClassName().equals(LoginActivity.class.getName());
		});
		assertNull(ShadowToast.getTextOfLatestToast());

		signIn("lisi");
		JSONArray companies = portal.store.array("companies");
		for (int i = 0; i < companies.length(); i++) {
			if (companies.getJSONObject(i).getString("ComCode").equals("c001")) {
				companies.remove(i);
			}
		}
		comment.findViewById(R.id.commentBtn).performClick();
		waitUntil("评论失败!", () -> "评论失败!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before, portal.store.array("reviews").length());
		assertEquals("{2016-05=[0,1,1,2]}", chartOf(comment));
	}

	@Test
	public void personReviewFromThePersonScreen() throws Exception {
		signIn("zhangsan");
		Bundle extras = new Bundle();
		extras.putString("comcode", "p002");
		extras.putInt("UserType", 1);
		PersonIndexActivity person = start(PersonIndexActivity.class, extras);
		waitUntil("the person's chart", () -> chartOf(person) != null);
		person.findViewById(R.id.comment).performClick();
		CompanyCommentActivity comment = Robolectric.buildActivity(CompanyCommentActivity.class, nextStarted()).setup().get();
		assertEquals("{2016-05=[2,1,0,3]}", chartOf(comment));
		waitUntil("the questions", () -> !questions(comment, R.id.perComment).equals("[]"));
		assertEquals("[1 诚实守信, 2 专业能力, 3 合作态度]", questions(comment, R.id.perComment));

		choose(comment, R.id.perComment, 0, "好");
		choose(comment, R.id.perComment, 1, "好");
		choose(comment, R.id.perComment, 2, "一般");
		comment.findViewById(R.id.commentBtn).performClick();
		waitUntil("评论成功!", () -> "评论成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("{2016-05=[2,1,0,3], " + NOW + "=[2,1,0,3]}", chartOf(comment));
		assertEquals("person p002  p001 张三 [好, 好, 一般]", lastReview());
	}

	@Test
	public void productReviewFromTheProductScreen() throws Exception {
		signIn("lisi");
		Bundle extras = new Bundle();
		extras.putString("code", "pr002");
		extras.putString("comcode", "c001");
		extras.putString("comname", "诚信科技有限公司");
		ProductActivity product = start(ProductActivity.class, extras);
		waitUntil("the product", () -> text(product, R.id.productName).length() > 0);
		product.findViewById(R.id.cxzs).performClick();
		CompanyCommentActivity comment = Robolectric.buildActivity(CompanyCommentActivity.class, nextStarted()).setup().get();
		assertEquals("商品评介", text(comment, R.id.title));
		waitUntil("the questions", () -> !questions(comment, R.id.certShopComment).equals("[]"));
		assertEquals("[1 质量, 2 性价比, 3 售后]", questions(comment, R.id.certShopComment));
		assertEquals("{2016-05=[1,2,0,3]}", chartOf(comment));

		choose(comment, R.id.certShopComment, 0, "差");
		choose(comment, R.id.certShopComment, 2, "好");
		submitExpectingAlert(comment, "请评介第2题");
		choose(comment, R.id.certShopComment, 1, "一般");
		comment.findViewById(R.id.commentBtn).performClick();
		waitUntil("评论成功!", () -> "评论成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("{2016-05=[1,2,0,3], " + NOW + "=[1,1,1,3]}", chartOf(comment));
		assertEquals("product pr002  p002 李四 [差, 一般, 好]", lastReview());
	}

	// ---------- helpers ----------

	/** The company screen of c001 (as the company list opens it), then its "企业评介" button once the chart is in. */
	static CompanyCommentActivity openFromCompanyIndex() {
		Bundle extras = new Bundle();
		extras.putString("comcode", "c001");
		CompanyIndexActivity index = start(CompanyIndexActivity.class, extras);
		waitUntil("the company chart", () -> chartOf(index) != null);
		index.findViewById(R.id.comment).performClick();
		return Robolectric.buildActivity(CompanyCommentActivity.class, nextStarted()).setup().get();
	}

	public static void openTab(Activity comment, int tab, int container) {
		touch(comment.findViewById(tab));
		waitUntil("the questions of the tab", () -> !questions(comment, container).equals("[]"));
		assertEquals(View.VISIBLE, comment.findViewById(container).getVisibility());
	}

	/** A finger's tap: a down and an up on the view. */
	static void touch(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** "sequence name" of each question row shown in the container. */
	public static String questions(Activity activity, int container) {
		ViewGroup rows = (ViewGroup) activity.findViewById(container);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (rows.getChildAt(i).findViewById(R.id.ReviewName) != null) {
				shown.add(text(rows.getChildAt(i), R.id.sequence) + " " + text(rows.getChildAt(i), R.id.ReviewName));
			}
		}
		return shown.toString();
	}

	/** Taps the option with this label in the n-th question (0-based) of the container. */
	static void choose(Activity activity, int container, int question, String label) {
		List<View> rows = new ArrayList<>();
		ViewGroup all = (ViewGroup) activity.findViewById(container);
		for (int i = 0; i < all.getChildCount(); i++) {
			if (all.getChildAt(i).findViewById(R.id.ReviewName) != null) {
				rows.add(all.getChildAt(i));
			}
		}
		RadioGroup group = (RadioGroup) rows.get(question).findViewById(R.id.typeRadioGroup);
		for (int i = 0; i < group.getChildCount(); i++) {
			RadioButton option = (RadioButton) group.getChildAt(i);
			if (option.getText().toString().equals(label)) {
				option.performClick();
				return;
			}
		}
		throw new AssertionError("no option " + label);
	}

	static void submitExpectingAlert(Activity comment, String message) {
		comment.findViewById(R.id.commentBtn).performClick();
		waitUntil("the alert " + message, () -> {
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			return alert != null && alert.isShowing() && message.equals(shadowOf(alert).getMessage().toString());
		});
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
	}

	/** The chart's columns as the view holds them (x label = [good, middle, bad, total]). */
	public static String chartOf(Activity activity) {
		Bundle data = ((CartogramView) activity.findViewById(R.id.cartogramView)).getData();
		if (data == null) {
			return null;
		}
		TreeMap<String, String> columns = new TreeMap<>();
		for (String key : data.keySet()) {
			if (!key.equals("description")) {
				columns.put(key, data.getString(key));
			}
		}
		return columns.toString();
	}

	String lastReview() throws Exception {
		JSONArray reviews = portal.store.array("reviews");
		JSONObject review = reviews.getJSONObject(reviews.length() - 1);
		List<String> options = new ArrayList<>();
		JSONArray answers = review.getJSONArray("answers");
		for (int i = 0; i < answers.length(); i++) {
			options.add(answers.getJSONObject(i).getString("reviewoption"));
		}
		return review.getString("kind") + " " + review.getString("target") + " " + review.getString("SecType") + " "
				+ review.getString("UserCode") + " " + review.getString("UserName") + " " + options;
	}
}
