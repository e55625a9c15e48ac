package com.taltevex.cxcylm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevex.cxcylm.company.CompanyIndexActivity;
import com.taltevex.cxcylm.company.CompanyIndexTest;
import com.taltevex.cxcylm.company.CompanyProductActivity;
import com.taltevex.cxcylm.company.CompanyProductsActivity;
import com.taltevex.cxcylm.person.PersonIndexActivity;
import com.taltevex.cxcylm.shop.ProductActivity;
import com.taltevex.cxcylm.shop.ShopActivity;
import com.taltevex.cxcylm.user.EventActivity;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.dalviza.base.BaseActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Sharing from every screen with the share popup: the four buttons reach WeChat or QQ, and the popup closes. */
public class ShareTest extends PortalTest {

	/** Opens the popup from the screen's share tab (or button) and presses one of its four buttons. */
	private static void share(BaseActivity screen, Runnable openPopup, int button) {
		WXAPIFactory.lastRequest = null;
		Tencent.lastShareParams = null;
		openPopup.run();
		assertTrue("the share popup shows", screen.sharePopupWindow.isShowing());
		screen.popupView.findViewById(button).performClick();
		assertFalse("the share popup closes", screen.sharePopupWindow.isShowing());
	}

	private static void shareFromTab(BaseActivity screen, int button) {
		share(screen, () -> CompanyIndexTest.tab(screen, "分享"), button);
	}

	private static String wechatLink() {
		return WXAPIFactory.lastRequest.message.mediaObject.webpageUrl;
	}

	static boolean shows(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (shows(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private static void waitShown(Activity a, String text) {
		waitUntil(text, () -> shows(a.getWindow().getDecorView(), text));
	}

	@Test
	public void companyPageSharesToWechatFriendMomentsQqFriendAndQzone() {
		CompanyIndexActivity page = CompanyIndexTest.openCompany("c001");
		shareFromTab(page, R.id.share_wechat_friend);
		SendMessageToWX.Req req = WXAPIFactory.lastRequest;
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals("查诚信企业就用联合诚信", req.message.title);
		assertEquals("作为诚信体系建设的典范,诚信科技有限公司已加入联合诚信", req.message.description);
		assertEquals("http://wap.server.example/Company/ComIndex.aspx?qcode=c001", wechatLink());

		shareFromTab(page, R.id.share_wechat_zone);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, WXAPIFactory.lastRequest.scene);

		shareFromTab(page, R.id.share_qq_friend);
		assertEquals("qq", Tencent.lastShareTarget);
		assertEquals("查诚信企业就用联合诚信", Tencent.lastShareParams.getString("title"));
		assertEquals("http://wap.server.example/Company/ComIndex.aspx?qcode=c001", Tencent.lastShareParams.getString("targetUrl"));
		settle();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		shareFromTab(page, R.id.share_qq_zone);
		assertEquals("qzone", Tencent.lastShareTarget);
		assertEquals("作为诚信体系建设的典范,诚信科技有限公司已加入联合诚信", Tencent.lastShareParams.getString("summary"));
	}

	@Test
	public void personProductsProductShopAndEventPagesShareTheirOwnTitleTextAndLink() {
		Bundle extras = new Bundle();
		extras.putString("comcode", "p001");
		extras.putInt("UserType", 1);
		PersonIndexActivity person = start(PersonIndexActivity.class, extras);
		waitShown(person, "张三");
		shareFromTab(person, R.id.share_wechat_zone);
		assertEquals("加入诚信,立享诚信人脉张三诚信名片", WXAPIFactory.lastRequest.message.description);
		assertEquals("http://wap.integrity-net.example/person/PerIndex.aspx?pcode=p001", wechatLink());

		CompanyIndexActivity company = CompanyIndexTest.openCompany("c001");
		company.findViewById(R.id.shops).performClick();
		CompanyProductsActivity products = org.robolectric.Robolectric.buildActivity(CompanyProductsActivity.class, nextStarted()).setup().get();
		shareFromTab(products, R.id.share_qq_friend);
		assertEquals("作为诚信微营销的典范,诚信科技有限公司已拥有专属诚信微店", Tencent.lastShareParams.getString("summary"));
		assertEquals("http://wap.trace-platform.example/Company/ComProductList.aspx?pcode=c001&cxcode=1001",
				Tencent.lastShareParams.getString("targetUrl"));

		extras = new Bundle();
		extras.putString("type", "product");
		extras.putString("value", "6001");
		extras.putString("comcode", "c001");
		extras.putString("productCode", "pr001");
		CompanyProductActivity companyProduct = start(CompanyProductActivity.class, extras);
		waitShown(companyProduct, "诚信智能门锁");
		shareFromTab(companyProduct, R.id.share_wechat_friend);
		assertEquals("http://wap.trace-platform.example/Company/ComProductDetail.aspx?pcode=c001&cxcode=6001&procode=pr001", wechatLink());

		extras = new Bundle();
		extras.putString("code", "pr001");
		extras.putString("comcode", "c001");
		extras.putString("comname", "诚信科技有限公司");
		ProductActivity product = start(ProductActivity.class, extras);
		waitShown(product, "诚信智能门锁");
		shareFromTab(product, R.id.share_qq_zone);
		assertEquals("http://wap.service.example/Company/ComProductDetail.aspx?pcode=c001&cxcode=6001&procode=pr001",
				Tencent.lastShareParams.getString("targetUrl"));

		extras = new Bundle();
		extras.putString("code", "c001");
		extras.putString("comname", "诚信科技有限公司");
		extras.putString("usertype", "1");
		ShopActivity shop = start(ShopActivity.class, extras);
		shareFromTab(shop, R.id.share_wechat_friend);
		assertEquals("查诚信企业就用示例平台", WXAPIFactory.lastRequest.message.title);

		for (String[] event : new String[][] { { "e001", "pocode=p001" }, { "e002", "qocode=c001" } }) {
			extras = new Bundle();
			extras.putString("value", event[0]);
			extras.putString("type", "socialwelfare");
			EventActivity page = start(EventActivity.class, extras);
			waitUntil("the event", () -> page.findViewById(R.id.shareEventBtn).getVisibility() == View.VISIBLE
					&& shows(page.getWindow().getDecorView(), event[0].equals("e001") ? "诚信公益讲座" : "企业诚信交流会"));
			share(page, () -> page.findViewById(R.id.shareEventBtn).performClick(), R.id.share_wechat_zone);
			assertEquals("http://wap.credit-portal.example/person/ActiveInfoDetail.aspx?code=" + event[0] + "&" + event[1]
					+ "&cxcode=" + (event[0].equals("e001") ? "2001" : "1001"), wechatLink());
		}
	}
}
