package com.taltevex.cxcylm.shop;

import static com.taltevex.cxcylm.company.CompanyProductsTest.field;
import static com.taltevex.cxcylm.company.CompanyProductsTest.follow;
import static com.taltevex.cxcylm.company.CompanyProductsTest.rows;
import static com.taltevex.cxcylm.company.CompanyProductsTest.shows;
import static com.taltevex.cxcylm.company.CompanyProductsTest.startApp;
import static com.taltevex.cxcylm.company.CompanyProductsTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.taltevex.cxcylm.IndexActivity;
import com.taltevex.cxcylm.PortalTest;
import com.taltevex.cxcylm.R;
import com.taltevex.cxcylm.user.LoginActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J10: the home 品牌门店 list (ShopsActivity) and one shop (ShopActivity). */
public class ShopsTest extends PortalTest {

	boolean has(String key, String field, String value) {
		JSONArray a = portal.store.array(key);
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.optJSONObject(i);
			if (o.optString("fromCode").equals("p002") && o.optString(field).equals(value)) return true;
		}
		return false;
	}

	@Test
	public void homeShopsShowTwoToARowAndSearch() throws Exception {
		IndexActivity home = startApp();
		signIn("lisi");
		home.findViewById(R.id.certShop).performClick();
		ShopsActivity shops = follow(ShopsActivity.class);
		List<View> rows = rows(shops, 2);
		assertEquals("诚信科技有限公司 1001 2 | 华美餐饮有限公司 1002 2", text(rows.get(0), R.id.NName) + " " + text(rows.get(0), R.id.CxCode) + " "
				+ text(rows.get(0), R.id.proCount) + " | " + text(rows.get(0), R.id.NName1) + " " + text(rows.get(0), R.id.CxCode1) + " "
				+ text(rows.get(0), R.id.proCount1));
		assertEquals("张三 王律师", text(rows.get(1), R.id.NName) + " " + text(rows.get(1), R.id.NName1));
		assertTrue("lisi collected and liked c001", shows(shops, rows.get(0).findViewById(R.id.collect), "collect")
				&& shows(shops, rows.get(0).findViewById(R.id.zan), "full"));
		assertTrue(!shows(shops, rows.get(0).findViewById(R.id.zan1), "full"));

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
		waitUntil("lisi's collect of l001", () -> has("cards", "toCode", "l001"));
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
		assertEquals("c002 华美餐饮有限公司 1", shop.getIntent().getStringExtra("code") + " " + shop.getIntent().getStringExtra("comname") + " "
				+ shop.getIntent().getStringExtra("usertype"));
		View row = rows(shop, 1).get(0);
		assertEquals("招牌红烧肉 热菜 58 68 | 清蒸鲈鱼 88", text(row, R.id.productName) + " " + text(row, R.id.name) + " " + text(row, R.id.price)
				+ " " + text(row, R.id.originalPrice) + " | " + text(row, R.id.productName1) + " " + text(row, R.id.price1));
		ImageView logo = (ImageView) field(shop, "headerView");
		waitUntil("the logo", () -> logo.getDrawable() != null);
		assertTrue(((String[]) logo.getTag())[0].contains("logo_c002.png"));

		((android.widget.EditText) shop.findViewById(R.id.keyword)).setText("鲈鱼");
		waitUntil("one product", () -> text(rows(shop, 1).get(0), R.id.productName).equals("清蒸鲈鱼"));
		rows(shop, 1).get(0).findViewById(R.id.first).performClick();
		Bundle product = nextStarted().getExtras();
		assertEquals("pr004 c002 华美餐饮有限公司", product.getString("code") + " " + product.getString("comcode") + " " + product.getString("comname"));

		tab(shop, "分享").performClick();
		((PopupWindow) field(shop, "sharePopupWindow")).getContentView().findViewById(R.id.share_wechat_zone).performClick();
		assertEquals(1, WXAPIFactory.lastRequest.scene);
		tab(shop, "收藏").performClick();
		waitUntil("lisi's collect of c002", () -> has("cards", "toCode", "c002"));
	}
}
