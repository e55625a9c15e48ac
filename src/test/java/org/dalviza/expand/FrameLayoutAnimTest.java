package org.dalviza.expand;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The grid of nodes made in code, with no background, drawn through its parent as the window draws it. */
@RunWith(RobolectricTestRunner.class)
public class FrameLayoutAnimTest {

	@Test
	public void withoutABackgroundTheNodesAreSetUpAndAgainOnASecondStart() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayoutAnim grid = new FrameLayoutAnim(activity);
		int[] ids = { 1, 2 };
		for (int id : ids) {
			View node = new View(activity);
			node.setId(id);
			grid.addView(node, 20, 20);
		}
		activity.setContentView(grid);
		View content = (View) grid.getParent();
		int exactly = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
		content.measure(exactly, exactly);
		content.layout(0, 0, 400, 400);
		for (int start = 0; start < 2; start++) {
			grid.doStart(ids, new float[][] { { 0, 0 }, { 50, 50 } });
			content.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
			assertEquals("the line view beneath the two nodes", 3, grid.getChildCount());
			assertEquals("AnimBgView", grid.getChildAt(0).getClass().getSimpleName());
		}
	}
}
