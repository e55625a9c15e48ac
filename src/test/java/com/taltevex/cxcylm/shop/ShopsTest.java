package com.taltevex.cxcylm.shop;

import static com.taltevex.cxcylm.company.CompanyProductsTest.collected;
import static com.taltevex.cxcylm.company.CompanyProductsTest.extras;
import static com.taltevex.cxcylm.company.CompanyProductsTest.field;
import static com.taltevex.cxcylm.company.CompanyProductsTest.follow;
import static com.taltevex.cxcylm.company.CompanyProductsTest.rows;
import static com.taltevex.cxcylm.company.CompanyProductsTest.shows;
import static com.taltevex.cxcylm.StartTest.startApp;
import static com.taltevex.cxcylm.company.CompanyProductsTest.tab;
import static com.taltevex.cxcylm.company.CompanyProductsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.taltevex.cxcylm.IndexActivity;
import com.taltevex.cxcylm.PortalTest;
import com.taltevex.cxcylm.R;
import com.taltevex.cxcylm.user.LoginActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J10: the home 品牌门店 list (ShopsActivity) and one shop (ShopActivity). */
public class ShopsTest extends PortalTest {

	@Test
	public void homeShopsShowTwoToARowAndSearch() throws Exception {
		IndexActivity home = startApp();
		signIn("lisi");
		home.findViewById(R.id.certShop).performClick();
		ShopsActivity shops = follow(ShopsActivity.class);
		List<View> rows = rows(shops, 2);
		assertEquals("诚信科技有限公司 1001 2 华美餐饮有限公司 1002 2",
				texts(rows.get(0), R.id.NName, R.id.CxCode, R.id.proCount, R.id.NName1, R.id.CxCode1, R.id.proCount1));
		assertEquals("张三 王律师", texts(rows.get(1), R.id.NName, R.id.NName1));
		assertTrue("lisi collected and liked c001", shows(shops, rows.get(0).findViewById(R.id.collect), "collect")
				&& shows(shops, rows.get(0).findViewById(R.id.zan), "full"));
		assertTrue(!shows(shops, rows.get(0).findViewById(R.id.zan1), "full"));
		android.widget.ListView list = shops.findViewById(R.id.listViewPager); // the first row recycled for 张三, not collected or liked
		View again = list.getAdapter().getView(list.getHeaderViewsCount() + 1, rows.get(0), list);
		assertTrue(!shows(shops, again.findViewById(R.id.collect), "collect") && !shows(shops, again.findViewById(R.id.zan), "full"));

		((android.widget.EditText) shops.findViewById(R.id.keyword)).setText("红烧肉");
		View only = rows(shops, 1).get(0);
		assertEquals("华美餐饮有限公司", text(only, R.id.NName));
		assertEquals(0, only.findViewById(R.id.second).getLayoutParams().height);
	}

	@Test
	public void collectAndLikeActOnTheTappedShopAndNeedALogin() throws Exception {
		signIn("lisi");
		ShopsActivity shops = start(ShopsActivity.class, null);
		View row = rows(shops, 2).get(1);
		View collect = row.findViewById(R.id.collect1), like = row.findViewById(R.id.zan);
		collect.performClick();
		waitUntil("lisi's collect of l001", () -> collected(portal.store, "p002", "l001"));
		waitUntil("the collected icon", () -> shows(shops, collect, "collect"));
		assertEquals("收藏成功!", ShadowToast.getTextOfLatestToast());

		like.performClick();
		waitUntil("the liked icon", () -> shows(shops, like, "full"));
		assertTrue(portal.store.find("shops", "Code", "p001").getJSONArray("likes").toString().contains("p002"));
		like.performClick();
		waitUntil("the unliked icon", () -> shows(shops, like, "empty"));

		setStatic(org.dalviza.base.BaseActivity.class, "loginUserCode", null);
		like.performClick();
		waitUntil("the login toast", () -> "操作失败，请确认是否已登录!".equals(ShadowToast.getTextOfLatestToast()));
		collect.performClick();
		waitUntil("the login screen", () -> {
			Intent next = nextStarted();
			return next != null && next.getComponent().getClassName().equals(LoginActivity.class.getName());
		});
	}

	@Test
	public void aShopCellOpensTheShopWithItsLogoProductsTwoToARowSearchAndTabs() throws Exception {
		signIn("lisi");
		ShopsActivity shops = start(ShopsActivity.class, null);
		rows(shops, 2).get(0).findViewById(R.id.second).performClick();
		ShopActivity shop = follow(ShopActivity.class);
		assertEquals("ShopActivity c002 华美餐饮有限公司 1", extras(shop.getIntent(), "code", "comname", "usertype"));
		View row = rows(shop, 1).get(0);
		assertEquals("招牌红烧肉 热菜 58 68 清蒸鲈鱼 88",
				texts(row, R.id.productName, R.id.name, R.id.price, R.id.originalPrice, R.id.productName1, R.id.price1));
		ImageView logo = (ImageView) field(shop, "headerView");
		waitUntil("the logo", () -> logo.getDrawable() != null);
		assertTrue(((String[]) logo.getTag())[0].contains("logo_c002.png"));

		((android.widget.EditText) shop.findViewById(R.id.keyword)).setText("鲈鱼");
		waitUntil("one product", () -> text(rows(shop, 1).get(0), R.id.productName).equals("清蒸鲈鱼"));
		rows(shop, 1).get(0).findViewById(R.id.first).performClick();
		assertEquals("ProductActivity pr004 c002 华美餐饮有限公司", extras(nextStarted(), "code", "comcode", "comname"));

		tab(shop, "分享").performClick();
		((PopupWindow) field(shop, "sharePopupWindow")).getContentView().findViewById(R.id.share_wechat_zone).performClick();
		assertEquals(1, WXAPIFactory.lastRequest.scene);
		assertEquals("华美餐饮有限公司 http://wap.trace-platform.example/Company/ComProductList.aspx?pcode=c002",
				WXAPIFactory.lastRequest.message.description + " " + WXAPIFactory.lastRequest.message.mediaObject.webpageUrl);
		tab(shop, "收藏").performClick();
		waitUntil("lisi's collect of c002", () -> collected(portal.store, "p002", "c002"));
	}
}
