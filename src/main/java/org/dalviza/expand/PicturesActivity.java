package org.dalviza.expand;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.dalviza.utils.GlobalUtils;
import org.dalviza.utils.ScreenUtils;

/**
 * 图片全屏浏览页面
 * <p>
 * extras: "urls" 图片地址列表(ArrayList&lt;String&gt;)，"index" 初始显示的图片序号。
 * 界面由代码生成：黑色背景上的ViewPager，底部显示"当前/总数"，点击图片关闭页面。
 */
public class PicturesActivity extends Activity {

	private ViewPager viewPager;
	private TextView indicator;
	private List<ImageView> ivList = new ArrayList<ImageView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ScreenUtils.fullScreen(this);

		Bundle bundle = getIntent().getExtras();
		ArrayList<String> urls = bundle == null ? null : bundle.getStringArrayList("urls");
		// Nothing to show: the page closes at once.
		if (urls == null || urls.isEmpty()) {
			finish();
			return;
		}
		int index = bundle.getInt("index", 0);
		// An index outside the list falls back to the nearest end.
		if (index < 0) {
			index = 0;
		} else if (index >= urls.size()) {
			index = urls.size() - 1;
		}

		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);

		// 点击图片关闭页面
		View.OnClickListener closeListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		for (String url : urls) {
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.setOnClickListener(closeListener);
			ivList.add(iv);
			// The big picture is requested; a cached small one is shown while it loads.
			GlobalUtils.loadImage(url, iv, "big");
		}

		viewPager = new ViewPager(this);
		viewPager.setAdapter(new ViewPagerAdapter<ImageView>(ivList));
		root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// 页码
		indicator = new TextView(this);
		indicator.setTextColor(Color.WHITE);
		indicator.setTextSize(16);
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		flp.bottomMargin = ScreenUtils.dp2px(this, 20);
		root.addView(indicator, flp);

		setContentView(root);

		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		viewPager.setCurrentItem(index, false);
		showIndicator(index);
	}

	/**
	 * 功能：显示页码，如 2/5<br/>
	 */
	private void showIndicator(int position) {
		indicator.setText((position + 1) + "/" + ivList.size());
	}
}
