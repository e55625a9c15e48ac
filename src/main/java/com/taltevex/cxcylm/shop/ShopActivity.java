/*
 * Shows one shop's product list inside a four-tab NavView: the first page is the product list and
 * the last is the personal page with a verification image. The launching intent supplies the
 * shop's code, name and user type. These are kept in inherited fields and reused for sharing,
 * collecting and opening product pages. The list request sends every intent extra as a parameter.
 * showData takes the reply, lays the products out two per row and loads the shop logo into the
 * list header. Tab changes arrive through navCallback.
 */
package com.taltevex.cxcylm.shop;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.taltevex.cxcylm.BaseActivity;
import com.taltevex.cxcylm.R;

import java.util.List;
import java.util.Map;

import org.dalviza.expand.CsListView;
import org.dalviza.expand.EmptyView;
import org.dalviza.expand.NavView;
import org.dalviza.utils.ActivityUtil;
import org.dalviza.utils.GlobalUtils;
import org.json.JSONObject;

public class ShopActivity extends BaseActivity
{
	/**
	 * Indexes 0 and 3 hold the shop and personal layouts. Indexes 1 and 2 are placeholders,
	 * because those tabs act through navCallback instead of showing a page.
	 */
	private View[] pages;
	private NavView nav;
	private CsListView listViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			// The page order must match the icon and label arrays given to NavView and the index
			// checks in navCallback.
			pages = new View[]{getInstanceByLayoutId(R.layout.activity_shop), new EmptyView(this), new EmptyView(this), getInstanceByLayoutId(R.layout.activity_mine)};
			nav = new NavView(this, pages, new int[]{R.drawable.nav_home_style, R.drawable.nav_share, R.drawable.nav_collect, R.drawable.nav_mine_style}, new String[]{"首页", "分享", "收藏"
					, "个人中心"}, getResources().getColorStateList(R.color.nav_text_style), Color.BLACK);
			// setContentView must run before initHome, whose findViewById calls search the
			// activity's content, which is the NavView holding these pages.
			setContentView(nav);
			initHome(pages[0]);
			initMine(pages[3]);
		}
		catch (Exception e)
		{
			// Any failure while building the pages is only printed, and the activity stays open.
			e.printStackTrace();
		}
	}

	/**
	 * Its image is set only by showData. initHome gives it just a background, which getDrawable
	 * does not report.
	 */
	private ImageView headerView;

	private void initHome(View v)
	{
		// Expects the activity to be started with extras. ShopsActivity supplies "code", "comname"
		// and "usertype".
		params = getIntent().getExtras();
		personCode = params.getString("code");
		personName = params.getString("comname");
		personType = params.getString("usertype");
		initActionBarView("产品名称,产品类别");
		setEditListener();
		listViewPager = findViewById(R.id.listViewPager);
		listViewPager.setPagesize(4);
		headerView = new ImageView(this);
		headerView.setBackgroundResource(R.drawable.main);
		headerView.setScaleType(ImageView.ScaleType.FIT_XY);
		// The width matches the parent; the height is a fixed 240 pixels.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 240);
		headerView.setLayoutParams(lp);
		listViewPager.addHeaderView(headerView);
		// Each row holds two products: plain keys fill the first cell, and keys ending in 1 fill
		// the cell with id second.
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, listViewPager.getDataSource(), R.layout.listview_shop, new String[]{"Code", "ProductName", "name", "Price",
				"OriginalPrice", "Code1", "ProductName1", "name1", "Price1", "OriginalPrice1"}, new int[]{R.id.code, R.id.productName, R.id.name, R.id.price, R
				.id.originalPrice, R.id.code1, R.id.productName1, R.id.name1, R.id.price1, R.id.originalPrice1})
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				View item = super.getView(position, convertView, parent);
				// SimpleAdapter does not bind the pictures, so each row loads them here from
				// PicUrl and PicName.
				Map<String, Object> data = (Map<String, Object>) getItem(position);
				String picUrl = (String) data.get("PicUrl");
				String picName = (String) data.get("PicName");
				ImageView imageView = item.findViewById(R.id.imageView);
				GlobalUtils.loadImage(GlobalUtils.getResourcePath(picUrl, picName), imageView, "middle");
				// The second cell is set back to WRAP_CONTENT whenever "Code1" exists,
				// because a recycled row may still hold the zero height set for a row without a
				// second product.
				if (data.containsKey("Code1"))
				{
					item.findViewById(R.id.second).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
					picUrl = (String) data.get("PicUrl1");
					picName = (String) data.get("PicName1");
					imageView = item.findViewById(R.id.imageView1);
					GlobalUtils.loadImage(GlobalUtils.getResourcePath(picUrl, picName), imageView, "middle");
				}
				else item.findViewById(R.id.second).getLayoutParams().height = 0;
				return item;
			}
		};
		listViewPager.setSa(simpleAdapter);
		listViewPager.setCurrentPath("http://www.shop-host.example:816/shop/shop.jsp");
		// Every intent extra, including the shop code, goes out with the list request.
		listViewPager.putAll(getIntent().getExtras());
		listViewPager.sendRequest(handler);
	}

	private void initMine(View v)
	{
		ImageView yzm = v.findViewById(R.id.yzm);
		yzm.setOnClickListener(clickListener);
		// The verification image is loaded once when the activity is created. Taps on it go to the
		// inherited clickListener.
		GlobalUtils.loadImage("http://www.shop-host.example:816/publicmethod/ValidCode.aspx", yzm, null);
	}

	@Override
	public void navCallback(int selectedIndex)
	{
		super.navCallback(selectedIndex);
		// Index 0 restores the search bar that index 3 hides. Index 1 opens the share popup, and
		// index 2 collects this shop using its code and type.
		if (selectedIndex == 0)
		{
			if (actionBar.getCustomView() != null) actionBar.getCustomView().setVisibility(View.VISIBLE);
		}
		else if (selectedIndex == 1) showBottomWindow(sharePopupWindow);
		else if (selectedIndex == 2)
		{
			changeBusinessCard(R.id.collect, personCode, personType);
		}
		else if (selectedIndex == 3)
		{
			// Bit 8 of isClicked records that the login check has run, so it is requested only on
			// the first visit to the personal tab.
			if ((isClicked & 8) == 0)
			{
				isClicked |= 8;
				checkLoginState("http://www.shop-host.example:816/publicmethod/ValidLoginState.ashx");
			}
			if (actionBar.getCustomView() != null) actionBar.getCustomView().setVisibility(View.GONE);
		}
	}

	@Override
	protected synchronized void showData(Bundle bundle, int what)
	{
		super.showData(bundle, what);
		// Only the DETAIL reply is handled here; the base class handles any other code.
		if (what == GlobalUtils.What.DETAIL.ordinal())
		{
			List<Map<String, Object>> listMap = ActivityUtil.jsonaToListMap(bundle.getString("products"));
			// Called with 2 to match the adapter's two cells per row.
			GlobalUtils.multiColumns(listMap, 2);
			listViewPager.setDataSource(listMap);
			listViewPager.display(handler);
			// The logo is fetched only while the header has no image, so later list pages do not
			// load it again.
			if (headerView.getDrawable() == null)
			{
				JSONObject jo = GlobalUtils.toJson(bundle.getString("logo"));
				GlobalUtils.loadImage(GlobalUtils.getResourcePath(jo.optString("PicUrl"), jo.optString("PicName")), headerView, "origin");
			}
		}
	}

	@Override
	public void itemClick(View view)
	{
		Bundle params = new Bundle();
		String code;
		// A tap on the second cell reads code1; any other view reads code.
		if (view.getId() == R.id.second)
		{
			code = ((TextView) view.findViewById(R.id.code1)).getText().toString();
		}
		else
		{
			code = ((TextView) view.findViewById(R.id.code)).getText().toString();
		}
		// An empty code, as when a cell has no product text, opens nothing.
		if (!"".equals(code))
		{
			params.putString("code", code);
			params.putString("comcode", personCode);
			params.putString("comname", personName);
			// The shop's code and name go to ProductActivity together with the product code.
			GlobalUtils.transform(this, ProductActivity.class, params);
		}
	}

	@Override
	public boolean searchBarClick(View view)
	{
		// The base class gets the first chance. The method returns false only when neither the
		// base class nor the search button took the tap.
		if (!super.searchBarClick(view))
		{
			if (view.getId() != R.id.searchBtn) return false;
			// Adds the keyword to the existing request parameters and sends the list request
			// again.
			listViewPager.put("keyword", getText(this, R.id.keyword));
			listViewPager.sendRequest(handler);
		}
		return true;
	}

	public void shareClick(View view)
	{
		// The shared link carries the shop code. The tapped button's id is passed to
		// ActivityUtil.share along with api and mTencent.
		ActivityUtil.share(this, "查诚信企业就用示例平台", personName,
				"http://wap.trace-platform.example/Company/ComProductList.aspx?pcode=" + personCode, view.getId(), api, mTencent);
		sharePopupWindow.dismiss();
	}
}
