package com.taltevex.cxcylm.shop;

import static com.taltevex.cxcylm.company.CompanyProductsTest.extras;
import static com.taltevex.cxcylm.company.CompanyProductsTest.field;
import static com.taltevex.cxcylm.company.CompanyProductsTest.follow;
import static com.taltevex.cxcylm.company.CompanyProductsTest.rows;
import static com.taltevex.cxcylm.StartTest.startApp;
import static com.taltevex.cxcylm.company.CompanyProductsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.VideoView;

import com.taltevex.cxcylm.IndexActivity;
import com.taltevex.cxcylm.PortalTest;
import com.taltevex.cxcylm.R;

import java.util.List;

import org.dalviza.utils.SharedPreUtil;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** J10: a shop's product (shop.ProductActivity), the cart, qualifications and the trace (ProductSyActivity). */
public class ProductTest extends PortalTest {

	/** The product as ShopActivity opens it from a cell. */
	static ProductActivity fromShop(String code, String comcode, String comname) {
		Bundle extras = new Bundle();
		extras.putString("code", code);
		extras.putString("comcode", comcode);
		extras.putString("comname", comname);
		ProductActivity product = start(ProductActivity.class, extras);
		waitUntil("the specs", () -> ((ViewGroup) product.findViewById(R.id.guige)).getChildCount() > 0);
		return product;
	}

	static String shown(ProductActivity p) {
		return texts(p.getWindow().getDecorView(), R.id.price, R.id.originalPrice, R.id.proNum);
	}

	@Test
	public void specsColoursQuantityAndCart() {
		ProductActivity product = fromShop("pr001", "c001", "诚信科技有限公司");
		assertEquals("诚信智能门锁", text(product, R.id.productName));
		ViewGroup specs = product.findViewById(R.id.guige), colours = product.findViewById(R.id.color);
		assertEquals("C1标准版 C2旗舰版", text(specs.getChildAt(0), R.id.name) + " " + text(specs.getChildAt(1), R.id.name));
		assertEquals("曜石黑 月光银", text(colours.getChildAt(0), R.id.colorName) + " " + text(colours.getChildAt(1), R.id.colorName));
		assertEquals("1299 1599 50", shown(product));
		colours.getChildAt(1).performClick();
		assertEquals("1299 1599 30", shown(product));

		specs.getChildAt(1).performClick();
		assertEquals(1, colours.getChildCount());
		assertEquals("香槟金", text(colours.getChildAt(0), R.id.colorName));
		assertEquals("1899 2199 20", shown(product));
		assertEquals(View.VISIBLE, specs.getChildAt(1).findViewById(R.id.border).getVisibility());
		assertEquals(View.GONE, specs.getChildAt(0).findViewById(R.id.border).getVisibility());

		product.findViewById(R.id.minus).performClick();
		assertEquals("1", text(product, R.id.num));
		product.findViewById(R.id.plus).performClick();
		product.findViewById(R.id.plus).performClick();
		product.findViewById(R.id.minus).performClick();
		assertEquals("2", text(product, R.id.num));

		product.findViewById(R.id.shopping1).performClick();
		assertEquals("已加入", ShadowToast.getTextOfLatestToast());
		assertTrue(SharedPreUtil.getString(product, "shopping").contains("\"guigeName\":\"C2旗舰版\""));
		product.findViewById(R.id.shopping2).performClick();
		ShoppingActivity cart = follow(ShoppingActivity.class);
		View line = rows(cart, 1).get(0);
		assertEquals("诚信智能门锁 C2旗舰版 香槟金 1899 2", texts(line, R.id.productName, R.id.guigeName, R.id.colorName, R.id.price, R.id.num));
		assertEquals(0xFFD4AF37, ((ColorDrawable) line.findViewById(R.id.color).getBackground()).getColor());
	}

	@Test
	public void aClearedQuantityCountsAsOneAndRecycledCartLinesShowTheirOwnColour() {
		ProductActivity product = fromShop("pr001", "c001", "诚信科技有限公司");
		SharedPreUtil.putString(product, "shopping", "[{\"colorName\":\"香槟金\",\"color\":\"#FFD4AF37\"},{\"colorName\":\"定制\"}]").commit();
		EditText num = product.findViewById(R.id.num);
		num.setText("");
		product.findViewById(R.id.plus).performClick();
		assertEquals("2", text(product, R.id.num));
		num.setText("");
		product.findViewById(R.id.minus).performClick();
		assertEquals("1", text(product, R.id.num));
		product.findViewById(R.id.shopping2).performClick();
		ShoppingActivity cart = follow(ShoppingActivity.class);
		View gold = rows(cart, 2).get(0), swatch = gold.findViewById(R.id.color);
		android.widget.ListView list = cart.findViewById(R.id.listViewPager);
		list.getAdapter().getView(list.getHeaderViewsCount() + 1, gold, list);
		assertEquals("定制", text(gold, R.id.color));
		assertNull(swatch.getBackground());
		list.getAdapter().getView(list.getHeaderViewsCount(), gold, list);
		assertEquals("", text(gold, R.id.color));
		assertEquals(0xFFD4AF37, ((ColorDrawable) swatch.getBackground()).getColor());
	}

	@Test
	public void picturesUpToThreeAndTheButtonsOpenOwnerTraceReviewsAndQualifications() {
		ProductActivity product = fromShop("pr001", "c001", "诚信科技有限公司");
		@SuppressWarnings("unchecked")
		List<ImageView> pictures = (List<ImageView>) field(product, "ivList");
		assertTrue(((String[]) pictures.get(0).getTag())[0].contains("pr001_1.png"));
		assertTrue(((String[]) pictures.get(1).getTag())[0].contains("pr001_2.png"));
		assertNull("a plain picture fills the third place", pictures.get(2).getTag());
		assertTrue(shadowOf((android.webkit.WebView) product.findViewById(R.id.proDescription)).getLastLoadDataWithBaseURL().data
				.contains("三合一智能门锁"));

		product.findViewById(R.id.cxcy).performClick();
		assertEquals("PersonIndexActivity c001", extras(nextStarted(), "comcode"));
		product.findViewById(R.id.cxsy).performClick();
		assertEquals("ProductSyActivity pr001", extras(nextStarted(), "code"));
		product.findViewById(R.id.cxzs).performClick();
		assertEquals("CompanyCommentActivity pr001 fromProuduct", extras(nextStarted(), "Code", "from"));
		product.findViewById(R.id.cxzz).performClick();
		ProductZizhiActivity zizhi = follow(ProductZizhiActivity.class);
		ViewGroup container = zizhi.findViewById(R.id.container);
		waitUntil("the qualification pictures", () -> container.getChildCount() > 0);
		String tags = "";
		for (int i = 0; i < container.getChildCount(); i++) {
			ImageView iv = container.getChildAt(i).findViewById(R.id.imageView);
			if (iv != null) tags += ((String[]) iv.getTag())[0].replaceAll(".*FileName=", "") + " ";
		}
		assertEquals("pr001_q1.png pr001_q2.png ", tags);
	}

	@Test
	public void homeLookupOfAProductNumberOpensTheProduct() {
		IndexActivity home = startApp();
		((EditText) home.findViewById(R.id.keyword)).setText("6003");
		home.findViewById(R.id.searchBtn).performClick();
		settle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.validCode)).setText(portal.store.lastCaptcha());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil("the product screen", () -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		ProductActivity product = follow(ProductActivity.class);
		assertEquals("ProductActivity 4 product 6003", extras(product.getIntent(), "UserType", "type", "value"));
		waitUntil("the product", () -> text(product, R.id.productName).equals("招牌红烧肉"));
		assertEquals("58 68 40", shown(product));
		@SuppressWarnings("unchecked")
		List<ImageView> pictures = (List<ImageView>) field(product, "ivList");
		assertTrue(((String[]) pictures.get(2).getTag())[0].contains("pr003_3.png"));
	}

	static ProductSyActivity trace(String code, String companytype) {
		Bundle extras = new Bundle();
		extras.putString("code", code);
		if (companytype != null) extras.putString("companytype", companytype);
		ProductSyActivity sy = start(ProductSyActivity.class, extras);
		waitUntil("the trace pictures", () -> ((ViewGroup) sy.findViewById(R.id.suyuanImgs)).getChildCount() > 0);
		return sy;
	}

	@Test
	public void traceShowsChefIngredientsAndChefVideoForType2ElseTheFirstVideoAndPlays() {
		ProductSyActivity sy = trace("pr003", "2");
		assertEquals(View.VISIBLE, sy.findViewById(R.id.suyuan).getVisibility());
		assertEquals("黄大厨 国家一级厨师 20", texts(sy.getWindow().getDecorView(), R.id.csName, R.id.csLevel, R.id.csWorkYears));
		ViewGroup food = sy.findViewById(R.id.shicai);
		String names = "";
		for (int i = 0; i < food.getChildCount(); i++) {
			if (food.getChildAt(i).findViewById(R.id.foodName) != null) names += text(food.getChildAt(i), R.id.foodName) + " ";
		}
		assertEquals("五花肉 冰糖 生抽 ", names);
		VideoView video = sy.findViewById(R.id.videoView);
		assertEquals("http://file.service.example/video/pr003_chef.mp4", shadowOf(video).getVideoURIString());
		assertEquals(2, ((ViewGroup) sy.findViewById(R.id.suyuanImgs)).getChildCount());

		sy.findViewById(R.id.play).performClick();
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
		assertEquals(View.GONE, sy.findViewById(R.id.play).getVisibility());

		ProductSyActivity other = trace("pr001", null);
		assertEquals(View.GONE, other.findViewById(R.id.suyuan).getVisibility());
		assertEquals("http://file.service.example/video/pr001.mp4", shadowOf((VideoView) other.findViewById(R.id.videoView)).getVideoURIString());
	}
}
