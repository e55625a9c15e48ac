/*
 * Lists shops two per row. Each cell shows an image, an integrity rating, and collect and like
 * icons set from the server's bcid and ppid values. Tapping an icon sends a collect or like
 * request for that cell's shop and stores the tapped view in itemView. When the reply arrives
 * under the matching id, showData changes that view's icon. Tapping elsewhere in a cell opens
 * ShopActivity with the shop's code, name and user type. The list request carries the logged-in
 * user code, and a search keyword can narrow it.
 */
package com.taltevex.cxcylm.shop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.SimpleAdapter;

import com.taltevex.cxcylm.BaseActivity;
import com.taltevex.cxcylm.R;
import com.taltevex.cxcylm.user.LoginActivity;

import java.util.List;
import java.util.Map;

import org.dalviza.expand.CsListView;
import org.dalviza.utils.ActivityUtil;
import org.dalviza.utils.GlobalUtils;

public class ShopsActivity extends BaseActivity
{
	private CsListView listViewPager;
	/**
	 * Decoded once in onCreate, like the inherited full and empty bitmaps, and shared by every row
	 * and by showData.
	 */
	private Bitmap collect;
	/**
	 * itemid and itemView hold the last tapped view. If a second tap comes before the first reply,
	 * that reply updates the second view.
	 */
	int itemid = 0;
	View itemView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shops);
		initActionBarView("微店名称,产品名称,产品类别");
		setEditListener();
		collect = BitmapFactory.decodeResource(getResources(), R.drawable.ic_uc_collect);
		full = BitmapFactory.decodeResource(getResources(), R.drawable.icon_like_full);
		empty = BitmapFactory.decodeResource(getResources(), R.drawable.icon_like_empty);
		listViewPager = findViewById(R.id.listViewPager);
		listViewPager.setPagesize(4);
		// Plain keys fill the first cell, and keys ending in 1 fill the cell with id second.
		// itemClick later reads the code, NName and UserType views back.
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, listViewPager.getDataSource(), R.layout.listview_shops, new String[]{"Code", "UserType", "NName", "CxCode"
				, "proCount", "Code1", "UserType1", "NName1", "CxCode1", "proCount1"}, new int[]{R.id.code, R.id.UserType, R.id.NName, R.id.CxCode, R.id.proCount, R.id.code1,
				R.id.UserType1, R.id.NName1, R.id.CxCode1, R.id.proCount1})
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				View item = super.getView(position, convertView, parent);
				Map<String, Object> data = (Map<String, Object>) getItem(position);
				// "bcid" and "ppid" of "0" mean not collected and not liked and show the empty icons
				// (a recycled row may show filled ones); any other value shows the filled icon. Both
				// keys must be present, or toString() throws.
				String bcid = data.get("bcid").toString(), ppid = data.get("ppid").toString();
				if (!"0".equals(bcid)) ((ImageView) item.findViewById(R.id.collect)).setImageBitmap(collect);
				else ((ImageView) item.findViewById(R.id.collect)).setImageResource(R.drawable.ic_uc_uncollect);
				if (!"0".equals(ppid)) ((ImageView) item.findViewById(R.id.zan)).setImageBitmap(full);
				else ((ImageView) item.findViewById(R.id.zan)).setImageBitmap(empty);
				// PicUrl and PicName must be present, or toString() throws.
				String picUrl = data.get("PicUrl").toString(), picName = data.get("PicName").toString();
				ImageView imageView = item.findViewById(R.id.imageView);
				GlobalUtils.loadImage(GlobalUtils.getResourcePath(picUrl, picName), imageView, "middle");
				// CxExponent must be an integer string; for example "3" gives a rating of 3. Any
				// other text throws NumberFormatException.
				int integrityLevel = Integer.valueOf(data.get("CxExponent").toString());
				((RatingBar) item.findViewById(R.id.integrityLevel)).setRating(integrityLevel);
				// As in ShopActivity, a row with Code1 sets the second cell back to WRAP_CONTENT,
				// because a recycled row may keep the zero height.
				if (data.containsKey("Code1"))
				{
					item.findViewById(R.id.second).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
					bcid = data.get("bcid1").toString();
					ppid = data.get("ppid1").toString();
					if (!"0".equals(bcid))
						((ImageView) item.findViewById(R.id.collect1)).setImageBitmap(collect);
					else
						((ImageView) item.findViewById(R.id.collect1)).setImageResource(R.drawable.ic_uc_uncollect);
					if (!"0".equals(ppid))
						((ImageView) item.findViewById(R.id.zan1)).setImageBitmap(full);
					else
						((ImageView) item.findViewById(R.id.zan1)).setImageBitmap(empty);
					picUrl = data.get("PicUrl1").toString();
					picName = data.get("PicName1").toString();
					imageView = item.findViewById(R.id.imageView1);
					GlobalUtils.loadImage(GlobalUtils.getResourcePath(picUrl, picName), imageView, "middle");
					// The second cell needs the same keys with a 1 suffix, including an integer
					// CxExponent1.
					integrityLevel = Integer.valueOf(data.get("CxExponent1").toString());
					((RatingBar) item.findViewById(R.id.integrityLevel1)).setRating(integrityLevel);
				}
				else item.findViewById(R.id.second).getLayoutParams().height = 0;
				return item;
			}
		};
		listViewPager.setSa(simpleAdapter);
		// The logged-in user's code is put into the parameters before the first request is sent.
		listViewPager.put("usercode", loginUserCode);
		listViewPager.setCurrentPath("http://www.shop-host.example:816/shop/shops.jsp");
		listViewPager.sendRequest(handler);
	}

	@Override
	protected synchronized void showData(Bundle bundle, int what)
	{
		super.showData(bundle, what);
		if (what == GlobalUtils.What.DETAIL.ordinal())
		{
			// Shops arrive under the key "success", not "products" as in ShopActivity.
			List<Map<String, Object>> listMap = ActivityUtil.jsonaToListMap(bundle.getString("success"));
			GlobalUtils.multiColumns(listMap, 2);
			listViewPager.setDataSource(listMap);
			listViewPager.display(handler);
		}
		else if (what == R.id.myBusinessCard)
		{
			// isFind(bundle) without a code is checked first and counts as success; the coded
			// replies are tested only after it. A reply matching none of them shows nothing.
			if (isFind(bundle))
			{
				((ImageView) itemView).setImageBitmap(collect);
				GlobalUtils.prompt(this, "收藏成功!");
			}
			else if (isFind(bundle, "-1"))
			{
				GlobalUtils.prompt(this, "操作失败,参数传递有误!");
			}
			else if (isFind(bundle, "0"))
			{
				// Code "0" opens LoginActivity instead of showing a prompt.
				GlobalUtils.transform(this, LoginActivity.class);
			}
			else if (isFind(bundle, "4"))
			{
				GlobalUtils.prompt(this, "不能对自己进行该操作!");
			}
			else if (isFind(bundle, "2"))
			{
				GlobalUtils.prompt(this, "已交换过!");
			}
			else if (isFind(bundle, "3"))
			{
				GlobalUtils.prompt(this, "已收藏过!");
			}
		}
		else if (what == R.id.zan)
		{
			// Success sets the full icon, and a reply of "2" sets the empty one, so the same
			// request can also take a like back. Any other reply shows a prompt.
			if (isFind(bundle))
			{
				((ImageView) itemView).setImageBitmap(full);
			}
			else if (isFind(bundle, "2"))
			{
				((ImageView) itemView).setImageBitmap(empty);
			}
			else GlobalUtils.prompt(this, "操作失败，请确认是否已登录!");
		}
	}

	@Override
	public void itemClick(View view)
	{
		Bundle params = new Bundle();
		itemid = view.getId();
		itemView = view;
		// For icon taps, the icon's grandparent is searched for the text views holding the shop's
		// code and type.
		if (itemid == R.id.collect)
		{
			View v = (View) view.getParent().getParent();
			changeBusinessCard(R.id.collect1, getText(v, R.id.code), getText(v, R.id.UserType));
		}
		else if (itemid == R.id.collect1)
		{
			View v = (View) view.getParent().getParent();
			changeBusinessCard(R.id.collect1, getText(v, R.id.code1), getText(v, R.id.UserType1));
		}
		else if (itemid == R.id.zan)
		{
			View v = (View) view.getParent().getParent();
			zan(getText(v, R.id.code));
		}
		else if (itemid == R.id.zan1)
		{
			View v = (View) view.getParent().getParent();
			zan(getText(v, R.id.code1));
		}
		else
		{
			// A tap on the cell with id second reads the fields ending in 1; any other view reads
			// the first cell's fields.
			String code, name, usertype;
			if (itemid == R.id.second)
			{
				code = getText(view, R.id.code1);
				name = getText(view, R.id.NName1);
				usertype = getText(view, R.id.UserType1);
			}
			else
			{
				code = getText(view, R.id.code);
				name = getText(view, R.id.NName);
				usertype = getText(view, R.id.UserType);
			}
			params.putString("code", code);
			params.putString("comname", name);
			params.putString("usertype", usertype);
			// These three extras are the ones ShopActivity's initHome reads.
			GlobalUtils.transform(this, ShopActivity.class, params);
		}
	}

	@Override
	public boolean searchBarClick(View view)
	{
		// The base class handles the tap first. If it does not, a search button tap re-sends the
		// list request with the keyword added.
		if (!super.searchBarClick(view))
		{
			if (view.getId() != R.id.searchBtn) return false;
			listViewPager.put("keyword", getText(this, R.id.keyword));
			listViewPager.sendRequest(handler);
		}
		return true;
	}
}
