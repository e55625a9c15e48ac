package com.taltevex.cxcylm.good;

import static com.taltevex.cxcylm.StartTest.startApp;
import static com.taltevex.cxcylm.PersonsTest.open;
import static com.taltevex.cxcylm.PersonsTest.row;
import static com.taltevex.cxcylm.PersonsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevex.cxcylm.PortalTest;
import com.taltevex.cxcylm.R;
import com.taltevex.cxcylm.company.CompanyIndexActivity;
import com.taltevex.cxcylm.lawyer.LawyerIndexActivity;

import org.junit.Test;

/** J8: the lawyers' alliance (GoodLawyersActivity), reached from home → 诚信联盟 → the lawyer type. */
public class GoodLawyersTest extends PortalTest {

	@Test
	public void lawyersAndFirmsLoadTogetherTheTabsSwapThemAndRowsOpenTheirPages() throws Exception {
		portal.store.find("companies", "ComCode", "c003").put("bak5", "3");
		startApp().findViewById(R.id.alliance).performClick();
		GoodTypesActivity types = open(GoodTypesActivity.class);
		GridView grid = (GridView) types.findViewById(R.id.gridViewComType);
		waitUntil("the alliance types", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		View lawyerType = null;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View item = grid.getAdapter().getView(i, null, grid);
			if ("ae3261e084870ccc".equals(text(item, R.id.code))) {
				lawyerType = item;
			}
		}
		lawyerType.performClick();
		GoodLawyersActivity page = open(GoodLawyersActivity.class);

		ListView lawyers = (ListView) page.findViewById(R.id.lawyerList), firms = (ListView) page.findViewById(R.id.lawFirmList);
		waitUntil("both lists", () -> rows(lawyers) == 2 && rows(firms) == 1);
		assertEquals("王律师", text(row(lawyers, 0), R.id.lawyerName));
		assertEquals("赵律师", text(row(lawyers, 1), R.id.lawyerName));
		assertEquals("正义律师事务所", text(row(firms, 0), R.id.comName));
		View lawFirm = row(firms, 0), star = lawFirm.findViewById(R.id.star);
		int width = star.getLayoutParams().width;
		firms.getAdapter().getView(0, lawFirm, firms); // the row recycled for the same firm keeps its 3 stars
		assertEquals(width, star.getLayoutParams().width);
		assertTrue(lawyers.isShown() && !firms.isShown());

		page.findViewById(R.id.lawFirm).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(firms.isShown() && !lawyers.isShown());
		assertEquals(Color.parseColor("#FF9BC8EE"), ((TextView) page.findViewById(R.id.lawFirmText)).getCurrentTextColor());
		assertEquals(Color.WHITE, ((TextView) page.findViewById(R.id.lawyerText)).getCurrentTextColor());
		page.findViewById(R.id.lawyer).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(lawyers.isShown() && !firms.isShown());
		assertEquals(Color.parseColor("#FF9BC8EE"), ((TextView) page.findViewById(R.id.lawyerText)).getCurrentTextColor());

		row(lawyers, 1).performClick();
		Intent lawyer = nextStarted();
		assertEquals(LawyerIndexActivity.class.getName(), lawyer.getComponent().getClassName());
		assertEquals("l002", lawyer.getStringExtra("UserCode"));
		row(firms, 0).performClick();
		Intent firm = nextStarted();
		assertEquals(CompanyIndexActivity.class.getName(), firm.getComponent().getClassName());
		assertEquals("c003", firm.getStringExtra("comcode"));
	}
}
