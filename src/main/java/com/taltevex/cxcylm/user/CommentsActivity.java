/*
 * Shows the reviews tied to the signed-in user. Their user code is sent to ReviewList.ashx, and
 * the per_Review, pro_Review and com_Review arrays fill the three pager pages. Tapping a row opens
 * CompanyCommentActivity with a from tag chosen by the current page and the row's BeRUserCode as
 * Code.
 */
package com.taltevex.cxcylm.user;

import android.os.Bundle;
import android.view.View;

import com.taltevex.cxcylm.BaseActivity;
import com.taltevex.cxcylm.R;
import com.taltevex.cxcylm.company.CompanyCommentActivity;

import org.dalviza.expand.CsViewPager;
import org.dalviza.utils.ActivityUtil;
import org.dalviza.utils.AsyncHttp;
import org.dalviza.utils.GlobalUtils;

public class CommentsActivity extends BaseActivity {//用户中心——(个人/企业/产品)评价
	CsViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comments);
		viewPager = (CsViewPager) findViewById(R.id.viewPager);
		viewPager.initView(new String[] { "个人评价", "产品评价", "企业评价" });
		// personCode and params are inherited fields; both are reassigned here for this request.
		personCode = loginUserCode;
		params = new Bundle();
		params.putInt("what", GlobalUtils.What.DETAIL.ordinal());
		params.putString("UserCode", personCode);
		AsyncHttp asyncHttp = new AsyncHttp(handler, params);
		asyncHttp.execute(new String[] { "http://www.portal.example:816/publicmethod/Review/ReviewList.ashx" });
	}

	@Override
	protected synchronized void showData(Bundle bundle, int what) {
		super.showData(bundle, what);
		if (what == GlobalUtils.What.DETAIL.ordinal()) {
			ActivityUtil.showVListView(this, viewPager.getItem(0), ActivityUtil.jsonaToListMap(bundle.getString("per_Review")), R.id.pageContainer, R.layout.listview_comments,
					new String[] {  "NName", "BeRUserCode" , "UserName"}, new int[] { R.id.name, R.id.BeRUserCode , R.id.UserName });
			// Product rows bind only a name and BeRUserCode; no UserName is shown on this page.
			ActivityUtil.showVListView(this, viewPager.getItem(1), ActivityUtil.jsonaToListMap(bundle.getString("pro_Review")), R.id.pageContainer, R.layout.listview_comments,
					new String[] { "ProductName", "BeRUserCode" }, new int[] { R.id.name, R.id.BeRUserCode });
			ActivityUtil.showVListView(this, viewPager.getItem(2), ActivityUtil.jsonaToListMap(bundle.getString("com_Review")), R.id.pageContainer, R.layout.listview_comments,
					new String[] { "NName", "BeRUserCode" ,"UserName" }, new int[] { R.id.name, R.id.BeRUserCode , R.id.UserName });
		}
	}

	public void myCommentItemClick(View view) {
		// The page index picks the from tag: 0 person, 1 product, 2 company. Any other index
		// leaves from null.
		int index = viewPager.getSelectedIndex();
		Bundle tempBundle = new Bundle();
		String from = null;
		if(index==0){
			from = "fromUserCenterCommentPer";
		}else if(index==1){
			from = "fromProuduct";
		}else if(index==2){
			from = "fromUserCenterCommentCom";
		}
		tempBundle.putString("from", from);
		// The id/key pairing copies the row's BeRUserCode view into the bundle under Code.
		ActivityUtil.makeBundle(view, tempBundle, new int[]{R.id.BeRUserCode}, new String[] {"Code"});
		GlobalUtils.transform(this, CompanyCommentActivity.class, tempBundle);
	}

}
