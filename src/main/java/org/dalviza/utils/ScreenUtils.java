package org.dalviza.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕工具类
 */
public class ScreenUtils {

	/**
	 * Filled by init(); until then the system metrics are used.
	 */
	private static DisplayMetrics displayMetrics = null;

	/**
	 * 功能：初始化屏幕信息<br/>
	 */
	@SuppressWarnings("deprecation")
	public static void init(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		try {
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		} catch (Exception e) {
			e.printStackTrace();
			dm = activity.getResources().getDisplayMetrics();
		}
		displayMetrics = dm;
	}

	/**
	 * 功能：全屏显示(隐藏状态栏)<br/>
	 */
	public static void fullScreen(Activity activity) {
		// Window flags can be changed after setContentView, unlike requestWindowFeature.
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * 功能：获取屏幕密度<br/>
	 */
	public static float getDensity() {
		return getDisplayMetrics().density;
	}

	/**
	 * 功能：获取屏幕信息<br/>
	 */
	public static DisplayMetrics getDisplayMetrics() {
		if (displayMetrics == null) {
			return Resources.getSystem().getDisplayMetrics();
		}
		return displayMetrics;
	}

	/**
	 * 功能：dp转px<br/>
	 */
	public static int dp2px(Context context, int dp) {
		float density = context == null ? getDensity() : context.getResources().getDisplayMetrics().density;
		// Rounded to the nearest pixel, e.g. 5 dp at density 1.5 gives 8 px.
		return (int) (dp * density + 0.5f);
	}

	/**
	 * 功能：sp转px<br/>
	 */
	public static int sp2px(Context context, int sp) {
		float scaledDensity = context == null ? getDisplayMetrics().scaledDensity
				: context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (sp * scaledDensity + 0.5f);
	}
}
