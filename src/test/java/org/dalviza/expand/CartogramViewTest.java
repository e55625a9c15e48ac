package org.dalviza.expand;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

/** The bar-and-line chart made in code (one-argument constructor), given its data and drawn at 600x400. */
@RunWith(RobolectricTestRunner.class)
public class CartogramViewTest {

	static ShadowCanvas draw(String... keysAndValues) {
		CartogramView chart = new CartogramView(RuntimeEnvironment.getApplication());
		Bundle data = new Bundle();
		for (int i = 0; i < keysAndValues.length; i += 2) data.putString(keysAndValues[i], keysAndValues[i + 1]);
		chart.setData(data);
		chart.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		chart.layout(0, 0, 600, 400);
		Canvas canvas = new Canvas(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888));
		chart.draw(canvas);
		return shadowOf(canvas);
	}

	@Test
	public void itsTextShowsAndTwoBarsAGroupSitUnderTheirLabelAndPoint() {
		ShadowCanvas drawn = draw("description", "[\"好评\",\"差评\",\"总计\"]", "2016-04", "[1,1,2]", "2016-05", "[2,1,3]");
		ShadowCanvas.TextHistoryEvent text = drawn.getDrawnTextEvent(0);
		assertEquals(Color.BLACK, text.paint.getColor());
		assertEquals(10f * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().scaledDensity, text.paint.getTextSize(), 1f);
		// texts of the second group: its y label (6), the values over its two bars (7, 8), its x label (9)
		assertEquals("2016-05", drawn.getDrawnTextEvent(9).text);
		assertEquals(drawn.getDrawnTextEvent(9).x, (drawn.getDrawnTextEvent(7).x + drawn.getDrawnTextEvent(8).x) / 2, 2f);
		assertEquals(drawn.getDrawnTextEvent(9).x, drawn.getDrawnCircle(1).centerX, 0f);
	}

	@Test
	public void dataWithNoMonthOrFiveSeriesDrawsTheEmptyGrid() {
		assertEquals(5, draw("description", "[\"好评\",\"总计\"]").getLinePaintHistoryCount());
		assertEquals(5, draw("description", "[\"a\",\"b\",\"c\",\"d\",\"总计\"]", "2016-05", "[1,1,1,1,4]").getLinePaintHistoryCount());
	}
}
