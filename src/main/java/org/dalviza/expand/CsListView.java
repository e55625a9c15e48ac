/*
 * Shows a paged list that fetches pages over HTTP and appends them to one shared data source
 * behind a SimpleAdapter. A caller sets the path, search conditions and adapter, and sendRequest
 * then posts page 1 through AsyncHttp with the given Handler. requesting is cleared only in
 * setDataSource, so each reply must be handed to it, followed by display, before more pages load.
 * The first display attaches the adapter and a scroll listener; from then on, a scroll that stops
 * at the bottom sends the next page, and pagenum advances on each send.
 */
package org.dalviza.expand;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dalviza.utils.AsyncHttp;
import org.dalviza.utils.GlobalUtils;

public class CsListView extends ListView {
	
	/**
	 * Row count of the last received page; display compares it with pagesize to decide whether
	 * more data exists.
	 */
	private int currentSize = 0;
	// 要请求的数据的页码
	private int pagenum = 1;
	// 每页显示数据数量
	private int pagesize = 6;
	// 请求内容唯一标识
	private int what = GlobalUtils.What.DETAIL.ordinal();
	// 总请求URL
	private String currentPath = null;
	// 数据源
	private List<Map<String, Object>> dataSource = new ArrayList<Map<String, Object>>();
	// 下滑隐藏布局
	private LinearLayout loading = null;
	// 进度条
	private ProgressBar progressBar = null;
	// 底部提示内容
	private TextView tipContent = null;
	// 搜索条件
	private Bundle searchCondition = new Bundle();
	// 用户是否需要加载新数据
	private boolean lastRowShown = false;
	// a page request is out and its reply not yet handed to setDataSource
	private boolean requesting = false;
	// 适配器
	private SimpleAdapter sa = null;

	public CsListView(Context context) {
		this(context, null);
	}

	public CsListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public CsListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init(context);
	}
	
	private void init(Context context) {
		loading = new LinearLayout(context);
		loading.setGravity(Gravity.CENTER);
		progressBar = new ProgressBar(context);
		progressBar.setPadding(0, 0, 15, 0);
		loading.addView(progressBar);
		tipContent = new TextView(context);
		tipContent.setText("加载中...");
		loading.addView(tipContent);
		loading.setMinimumHeight(150);
		addFooterView(loading);
	}
	
	/**
	 * A null or blank value removes the key, so it is left out of the next request.
	 */
	public void put(String key, String val) {
		if(val == null || val.trim().equals("")) {
			searchCondition.remove(key);
		} else {
			searchCondition.putString(key, val);
		}
	}
	
	/**
	 * Merges into the conditions, replacing values under keys already present.
	 */
	public void putAll(Bundle param) {
		if(param != null && param.size() > 0) {
			searchCondition.putAll(param);
		}
	}
	
	public Bundle getSearchCondition() {
		return searchCondition;
	}
	
	public int getCurrentSize() {
		return currentSize;
	}

	public void setWhat(int what) {
		this.what = what;
	}
	
	public int getWhat() {
		return what;
	}
	
	/**
	 * Because send advances pagenum after posting, it reads 2 when page 1's reply arrives, so a
	 * new search replaces the old rows, while later pages (pagenum 3 and up) append.
	 */
	public void setDataSource(List<Map<String, Object>> ds) {
		requesting = false;
		if(pagenum <= 2 && dataSource.size() > 0 )
			dataSource.clear();
		// A null reply leaves currentSize at its previous value.
		if(ds != null) {
			currentSize = ds.size();
			if(currentSize > 0)
				dataSource.addAll(ds);
		}
	}
	
	public List<Map<String, Object>> getDataSource() {
		return dataSource;
	}
	
	public void setTipContent(String tipContent) {
		this.tipContent.setText(tipContent);
	}
	
	public void setProgressBar(int visibility) {
		this.progressBar.setVisibility(visibility);
	}
	
	public int getPagesize() {
		return pagesize;
	}

	public int getPagenum() {
		return pagenum;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}
	
	public void setSa(SimpleAdapter sa) {
		this.sa = sa;
	}

	public String getCurrentPath() {
		return currentPath;
	}

	public void setCurrentPath(String currentPath) {
		this.currentPath = currentPath;
	}

	public void sendRequest(Handler handler) {
		pagenum = 1;
		send(handler);
	}
	
	private void send(Handler handler) {
		String path = getCurrentPath();
		// With no path set, nothing is sent, and pagenum and requesting stay unchanged.
		if(path != null) {
			// 开启进度条
			setProgressBar(View.VISIBLE);
			setTipContent("加载中...");
			Bundle params = new Bundle();
			params.putInt("pagenum", getPagenum());
			params.putInt("pagesize", getPagesize());
			params.putInt("what", getWhat());
			// Search conditions are merged last, so a condition named pagenum, pagesize or what
			// replaces the paging values.
			if(searchCondition.size() > 0)
				params.putAll(searchCondition);
			AsyncHttp ah = new AsyncHttp(handler, params);
			ah.execute(path);
			requesting = true;
			pagenum++;
		}
	}
	
	public void display(final Handler handler) {
		// 隐藏进度条
		setProgressBar(View.GONE);
		
		// A short page marks the end: with pagesize 6, a reply of 4 rows shows the no-more-data
		// tip.
		if(getCurrentSize() < getPagesize()) {
			setTipContent("没有更多数据");
		} else {
			setTipContent("向下滑动显示更多数据");
		}
		
		// The listener captures the handler from the first call; later calls only refresh the
		// adapter, so sa must be set before the first display.
		if(getAdapter() == null) {
			setAdapter(sa);
			setOnScrollListener(new OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// Asks for the next page when scrolling stops with the last row, including the
					// footer, in view, unless the reply to the last page request is still awaited.
					if(scrollState == OnScrollListener.SCROLL_STATE_IDLE && lastRowShown && !requesting) {
						send(handler);
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					if (firstVisibleItem + visibleItemCount == totalItemCount) {
						lastRowShown = true;
					} else {
						lastRowShown = false;
					}
				}
			});
		} else {
			sa.notifyDataSetChanged();
		}
	}
}
