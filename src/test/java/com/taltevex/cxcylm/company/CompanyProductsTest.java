package com.taltevex.cxcylm.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;

import com.taltevex.cxcylm.PortalTest;
import com.taltevex.cxcylm.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.dalviza.expand.CartogramView;
import org.dalviza.expand.PicturesActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.taltevex.cxcylm.IndexActivity;
import com.taltevex.cxcylm.StartTest;
import com.taltevex.cxcylm.CompanysActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** J10: a company's products (CompanyProductsActivity) and a product's page (CompanyProductActivity). */
public class CompanyProductsTest extends PortalTest {

	/** Starts the activity the app has just started, from the intent it built. */
	public static <T extends Activity> T follow(Class<T> type) {
		Intent next = nextStarted();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** The rows a CsListView shows on screen once its reply of count rows has arrived. */
	public static List<View> rows(Activity activity, int count) {
		ListView list = activity.findViewById(R.id.listViewPager);
		waitUntil(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() - 1 - list.getHeaderViewsCount() == count);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		List<View> rows = new ArrayList<>();
		for (int i = list.getHeaderViewsCount(); i < count + list.getHeaderViewsCount() && i < list.getChildCount(); i++) {
			rows.add(list.getChildAt(i));
		}
		return rows;
	}

	/** A field of the activity or its base classes (the like bitmaps, a popup window). */
	public static Object field(Object owner, String name) {
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (ReflectiveOperationException e) {
				// look further up
			}
		}
		throw new IllegalArgumentException(name);
	}

	/** Whether the image shows the activity's bitmap of that name ("full", "empty", "collect"). */
	public static boolean shows(Activity activity, View image, String bitmap) {
		android.graphics.drawable.Drawable d = ((android.widget.ImageView) image).getDrawable();
		return d instanceof android.graphics.drawable.BitmapDrawable
				&& ((android.graphics.drawable.BitmapDrawable) d).getBitmap() == field(activity, bitmap);
	}

	/** The texts of these views under root, joined by spaces. */
	public static String texts(View root, int... ids) {
		StringBuilder b = new StringBuilder();
		for (int id : ids) b.append(b.length() > 0 ? " " : "").append(text(root, id));
		return b.toString();
	}

	/** The started screen's simple name, then these extras, joined by spaces. */
	public static String extras(Intent intent, String... keys) {
		StringBuilder b = new StringBuilder(intent.getComponent().getShortClassName().replaceAll(".*\\.", ""));
		for (String key : keys) b.append(' ').append(intent.getStringExtra(key));
		return b.toString();
	}

	public static RadioButton tab(Activity activity, String label) {
		List<RadioButton> found = new ArrayList<>();
		find(activity.getWindow().getDecorView(), label, found);
		return found.get(0);
	}

	private static void find(View view, String label, List<RadioButton> found) {
		if (view instanceof RadioButton && label.contentEquals(((RadioButton) view).getText())) {
			found.add((RadioButton) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				find(((ViewGroup) view).getChildAt(i), label, found);
			}
		}
	}

	/** CompanyIndex opened as the company list opens it, then its shops button. */
	static CompanyProductsActivity products(String comcode) {
		Bundle extras = new Bundle();
		extras.putString("comcode", comcode);
		CompanyIndexActivity company = start(CompanyIndexActivity.class, extras);
		waitUntil("the company page", () -> text(company, R.id.comCode).equals(comcode));
		company.findViewById(R.id.shops).performClick();
		return follow(CompanyProductsActivity.class);
	}

	@Test
	public void companyPageShopsButtonListsItsProductsWithStarsAndLikes() throws Exception {
		IndexActivity home = StartTest.startApp();
		signIn("zhangsan");
		home.findViewById(R.id.company).performClick();
		CompanysActivity companys = follow(CompanysActivity.class);
		View row = null;
		for (View r : rows(companys, 6)) {
			if (text(r, R.id.comCode).equals("c002")) row = r;
		}
		row.performClick();
		CompanyIndexActivity company = follow(CompanyIndexActivity.class);
		waitUntil("the company page", () -> text(company, R.id.comCode).equals("c002"));
		company.findViewById(R.id.shops).performClick();
		CompanyProductsActivity products = follow(CompanyProductsActivity.class);
		List<View> rows = rows(products, 2);
		assertEquals("我的菜品", text(products, R.id.title));
		assertEquals("招牌红烧肉 30 热菜", texts(rows.get(0), R.id.productName, R.id.zanCnt, R.id.productType));
		assertEquals(4f, ((RatingBar) rows.get(0).findViewById(R.id.integrityLevel)).getRating(), 0f);
		assertTrue("p001 likes pr003", shows(products, rows.get(0).findViewById(R.id.zanState), "full"));
		assertEquals("清蒸鲈鱼 8", texts(rows.get(1), R.id.productName, R.id.zanCnt));
		assertTrue(shows(products, rows.get(1).findViewById(R.id.zanState), "empty"));
	}

	@Test
	public void typeConditionDropDownSearchesByThePickedTypeAndClearEmptiesTheBar() throws Exception {
		CompanyProductsActivity products = products("c001");
		rows(products, 2);
		products.findViewById(R.id.typeCondition).performClick();
		android.widget.PopupWindow dropDown = (android.widget.PopupWindow) field(products, "dropDownWindow");
		assertTrue(dropDown.isShowing());
		ViewGroup container = dropDown.getContentView().findViewById(R.id.dropDownContainer);
		List<View> types = new ArrayList<>();
		for (int i = 0; i < container.getChildCount(); i++) {
			if (container.getChildAt(i).getId() == R.id.dropDownListItem) types.add(container.getChildAt(i));
		}
		assertEquals(2, types.size());
		assertEquals("智能安防", text(types.get(0), R.id.itemTypeName));
		assertEquals("网络设备", text(types.get(1), R.id.itemTypeName));

		types.get(1).performClick();
		assertEquals("网络设备", text(products, R.id.keyword));
		assertTrue(!dropDown.isShowing());
		waitUntil("only the picked type", () -> ((ListView) products.findViewById(R.id.listViewPager)).getAdapter().getCount() == 2);
		assertEquals("诚信无线路由器", text(rows(products, 1).get(0), R.id.productName));

		products.findViewById(R.id.clear).performClick();
		assertEquals("", text(products, R.id.keyword) + text(products, R.id.typeCode));
	}

	@Test
	public void likeTogglesTheCountAndHeartNeverBelowZeroAndLoggedOutAsksForALogin() throws Exception {
		signIn("zhangsan");
		portal.store.find("products", "Code", "pr003").put("ZanCnt", "0");
		CompanyProductsActivity products = products("c002");
		List<View> rows = rows(products, 2);
		View liked = rows.get(0), other = rows.get(1);

		other.findViewById(R.id.zan).performClick();
		waitUntil("8 -> 9", () -> text(other, R.id.zanCnt).equals("9"));
		assertTrue(shows(products, other.findViewById(R.id.zanState), "full"));

		liked.findViewById(R.id.zan).performClick();
		waitUntil("the unliked heart", () -> shows(products, liked.findViewById(R.id.zanState), "empty"));
		assertEquals("0", text(liked, R.id.zanCnt));

		setStatic(org.dalviza.base.BaseActivity.class, "loginUserCode", null);
		other.findViewById(R.id.zan).performClick();
		assertEquals("操作失败，请确认是否已登录!", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		settle();
		assertEquals("9", text(other, R.id.zanCnt));
	}

	@Test
	public void rowButtonsOpenTheProductItsReviewsAndItsTrace() {
		CompanyProductsActivity products = products("c002");
		View row = rows(products, 2).get(0);
		row.findViewById(R.id.productName).performClick();
		assertEquals("CompanyProductActivity 6003 product pr003 c002 1002 华美餐饮有限公司 餐饮",
				extras(nextStarted(), "value", "type", "productCode", "comcode", "cxcode", "username", "compangType"));

		row.findViewById(R.id.productComment).performClick();
		assertEquals("CompanyCommentActivity pr003 fromProuduct", extras(nextStarted(), "Code", "from"));

		row.findViewById(R.id.productSy).performClick();
		assertEquals("ProductSyActivity pr003 2", extras(nextStarted(), "code", "companytype"));
	}

	@Test
	public void shareAndCollectTabs() throws Exception {
		signIn("lisi");
		IndexActivity home = StartTest.startApp();
		CompanyIndexActivity company = Robolectric.buildActivity(CompanyIndexActivity.class,
				com.taltevex.cxcylm.HomeTest.search(portal.store, home, "1002")).setup().get();
		waitUntil("the company found by number", () -> text(company, R.id.comCode).equals("c002"));
		company.findViewById(R.id.shops).performClick();
		CompanyProductsActivity products = follow(CompanyProductsActivity.class);
		rows(products, 2);
		tab(products, "分享").performClick();
		View share = ((android.widget.PopupWindow) field(products, "sharePopupWindow")).getContentView();
		share.findViewById(R.id.share_wechat_friend).performClick();
		assertEquals("http://wap.trace-platform.example/Company/ComProductList.aspx?pcode=c002&cxcode=1002",
				WXAPIFactory.lastRequest.message.mediaObject.webpageUrl);

		tab(products, "收藏").performClick();
		waitUntil("lisi's collect card for c002", () -> collected(portal.store, "p002", "c002"));
	}

	/** Whether the stand-in holds the viewer's collect card for that code. */
	public static boolean collected(portal.Store store, String viewer, String code) {
		org.json.JSONArray cards = store.array("cards");
		for (int i = 0; i < cards.length(); i++) {
			org.json.JSONObject c = cards.optJSONObject(i);
			if ((c.optString("type") + c.optString("fromCode") + c.optString("toCode")).equals("collect" + viewer + code)) return true;
		}
		return false;
	}

	@Test
	public void productPageShowsFieldsIntroChartAndCarouselWhosePictureOpensTheViewer() throws Exception {
		CompanyProductsActivity products = products("c002");
		rows(products, 2).get(0).findViewById(R.id.productName).performClick();
		ActivityController<CompanyProductActivity> shown = Robolectric.buildActivity(CompanyProductActivity.class, nextStarted()).setup();
		CompanyProductActivity product = shown.get();
		waitUntil("the product", () -> text(product, R.id.productName).equals("招牌红烧肉"));
		assertEquals("6003 大份 宁乡花猪", texts(product.getWindow().getDecorView(), R.id.productSyCode, R.id.productGg, R.id.productCd));
		assertTrue(shadowOf((android.webkit.WebView) product.findViewById(R.id.productIntro)).getLastLoadDataWithBaseURL().data
				.contains("宁乡花猪五花肉"));
		assertTrue(((CartogramView) product.findViewById(R.id.cartogramView)).getData().containsKey("description"));

		ViewGroup dots = product.findViewById(R.id.dotLayout);
		assertEquals(3, dots.getChildCount());
		assertEquals("true false false", dots.getChildAt(0).isEnabled() + " " + dots.getChildAt(1).isEnabled() + " "
				+ dots.getChildAt(2).isEnabled());
		android.support.v4.view.ViewPager pager = product.findViewById(R.id.viewPager);
		pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		pager.layout(0, 0, 480, 300);
		pager.setCurrentItem(1, false);
		assertEquals("false true false", dots.getChildAt(0).isEnabled() + " " + dots.getChildAt(1).isEnabled() + " "
				+ dots.getChildAt(2).isEnabled());

		pager.setCurrentItem(2, false);
		View third = ((List<View>) field(product, "ivList")).get(2);
		for (int tap = 0; tap < 2; tap++) { // the viewer, closed, gives the screen back and a second tap opens it again
			third.performClick();
			Intent viewer = nextStarted();
			assertEquals(PicturesActivity.class.getName(), viewer.getComponent().getClassName());
			assertEquals(3, viewer.getStringArrayListExtra("urls").size());
			assertTrue(viewer.getStringArrayListExtra("urls").get(viewer.getIntExtra("index", -1)).contains("pr003_3.png"));
			shown.pause().resume();
		}
	}
}
