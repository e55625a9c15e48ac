package com.taltevex.cxcylm.user;

import static com.taltevex.cxcylm.PersonsTest.all;
import static com.taltevex.cxcylm.StartTest.startApp;
import static com.taltevex.cxcylm.PersonsTest.open;
import static com.taltevex.cxcylm.PersonsTest.row;
import static com.taltevex.cxcylm.PersonsTest.rows;
import static com.taltevex.cxcylm.PersonsTest.waitForToast;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.taltevex.cxcylm.IndexActivity;
import com.taltevex.cxcylm.PortalTest;
import com.taltevex.cxcylm.R;
import com.taltevex.cxcylm.company.CompanyIndexActivity;
import com.taltevex.cxcylm.person.PersonIndexActivity;

import org.dalviza.expand.CsViewPager;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** J8: my business cards (user centre 我的名片): collected cards, exchanged cards, and the cards the jobs file. */
public class BusinessCardsTest extends PortalTest {

	/** The names shown on page 0 (collected) or 1 (exchanged): company cards, then person cards. */
	private static String names(BusinessCardsActivity cards, int page) {
		View item = ((CsViewPager) cards.findViewById(R.id.viewPager)).getItem(page);
		StringBuilder names = new StringBuilder();
		for (int id : new int[] { R.id.myAttentionComName, R.id.myAttentionPerName }) {
			for (View name : all(item, id)) {
				names.append(((TextView) name).getText()).append(' ');
			}
		}
		return names.toString().trim();
	}

	private static BusinessCardsActivity loaded(BusinessCardsActivity cards) {
		waitUntil("the cards", () -> ((ViewGroup) all(((CsViewPager) cards.findViewById(R.id.viewPager)).getItem(1),
				R.id.pageContainer).get(0)).getChildCount() > 0);
		return cards;
	}

	/** The screen as the user centre opens it (the signed-in user's type, code, name and phone). */
	private BusinessCardsActivity cardsOf(String username) throws Exception {
		signIn(username);
		JSONObject account = portal.store.find("accounts", "username", username);
		Bundle extras = new Bundle();
		for (String key : new String[] { "UserType", "UserCode", "UName", "Tel" }) {
			extras.putString(key, account.getString(key));
		}
		return loaded(start(BusinessCardsActivity.class, extras));
	}

	@Test
	public void userCentreShowsCollectedThenExchangedCardsAndACardOpensItsPage() throws Exception {
		IndexActivity home = startApp();
		signIn("zhangsan");
		for (View tab : all(home.getWindow().getDecorView(), 3)) {
			if (tab instanceof RadioButton) {
				tab.performClick(); // 个人中心
			}
		}
		waitUntil("the user centre", () -> home.findViewById(R.id.myBusinessCard).isShown());
		home.findViewById(R.id.myBusinessCard).performClick();
		BusinessCardsActivity cards = loaded(open(BusinessCardsActivity.class));

		assertEquals("诚信科技有限公司 华美餐饮有限公司 王律师", names(cards, 0));
		assertEquals("李四", names(cards, 1));

		View page0 = ((CsViewPager) cards.findViewById(R.id.viewPager)).getItem(0);
		all(page0, R.id.myAttentionCom).get(0).performClick();
		Intent company = nextStarted();
		assertEquals(CompanyIndexActivity.class.getName(), company.getComponent().getClassName());
		assertEquals("c001", company.getStringExtra("comcode"));
		all(page0, R.id.myAttentionPer).get(0).performClick();
		Intent person = nextStarted();
		assertEquals(PersonIndexActivity.class.getName(), person.getComponent().getClassName());
		assertEquals("l001", person.getStringExtra("comcode"));
	}

	@Test
	public void cardsFiledOnAPersonPageShowHereAndAnExchangeOnlyOnceAgreedInMessages() throws Exception {
		JSONArray seeded = portal.store.array("cards"); // 张三 and 李四 start as strangers
		for (int i = seeded.length() - 1; i >= 0; i--) {
			if ("exchange".equals(seeded.getJSONObject(i).getString("type")) && "p002".equals(seeded.getJSONObject(i).getString("fromCode"))) {
				seeded.remove(i);
			}
		}
		signIn("zhangsan");
		Bundle extras = new Bundle();
		extras.putString("comcode", "p002");
		extras.putInt("UserType", 1);
		PersonIndexActivity lisi = start(PersonIndexActivity.class, extras);
		waitUntil("李四's page", () -> "p002".equals(text(lisi, R.id.perCode)));
		lisi.findViewById(R.id.exchange).performClick();
		waitForToast("申请发送成功,等待对方确认!");

		assertEquals("诚信科技有限公司 华美餐饮有限公司 王律师", names(cardsOf("zhangsan"), 0));
		assertEquals("not before 李四 agrees", "", names(cardsOf("zhangsan"), 1));

		signIn("lisi");
		MessagesActivity messages = start(MessagesActivity.class, null);
		ListView list = (ListView) messages.findViewById(R.id.listViewPager);
		waitUntil("张三's request", () -> rows(list) == 1 && "张三".equals(text(row(list, 0), R.id.GzName)));
		row(list, 0).findViewById(R.id.agree).performClick();
		waitForToast("操作成功");

		assertEquals("张三", names(cardsOf("lisi"), 1));
		assertEquals("李四", names(cardsOf("zhangsan"), 1));
	}
}
