/*
 * Shows one shop product: a paged image strip, description, and choices of spec and colour, plus a
 * tab bar for share, collect and personal-centre pages. onCreate builds the pages, reads the saved
 * cart into cartLines and starts the detail request, whose reply arrives in showData. showData
 * groups the spec and colour rows into guigeColor, and changeColors, guigeClick and colorClick
 * draw from it. shopping reads the chosen spec, colour, prices and quantity back from the views
 * and appends them to the saved cart.
 */
package com.taltevex.cxcylm.shop;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevex.cxcylm.BaseActivity;
import com.taltevex.cxcylm.R;
import com.taltevex.cxcylm.company.CompanyCommentActivity;
import com.taltevex.cxcylm.person.PersonIndexActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dalviza.expand.EmptyView;
import org.dalviza.expand.NavView;
import org.dalviza.expand.ViewPagerAdapter;
import org.dalviza.utils.ActivityUtil;
import org.dalviza.utils.AsyncHttp;
import org.dalviza.utils.GlobalUtils;
import org.dalviza.utils.SharedPreUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductActivity extends BaseActivity {
	private NavView nav;
	private ViewPager viewPager;
	/**
	 * Holds the three pager images created in initMine; showData fills at most these three.
	 */
	private List<ImageView> ivList = new ArrayList<ImageView>();
	private View[] pages = null;
	private String shopping;
	private JSONArray cartLines;
	private LinearLayout guigeLayout, colorLayout;
	/**
	 * Maps each spec Code to an object with Code, ProductGg, Price, OriginalPrice and a "colors"
	 * array of that spec's rows.
	 */
	private JSONObject guigeColor = new JSONObject();
	JSONArray colors;
	/**
	 * Positions of the selected child in guigeLayout and colorLayout; shopping reads the chosen
	 * item at these positions.
	 */
	int guigeSelectedIndex = 0, colorSelectedIndex = 0;
	private String cxcode;
	private String code;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Pages 1 and 2 are empty placeholders; their tabs act in navCallback instead of
			// showing content.
			pages = new View[] { getInstanceByLayoutId(R.layout.activity_product_shop),
					new EmptyView(this),
				new EmptyView(this),
					getInstanceByLayoutId(R.layout.activity_mine) };
			nav = new NavView(this, pages, new int[] { R.drawable.nav_home_style,
					R.drawable.nav_share, R.drawable.nav_collect,
					R.drawable.nav_mine_style }, new String[] { "首页", "分享",
					"收藏", "个人中心" }, getResources().getColorStateList(
					R.color.nav_text_style), Color.BLACK);
			setContentView(nav);
			initHome(pages[0]);
			initMine(pages[3]);
			// The saved cart was already read into cartLines by initHome, so removing the key here
			// leaves cartLines as the only copy until shopping writes it back in full.
			SharedPreUtil.delString(this, "shopping");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initHome(View v) {
		shopping = SharedPreUtil.getString(this, "shopping");
		guigeLayout = (LinearLayout) findViewById(R.id.guige);
		colorLayout = (LinearLayout) findViewById(R.id.color);
		viewPager = (ViewPager) v.findViewById(R.id.viewPager);
		// The detail request needs the "comcode" extra; its reply reaches showData with what set
		// to DETAIL.
		loadingDialog.show();
		params = getIntent().getExtras();
		personCode = params.getString("comcode");
		personName = params.getString("comname");
		params.putInt("what", GlobalUtils.What.DETAIL.ordinal());
		AsyncHttp asyncHttp = new AsyncHttp(handler, params);
		asyncHttp.execute(new String[] { "http://www.service.example:816/shop/product.jsp" });
		View sv = v.findViewById(R.id.scrollView);
		// Dragging the scroll view drops the keyboard from the quantity field; returning false
		// lets the scroll go on.
		sv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					hideJianPan(v);
				}
				return false;
			}
		});
		// A missing or unparsable saved cart starts a new empty one, so cartLines is never null
		// after this.
		if(!GlobalUtils.isEmpty(shopping)) {
			try {
				cartLines = new JSONArray(shopping);
			} catch (Exception e) {
				cartLines = new JSONArray();
			}
		} else {
			cartLines = new JSONArray();
		}
	}

	private void initMine(View v) {
		ImageView yzm = (ImageView) v.findViewById(R.id.yzm);
		yzm.setOnClickListener(clickListener);
		GlobalUtils.loadImage("http://www.service.example:816/publicmethod/ValidCode.aspx", yzm, null);
		// Exactly three image views, matching the cap of three images applied in showData.
		for (int i = 0; i < 3; i++) {
			ivList.add(new ImageView(this));
		}
	}

	@Override
	public void navCallback(int selectedIndex) {
		super.navCallback(selectedIndex);
		if (selectedIndex == 1) {
			showBottomWindow(sharePopupWindow);
		} else if (selectedIndex == 2) {
			changeBusinessCard(R.id.collect, personCode, personType);
		} else if (selectedIndex == 3) {
			// The login check is only requested while bit 8 of isClicked is clear, and requesting
			// it sets that bit.
			if ((isClicked & 8) == 0) {
				isClicked |= 8;
				checkLoginState("http://www.service.example:816/publicmethod/ValidLoginState.ashx");
			}
		}
	}

	@Override
	protected synchronized void showData(Bundle bundle, int what) {
		super.showData(bundle, what);
		if (what == GlobalUtils.What.DETAIL.ordinal()) {
			JSONObject jo = GlobalUtils.toJson(bundle.getString("product"));
			JSONArray ja = GlobalUtils.toJsonArray(bundle.getString("imgs"));
			ActivityUtil.displayViewInfo(pages[0], jo, new String[] { "Code", "ProductName" }, new int[] {
					R.id.code, R.id.productName });
			code = jo.optString("Code");
			cxcode = jo.optString("ProductSyCode");
			personType = jo.optString("CompanyType");
			// Catering and hotel company types are both reduced to type "2".
			if ("餐饮".equals(personType) || "酒店".equals(personType)) {
				personType = "2";
			}
			richTextDisplay(R.id.proDescription, jo.optString("ProDescription"));
			int len = ja.length();
			// Images beyond the third are ignored; with fewer than three, the rest show the
			// default picture.
			if (len > 3) { len = 3; }
			int i = 0;
			for (; i < len; i++) {
				jo = ja.optJSONObject(i);
				GlobalUtils.loadImage(GlobalUtils.getResourcePath(jo.optString("ImgUrl"), jo.optString("ImgName")), ivList.get(i));
			}
			for (i = len; i < 3; i++) {
				ivList.get(i).setImageResource(R.drawable.main);
			}
			viewPager.setAdapter(new ViewPagerAdapter<ImageView>(ivList));
			ja = GlobalUtils.toJsonArray(bundle.getString("guigeColor"));
			len = ja.length();
			String code;
			JSONObject temp, guige;
			// Groups rows by spec Code: rows {Code A, red}, {Code A, blue}, {Code B, red} give A
			// with colours [red, blue] and B with [red]. The first row of a code gives up its spec
			// fields to the new entry; what is left of each row becomes a colour.
			for (i = 0; i < len; i++) {
				try {
					jo = ja.optJSONObject(i);
					code = jo.optString("Code");
					if (guigeColor.has(code)) {
						temp = guigeColor.optJSONObject(code);
					} else {
						temp = new JSONObject();
						guigeColor.putOpt(code, temp);
						temp.put("Code", jo.remove("Code"));
						temp.put("ProductGg", jo.remove("ProductGg"));
						temp.put("Price", jo.remove("Price"));
						temp.put("OriginalPrice", jo.remove("OriginalPrice"));
					}
					if(!temp.has("colors")) {
						temp.put("colors", new JSONArray());
					}
					// ProColor holds "colorValue|colorName"
					String[] proColor = jo.optString("ProColor").split("\\|");
					jo.put("ProColor", proColor[0]);
					jo.put("ProColorName", proColor[1]);
					temp.optJSONArray("colors").put(jo);
				} catch (JSONException e) {
					e.printStackTrace();
					// A JSON error stops grouping, so later rows are dropped rather than
					// half-added.
					break;
				}
			}
			FrameLayout item;
			Iterator<String> it = guigeColor.keys();
			while(it.hasNext()) {
				code = it.next();
				guige = guigeColor.optJSONObject(code);
				item = (FrameLayout) getLayoutInflater().inflate(R.layout.item_guige, null);
				ActivityUtil.displayViewInfo(item, guige, new String[] { "Code", "ProductGg" }, new int[] {
						R.id.code, R.id.name });
				guigeLayout.addView(item);
				// The first spec added is selected by default: it gets the border, and its prices
				// and colours are shown.
				if(guigeLayout.getChildCount() == 1) {
					item.findViewById(R.id.border).setVisibility(View.VISIBLE);
					ActivityUtil.displayViewInfo(pages[0], guige, new String[] { "Price", "OriginalPrice" }, new int[] {
							R.id.price, R.id.originalPrice });
					changeColors(code);
				}
			}
		}
	}
	
	public void guigeClick(View v) {
		// Tapping the already-selected spec does nothing; otherwise the borders move to the tapped
		// item, and the colour list and prices are rebuilt for it.
		if(v.findViewById(R.id.border).getVisibility() != View.VISIBLE) {
			int len = guigeLayout.getChildCount();
			for (int i = 0; i < len; i++) {
				guigeLayout.getChildAt(i).findViewById(R.id.border).setVisibility(View.GONE);
			}
			v.findViewById(R.id.border).setVisibility(View.VISIBLE);
			String code = getText(v, R.id.code);
			changeColors(code);
			guigeSelectedIndex = guigeLayout.indexOfChild(v);
			JSONObject guige = guigeColor.optJSONObject(code);
			ActivityUtil.displayViewInfo(pages[0], guige, new String[] { "Price", "OriginalPrice" }, new int[] {
					R.id.price, R.id.originalPrice });
		}
	}
	
	public void colorClick(View v) {
		if(v.findViewById(R.id.border).getVisibility() != View.VISIBLE) {
			int len = colorLayout.getChildCount();
			for (int i = 0; i < len; i++) {
				colorLayout.getChildAt(i).findViewById(R.id.border).setVisibility(View.GONE);
			}
			v.findViewById(R.id.border).setVisibility(View.VISIBLE);
			colorSelectedIndex = colorLayout.indexOfChild(v);
			// Colour items were added in the order of the colors array, so the child index is also
			// the array index.
			JSONObject color = colors.optJSONObject(colorSelectedIndex);
			ActivityUtil.displayViewInfo(pages[0], color, new String[] { "ProNum" }, new int[] {
					R.id.proNum });
		}
	}
	
	public void shopping(View v) {
		int id = v.getId();
		// Values are read back from what is currently shown, so the line records the selected
		// spec, colour, prices and quantity.
		if (id == R.id.shopping1) {
			String code = getText(pages[0], R.id.code),
					productName = getText(pages[0], R.id.productName),
					guigeCode = getText(guigeLayout.getChildAt(guigeSelectedIndex), R.id.code),
					guigeName = getText(guigeLayout.getChildAt(guigeSelectedIndex), R.id.name),
					colorCode = getText(colorLayout.getChildAt(colorSelectedIndex), R.id.colorCode),
					colorName = getText(colorLayout.getChildAt(colorSelectedIndex), R.id.colorName),
					color = (String) colorLayout.getChildAt(colorSelectedIndex).findViewById(R.id.color).getTag(),
					originalPrice = getText(pages[0], R.id.originalPrice),
					price = getText(pages[0], R.id.price),
					num = getText(pages[0], R.id.num);
			JSONObject jo = new JSONObject();
			try { 
				jo.put("code", code);
				jo.put("guigeCode", guigeCode);
				jo.put("colorCode", colorCode);
				jo.put("productName", productName);
				jo.put("guigeName", guigeName);
				jo.put("colorName", colorName);
				jo.put("color", color);
				jo.put("originalPrice", originalPrice);
				jo.put("price", price);
				jo.put("num", num);
			} catch (Exception e) { }
			// The whole cart, with the new line, replaces the saved "shopping" string.
			cartLines.put(jo);
			SharedPreUtil.putString(this, "shopping", cartLines.toString())
			.commit();
			GlobalUtils.prompt(this, "已加入", 0);
		} else if (id == R.id.shopping2) {
			GlobalUtils.transform(this, ShoppingActivity.class);
		}
	}
	
	public void cnum(View v) {
		int id = v.getId();
		EditText et = (EditText) pages[0].findViewById(R.id.num);
		String temp = et.getText().toString();
		// A cleared field counts as the quantity 1 it starts with.
		int current = GlobalUtils.isEmpty(temp) ? 1 : Integer.valueOf(temp);
		if(id == R.id.plus) {
			current = current + 1;
		} else if(id == R.id.minus){
			// Minus stops at 1: "3" with plus gives 4, "1" with minus stays 1.
			if(current > 1) {
				current = current - 1;
			}
		}
		et.setText(String.valueOf(current));
	}
	
	@Override
	public void itemClick(View v) {
		int id = v.getId();
		if(id == R.id.cxcy) {
			Bundle params = new Bundle();
			params.putString("comcode", personCode);
			GlobalUtils.transform(this, PersonIndexActivity.class, params);
		} else if(id == R.id.cxsy) {
			Bundle params = new Bundle();
			params.putString("code", code);
			GlobalUtils.transform(this, ProductSyActivity.class, params);
		} else if(id == R.id.cxzs) {
			Bundle params = new Bundle();
			// The comment page takes the product code under "Code" with a "from" marker, unlike
			// the other two targets, which use "code".
			params.putString("Code", code);
			params.putString("from", "fromProuduct");
			GlobalUtils.transform(this, CompanyCommentActivity.class, params);
		} else if(id == R.id.cxzz) {
			Bundle params = new Bundle();
			params.putString("code", code);
			GlobalUtils.transform(this, ProductZizhiActivity.class, params);
		}
	}
	
	private void changeColors(String code) {
		colorLayout.removeAllViews();
		// A new spec starts with its first colour selected, which the loop below marks.
		colorSelectedIndex = 0;
		colors = guigeColor.optJSONObject(code).optJSONArray("colors");
		FrameLayout item;
		int len = colors.length();
		for (int i = 0; i < len; i++) {
			JSONObject color = colors.optJSONObject(i);
			item = (FrameLayout) getLayoutInflater().inflate(R.layout.item_color, null);
			ActivityUtil.displayViewInfo(item, color, new String[] { "ColorCode", "ProColorName" }, new int[] {
					R.id.colorCode, R.id.colorName });
			TextView swatch = ((TextView)item.findViewById(R.id.color));
			try {
				// A six-digit colour value becomes an opaque ARGB string, e.g. "FF0000" gives
				// "#FFFF0000". The tag is set before parsing, so shopping can read it even if
				// parsing fails.
				String c = "#FF" + color.optString("ProColor");
				swatch.setTag(c);
				swatch.setBackgroundColor(Color.parseColor(c));
			} catch(Exception e) {
				// An unparsable colour shows its name as text instead of a swatch.
				swatch.setText(color.optString("ProColorName"));
			}
			colorLayout.addView(item);
			if(i == 0) {
				ActivityUtil.displayViewInfo(pages[0], color, new String[] { "ProNum" }, new int[] {
						R.id.proNum });
				item.findViewById(R.id.border).setVisibility(View.VISIBLE);
			}
		}
	}
	
	public void shareClick(View view) {
		ActivityUtil.share(this, "微营销——一个可诚信溯源的营销平台",
				"作为诚信微营销的典范," + personName + "已拥有专属诚信微店",
				"http://wap.service.example/Company/ComProductDetail.aspx?pcode=" + personCode + "&cxcode=" + cxcode
						+ "&procode=" + code, view.getId(), api, mTencent);
		sharePopupWindow.dismiss();
	}
	
	public void hideJianPan(View v) {
		EditText et = (EditText) pages[0].findViewById(R.id.num);
		// Acts only while the quantity field has focus, so other touches leave the keyboard alone.
		if(et.isFocused()) {
			hideKeyboard();
			et.clearFocus();
		}
	}
}
