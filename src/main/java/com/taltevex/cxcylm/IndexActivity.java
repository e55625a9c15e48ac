/*
 * Hosts the three-tab home screen that NavView builds from the index, zone and mine layouts, and
 * handles every asynchronous reply in showData, choosing the branch by the what code carried in
 * the request's Bundle. onCreate inflates and wires the pages, then starts a timer that uploads
 * crash reports. navCallback sets up a tab only the first time it is selected, tracking visited
 * tabs in the isClicked bitmask. Searching by code takes two steps: a captcha dialog sends the
 * code with the captcha, and the usertype in the reply picks the detail screen to open. onDestroy
 * stops the timer and releases the navigation and speech singletons.
 */
package com.taltevex.cxcylm;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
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

import java.util.Timer;
import java.util.TimerTask;

import org.dalviza.expand.CsListView;
import org.dalviza.expand.NavView;
import org.dalviza.expand.TTSController;
import org.dalviza.utils.ActivityUtil;
import org.dalviza.utils.AsyncHttp;
import org.dalviza.utils.CustomCrashHandler;
import org.dalviza.utils.GlobalUtils;
import org.dalviza.utils.GlobalUtils.What;
import org.dalviza.utils.GpsUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexActivity extends BaseActivity {
	/**
	 * The tab roots, in the same order as the icons and titles passed to NavView: home, zone,
	 * mine.
	 */
	private View[] pages = null;// 页面
	CustomCrashHandler crashHandler = CustomCrashHandler.getInstance();
	private ImageView imgvcode = null;
	/**
	 * Runs the crash-report upload on its own background thread; it is cancelled in onDestroy.
	 */
	private Timer timer = new Timer();
	private NavView nav;
	private CsListView listViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		// Any failure while building or wiring the pages is only printed, so the crash handler and
		// timer below are still set up.
		try {
			pages = new View[3];
			pages[0] = getInstanceByLayoutId(R.layout.activity_index);
			pages[1] = getInstanceByLayoutId(R.layout.activity_zone);
			pages[2] = getInstanceByLayoutId(R.layout.activity_mine);
			nav = new NavView(
					IndexActivity.this,
					pages,
					new int[] { R.drawable.nav_home_style,
							R.drawable.nav_zone_style,
							R.drawable.nav_mine_style },
					new String[] { "首页", "圈子", "个人中心" },
					getResources().getColorStateList(R.color.nav_text_style),
					Color.BLACK);
			setContentView(nav);
			initHome(pages[0]);
			initZone(pages[1]);
			initMine(pages[2]);
		} catch (Exception e) {
			e.printStackTrace();
		}

		crashHandler.init(this,
				"http://www.server.example:816/tools/upload.jsp");
		// First upload 5 s after creation, then one every 10 s until onDestroy cancels the timer.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				crashHandler.uploadExceptionToServer();
			}
		}, 5 * 1000, 10 * 1000);
	}

	@SuppressWarnings("deprecation")
	private void initHome(View page) {
		ImageView searchBtn = (ImageView) page.findViewById(R.id.searchBtn);
		searchBtn.setClickable(true);
		searchBtn.setOnClickListener(clickListener);

		keyword = (EditText) page.findViewById(R.id.keyword);
		keyword.setHint("请输入诚信号码");
		// Restricts the search field to digits, matching the hint.
		keyword.setInputType(InputType.TYPE_CLASS_NUMBER);

		// The update check runs only while the flag is false; showData's what == 3 branch sets it
		// once a newer version is found, so later home setups skip the request.
		if (!Interaction.isPromptCheckUPdate) {
			Bundle params = new Bundle();
			params.putInt("what", 3);
			AsyncHttp asyncHttp = new AsyncHttp(handler, params);
			asyncHttp.execute(
							"http://www.server.example:816/publicmethod/checkupdate.ashx");
		}

		try {
			// The key-to-drawable table is built only while it is still null, so repeated setups
			// reuse the first one.
			if (imageKeys == null) {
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
				imageKeys.put("bdcb17bfaf42534c", R.drawable._bdcb17bfaf42534c);
				imageKeys.put("more", R.drawable.more);
			}
		} catch (JSONException e) {
		}

		GpsUtil.checkGPS(IndexActivity.this);
		final Context activity = IndexActivity.this;
		// Posting defers the location lookup until the current main-thread work, including
		// onCreate, has finished, and it runs after checkGPS.
		handler.post(new Runnable() {
			@Override
			public void run() {
				GpsUtil.getLocation(activity);
			}
		});
		
		// The speech controller is registered as the navigation listener here, and both are
		// released in onDestroy.
		TTSController ttsManager = TTSController
				.getInstance(IndexActivity.this);// 导航语音助手
		ttsManager.init(getString(R.string.gaode_app_id));
		AMapNavi.getInstance(IndexActivity.this).setAMapNaviListener(
				ttsManager);
	}

	private void initZone(View page) {

	}

	private void initMine(View page) {
		ImageView yzm = (ImageView) page.findViewById(R.id.yzm);
		yzm.setOnClickListener(clickListener);
		// Loads a captcha image into the mine page; clicks on it go to the shared clickListener.
		GlobalUtils.loadImage("http://www.server.example:816/publicmethod/ValidCode.aspx", yzm, null);
	}


	/**
	 * Opens the screen for the tapped home entry. Only the supply-demand and alliance screens
	 * receive the from=index bundle, and the about entry passes typecode 1101 instead.
	 */
	public void indexClick(View v) {
		int id = v.getId();
		Bundle params = new Bundle();
		params.putString("from", "index");

		if (id == R.id.company) {
			GlobalUtils.transform(this, CompanysActivity.class);

		} else if (id == R.id.talent) {
			GlobalUtils.transform(this, PersonsActivity.class);

		} else if (id == R.id.gongxus) {
			GlobalUtils.transform(this, CompanyGongxusActivity.class, params);

		} else if (id == R.id.alliance) {
			GlobalUtils.transform(this, GoodTypesActivity.class, params);

		} else if (id == R.id.certShop) {
			GlobalUtils.transform(this, ShopsActivity.class);

		} else if (id == R.id.joinUs) {
			GlobalUtils.transform(this, JoinActivity.class);

		}  else if (id == R.id.cxss) {
			GlobalUtils.transform(this, ComplainActivity.class);
		} else if (id == R.id.gywm) {
			Bundle tempBundle = new Bundle();
			tempBundle.putString("typecode", "1101");
			GlobalUtils.transform(this, DocActivity.class,tempBundle);
		}

	}

	@Override
	public void navCallback(int index) {
		super.navCallback(index);
		if (index == 0) {
			if ((isClicked & 0x01) == 0x00) {
				isClicked = isClicked | 0x01;
			}
		} else if (index == 1) {
			if ((isClicked & 0x02) == 0x00) {
				isClicked = isClicked | 0x02;
			
				// The row keys map position by position onto the row view ids, so "Code" fills
				// eventCode, which zoneClick reads back.
				listViewPager = (CsListView) findViewById(R.id.listViewPagerZone);
				listViewPager.put("type", "socialwelfare");
				SimpleAdapter sa = new SimpleAdapter(
						IndexActivity.this,
						listViewPager.getDataSource(),
						R.layout.listview_person_zone,
						new String[] { "Title", "PublicTime",
								"Address", "FaQiUnit", "JoinNum",
								"Code", "ReadNum", "PLable","IsPay" },
						new int[] { R.id.eventTitle, R.id.eventTime,
								R.id.eventAddress, R.id.eventApplicant,
								R.id.participants, R.id.eventCode,
								R.id.visits, R.id.eventTag, R.id.payOrFree }) {
					@Override
					public View getView(int position, View convertView,
							ViewGroup parent) {
						
						return super.getView(position, convertView, parent);
					}
					
				};
				listViewPager.setSa(sa);
				listViewPager
						.setCurrentPath("http://www.server.example:816/publicmethod/index/IndexListForApp.ashx");
				// showData's DETAIL branch fills and displays this list, so listViewPager must be
				// assigned before such a reply arrives.
				listViewPager.sendRequest(handler);
			}
		} else if (index == 2) {
			if ((isClicked & 0x04) == 0x00) {
				isClicked = isClicked | 0x04;
				// The login state is checked only on the first visit to the mine tab.
				checkLoginState("http://www.server.example:816/publicmethod/ValidLoginState.ashx");
			}
		} else if (index == 3) {
			if ((isClicked & 0x08) == 0x00) {
				isClicked = isClicked | 0x08;
			}
		}
	}

	/**
	 * Results are dispatched on what: DETAIL fills the zone list, R.id.searchBtn drives the code
	 * search, 3 handles the update check and R.id.yzm refreshes the dialog captcha.
	 */
	protected synchronized void showData(Bundle bundle, int what) {
		super.showData(bundle, what);
		if (what == What.DETAIL.ordinal()) {
			listViewPager.setDataSource(ActivityUtil.jsonaToListMap(bundle
					.getString("success")));
			listViewPager.display(handler);
		} else if (what == R.id.searchBtn) {
			final String input = keyword.getText().toString();
			// A blank code stops the search before any dialog or request.
			if (input.trim().equals("")) {
				keyword.requestFocus();
				keyword.setError("请输入诚信号码");
			} else if (bundle.isEmpty()) {// 弹出验证码dialog
				dialogLayout = (ViewGroup) getLayoutInflater().inflate(
						R.layout.dialog_validcode, null);
				dialog = GlobalUtils
						.alert(IndexActivity.this, "验证码",
								dialogLayout,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Clearing the dialog's mShowing flag keeps the button
										// click from closing it, so the user can fix the input.
										// The success branch sets the flag back before calling
										// dismiss.
										GlobalUtils
												.fieldReflect(dialog,
														"mShowing", false);
										EditText validCodeText = (EditText) dialogLayout
												.findViewById(R.id.validCode);
										String validCode = validCodeText.getText()
												.toString();
										if (validCode.trim().equals("")) {
											validCodeText.requestFocus();
											validCodeText.setError("请输入验证码");
										} else {
											Bundle params = new Bundle();
											params.putString("validcode", validCode);
											// input is captured from the enclosing branch, so the
											// code that is sent is the one present when the dialog
											// opened.
											params.putString("cxcode", input);
											params.putInt("what", R.id.searchBtn);
											AsyncHttp asyncHttp = new AsyncHttp(
													handler, params);
											asyncHttp.execute(
															"http://www.server.example:816/publicmethod/CheckValidCode.ashx");
										}
									}
								});
				// The dialog's image is kept in imgvcode so that the wrong-captcha and R.id.yzm
				// branches can reload it.
				imgvcode = (ImageView) dialogLayout.findViewById(R.id.yzm);
				imgvcode.setOnClickListener(clickListener);
				GlobalUtils.loadImage(
						"http://www.server.example:816/publicmethod/ValidCode.aspx",
						imgvcode, null);
			} else if (isFind(bundle)) {
				// mShowing must be restored first, otherwise dismiss would not close the dialog.
				GlobalUtils.fieldReflect(dialog, "mShowing", true);
				dialog.dismiss();
				
				Class<?> toClass = null;
				int usertype = new Integer(bundle.getString("usertype"));
				// usertype 0 opens the person page, 1 the company page, 2 company certificates, 3
				// person certificates and 4 the product page.
				if (usertype < 0 || usertype > 4) {
					keyword.setError("请输入正确的号码");
				} else {
					if (usertype == 1) {
						toClass = CompanyIndexActivity.class;// 企业
					} else if (usertype == 0) {
						toClass = PersonIndexActivity.class;
					} else if(usertype == 4){
						toClass = ProductActivity.class;
					}else if(usertype == 2){
						toClass = CompanyCertActivity.class;
					}else if(usertype == 3){
						toClass = PersonCertActivity.class;
					}
					
					if(toClass==null){
						keyword.setError("请输入正确的诚信码");
					}else{
						
						String validCode = ((EditText) dialogLayout
								.findViewById(R.id.validCode)).getText().toString();
						Bundle params = new Bundle();
						params.putString("UserType", String.valueOf(usertype));
						params.putString("validcode", validCode);
						// Types 0 and 1 pass the code as cxcode. For example, usertype 3 sends
						// type "certificate" and the code as value to PersonCertActivity.
						if(usertype < 2){
							params.putString("cxcode", input);
						}else{
							
							params.putString("type", usertype == 4 ? "product" : "certificate");
							params.putString("value", input);
						}
						
						GlobalUtils.transform(this, toClass, params);
					}
				}
			} else {
				((EditText) dialogLayout.findViewById(R.id.validCode))
						.setError("验证码错误");
				// Any other reply counts as a wrong captcha: the captcha field shows an error and
				// a new image is loaded.
				GlobalUtils.loadImage(
						"http://www.server.example:816/publicmethod/ValidCode.aspx",
						imgvcode, null);
			}
		} else if (what == 3) {
			// All non-digits are stripped, so a reply "v1.2.3" becomes 123 and is compared with
			// Interaction.VERSION. A reply with no digits gives 0, and no notice is shown.
			String digits = bundle.getString("success").replaceAll("\\D", "");
			int ver = 0;
			if (!digits.equals(""))
				ver = new Integer(digits);
			if (ver > Interaction.VERSION) {
				Interaction.isPromptCheckUPdate = true;
				GlobalUtils.showNotification(this, "发现新版本", "联合诚信 - 发现新版本",
						"http://www.server.example/gxlc.apk",
						"http://www.server.example/gxlc.apk");
			}
		} else if (what == R.id.yzm) {
			// Reloads the captcha image inside the search dialog.
			GlobalUtils.loadImage("http://www.server.example:816/publicmethod/ValidCode.aspx",imgvcode, null);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops further crash uploads, then releases the navigation and speech singletons that
		// initHome set up.
		timer.cancel();
		AMapNavi.getInstance(IndexActivity.this).destroy();
		TTSController.getInstance(IndexActivity.this).stopSpeaking();
		TTSController.getInstance(IndexActivity.this).destroy();
	}
	
	public void zoneClick(View v){
		int id = v.getId();
		if(id == R.id.zoneItem){
			Bundle intentParams = new Bundle();
			// Reads the event code from the tapped row's eventCode view, which is filled from the
			// "Code" key, and opens that event as a socialwelfare item.
			String actCode = ((TextView) v.findViewById(R.id.eventCode)).getText().toString();
			intentParams.putString("value", actCode);
			intentParams.putString("type", "socialwelfare");
			intentParams.putString("UserCode", loginUserCode);
			intentParams.putInt("from", 2);
			GlobalUtils.transform(this,
					EventActivity.class, intentParams);
		}
	}
}
