/*
 * Builds a row of equal-width title tabs above a ViewPager, with one page per title: a CsListView
 * for LIST content, otherwise a ScrollView holding a vertical container. initView does this once,
 * and later calls return early. Tapping a tab selects the page whose index equals the tab's id.
 * Each page change resets the previous tab, found through lastIndex, and highlights the new one.
 * getSelectedIndex and getItem read the views that initView creates, so it must run first.
 */
package org.dalviza.expand;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.dalviza.libase.R;
import org.dalviza.utils.GlobalUtils;
import org.dalviza.utils.ScreenUtils;

/**
 * 自定义ViewPager组件
 */
public class CsViewPager extends LinearLayout {
	
	/* 显示内容 */
	public enum Content{
		NORMAL,
		LIST
	}
	
	/* 上下文 */
	private Context mContext;
	/* 内容类型 */
	private Content mContent;
	/* 橙色 */
	private static final int orange = Color.parseColor("#FFFE6B01");
	
	/* 标题栏容器 */
	private LinearLayout mTitles;
	/* ViewPager实例 */
	private ViewPager viewPager;
	/* 页容器 */
	private List<ViewGroup> viewList = new ArrayList<ViewGroup>();
	/* 用于标识是否做过初始化工作 */
	private boolean isInit = false;
	/* 记录上次选中的位置 */
	private int lastIndex;
	/* 响应标题栏点击事件 */
	private OnClickListener clickListener = new OnClickListener() {
		// Tab ids are set to their indices in initView, so the id is the page number.
		public void onClick(View v) {
			viewPager.setCurrentItem(v.getId());
		}
	};
	
	/**
	 * 默认构造方法
	 * @param context 上下文
	 * @param attributeSet 容器参数
	 */
	public CsViewPager(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		mContext = context;
	}
	
	/**
	 * Defaults to NORMAL pages, each a ScrollView.
	 */
	public void initView(String[] title) {
		initView(title, Content.NORMAL);
	}
	
	/**
	 * 在父容器内初始化ViewPager
	 * 页标题由参数title确定
	 * @param title 页标题数组
	 * @param content 页类型
	 */
	@SuppressWarnings("deprecation")
	public void initView(String[] title, Content content) {
		// 判断页标题的内容和数量
		if(title == null) return;
		int cnt = title.length;
		if(isInit) return;    // 若已经做过初始化，则返回
		if(cnt < 1) return;  //若"标题"数量小于1，则不做初始化，返回
		// Set before building, so a second call does nothing even with different titles.
		isInit = true;
		mContent = content;
		
		// 父容器的布局参数
		android.widget.LinearLayout.LayoutParams wrapParams = //一般组件
		new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		mTitles = new LinearLayout(mContext);
		mTitles.setOrientation(LinearLayout.HORIZONTAL);
		// A weight sum equal to the tab count, with weight 1 per tab, splits the row evenly.
		mTitles.setWeightSum(cnt);
		mTitles.setLayoutParams(wrapParams);
		// 将父容器添加到主容器
		addView(mTitles);
		
		// 页的布局参数
		android.widget.LinearLayout.LayoutParams fillParams = //一般组件
		new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// 标题控件的布局参数
		android.widget.LinearLayout.LayoutParams tvlp = //一般组件
		new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
		int margin = (int) (5 * ScreenUtils.getDensity());
		tvlp.setMargins(margin, margin, margin, margin);
		
		// 生成标题栏
		for (int i = 0; i < cnt; i++) {
			// 做标题实例化
			TextView textView = new TextView(mContext);
			textView.setLayoutParams(tvlp);
			textView.setId(i);
			// Titles found in cursorTitleMatcher are replaced by its value; others are shown as
			// given.
			String text = GlobalUtils.cursorTitleMatcher.get(title[i]);
			if(text == null) text = title[i];
			textView.setText(text);
			textView.setTextSize(24);
			
			// The first tab starts highlighted because the pager opens on page 0.
			if(i == 0) {
				textView.setBackgroundResource(R.drawable.viewpager_tab);
				textView.setTextColor(orange);
			} else {
				textView.setTextColor(Color.BLACK);
			}
			
			textView.setGravity(Gravity.CENTER);
			textView.setOnClickListener(clickListener);
			mTitles.addView(textView);
			
			if(mContent == Content.LIST) {
				// 做列表实例化
				CsListView lvp = new CsListView(mContext);
				viewList.add(lvp);
				// 设置列表布局参数
				lvp.setLayoutParams(fillParams);
				
			} else {
				// 做ScrollView实例化
				ScrollView sv = new ScrollView(mContext);
				sv.setLayoutParams(fillParams);
				
				// 创建容纳组件的容器
				LinearLayout ll = new LinearLayout(mContext);
				ll.setOrientation(LinearLayout.VERTICAL);
				// The fixed id lets callers find a page's container with
				// getItem(index).findViewById.
				ll.setId(R.id.pageContainer);
				ll.setLayoutParams(wrapParams);
				sv.addView(ll);
				// 添加到页面列表
				viewList.add(sv);
			}
		}
		
		// 做ViewPager实例化
		viewPager = new ViewPager(mContext);
		viewPager.setLayoutParams(fillParams);
		addView(viewPager);
		
		// Pages are added in tab order, so page i belongs to tab i.
		viewPager.setAdapter(new ViewPagerAdapter<ViewGroup>(viewList));
		viewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override//滚动时调用
					public void onPageScrolled(int position, float positionOffset,
							int positionOffsetPixels) {
					}

					@Override//显示新页时 
					public void onPageSelected(int position) {
						TextView oldTitle = (TextView) mTitles.getChildAt(lastIndex);
						oldTitle.setTextColor(Color.BLACK);
						oldTitle.setBackgroundResource(0);

						TextView newTitle = (TextView) mTitles.getChildAt(position);
						newTitle.setTextColor(orange);
						newTitle.setBackgroundResource(R.drawable.viewpager_tab);
						// Remembered so the next change can reset this tab.
						lastIndex = position;
					}

					@Override//滚动状态变化时调用
					public void onPageScrollStateChanged(int state) {
					}
				});
	}
	
	/**
	 * Needs initView first, since viewPager is null until then.
	 */
	public int getSelectedIndex() {
		return viewPager.getCurrentItem();
	}
	
	/**
	 * 获取页面容器
	 * @param index 页面索引
	 * @return 页面容器对象
	 */
	public View getItem(int index) {
		return viewList.get(index);
	}
}
