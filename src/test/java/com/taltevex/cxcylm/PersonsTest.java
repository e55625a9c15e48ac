package com.taltevex.cxcylm;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.taltevex.cxcylm.person.PersonIndexActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** J8: the talent list (home 人才), and the helpers the J8 tests share. */
public class PersonsTest extends PortalTest {

	@Test
	public void talentListPagesBySixSearchesAndOpensAPerson() throws Exception {
		for (int i = 3; i <= 9; i++) {
			portal.store.array("persons").put(new JSONObject().put("Code", "p10" + i).put("Pname", "人才" + i)
					.put("Positions", "工程师").put("PicUrl", "upload").put("PicName", "x.png").put("CxExponent", "3"));
		}
		StartTest.startApp().findViewById(R.id.talent).performClick();
		PersonsActivity persons = open(PersonsActivity.class);
		ListView list = (ListView) persons.findViewById(R.id.listViewPager);
		waitUntil("the first page", () -> rows(list) == 6);
		assertEquals("张三", text(row(list, 0), R.id.NName));
		assertEquals("产品经理", text(row(list, 0), R.id.Positions));

		scrollToEnd(list);
		waitUntil("the second page", () -> rows(list) == 9);
		assertEquals("人才9", text(row(list, 8), R.id.NName));

		((EditText) persons.findViewById(R.id.keyword)).setText("李");
		waitUntil("the search result", () -> rows(list) == 1 && "李四".equals(text(row(list, 0), R.id.NName)));
		row(list, 0).performClick();
		Intent next = nextStarted();
		assertEquals(PersonIndexActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("p002", next.getStringExtra("comcode"));
	}

	// ---- helpers shared by the J8 tests

	/** The screen the app just started, built from the intent it started it with. */
	public static <T extends Activity> T open(Class<T> type) {
		Intent next = nextStarted();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** Number of data rows in a list (its loading footer left out). */
	public static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getCount() - list.getFooterViewsCount();
	}

	/** Row i as the list's adapter draws it (clicks on it reach the screen's handlers). */
	public static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	/** The user scrolls to the end of the list and lets go. */
	public static void scrollToEnd(ListView list) {
		AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
		listener.onScroll(list, 0, list.getCount(), list.getCount());
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Every view under root with this id, in layout order. */
	public static List<View> all(View root, int id) {
		List<View> found = new ArrayList<>();
		if (root.getId() == id) {
			found.add(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(all(((ViewGroup) root).getChildAt(i), id));
			}
		}
		return found;
	}

	public static void waitForToast(String text) {
		waitUntil("the prompt " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
