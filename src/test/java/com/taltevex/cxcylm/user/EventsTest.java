package com.taltevex.cxcylm.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.taltevex.cxcylm.HomeTest;
import com.taltevex.cxcylm.StartTest;
import com.taltevex.cxcylm.IndexActivity;
import com.taltevex.cxcylm.PortalTest;
import com.taltevex.cxcylm.R;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.dalviza.expand.CsListView;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J11: an event's screen (join, cancel, delete, alter, publish), the publish form and 我的活动. */
public class EventsTest extends PortalTest {
	private static final String PUBLISHED = "发布的活动";

	@Test
	public void anotherUserJoinsAndCancelsAnEventFromTheZoneTab() throws Exception {
		IndexActivity home = StartTest.startApp();
		signIn("lisi");
		HomeTest.tab(home, "圈子").performClick();
		CsListView list = home.findViewById(R.id.listViewPagerZone);
		waitUntil("the events", () -> list.getAdapter() != null && list.getCount() > 1);
		View row = null;
		for (int i = 0; i < list.getCount() - 1 && row == null; i++) {
			View r = HomeTest.row(list, i);
			row = "读书分享会".equals(text(r, R.id.eventTitle)) ? r : null;
		}
		row.performClick();
		EventActivity event = Robolectric.buildActivity(EventActivity.class, nextStarted()).setup().get();
		waitUntil("the event", () -> "读书分享会".equals(text(event, R.id.eventDetailTheme)));
		assertEquals("市图书馆二楼", text(event, R.id.eventDetailAddress));
		assertEquals("免费", text(event, R.id.eventDetailPayOrFree));
		assertEquals("[]", people(event).toString());
		assertEquals("joinEventBtn", shownButtons(event));

		event.findViewById(R.id.joinEventBtn).performClick();
		waitUntil("李四 among the people", () -> people(event).contains("李四"));
		assertEquals("报名活动成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("cancelEventBtn", shownButtons(event));
		assertEquals("参与人数 is the event's PersonNum", event("e005").getString("PersonNum"), text(event, R.id.eventDetailParticipants));

		event.findViewById(R.id.cancelEventBtn).performClick();
		waitUntil("the join button again", () -> "joinEventBtn".equals(shownButtons(event)));
		assertEquals("取消活动成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("[]", people(event).toString());

		event.findViewById(R.id.shareEventBtn).performClick();
		event.sharePopupWindow.getContentView().findViewById(R.id.share_wechat_friend).performClick();
		assertEquals(0, WXAPIFactory.lastRequest.scene);
		assertTrue(WXAPIFactory.lastRequest.message.mediaObject.webpageUrl.endsWith("code=e005&pocode=p001&cxcode=2001"));
	}

	@Test
	public void staleLateOrLoggedOutJoinsAndCancelsAreRefused() throws Exception {
		signIn("lisi");
		EventActivity e005 = open("e005");
		event("e005").getJSONArray("joined").put("p002");
		e005.findViewById(R.id.joinEventBtn).performClick();
		waitUntil("已报名过该活动!", () -> "已报名过该活动!".equals(ShadowToast.getTextOfLatestToast()));

		EventActivity e001 = open("e001");
		assertEquals("cancelEventBtn", shownButtons(e001));
		event("e001").getJSONArray("joined").remove(0);
		e001.findViewById(R.id.cancelEventBtn).performClick();
		waitUntil("未报名该活动!", () -> "未报名该活动!".equals(ShadowToast.getTextOfLatestToast()));

		EventActivity e003 = open("e003");
		e003.findViewById(R.id.joinEventBtn).performClick();
		waitUntil("past the deadline", () -> "报名活动失败!已超过报名截止日期!".equals(ShadowToast.getTextOfLatestToast()));
		event("e003").getJSONArray("joined").put("p001");
		signIn("zhangsan");
		EventActivity late = open("e003");
		assertEquals("cancelEventBtn", shownButtons(late));
		late.findViewById(R.id.cancelEventBtn).performClick();
		waitUntil("past the deadline", () -> "取消活动失败!已超过报名截止日期!".equals(ShadowToast.getTextOfLatestToast()));

		setStatic(org.dalviza.base.BaseActivity.class, "loginUserCode", null);
		EventActivity loggedOut = open("e005");
		loggedOut.findViewById(R.id.joinEventBtn).performClick();
		Intent[] next = new Intent[1];
		waitUntil("the login screen", () -> (next[0] = nextStarted()) != null);
		assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
	}

	@Test
	public void publisherDeletesFromMyEventsAndTheRowHides() throws Exception {
		signIn("zhangsan");
		EventsActivity mine = myEvents();
		assertEquals("[诚信公益讲座, 读书分享会]", titles(mine, PUBLISHED).toString());
		assertEquals("[企业诚信交流会]", titles(mine, "报名的活动").toString());

		EventActivity joined = openRow(mine, PUBLISHED, "诚信公益讲座");
		assertEquals("alterEventBtn deleteEventBtn", shownButtons(joined));
		joined.findViewById(R.id.deleteEventBtn).performClick();
		waitUntil("已有人报名", () -> "删除活动失败!已有人报名!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(joined.isFinishing());

		EventActivity free = openRow(mine, PUBLISHED, "读书分享会");
		free.findViewById(R.id.deleteEventBtn).performClick();
		waitUntil("the event closes", free::isFinishing);
		assertEquals("删除活动成功!", ShadowToast.getTextOfLatestToast());
		assertNull(event("e005"));
		handBack(mine, free);
		assertEquals(View.GONE, rows(mine, PUBLISHED).get(1).getVisibility());
		assertEquals(View.VISIBLE, rows(mine, PUBLISHED).get(0).getVisibility());
	}

	@Test
	public void publisherAltersTheEventAndTheNewValuesReachTheListBehind() throws Exception {
		signIn("zhangsan");
		EventsActivity mine = myEvents();
		EventActivity event = openRow(mine, PUBLISHED, "读书分享会");
		EventSaveActivity form = alter(event);
		assertEquals("修改活动", text(form, R.id.applyEventBtn));
		assertEquals("读书分享会", text(form, R.id.applyEventTheme));
		assertEquals("2030年9月5日19时0分", text(form, R.id.eventStartDate));
		String personNum = event("e005").getString("PersonNum");
		assertEquals(personNum, text(form, R.id.applyEventNumOfPeo));
		assertTrue(((RadioButton) form.findViewById(R.id.applyEventFree)).isChecked());

		((EditText) form.findViewById(R.id.applyEventTheme)).setText("读书分享会(改期)");
		((EditText) form.findViewById(R.id.applyEventAddress)).setText("市图书馆三楼");
		form.findViewById(R.id.applyEventBtn).performClick();
		waitUntil("the form closes", form::isFinishing);
		assertEquals("修改活动成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("读书分享会(改期)", event("e005").getString("Title"));
		assertEquals("参与人数 left alone", personNum, event("e005").getString("PersonNum"));
		handBack(event, form);
		assertEquals("读书分享会(改期)", text(event, R.id.eventDetailTheme));
		assertEquals("市图书馆三楼", text(event, R.id.eventDetailAddress));
		assertEquals("免费", text(event, R.id.eventDetailPayOrFree));
		assertTrue(((RadioButton) alter(event).findViewById(R.id.applyEventFree)).isChecked());

		event.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		handBack(mine, event);
		View row = rows(mine, PUBLISHED).get(1);
		assertEquals("读书分享会(改期)", text(row, R.id.adminCenterMyEventApplyEventTitle));
		assertEquals("市图书馆三楼", text(row, R.id.adminCenterMyEventApplyEventAddress));

		EventActivity again = openRow(mine, PUBLISHED, "诚信公益讲座");
		EventSaveActivity stale = alter(again);
		portal.store.array("events").remove(0);
		stale.findViewById(R.id.applyEventBtn).performClick();
		waitUntil("the refusal", () -> "对不起,发布活动失败!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(stale.isFinishing());
	}

	@Test
	public void publishingChecksTheLoginAndEveryFieldThenStoresTheEvent() throws Exception {
		EventActivity event = open("e001");
		event.findViewById(R.id.publishEventBtn).performClick();
		assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());

		signIn("zhangsan");
		event.findViewById(R.id.publishEventBtn).performClick();
		Intent intent = started();
		assertEquals(EventSaveActivity.class.getName(), intent.getComponent().getClassName());
		EventSaveActivity form = Robolectric.buildActivity(EventSaveActivity.class, intent).setup().get();
		assertEquals("发布活动", text(form, R.id.applyEventBtn));
		int[] fields = { R.id.applyEventTheme, R.id.applyEventTag, R.id.applyEventNumOfPeo, R.id.applyEventDeposit,
				R.id.applyEventAddress, R.id.applyEventApplicant, R.id.applyEventContent };
		String[] values = { "志愿者培训", "公益", "20", "0", "市民中心", "张三", "培训新志愿者" };
		for (int i = 0; i < fields.length - 1; i++) {
			((EditText) form.findViewById(fields[i])).setText(values[i]);
		}
		pickDate(form, R.id.eventStartDate, 2031, 0, 15, 9, 30);
		pickDate(form, R.id.applyEndDate, 2031, 0, 10, 18, 0);
		assertEquals("2031年1月15日9时30分", text(form, R.id.eventStartDate));
		String end = text(form, R.id.applyEndDate);
		assertTrue(end, end.matches("2031年1月10日\\d+时0分"));
		form.findViewById(R.id.applyEventBtn).performClick();
		assertEquals("有必填内容未填写!", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.applyEventContent)).setText(values[6]);
		ShadowToast.reset();
		form.findViewById(R.id.applyEventBtn).performClick();
		assertEquals("有必填内容未填写!", ShadowToast.getTextOfLatestToast());

		((RadioButton) form.findViewById(R.id.applyEventPay)).setChecked(true);
		form.findViewById(R.id.applyEventBtn).performClick();
		waitUntil("the form closes", form::isFinishing);
		assertEquals("发布活动成功!", ShadowToast.getTextOfLatestToast());
		JSONObject stored = portal.store.find("events", "Title", "志愿者培训");
		assertEquals("p001", stored.getString("Pcode"));
		assertEquals("2031年1月15日9时30分", stored.getString("Publictime"));
		assertEquals(end, stored.getString("EndTime"));
		assertEquals("1", stored.getString("IsFree"));
	}

	// ---- the ways in, as the calling screens build them

	private EventActivity open(String code) throws Exception {
		Bundle extras = new Bundle();
		extras.putString("value", code);
		extras.putString("type", "socialwelfare");
		extras.putString("UserCode", (String) getStatic(org.dalviza.base.BaseActivity.class, "loginUserCode"));
		extras.putInt("from", 2);
		EventActivity event = start(EventActivity.class, extras);
		String title = event(code).getString("Title");
		waitUntil("event " + code, () -> title.equals(text(event, R.id.eventDetailTheme)));
		return event;
	}

	private EventsActivity myEvents() throws Exception {
		Bundle extras = new Bundle();
		for (String[] k : new String[][] { { "UserType", "loginUserType" }, { "UserCode", "loginUserCode" },
				{ "UName", "loginUserName" }, { "Tel", "loginUserTel" } }) {
			extras.putString(k[0], (String) getStatic(org.dalviza.base.BaseActivity.class, k[1]));
		}
		EventsActivity mine = start(EventsActivity.class, extras);
		waitUntil("my events", () -> mine.findViewById(R.id.pageContainer) != null);
		List<String> tabs = tabs(mine);
		java.util.Collections.sort(tabs);
		assertEquals("[发布的活动, 报名的活动]", tabs.toString());
		return mine;
	}

	private EventActivity openRow(EventsActivity mine, String page, String title) {
		for (View row : rows(mine, page)) {
			if (title.equals(text(row, R.id.adminCenterMyEventApplyEventTitle))) {
				row.performClick();
				Intent intent = started();
				EventActivity event = Robolectric.buildActivity(EventActivity.class, intent).setup().get();
				waitUntil(title, () -> title.equals(text(event, R.id.eventDetailTheme)));
				return event;
			}
		}
		throw new AssertionError("no row " + title);
	}

	private EventSaveActivity alter(EventActivity event) {
		event.findViewById(R.id.alterEventBtn).performClick();
		return Robolectric.buildActivity(EventSaveActivity.class, started()).setup().get();
	}

	/** Delivers what the closed screen set as its result to the screen that started it for request 3. */
	private static void handBack(Activity caller, Activity closed) {
		assertTrue(closed.isFinishing());
		shadowOf(caller).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void pickDate(Activity form, int field, int y, int m, int d, int h, int min) {
		form.findViewById(field).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
		date.updateDate(y, m, d);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TimePickerDialog time = (TimePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
		time.updateTime(h, min);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	// ---- what a person sees

	private JSONObject event(String code) {
		return portal.store.find("events", "Code", code);
	}

	private static Intent started() {
		Intent[] next = new Intent[1];
		waitUntil("the next screen", () -> (next[0] = nextStarted()) != null);
		return next[0];
	}

	private static List<String> people(Activity event) {
		List<String> names = new ArrayList<>();
		ViewGroup list = event.findViewById(R.id.joinPerList);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = list.getChildAt(i).findViewById(R.id.joinPerName);
			if (name != null) {
				names.add(name.getText().toString());
			}
		}
		return names;
	}

	private static String shownButtons(Activity event) {
		StringBuilder s = new StringBuilder();
		int[] ids = { R.id.alterEventBtn, R.id.deleteEventBtn, R.id.cancelEventBtn, R.id.joinEventBtn };
		for (int id : ids) {
			if (event.findViewById(id).getVisibility() == View.VISIBLE) {
				s.append(s.length() > 0 ? " " : "").append(event.getResources().getResourceEntryName(id));
			}
		}
		return s.toString();
	}

	/** The rows of the page under the tab titled so (the tabs follow the order of the reply's keys). */
	private static List<View> rows(EventsActivity mine, String tab) {
		List<View> rows = new ArrayList<>();
		ViewGroup container = mine.viewPager.getItem(tabs(mine).indexOf(tab)).findViewById(R.id.pageContainer);
		for (int i = 0; i < container.getChildCount(); i++) {
			if (container.getChildAt(i).findViewById(R.id.myEventCode) != null) {
				rows.add(container.getChildAt(i));
			}
		}
		return rows;
	}

	private static List<String> titles(EventsActivity mine, String page) {
		List<String> titles = new ArrayList<>();
		for (View row : rows(mine, page)) {
			titles.add(text(row, R.id.adminCenterMyEventApplyEventTitle));
		}
		return titles;
	}

	private static List<String> tabs(EventsActivity mine) {
		List<String> tabs = new ArrayList<>();
		collectTexts(mine.findViewById(R.id.viewPager), tabs, "发布的活动", "报名的活动");
		return tabs;
	}

	private static void collectTexts(View v, List<String> out, String... wanted) {
		if (v instanceof TextView && java.util.Arrays.asList(wanted).contains(((TextView) v).getText().toString())) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectTexts(((ViewGroup) v).getChildAt(i), out, wanted);
			}
		}
	}
}
