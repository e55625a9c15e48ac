/*
 * Person home screen built as a four-tab NavView (home, share, collect, personal centre). The home
 * tab requests the person's detail over HTTP, and every response returns to showData, which
 * branches on its "what" tag. The DETAIL branch fills the header, keeps the JSON strings for the
 * sub-screens and then requests the review statistics for the chart. Other branches handle the
 * call and business-card replies. personDetailClick forwards the stored strings, so its taps
 * depend on the DETAIL response having arrived first.
 */
package com.taltevex.cxcylm.person;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.taltevex.cxcylm.BaseActivity;
import com.taltevex.cxcylm.R;
import com.taltevex.cxcylm.company.CompanyCommentActivity;
import com.taltevex.cxcylm.company.CompanyGongxusActivity;
import com.taltevex.cxcylm.shop.ShopActivity;

import org.dalviza.expand.CartogramView;
import org.dalviza.expand.EmptyView;
import org.dalviza.expand.NavView;
import org.dalviza.utils.ActivityUtil;
import org.dalviza.utils.AsyncHttp;
import org.dalviza.utils.GlobalUtils;
import org.json.JSONObject;

public class PersonIndexActivity extends BaseActivity {
	/**
	 * Order is fixed: index 0 is initialised by initHome and index 3 by initMine, and navCallback
	 * tests these same index numbers.
	 */
	private View pages[] = null;
	private NavView nav;
	private CartogramView cartogramView;
	/**
	 * Filled only in the DETAIL branch of showData and null before then. Most are forwarded
	 * unchanged as extras to the sub-activities.
	 */
	private String personStr, educationStr, certificateStr, socialWelfareStr, tel, resumeStr, productStr, proTypeStr, cxCode;
	/**
	 * Records which control started the last card request, so the myBusinessCard reply can choose
	 * between the "collected" and "request sent" prompts.
	 */
	private int clickId;
	private String name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception during layout or nav setup is only printed. The activity stays open even
		// if setup failed.
		try {
			pages = new View[]{getInstanceByLayoutId(R.layout.activity_person_index), //首页
						new EmptyView(this),//分享
						new EmptyView(this), //收藏
						getInstanceByLayoutId(R.layout.activity_mine)};//个人中心
			// The pages array, the drawable array and the label array are matched by index and
			// must each hold four entries.
			nav = new NavView(this,pages,new int[]{R.drawable.nav_home_style,R.drawable.nav_share,R.drawable.nav_collect,R.drawable.nav_mine_style},
					new String[]{"首页","分享","收藏","个人中心"},getResources().getColorStateList(R.color.nav_text_style),Color.BLACK);
			setContentView(nav);
			initHome(pages[0]);
			initMine(pages[3]);
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	private void initHome(View v){
		// Reuses the intent's extras as request parameters. The DETAIL tag routes the reply to the
		// first branch of showData, and UserCode carries the logged-in user.
		params = getIntent().getExtras();
		params.putInt("what", GlobalUtils.What.DETAIL.ordinal());
		params.putString("UserCode", loginUserCode);
		AsyncHttp ah = new AsyncHttp(handler, params);
		ah.execute("http://www.integrity-net.example:816/publicmethod/JsonForApp.ashx");
		cartogramView = (CartogramView) v.findViewById(R.id.cartogramView);
		
		// The dialog stays up until showData dismisses it, which it does on any reply, including
		// the chart and call replies.
		loadingDialog.show();
	}
	
	private void initMine(View v){
		ImageView yzm = (ImageView) v.findViewById(R.id.yzm);
		yzm.setOnClickListener(clickListener);
		GlobalUtils.loadImage("http://www.integrity-net.example:816/publicmethod/ValidCode.aspx",yzm , null);
	}
	
	//重写导航点击事件
	@Override
	public void navCallback(int selectedIndex) {
		super.navCallback(selectedIndex);
		// The home tab needs no action because its content loads in initHome.
		if(selectedIndex == 0){

		} else if(selectedIndex == 1) { //分享
			showBottomWindow(sharePopupWindow);
		} else if(selectedIndex == 2) {
			// clickId is set before the request so that a successful myBusinessCard reply shows
			// the collect prompt.
			clickId = R.id.collect;
			changeBusinessCard(R.id.collect,personCode,personType);
		} else if(selectedIndex == 3 && (isClicked & 8) == 0) { //个人中心，仅首次点击时校验登录
			isClicked |= 8;
			checkLoginState("http://www.integrity-net.example:816/publicmethod/ValidLoginState.ashx");
		}
	}
	
	@Override
	protected synchronized void showData(Bundle bundle,int what){
		super.showData(bundle, what);
		loadingDialog.dismiss();
		if(what == GlobalUtils.What.DETAIL.ordinal()){ //显示个人数据
			// When isFind rejects the reply, only a prompt is shown and none of the fields are
			// stored.
			if(!isFind(bundle)){
				GlobalUtils.prompt(this, "get data fail");
			} else {
				personStr = bundle.getString("person");
				educationStr = bundle.getString("per_Educational");
				certificateStr = bundle.getString("per_Certificate");
				socialWelfareStr = bundle.getString("per_SocialWelfare");
				tel = bundle.getString("Tel");
				// personCode is read from the "comCode" key and is reused by the chart request,
				// the sub-screens, the card actions and the share link.
				personCode = bundle.getString("comCode");
				resumeStr = bundle.getString("per_Job");
				productStr = bundle.getString("per_Product");
				personType = bundle.getString("userType");
				cxCode = bundle.getString("cxCode");
				proTypeStr = bundle.getString("per_ProType");
				
				JSONObject person = GlobalUtils.toJson(personStr);
				//显示个人信息
				String picUrl = person.optString("PicUrl"), picName = person.optString("PicName");
				name = person.optString("Pname");
				setText(this, R.id.perName, name);
				GlobalUtils.loadImage(GlobalUtils.getResourcePath(picUrl, picName), (ImageView) findViewById(R.id.headerView));
				ActivityUtil.displayInfo(this, bundle, 
						new String[]{"Tel","comCode","cxCode"}, new int[]{R.id.telNum,R.id.perCode,R.id.chengxinhaoma}, false);
				// CxExponent must be an integer string: "4" gives a 4-star rating. A missing or
				// non-numeric value makes Integer.valueOf throw.
				int clevel = Integer.valueOf(bundle.getString("CxExponent"));
				((RatingBar)this.findViewById(R.id.integrityLevel)).setRating(clevel);
				//发起请求，获取评价统计数据
				Bundle chartParams = new Bundle();
				// Using the chart view's id as the tag sends the statistics reply to the chart
				// branch instead of back into DETAIL.
				chartParams.putInt("what", R.id.cartogramView);
				chartParams.putString("pcode", personCode);
				AsyncHttp ah = new AsyncHttp(handler, chartParams);
				ah.execute("http://www.integrity-net.example:816/publicmethod/Review/PerReviewIndex.ashx");
			}
		} else if(what == R.id.cartogramView) { //显示统计图
			cartogramView.setData(bundle);
		} else if(what == R.id.call) {
			// If isFind rejects the reply, the personal-centre tab is selected. "true" dials the
			// number shown in telNum, and "false" explains that cards were not exchanged. Any
			// other status, including a missing key (default ""), does nothing.
			if(!isFind(bundle))
				nav.setSelectedIndex(3);
			else if(bundle.getString("ChangeCardStatus","").equals("true")){
				String num = ((TextView) findViewById(R.id.telNum)).getText().toString();
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:"+num));
				startActivity(intent);
			} else if(bundle.getString("ChangeCardStatus","").equals("false")){
				GlobalUtils.prompt(this, "未交换名片,不能进行该操作");
			}
		} else if(what == R.id.myBusinessCard){
			if(isFind(bundle)){
				if(clickId == R.id.collect)
					GlobalUtils.prompt(this, "收藏成功!");
				else if(clickId == R.id.exchange)
					GlobalUtils.prompt(this, "申请发送成功,等待对方确认!");
			} else if(isFind(bundle, "-1")){
				GlobalUtils.prompt(this, "操作失败,参数传递有误!");
			} else if(isFind(bundle, "0")){
				nav.setSelectedIndex(3);
			} else if(isFind(bundle, "4")){
				GlobalUtils.prompt(this, "不能对自己进行该操作!");
			} else if(isFind(bundle, "2")){
				GlobalUtils.prompt(this, "已交换过!");
			} else if(isFind(bundle, "3")){
				GlobalUtils.prompt(this, "已收藏过!");
			}
		}
	}
	
	/**
	 * clickId is overwritten on every detail tap. Only the collect and exchange values produce a
	 * message in the myBusinessCard branch.
	 */
	public void personDetailClick(View view){
		clickId = view.getId();
		Bundle params = new Bundle();
		if(clickId == R.id.integrity){ //诚信概述
			params.putString("personStr", personStr);
			params.putString("educationStr", educationStr);
			params.putString("Tel", tel);
			GlobalUtils.transform(this,PersonCxgsActivity.class,  params);
		} else if(clickId == R.id.certificate) { //证书详情
			params.putString("certificateStr", certificateStr);
			GlobalUtils.transform(this, PersonCertsActivity.class, params);
		} else if(clickId == R.id.resume) {//个人简历
			params.putString("resumeStr", resumeStr);
			GlobalUtils.transform(this, PersonResumesActivity.class, params);
		} else if(clickId == R.id.certShop) {//证书商店
			params.putString("code",personCode);
			params.putString("comname",name);
			params.putString("usertype",personType);
			GlobalUtils.transform(this, ShopActivity.class, params);
		} else if(clickId == R.id.zone) {//活动专区
			params.putString("UserCode", personCode);
			GlobalUtils.transform(this, PersonZonesActivity.class, params);
		} else if(clickId == R.id.gongxus){
			params.putString("UserCode", personCode);
			GlobalUtils.transform(this, CompanyGongxusActivity.class,params);
		} else if(clickId == R.id.comment){
			// The fresh bundle is replaced by the bundle from cartogramView.getData(), and "from"
			// and "Code" are added to it, so the chart data travels to the comment screen.
			params = cartogramView.getData();
			params.putString("from", "fromPerson");
			params.putString("Code", personCode);
			GlobalUtils.transform(this, CompanyCommentActivity.class, params);
		} else if(clickId == R.id.exchange){
			changeBusinessCard(R.id.exchange,personCode,personType);
		} else if(clickId == R.id.call){
			// Calling first checks the login state with the token and person code. Dialing happens
			// only later, in showData's call branch, once the status is "true".
			params.putString("UserToken", loginUserToken);
			params.putString("code", personCode);
			params.putInt("what", R.id.call);
			new AsyncHttp(handler, params).execute("http://www.integrity-net.example:816/publicmethod/ValidLoginState.ashx");
		} 
	}
	
	/**
	 * The share text and link are built from name and personCode, which stay null until the DETAIL
	 * reply arrives. The clicked view's id is passed on to ActivityUtil.share, and the popup is
	 * closed afterwards.
	 */
	public void shareClick(View view){
		ActivityUtil.share(this, "联合诚信——诚信体系建设的开创者",
				"加入诚信,立享诚信人脉"+name+"诚信名片",
				"http://wap.integrity-net.example/person/PerIndex.aspx?pcode=" + personCode,
				view.getId(),api,mTencent);
		sharePopupWindow.dismiss();
	}
}
