/*
 * Company home screen inside a four-tab NavView: a home page, two placeholder pages whose tab
 * presses trigger share and collect actions, and a personal-center page. initHome requests the
 * company record. When the reply arrives, showData caches the JSON text of each section, fills the
 * header, then requests review statistics. That second reply feeds the CartogramView and closes
 * the loading dialog opened in initHome. companyDetailClick hands the cached strings to the
 * section screens, so those buttons rely on the first reply having arrived.
 */
package com.taltevex.cxcylm.company;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.taltevex.cxcylm.BaseActivity;
import com.taltevex.cxcylm.R;

import org.dalviza.expand.CartogramView;
import org.dalviza.expand.EmptyView;
import org.dalviza.expand.NavView;
import org.dalviza.utils.ActivityUtil;
import org.dalviza.utils.AsyncHttp;
import org.dalviza.utils.GlobalUtils;
import org.json.JSONObject;

public class CompanyIndexActivity extends BaseActivity{
	/**
	 * Launching extras, later reused and further filled as the extras for the products screen.
	 */
	private Bundle params;
	private CartogramView cartogramView;
	private String companyType, name;
	/**
	 * JSON text of each section, kept as strings so it can be passed on unchanged as intent
	 * extras.
	 */
	private String companyStr, staffStr, certificateStr, imgStr, moneyStr, branchStr, equityStr, equityChangeStr, proTypeStr, productStr, employmentInfoStr, cxCode;
	private NavView nav;
	/**
	 * Index order must match the icon and title arrays given to NavView.
	 */
	private View[] pages = null;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		try{
			pages = new View[4];
			pages[0] = getInstanceByLayoutId(R.layout.activity_company_index);
			pages[1] = new EmptyView(this);
			pages[2] = new EmptyView(this);
			pages[3] = getInstanceByLayoutId(R.layout.activity_mine);

			nav = new NavView(this, pages, new int[]{R.drawable.nav_home_style, R.drawable.nav_share, R.drawable.nav_collect, R.drawable.nav_mine_style},
					new String[]{"首页", "分享", "收藏", "个人中心"}, getResources().getColorStateList(R.color.nav_text_style), Color.BLACK);
			setContentView(nav);

			// Both run after setContentView, so page 0's views are also reachable through the
			// activity, which showData relies on.
			initHome(pages[0]);
			initMine(pages[3]);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void initHome(View v){
		params = getIntent().getExtras();
		// The DETAIL tag routes the reply to the first branch of showData; UserCode carries the
		// logged-in user's code.
		params.putInt("what", GlobalUtils.What.DETAIL.ordinal());
		params.putString("UserCode", loginUserCode);

		AsyncHttp asyncHttp = new AsyncHttp(handler, params);
		asyncHttp.execute("http://www.server.example:816/publicmethod/JsonForApp.ashx");

		cartogramView = (CartogramView)v.findViewById(R.id.cartogramView);

		// The dialog stays open until the review statistics reply reaches showData.
		loadingDialog.show();
	}

	private void initMine(View v){
		// The image is wired to the inherited clickListener and loaded from the server when the
		// page is built.
		ImageView yzm = (ImageView)v.findViewById(R.id.yzm);
		yzm.setOnClickListener(clickListener);

		GlobalUtils.loadImage("http://www.server.example:816/publicmethod/ValidCode.aspx", yzm, null);
	}

	@Override
	public void navCallback(int selectedIndex){
		super.navCallback(selectedIndex);
		if(selectedIndex == 0){

		}else if(selectedIndex == 1){// 分享
			showBottomWindow(sharePopupWindow);
		}else if(selectedIndex == 2){// 收藏
			changeBusinessCard(R.id.collect, personCode, personType);
		}else if(selectedIndex == 3){
			// Bit 8 of isClicked records that the login check was sent, so only the first
			// selection of tab 3 sends it.
			if((isClicked & 8) == 0){
				isClicked |= 8;
				checkLoginState("http://www.server.example:816/publicmethod/ValidLoginState.ashx");
			}
		}
	}

	@Override
	protected synchronized void showData(Bundle bundle, int what){
		super.showData(bundle, what);

		if(what == GlobalUtils.What.DETAIL.ordinal()){
			// Fields update only when isFind accepts the reply; otherwise no chart request is made
			// and the dialog stays open.
			if(isFind(bundle)){
				// personCode and personType are inherited, and the collect tab passes them to
				// changeBusinessCard.
				personCode = bundle.getString("comCode");
				companyStr = bundle.getString("company");
				certificateStr = bundle.getString("com_Aptitude");
				moneyStr = bundle.getString("com_Money");
				imgStr = bundle.getString("com_Img");
				staffStr = bundle.getString("com_UserInfo");
				branchStr = bundle.getString("com_Branch");
				equityStr = bundle.getString("com_Equity");
				equityChangeStr = bundle.getString("com_EquityChange");
				productStr = bundle.getString("com_Product");
				employmentInfoStr = bundle.getString("com_Hire");
				cxCode = bundle.getString("cxCode");
				personType = bundle.getString("userType");
				proTypeStr = bundle.getString("com_ProType");

				JSONObject company = GlobalUtils.toJson(companyStr);
				name = company.optString("ComName");
				companyType = company.optString("CompanyType");

				setText(this, R.id.certificateShopName, getShowName(companyType));
				ActivityUtil.displayInfo(this, company, new String[]{"PicUrl", "PicName", "PublictyLevel", "ComName"},
						new int[]{-1, R.id.headerView, R.id.publictyLevel, R.id.comName});
				ActivityUtil.displayInfo(this, bundle, new String[]{"Tel", "comCode", "cxCode"}, new int[]{R.id.telNum, R.id.comCode, R.id.chengxinhaoma}, false);
				// A missing CxExponent gives the default "3", so three stars; text that is not an
				// integer, such as "3.5", makes Integer.valueOf throw NumberFormatException.
				int integrityLevel = Integer.valueOf(bundle.getString("CxExponent", "3")).intValue();
				((RatingBar)findViewById(R.id.integrityLevel)).setRating(integrityLevel);

				// 请求评论统计数据
				Bundle chartParams = new Bundle();
				// R.id.cartogramView doubles as the what code, so this reply comes back to the
				// last branch of showData.
				chartParams.putInt("what", R.id.cartogramView);
				chartParams.putString("qcode", personCode);
				AsyncHttp asyncHttp = new AsyncHttp(handler, chartParams);
				asyncHttp.execute("http://www.server.example:816/publicmethod/Review/ComReviewIndex.ashx");
			}
		}else if(what == R.id.myBusinessCard){
			if(isFind(bundle)){
				GlobalUtils.prompt(this, "收藏成功!");
			}else if(isFind(bundle, "-1")){
				GlobalUtils.prompt(this, "操作失败,参数传递有误!");
			}else if(isFind(bundle, "0")){
				nav.setSelectedIndex(3);
			}else if(isFind(bundle, "4")){
				GlobalUtils.prompt(this, "不能对自己进行该操作!");
			}else if(isFind(bundle, "2")){
				GlobalUtils.prompt(this, "已交换过!");
			}else if(isFind(bundle, "3")){
				GlobalUtils.prompt(this, "已收藏过!");
			}
		}else if(what == R.id.cartogramView){
			// The view keeps this bundle; companyDetailClick reads it back with getData for the
			// comment screen.
			cartogramView.setData(bundle);
			loadingDialog.dismiss();
		}

	}

	/* ---------------------------------自己定义的方法--------------------------------- */

	public void companyDetailClick(View view){
		int id = view.getId();

		Bundle intentParams = new Bundle();
		if(id == R.id.integrity){
			intentParams.putString("companyStr", companyStr);
			intentParams.putString("moneyStr", moneyStr);
			intentParams.putString("imgStr", imgStr);
			GlobalUtils.transform(this, CompanyCxgsActivity.class, intentParams);
		}else if(id == R.id.certificate){
			intentParams.putString("certificateStr", certificateStr);
			GlobalUtils.transform(this, CompanyCertsActivity.class, intentParams);
		}else if(id == R.id.staff){
			intentParams.putString("staffStr", staffStr);
			intentParams.putString("Code", personCode);
			GlobalUtils.transform(this, CompanyPersonsActivity.class, intentParams);
		}else if(id == R.id.comment){
			// The chart's bundle itself becomes the extras, with Code and from added to it.
			Bundle commentParams = cartogramView.getData();
			commentParams.putString("Code", personCode);
			commentParams.putString("from", "fromCompany");
			GlobalUtils.transform(this, CompanyCommentActivity.class, commentParams);
		}else if(id == R.id.relatedInfo){
			intentParams.putString("branchStr", branchStr);
			intentParams.putString("equityStr", equityStr);
			intentParams.putString("equityChangeStr", equityChangeStr);
			intentParams.putString("companyStr", companyStr);
			GlobalUtils.transform(this, CompanyRelatesActivity.class, intentParams);
		}else if(id == R.id.shops){
			// params itself is reused rather than a fresh Bundle, so the launching extras plus
			// what and UserCode from initHome travel along, and these puts remain in params
			// afterwards.
			intentParams = params;
			intentParams.putString("compangType", companyType);
			intentParams.putString("code", personCode);
			intentParams.putString("showName", getShowName(companyType));
			intentParams.putString("protypecode", proTypeStr);
			intentParams.putString("username", name);
			intentParams.putString("cxcode", cxCode);
			GlobalUtils.transform(this, CompanyProductsActivity.class, intentParams);
		}else if(id == R.id.supplyNeed){
			intentParams.putString("UserCode", personCode);
			GlobalUtils.transform(this, CompanyGongxusActivity.class, intentParams);
		}else if(id == R.id.hire){
			intentParams.putString("employmentInfoStr", employmentInfoStr);
			GlobalUtils.transform(this, CompanyHiresActivity.class, intentParams);
		}else if(id == R.id.call){
			// ACTION_CALL dials the number shown in telNum directly, which on Android needs the
			// CALL_PHONE permission.
			String num = getText(this, R.id.telNum);
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:" + num));
			startActivity(intent);
		}
	}
	
	public void shareClick(View view){
		// The link carries personCode as qcode; name and personCode come from the company reply,
		// so before it arrives they keep their earlier values.
		ActivityUtil.share(this, "查诚信企业就用联合诚信", "作为诚信体系建设的典范," + name + "已加入联合诚信", "http://wap.server.example/Company/ComIndex.aspx?qcode=" + personCode, view.getId(),
				api, mTencent);
		sharePopupWindow.dismiss();
	}
}
