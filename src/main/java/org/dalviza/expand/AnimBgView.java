/*
 * Draws straight anti-aliased lines, one density-scaled pixel wide, on a transparent background,
 * from the first point of a stored array of x,y pairs to each later point; drawLine replaces the
 * array and invalidates so onDraw repaints.
 */
package org.dalviza.expand;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import org.dalviza.utils.ScreenUtils;

final class AnimBgView extends View {

	float[][] centers = null;
	Paint paint;
	
	public AnimBgView(Context context) {
		super(context);
		setBackgroundColor(Color.TRANSPARENT);
		paint = new Paint();
		paint.setStrokeWidth(1 * ScreenUtils.getDensity());
		paint.setColor(Color.parseColor("#FF7C8A7C"));
		paint.setAntiAlias(true);
	}
	
	public void drawLine(float[][] centers) {
		this.centers = centers;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas c) {
		super.onDraw(c);
		// Fewer than two points draws nothing.
		if (centers != null && centers.length > 1) {
			for (int i = centers.length - 1; i > 0; i--) {
				if (i > 1) {
					c.drawLine(centers[0][0], centers[0][1], centers[i][0], centers[i][1], paint);
				} else {
					c.drawLine(centers[0][0], centers[0][1], centers[i][0], centers[i][1], paint);
				}
			}
		}
	}

}
