package org.dalviza.expand;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * ViewPager滚动器，固定较长的滑动时间，使翻页动画变慢
 */
public class ViewPagerScroller extends Scroller {

	/**
	 * 滑动时间(毫秒)
	 */
	private static final int SCROLL_DURATION = 1000;

	/**
	 * Same curve as ViewPager's own interpolator.
	 */
	private static final Interpolator sInterpolator = new Interpolator() {
		@Override
		public float getInterpolation(float t) {
			t -= 1.0f;
			return t * t * t * t * t + 1.0f;
		}
	};

	public ViewPagerScroller(Context context) {
		super(context, sInterpolator);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// Ignores the duration ViewPager asks for.
		super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
	}

	/**
	 * 功能：将本滚动器设置到ViewPager<br/>
	 */
	public void initViewPagerScroll(ViewPager viewPager) {
		try {
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(viewPager, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
