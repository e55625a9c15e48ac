/*
 * Places a set of child views around this layout's centre and lets the user drag them. A table of
 * node centres is shared: the touch listener and onDraw both write it, and it is passed to
 * AnimBgView.drawLine. doStart must come first: it stores the ids and dp offsets, clears isInit
 * and invalidates. The next onDraw then builds the centres, hands each node to
 * Animators.doAnimators and attaches the drag listener. The line view is added once at index 0,
 * and the lines are drawn after a delay posted to the view's Handler, so the layout must be
 * attached by then.
 */
package org.dalviza.expand;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.dalviza.utils.ScreenUtils;

public class FrameLayoutAnim extends FrameLayout {
	/**
	 * Touch position at ACTION_DOWN, in the touched node's own coordinates; each move is measured
	 * from it.
	 */
	float[] lastPoint = new float[2]; 
	float[] currentPoint = new float[2];
	float[][] centers = null;
	int cnt = 0;
	AnimBgView animBgView = null;
	boolean dragged = false;
	OnTouchListener touchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				lastPoint[0] = event.getX();
				lastPoint[1] = event.getY();
				dragged = false;
			}
			else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				float disX = event.getX() - lastPoint[0];  
				float disY = event.getY() - lastPoint[1];
				int pos = -1;
				int id=v.getId();
				// Maps the touched view's id back to its slot in ids, centers and offset; a view
				// not in ids leaves pos at -1 and is ignored.
				for (int i = 0; i < cnt; i++) {
					if(id==ids[i]){
						pos=i;
						break;
					}
				}
				if(pos>-1){
					float tmpX = centers[pos][0] + disX;
					float tmpY = centers[pos][1] + disY;
					// A move that would put the centre outside this layout's bounds is dropped,
					// but the drag threshold below still applies.
					if ((tmpX < 0 || tmpY < 0 || tmpX > getWidth() || tmpY > getHeight()) == false) {
						centers[pos][0] = tmpX;
						centers[pos][1] = tmpY;
						currentPoint[0] = tmpX;
						currentPoint[1] = tmpY;
						// setX/setY place the top-left corner, so half the node's size is
						// subtracted to keep its centre on the stored point.
						v.setX(currentPoint[0] - v.getWidth() / 2);
						v.setY(currentPoint[1] - v.getHeight() / 2);
						animBgView.drawLine(centers);
					}
					// Consume the event once the finger has moved far enough to count as a drag
					if (Math.pow(disX * disX + disY * disY, 0.5) > 10)
						dragged = true;
				}
			}
			// Returning false while the movement is under 10 px leaves taps to the node's other
			// handlers.
			return dragged;
		}
	};

	public FrameLayoutAnim(final Context context) {
		super(context);
		animBgView = new AnimBgView(context);
	}

	public FrameLayoutAnim(final Context context, AttributeSet attrs) {
		super(context, attrs);
		animBgView = new AnimBgView(context);
	}

	public FrameLayoutAnim(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		animBgView = new AnimBgView(context);
	}
	
	private int[] ids;
	private float[][] offset;
	private float density;
	/**
	 * ids and offset are indexed together, so offset needs at least as many rows as ids; a null
	 * ids array is ignored, and an empty one sets cnt to 0 and returns before any setup.
	 */
	public void doStart(int[] ids, float[][] offset) {
		if(ids!=null){
			cnt = ids.length;
			if (cnt<1)
				return;
			isInit = false;
			density = ScreenUtils.getDensity();
			this.offset = offset;
			this.ids = ids;
			// without a background a ViewGroup skips onDraw, where the nodes are set up
			setWillNotDraw(false);
			this.invalidate();
		}
	}

	private boolean isInit = true;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInit == false) {
			isInit=true;
			// Index 0 puts the line view beneath every node; a later doStart finds it there.
			if (animBgView.getParent() == null)
				addView(animBgView, 0);
			centers = new float[cnt][2];
			// Node 0 sits at the centre and offset[0] is never read; the others sit at offset
			// times density, e.g. offset (40, -20) at density 2 on a 400x600 layout gives (280,
			// 260).
			centers[0][0] = getWidth() / 2;
			centers[0][1] = getHeight() / 2;
			for (int i = 0; i < cnt; i++) {
				View v = findViewById(ids[i]);
				if (i > 0) {
					centers[i][0] = centers[0][0] + offset[i][0] * density;
					centers[i][1] = centers[0][1] + offset[i][1] * density;
				}
				Animators.doAnimators(v, centers[i][0] - v.getWidth() / 2,
						centers[i][1] - v.getHeight() / 2);
				v.setOnTouchListener(touchListener);
			}
			getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					animBgView.drawLine(centers);
				}
			}, 2600);
		}
	}
	
}
