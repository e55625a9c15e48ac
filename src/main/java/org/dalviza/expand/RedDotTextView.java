/*
 * Draws a filled circle behind the text, centred in the view with radius half its smaller side,
 * e.g. 40x30 px gives radius 15 at (20, 15).
 */
package org.dalviza.expand;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class RedDotTextView extends TextView {
	private Paint paint;

	public RedDotTextView(Context context) {
		super(context);
		initPaint();
	}

	public RedDotTextView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		initPaint();
	}

	public void initPaint() {
		paint = new Paint();
		paint.setColor(Color.parseColor("#FFFF3030"));
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
	}

	@Override
	public void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		int radius = w > h ? h/2 : w/2;  
		canvas.drawCircle(w / 2, h / 2, radius, paint);
		// Calling super after the circle keeps the text on top of it.
		super.onDraw(canvas);
	}
}
