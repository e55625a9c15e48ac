/*
 * Builds the app's start screen as a three-tab navigator (home, circle, personal centre) and
 * routes every tap and network reply on it. onCreate creates the pages and fills them; the home
 * page starts the hot-search request, an update check, location lookup and voice setup. Each
 * AsyncHttp request carries a "what" code in its Bundle, and the reply comes back through the
 * shared handler to showData, which branches on that code. navCallback sets up a tab's content the
 * first time the tab is chosen, and the click methods open other screens with Bundle parameters.
 */
package com.taltevex.cxcylm;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.taltevex.cxcylm.company.CompanyCertActivity;
import com.taltevex.cxcylm.company.CompanyGongxusActivity;
import com.taltevex.cxcylm.company.CompanyIndexActivity;
import com.taltevex.cxcylm.good.GoodTypesActivity;
import com.taltevex.cxcylm.person.PersonCertActivity;
import com.taltevex.cxcylm.person.PersonIndexActivity;
import com.taltevex.cxcylm.shop.ProductActivity;
import com.taltevex.cxcylm.shop.ShopsActivity;
import com.taltevex.cxcylm.user.DocActivity;
import com.taltevex.cxcylm.user.EventActivity;
import com.taltevex.utils.Interaction;

import java.util.List;
import java.util.Map;

import org.dalviza.expand.CsListView;
import org.dalviza.expand.FrameLayoutAnim;
import org.dalviza.expand.NavView;
import org.dalviza.expand.TTSController;
import org.dalviza.utils.ActivityUtil;
import org.dalviza.utils.AsyncHttp;
import org.dalviza.utils.GlobalUtils;
import org.dalviza.utils.GpsUtil;
import org.dalviza.utils.ScreenUtils;
import org.dalviza.zxing.CaptureActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shares the hot-search page counter, the circle list and the captcha dialog image between the
 * request methods and showData, so replies can update what the requests created.
 */
public class DynamicIndexActivity extends BaseActivity {
	private NavView nav;
	/**
	 * Indexed 0, 1 and 2 for home, circle and personal centre; the same order is used for the icon
	 * and label arrays and for the selectedIndex values in navCallback.
	 */
	private View[] pages = null;
	private CsListView listViewPager;
	private ImageView imgvcode = null;
	/**
	 * Page number sent with the next hot-search request; it starts at 1, goes up after each
	 * request and is reset to 1 when a reply holds fewer than a full page.
	 */
	private int hotKeyPageNum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideActionBar();

		try {

			// The three layouts must be inflated before the NavView is built, because the NavView
			// takes this array and the init calls below fill each page.
			pages = new View[] { getInstanceByLayoutId(R.layout.activity_dynamic_index), getInstanceByLayoutId(R.layout.activity_zone), getInstanceByLayoutId(R.layout.activity_mine) };
			nav = new NavView(this, pages, new int[] { R.drawable.nav_home_style, R.drawable.nav_zone_style, R.drawable.nav_mine_style }, //
					new String[] { "首页", "圈子", "个人中心" }, getResources().getColorStateList(R.color.nav_text_style), Color.BLACK);
			// The NavView becomes the whole content view, so later activity-wide findViewById
			// calls search all three pages through it.
			setContentView(nav);

			initHome(pages[0]);
			initZone(pages[1]);
			initMine(pages[2]);
		} catch (Exception e) {
			e.printStackTrace();
		}

		GlobalUtils.crashHandler.init(this, "http://www.cxapp.example:816/tools/upload.jsp");
	}

	/**
	 * Fills the home page: starts the grid animation, requests the first hot-search page, sets up
	 * the number search box, checks for an update once, builds the image-key table, starts
	 * location lookup and sets up voice output for navigation.
	 */
	private void initHome(View v) {
		FrameLayoutAnim fla = (FrameLayoutAnim) findViewById(R.id.grid);

		// Each of the seven view ids is paired, in the same order, with the float pair at the same
		// index; the first entry, the scan tile, gets {0, 0}.
		fla.doStart(new int[] { R.id.grid_sm, R.id.grid_qyxx, R.id.grid_grxx, R.id.grid_cxsj, R.id.grid_gywm, R.id.grid_cxss, R.id.grid_cxlm },//
				new float[][] { { 0, 0 }, { -80, -54 }, { 50, -74 }, { 142, -20 }, { 105, 40 }, { 50, 85 }, { -120, 50 } });

		hotKey();

		ImageView search = (ImageView) v.findViewById(R.id.searchBtn);
		search.setClickable(true);
		search.setOnClickListener(clickListener);


		keyword = (EditText) v.findViewById(R.id.keyword);
		keyword.setHint("请输入诚信号码");
		keyword.setInputType(InputType.TYPE_CLASS_NUMBER);

		// The update request is skipped once Interaction.isPromptCheckUPdate is true, and showData
		// sets that flag when a newer version is found, so the prompt is not requested again.
		if (false == Interaction.isPromptCheckUPdate) {
			Bundle params = new Bundle();
			params.putInt("what", 3);
			AsyncHttp ah = new AsyncHttp(handler, params);
			ah.execute(new String[] { "http://www.cxapp.example:816/publicmethod/checkupdate.ashx" });
		}

		try {

			// Builds the key-to-drawable table only while it is still null, so returning to this
			// screen reuses the existing object. Its fifteen entries map string keys to drawable
			// resource ids.
			if (null == imageKeys) {
				imageKeys = new JSONObject();
				imageKeys.put("1d8a128c3bc2d9d3", R.drawable._1d8a128c3bc2d9d3);
				imageKeys.put("7a9e4ff42a861fb2", R.drawable._7a9e4ff42a861fb2);
				imageKeys.put("8d8c4215dab903e9", R.drawable._8d8c4215dab903e9);
				imageKeys.put("9ea466fb435b2a29", R.drawable._9ea466fb435b2a29);

				imageKeys.put("50aaa643be7ac4e3", R.drawable._50aaa643be7ac4e3);
				imageKeys.put("139d908fe935f681", R.drawable._139d908fe935f681);
				imageKeys.put("319f09269f3e2e5", R.drawable._319f09269f3e2e5);
				imageKeys.put("759cc3145f227c37", R.drawable._759cc3145f227c37);
				imageKeys.put("9991ba87ae9331dc", R.drawable._9991ba87ae9331dc);

				imageKeys.put("9444288e1cf2b53f", R.drawable._9444288e1cf2b53f);
				imageKeys.put("37308959fb4abc2a", R.drawable._37308959fb4abc2a);
				imageKeys.put("a98789ce52800b56", R.drawable._a98789ce52800b56);
				imageKeys.put("ae3261e084870ccc", R.drawable._ae3261e084870ccc);
				imageKeys.put("bdcb17bfaf42534c", R.drawable._bdcb17bfaf42534c);//14

				imageKeys.put("more", R.drawable.more);//15
			}
		} catch (JSONException e) {
		}

		GpsUtil.checkGPS(this);
		final Context activity = this;
		// Posting to the handler runs the location lookup after the current message finishes, not
		// inside onCreate itself.
		handler.post(new Runnable() {
			@Override
			public void run() {
				GpsUtil.getLocation(activity);
			}
		});

		TTSController ttsManager = TTSController.getInstance(this);// 单例初始化。
		// The TTS controller is a single shared instance; it is set up with the app id and then
		// made the navigation listener, so navigation events go to it. onDestroy releases both.
		ttsManager.init(getString(R.string.gaode_app_id));
		AMapNavi.getInstance(this).setAMapNaviListener(ttsManager);
	}

	private void initZone(View v) {

	}

	/**
	 * Sets the captcha image on the personal-centre page; tapping it goes to the shared
	 * clickListener.
	 */
	private void initMine(View v) {
		ImageView yzm = (ImageView) v.findViewById(R.id.yzm);
		yzm.setOnClickListener(clickListener);
		GlobalUtils.loadImage("http://www.cxapp.example:816/publicmethod/ValidCode.aspx", yzm, null);
	}

	/**
	 * Requests one page of six hot-search keywords with the current page number and then
	 * increments the counter. For example, the first call sends pagenum 1 and leaves the counter
	 * at 2, so a refresh asks for page 2.
	 */
	public void hotKey() {
		Bundle params = new Bundle();
		params.putInt("what", R.id.refreshHotKey);
		params.putInt("pagesize", 6);
		params.putInt("pagenum", hotKeyPageNum);
		params.putString("type", "search");
		AsyncHttp asyncHttp = new AsyncHttp(handler, params);
		asyncHttp.execute(new String[] { "http://www.cxapp.example:89/Index/hotsearchforapp.ashx" });
		hotKeyPageNum++;
	}

	/**
	 * Handles taps on the animated home grid by view id; the hot-search refresh id loads the next
	 * keyword page instead of opening a screen.
	 */
	public void homeClick(View v) {
		int id = v.getId();
		if (id == R.id.grid_sm) {// 扫码
			GlobalUtils.transform(DynamicIndexActivity.this, CaptureActivity.class);
		} else if (id == R.id.grid_qyxx) {// 企业信息
			GlobalUtils.transform(DynamicIndexActivity.this, CompanysActivity.class);
		} else if (id == R.id.grid_grxx) {// 个人信息
			GlobalUtils.transform(DynamicIndexActivity.this, PersonsActivity.class);
		} else if (id == R.id.grid_cxsj) {// 诚信世界
			Bundle params = new Bundle();
			params.putString("from", "index");
			GlobalUtils.transform(DynamicIndexActivity.this, CompanyGongxusActivity.class, params);
		} else if (id == R.id.grid_cxlm) {// 诚信联盟
			Bundle params = new Bundle();
			params.putString("from", "index");
			GlobalUtils.transform(DynamicIndexActivity.this, GoodTypesActivity.class, params);
		} else if (id == R.id.grid_cxss) {// 诚信诉讼
			GlobalUtils.transform(DynamicIndexActivity.this, ComplainActivity.class);
		} else if (id == R.id.grid_gywm) {// 关于我们
			Bundle params = new Bundle();
			params.putString("typecode", "1101");
			GlobalUtils.transform(DynamicIndexActivity.this, DocActivity.class, params);
		} else if (id == R.id.refreshHotKey) {// 热搜
			hotKey();
		}
	}

	/**
	 * Handles the list-style home entries; several ids open the same screens with the same
	 * parameters as homeClick.
	 */
	public void indexClick(View view) {
		int id = view.getId();
		if (id == R.id.company) {// 信息认证
			GlobalUtils.transform(DynamicIndexActivity.this, CompanysActivity.class);
		} else if (id == R.id.talent) {// 人才数据库
			GlobalUtils.transform(DynamicIndexActivity.this, PersonsActivity.class);
		} else if (id == R.id.gongxus) {// 共享共赢
			Bundle params = new Bundle();
			params.putString("from", "index");
			GlobalUtils.transform(DynamicIndexActivity.this, CompanyGongxusActivity.class, params);
		} else if (id == R.id.alliance) {// 诚信联盟
			Bundle params = new Bundle();
			params.putString("from", "index");
			GlobalUtils.transform(DynamicIndexActivity.this, GoodTypesActivity.class, params);
		} else if (id == R.id.certShop) {// 品牌门店
			GlobalUtils.transform(DynamicIndexActivity.this, ShopsActivity.class);
		} else if (id == R.id.joinUs) {// 商务合作
			GlobalUtils.transform(DynamicIndexActivity.this, JoinActivity.class);
		} else if (id == R.id.cxss) {// 诚信诉讼
			GlobalUtils.transform(DynamicIndexActivity.this, ComplainActivity.class);
		} else if (id == R.id.gywm) {// 关于我们
			Bundle params = new Bundle();
			params.putString("typecode", "1101");
			GlobalUtils.transform(DynamicIndexActivity.this, DocActivity.class, params);
		}
	}

	@Override
	public void navCallback(int selectedIndex) {
		super.navCallback(selectedIndex);
		// isClicked is a bit mask with one bit per tab (1, 2, 4, 8), so each branch runs only the
		// first time its tab is selected and later selections do nothing here.
		if (selectedIndex == 0 && (isClicked & 1) == 0) {
			isClicked |= 1;
		} else if (selectedIndex == 1 && (isClicked & 2) == 0) {
			isClicked |= 2;
			// The circle list is created on first selection of tab 1; its column names are bound
			// in order to the row view ids, so "Code" fills eventCode, which zoneClick later
			// reads.
			listViewPager = (CsListView) findViewById(R.id.listViewPagerZone);
			listViewPager.put("type", "socialwelfare");
			SimpleAdapter simpleAdapter = new SimpleAdapter(this, listViewPager.getDataSource(), R.layout.listview_person_zone, //
					new String[] { "Title", "PublicTime", "Address", "FaQiUnit", "JoinNum", "Code", "ReadNum", "PLable", "IsPay" },//
					new int[] { R.id.eventTitle, R.id.eventTime, R.id.eventAddress, R.id.eventApplicant, R.id.participants, R.id.eventCode, R.id.visits, R.id.eventTag, R.id.payOrFree//
					}) {

				@Override
				public View getView(final int position, final View convertView, ViewGroup parent) {
					return super.getView(position, convertView, parent);
				}
			};
			listViewPager.setSa(simpleAdapter);

			listViewPager.setCurrentPath("http://www.cxapp.example:816/publicmethod/index/IndexListForApp.ashx");
			// The list makes its request through the shared handler, and the reply comes back to
			// showData as the DETAIL code.
			listViewPager.sendRequest(handler);
		} else if (selectedIndex == 2 && (isClicked & 4) == 0) {
			isClicked |= 4;
			// The personal-centre tab only checks the login state, once, on first selection.
			checkLoginState("http://www.cxapp.example:816/publicmethod/ValidLoginState.ashx");
		} else if (selectedIndex == 3 && (isClicked & 8) == 0) {
			isClicked |= 8;
		}
	}

	@Override
	protected synchronized void showData(Bundle bundle, int what) {
		super.showData(bundle, what);
		if (what == GlobalUtils.What.DETAIL.ordinal()) {
			listViewPager.setDataSource(ActivityUtil.jsonaToListMap(bundle.getString("success")));
			listViewPager.display(handler);
		} else if (what == R.id.searchBtn) {
			// The keyword search runs in two steps: an empty bundle opens the captcha dialog, and
			// the CheckValidCode reply, sent with the same code, returns here with data for
			// isFind.
			final String input = keyword.getText().toString();
			if (input.trim().equals("")) {
				keyword.requestFocus();
				keyword.setError("请输入诚信号码");
			} else if (bundle.isEmpty()) {
				dialogLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.dialog_validcode, null);
				dialog = GlobalUtils.alert(this, "验证码", dialogLayout, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Sets the dialog's mShowing field to false through reflection while the
						// entered code is checked; the success branch sets it back to true before
						// dismiss.
						GlobalUtils.fieldReflect(dialog, "mShowing", false);

						EditText editText = (EditText) dialogLayout.findViewById(R.id.validCode);
						String validCode = editText.getText().toString();
						if (validCode.trim().equals("")) {
							editText.requestFocus();
							editText.setError("请输入验证码");
						} else {
							Bundle params = new Bundle();
							params.putString("validcode", validCode);
							params.putString("cxcode", input);
							params.putInt("what", R.id.searchBtn);
							AsyncHttp ah = new AsyncHttp(handler, params);
							ah.execute(new String[] { "http://www.cxapp.example:816/publicmethod/CheckValidCode.ashx" });
						}
					}
				});
				imgvcode = (ImageView) dialogLayout.findViewById(R.id.yzm);
				imgvcode.setOnClickListener(clickListener);
				GlobalUtils.loadImage("http://www.cxapp.example:816/publicmethod/ValidCode.aspx", imgvcode, null);

			} else if (isFind(bundle)) {
				GlobalUtils.fieldReflect(dialog, "mShowing", true);
				dialog.dismiss();
				// usertype picks the next screen: 0 person, 1 company, 2 company certificate, 3
				// person certificate, 4 product. Values outside 0 to 4 fall to the wrong-number
				// error.
				int usertype = new Integer(bundle.getString("usertype"));
				if (usertype >= 0 && usertype <= 4) {
					Class<?> toClass = null;
					if (1 == usertype) {
						toClass = CompanyIndexActivity.class;
					} else if (0 == usertype) {
						toClass = PersonIndexActivity.class;
					} else if (4 == usertype) {
						toClass = ProductActivity.class;
					} else if (2 == usertype) {
						toClass = CompanyCertActivity.class;
					} else if (3 == usertype) {
						toClass = PersonCertActivity.class;
					}

					if (null == toClass) {
						keyword.setError("请输入正确的诚信码");
					} else {
						EditText validCodeText = (EditText) dialogLayout.findViewById(R.id.validCode);
						String validCode = validCodeText.getText().toString();

						Bundle params = new Bundle();
						params.putString("UserType", String.valueOf(usertype));
						params.putString("validcode", validCode);
						// Types 0 and 1 pass the number as cxcode; types 2 to 4 pass it as value
						// with a type name, for example usertype 4 gives type "product".
						if (usertype < 2) {// 企业/个人
							params.putString("cxcode", input);
						} else {// 产品/证书
							params.putString("type", usertype == 4 ? "product" : "certificate");
							params.putString("value", input);
						}

						GlobalUtils.transform(this, toClass, params);
					}
				} else {
					keyword.setError("请输入正确的号码");
				}
			} else {
				((EditText) dialogLayout.findViewById(R.id.validCode)).setError("验证码错误");
				GlobalUtils.loadImage("http://www.cxapp.example:816/publicmethod/ValidCode.aspx", imgvcode, null);
			}
		} else if (what == 3) {// 是否更新APP
			String temp = bundle.getString("success");
			// All non-digits are removed before the compare, so "2.1.0" becomes 210; a reply with
			// no digits becomes 0.
			temp = temp.replaceAll("\\D", "");
			int currentVersion = temp.equals("") ? 0 : new Integer(temp);

			if (currentVersion > Interaction.VERSION) {
				Interaction.isPromptCheckUPdate = true;
				GlobalUtils.showNotification(this, "发现新版本", "联合诚信 - 发现新版本", "http://www.cxapp.example/gxlc.apk", "http://www.cxapp.example/gxlc.apk");
			}
		} else if (what == R.id.yzm) {// 验证码图片
			GlobalUtils.loadImage("http://www.cxapp.example:816/publicmethod/ValidCode.aspx", imgvcode, null);
		} else if (what == R.id.refreshHotKey) {// 热搜
			List<Map<String, Object>> hotKeyData = ActivityUtil.jsonaToListMap(bundle.getString("success"));
			int total = hotKeyData.size();
			// A reply with fewer than six items, the page size, is taken as the last page, so the
			// counter goes back to 1 and the next refresh starts from the first page again.
			if (total < 1) {
				hotKeyPageNum = 1;
			} else {
				if (total < 6)
					hotKeyPageNum = 1;

				LinearLayout hotKeyLayout = (LinearLayout) findViewById(R.id.hotKeyLayout);
				// Old keyword rows are removed first so each refresh replaces the list instead of
				// adding to it.
				hotKeyLayout.removeAllViews();
				LinearLayout hotKeyLine = null;
				for (int i = 0; i < total; i++) {
					// Keywords go three to a row: a new row starts at every index divisible by 3,
					// and the other two get a "|" separator first. For example, five keywords give
					// "k0 | k1 | k2" and "k3 | k4".
					if (i % 3 == 0) {
						hotKeyLine = new LinearLayout(this);
						hotKeyLine.setOrientation(LinearLayout.HORIZONTAL);

						LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						lineLayoutParams.setMargins(0, (int) (10 * ScreenUtils.getDensity()), 0, 0);
						hotKeyLine.setLayoutParams(lineLayoutParams);

						hotKeyLayout.addView(hotKeyLine);
					} else {
						TextView vertical = new TextView(this);
						vertical.setText("|");
						vertical.setTextColor(Color.WHITE);
						hotKeyLine.addView(vertical);
					}
					TextView hotKey = new TextView(this);
					// Zero width with weight 1 shares a row's width equally among its keywords.
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
					hotKey.setTextColor(Color.WHITE);
					hotKey.setText((String) (hotKeyData.get(i).get("KeyWord")));
					hotKey.setGravity(Gravity.CENTER);
					hotKey.setLayoutParams(layoutParams);
					hotKeyLine.addView(hotKey);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AMapNavi.getInstance(this).destroy();
		TTSController.getInstance(this).stopSpeaking();
		TTSController.getInstance(this).destroy();
	}

	/**
	 * Opens the event for a tapped circle row, reading its code from the row's eventCode text and
	 * sending it with the same "socialwelfare" type the list was requested with.
	 */
	public void zoneClick(View view) {
		int id = view.getId();
		if (id == R.id.zoneItem) {
			Bundle intentParams = new Bundle();
			String actCode = ((TextView) view.findViewById(R.id.eventCode)).getText().toString();
			intentParams.putString("value", actCode);
			intentParams.putString("type", "socialwelfare");
			GlobalUtils.transform(DynamicIndexActivity.this, EventActivity.class, intentParams);
		}
	}
}
