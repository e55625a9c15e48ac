/*
 * Review screen for a person, a company or a product, with the mode set by the "from" extra.
 * onCreate reveals that mode's panels and, in most modes, requests review data. showData
 * dispatches on what: DETAIL for person and user-centre loads, R.id.certShop for products, section
 * comment ids for company tab loads, R.id.login for the login check, R.id.commit for a posted
 * review, and tab ids otherwise. Tab handling shares commentShowId, commentHideId, secType and the
 * data cache, and the login branch reads the chosen container back from R.id.showComment. A
 * company review can only be posted after a section tab is chosen.
 */
package com.taltevex.cxcylm.company;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevex.cxcylm.BaseActivity;
import com.taltevex.cxcylm.R;
import com.taltevex.cxcylm.user.LoginActivity;

import java.util.HashMap;
import java.util.Map;

import org.dalviza.expand.CartogramView;
import org.dalviza.utils.ActivityUtil;
import org.dalviza.utils.AsyncHttp;
import org.dalviza.utils.GlobalUtils;
import org.json.JSONObject;

public class CompanyCommentActivity extends BaseActivity {

	/**
	 * Holds the most recent request object and is replaced on each new request.
	 */
	private AsyncHttp asyncHttp;
	/**
	 * Chart shown for the current person, product or company section.
	 */
	private CartogramView cartogramView;
	/**
	 * Subject code from the "Code" extra, sent as pcode, qcode or procode depending on the mode.
	 */
	private String code = null;
	// 显示评论的容器id
	private int commentShowId = 0;
	/**
	 * Section container currently visible; it is hidden when another tab is chosen, and 0 means
	 * none.
	 */
	private int commentHideId = 0;
	/**
	 * Chart bundles cached by tab id, so a tab seen before is redrawn without a new request.
	 */
	private	Map<Integer, Bundle> data = new HashMap<Integer,Bundle>();
	/**
	 * Section type of the current company tab, sent as "SecType" when loading and "sectype" when
	 * posting; empty until a section tab is chosen.
	 */
	private String secType = "";
	// 判断从哪个页面进入评论
	private String commentFrom = null;
	/**
	 * Hidden while a section load is pending and shown once section or product reviews arrive.
	 */
	Button commitBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_comment);
		commitBtn = (Button) findViewById(R.id.commentBtn);
		cartogramView = (CartogramView)findViewById(R.id.cartogramView);
		//取得跳转本页面所传的数据
		Bundle bundle = getIntent().getExtras();
		code = bundle.getString("Code");
		// Removing "Code", and later "from", leaves only chart data in the extras, which some
		// modes pass straight to the chart or cache.
		bundle.remove("Code");
		// Replaces the base class's params, so request keys start empty.
		params = new Bundle();
		commentFrom = bundle.getString("from", "");
		findViewById(R.id.totalTab).setOnFocusChangeListener(focusChangeListener);
		findViewById(R.id.basicTab).setOnFocusChangeListener(focusChangeListener);
		findViewById(R.id.productTab).setOnFocusChangeListener(focusChangeListener);
		findViewById(R.id.staffTab).setOnFocusChangeListener(focusChangeListener);
		findViewById(R.id.serviceTab).setOnFocusChangeListener(focusChangeListener);
		findViewById(R.id.promiseTab).setOnFocusChangeListener(focusChangeListener);
		
		//从 人物主页里的评介进入
		if (commentFrom.equals("fromPerson")) {
			findViewById(R.id.commentContent).setVisibility(View.VISIBLE);
			findViewById(R.id.perComment).setVisibility(View.VISIBLE);
			bundle.remove("from");
			cartogramView.setData(bundle);
			// 发送该页面要读取的数据
			params.putString("pcode", code);
			params.putInt("what", GlobalUtils.What.DETAIL.ordinal());
			asyncHttp = new AsyncHttp(handler, params);
			asyncHttp.execute(new String[] { "http://www.portal-host.example:816/publicmethod/Review/PerReview.ashx" });
		}
		//从企业主页里的评介进入
		else if (commentFrom.equals("fromCompany")) {
			bundle.remove("from");
			// The remaining extras become the cached total-tab chart. Focusing totalTab then lets
			// showData's tab branch draw it from the cache.
			data.put(R.id.totalTab, bundle);
			findViewById(R.id.commentTab).setVisibility(View.VISIBLE);
			findViewById(R.id.totalTab).requestFocus();
		}
		//从产品详情页里的评介进入
		else if (commentFrom.equals("fromProuduct")) {
			bundle.remove("from");
			findViewById(R.id.commentContent).setVisibility(View.VISIBLE);
			findViewById(R.id.certShopComment).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.title)).setText("商品评介");
			// 发送该页面要读取的数据
			params.putString("procode", code);
			// Uses R.id.certShop as the reply code, so the product reply goes to its own branch
			// instead of DETAIL.
			params.putInt("what", R.id.certShop);
			asyncHttp = new AsyncHttp(handler, params);
			asyncHttp.execute(new String[] { "http://www.portal-host.example:816/publicmethod/Review/ProReview.ashx" });
		}
		// 从用户中心表格进入
		else if (commentFrom.equals("fromUserCenterCommentPer")) {
			// Unlike the fromPerson mode, the chart is not taken from the extras; showData reads
			// it from the reply's "reviewChart".
			findViewById(R.id.perComment).setVisibility(View.VISIBLE);
			bundle.remove("from");
			// 发送该页面要读取的数据
			params.putString("pcode", code);
			params.putInt("what", GlobalUtils.What.DETAIL.ordinal());
			asyncHttp = new AsyncHttp(handler, params);
			asyncHttp.execute(new String[] { "http://www.portal-host.example:816/publicmethod/Review/PerReview.ashx" });
		} 
		else if (commentFrom.equals("fromUserCenterCommentCom")) {
			findViewById(R.id.commentTab).setVisibility(View.VISIBLE);
			// 发送该页面要读取的数据
			params.putInt("what", GlobalUtils.What.DETAIL.ordinal());
			params.putString("qcode", code);
			AsyncHttp asyncHttp = new AsyncHttp(handler,params);
			asyncHttp.execute(new String[]{"http://www.portal-host.example:816/publicmethod/Review/ComReviewIndex.ashx"});
		} 
	}

	//评论接口的数据，返回后调用此方法
	@Override
	protected synchronized void showData(Bundle bundle, int what) {
		super.showData(bundle, what);
		// DETAIL review rows always go into perComment. The chart comes from "reviewChart" for a
		// user-centre person, or from the whole reply for a user-centre company, which is also
		// cached as the total tab. fromPerson keeps the chart it got from the extras.
		if (what == GlobalUtils.What.DETAIL.ordinal()) {
			showComment(bundle,R.id.perComment);
			if(commentFrom.equals("fromUserCenterCommentPer")){
				cartogramView.setData(getBundle(bundle.getString("reviewChart")));
			}else if(commentFrom.equals("fromUserCenterCommentCom")){
				cartogramView.setData(bundle);
				data.put(R.id.totalTab, bundle);
			}
		}
		// 从产品主页里的评介进入，评介接口返回的值
		else if (what == R.id.certShop) {
			commitBtn.setVisibility(View.VISIBLE);
			showComment(bundle,R.id.certShopComment);
			cartogramView.setData(getBundle(bundle.getString("reviewChart")));
		}
		// 基本信息评论
		else if (what == R.id.basicComment) {
			commitBtn.setVisibility(View.VISIBLE);
			showComment(bundle,R.id.basicComment);
			data.put(R.id.basicTab,getBundle(bundle.getString("reviewChart")));
			cartogramView.setData(data.get(R.id.basicTab));
		}
		// 产品评论
		else if (what == R.id.productComment) {
			commitBtn.setVisibility(View.VISIBLE);
			showComment(bundle,R.id.productComment);
			data.put(R.id.productTab,getBundle(bundle.getString("reviewChart")));
			cartogramView.setData(data.get(R.id.productTab));
		}
		// 员工评论
		else if (what == R.id.staffComment) {
			commitBtn.setVisibility(View.VISIBLE);
			showComment(bundle,R.id.staffComment);
			data.put(R.id.staffTab,getBundle(bundle.getString("reviewChart")));
			cartogramView.setData(data.get(R.id.staffTab));
		}
		// 服务质量评论
		else if (what == R.id.serviceComment) {
			commitBtn.setVisibility(View.VISIBLE);
			showComment(bundle,R.id.serviceComment);
			data.put(R.id.serviceTab,getBundle(bundle.getString("reviewChart")));
			cartogramView.setData(data.get(R.id.serviceTab));
		}
		// 诚信承诺评论
		else if (what == R.id.promiseComment) {
			commitBtn.setVisibility(View.VISIBLE);
			showComment(bundle,R.id.promiseComment);
			data.put(R.id.promiseTab,getBundle(bundle.getString("reviewChart")));
			cartogramView.setData(data.get(R.id.promiseTab));
		}
		// 判断用户的登录状态
		else if (what == R.id.login) {

			// If isFind rejects the login-state reply, the user is sent to LoginActivity instead
			// of posting.
			if (isFind(bundle)) {
				Bundle commentParams = new Bundle();
				String address = null;
				LinearLayout showLayout = null;

				if (commentFrom.equals("fromPerson")) {
					showLayout = (LinearLayout) findViewById(R.id.perComment);
					commentParams.putString("pcode", code);
					address = "http://www.portal-host.example:816/publicmethod/Review/PerReview.ashx";
				} else if (commentFrom.equals("fromCompany") || commentFrom.equals("fromUserCenterCommentCom")) {
					TextView tv = (TextView)findViewById(R.id.showComment);
					// Reads back the container id stored at tab selection; for example, after
					// basicTab it holds basicComment's id, so the review is built from that
					// section's rows.
					int showId = Integer.parseInt(tv.getText().toString());
					showLayout = (LinearLayout) findViewById(showId);
					commentParams.putString("qcode", code);
					commentParams.putString("sectype", secType);
					address = "http://www.portal-host.example:816/publicmethod/Review/ComReview.ashx";
				} else if (commentFrom.equals("fromProuduct")) {
					showLayout = (LinearLayout) findViewById(R.id.certShopComment);
					commentParams.putString("procode", code);
					address = "http://www.portal-host.example:816/publicmethod/Review/ProReview.ashx";
				}

				// The ids and keys are parallel: each row's R.id.code becomes "reviewcode", and so
				// on, with typeRadioGroup paired with "-1".
				int[] id = new int[] { R.id.code, R.id.ReviewName,
						R.id.FristTypeCode, R.id.SecondTypeCode,
						R.id.ThirdTypeCode, R.id.typeRadioGroup };
				String[] key = new String[] { "reviewcode", "reviewname",
						"fristtypecode", "secondtypecode", "thirdtypecode",
						"-1" };
				JSONObject json = ActivityUtil.makeCommentJSON(
						CompanyCommentActivity.this, showLayout, 
						id, key);
				// A "key" entry in the built JSON is shown as an alert and nothing is posted.
				if(json.has("key")){
					GlobalUtils.alert(this, json.optString("key"));
				}else{
					commentParams.putString("json", json.toString());
					commentParams.putString("handletype", "add");
					// Marks the post so its reply arrives in the R.id.commit branch.
					commentParams.putInt("what", R.id.commit);
					AsyncHttp asyncHttp = new AsyncHttp(handler, commentParams);
					asyncHttp.execute(new String[] { address });
				}
			} else {
				GlobalUtils.transform(this, LoginActivity.class);
			}
		}
		// 发送评论回调
		else if (what == R.id.commit) {
			if (isFind(bundle)) {
				GlobalUtils.prompt(CompanyCommentActivity.this, "评论成功!");
				// After a successful post the chart is redrawn from the reply's updated
				// "reviewChart".
				cartogramView.setData(getBundle(bundle.getString("reviewChart")));
			}else{
				GlobalUtils.prompt(CompanyCommentActivity.this, "评论失败!");
			}
		} 
		// 当不同部分的Tab被点击时，调用此方法
		else {
			// Stays 0 for the total tab, which has no section reply code.
			int asyncWhat = 0;
			// The total tab hides the comment area and any open section, then falls through to the
			// cache check below.
			if (what == R.id.totalTab) {
				findViewById(R.id.commentContent).setVisibility(View.GONE);
				if (commentHideId > 0) {
					findViewById(commentHideId).setVisibility(View.GONE);
					commentHideId = 0;
				}
			} else {
				if (what == R.id.basicTab) {
					commentShowId = R.id.basicComment;
					// Fixed section type value for this tab.
					secType = "5df8388de48ece68";
					asyncWhat = R.id.basicComment;
				} else if (what == R.id.productTab) {
					commentShowId = R.id.productComment;
					secType = "55a7c0fe9b97d37a";
					asyncWhat = R.id.productComment;
				} else if (what == R.id.staffTab) {
					commentShowId = R.id.staffComment;
					secType = "3a0475f1adfefceb";
					asyncWhat = R.id.staffComment;
				} else if (what == R.id.serviceTab) {
					commentShowId = R.id.serviceComment;
					secType = "bff5477e750e83c4";
					asyncWhat = R.id.serviceComment;
				} else if (what == R.id.promiseTab) {
					commentShowId = R.id.promiseComment;
					secType = "c650bfb46dbb230e";
					asyncWhat = R.id.promiseComment;
				} else {
					// Any other what value is ignored.
					return;
				}
				
				// Example: first focus on basicTab shows basicComment, stores its id, hides the
				// previous section and records basicComment as the next one to hide.
				if (commentShowId > 0) {
					findViewById(commentShowId).setVisibility(View.VISIBLE);
					setText(this, R.id.showComment, String.valueOf(commentShowId));
				}
				if (commentHideId > 0) {
					findViewById(commentHideId).setVisibility(View.GONE);
				}
				commentHideId = commentShowId;
				findViewById(R.id.commentContent).setVisibility(View.VISIBLE);
			}

			// On a cache miss, the section is fetched with what set to that section's comment id.
			// Its branch then caches the chart and shows the commit button again.
			if (data.containsKey(what)) {
				cartogramView.setData(data.get(what));
			} else {
				// A fresh bundle keeps keys from earlier requests, such as pcode or json, out of
				// this one.
				params = new Bundle();
				// 发送该页面要读取的数据
				params.putString("qcode", code);
				params.putString("SecType", secType);
				params.putInt("what", asyncWhat);
				asyncHttp = new AsyncHttp(handler, params);
				asyncHttp.execute(new String[] { "http://www.portal-host.example:816/publicmethod/Review/ComReview.ashx" });
				commitBtn.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Fills the given container with rows parsed from the "reviewInfo" JSON array, pairing keys
	 * with ids by position; "-2" is paired with R.id.sequence.
	 */
	private void showComment(Bundle bundle,int container){
		ActivityUtil.showVListView(this, 
				ActivityUtil.jsonaToListMap(bundle.getString("reviewInfo")), 
				container,
				R.layout.listview_cp_comments,
				new String[] { "-2", "ReviewName", "ReviewDescription",
						"ReviewOption1", "ReviewOption2", "ReviewOption3",
						"Code","FristTypeCode","SecondTypeCode","ThirdTypeCode" },
				new int[] { R.id.sequence, R.id.ReviewName, R.id.describe,
						R.id.radioBtn1, R.id.radioBtn2, R.id.radioBtn3,
						R.id.code,R.id.FristTypeCode,R.id.SecondTypeCode,R.id.ThirdTypeCode });
	}
	
	/**
	 * Only starts the login-state check; the R.id.login branch of showData builds and posts the
	 * review.
	 */
	public void commentClick(View view){
		checkLoginState("http://www.portal-host.example:816/publicmethod/ValidLoginState.ashx");
	}
}
