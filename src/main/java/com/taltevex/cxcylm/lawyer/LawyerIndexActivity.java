/*
 * Home screen for one lawyer, built as a four-tab NavView whose first page holds the profile while
 * the other three are empty placeholders. onCreate builds the pages, then initHome sends the
 * launch extras to the lawyer JSON service. The reply reaches showData, which stores the per_*
 * JSON strings in fields and fills the header. Those fields and the inherited personCode feed
 * lawyerDetailClick, which opens a section screen, places a phone call or sends a card exchange or
 * collect request. The nav tabs and the share button route into the same handlers.
 */
package com.taltevex.cxcylm.lawyer;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevex.cxcylm.BaseActivity;
import com.taltevex.cxcylm.R;
import com.taltevex.cxcylm.company.CompanyProductsActivity;
import com.taltevex.cxcylm.person.PersonCertsActivity;
import com.taltevex.cxcylm.person.PersonCxgsActivity;
import com.taltevex.cxcylm.user.LoginActivity;

import org.dalviza.expand.EmptyView;
import org.dalviza.expand.NavView;
import org.dalviza.utils.ActivityUtil;
import org.dalviza.utils.AsyncHttp;
import org.dalviza.utils.GlobalUtils;
import org.json.JSONObject;

public class LawyerIndexActivity extends BaseActivity {
    private NavView nav;
    private View[] pages = null;
    /**
     * Raw strings from the detail reply; they stay null until showData handles a successful DETAIL
     * reply, so a section opened before then gets null extras.
     */
    private String tel, resumeStr, certificateStr, personStr, educationStr,
	    lawCaseStr, publicSentimentStr, literatureStr, productStr, name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	try {
	    // The four pages match the four icons and labels below by position.
	    pages = new View[] {
		    this.getInstanceByLayoutId(R.layout.activity_lawyer_index),
		    new EmptyView(this), new EmptyView(this),
		    new EmptyView(this) };
	    nav = new NavView(this, pages,

		    new int[] { R.drawable.nav_exchange_style,
			    R.drawable.nav_share, R.drawable.nav_collect,
			    R.drawable.nav_call }, new String[] { "互换", "分享",
			    "收藏", "呼叫" }, this.getResources()
			    .getColorStateList(R.color.nav_text_style),
		    Color.BLACK);
	    this.setContentView(nav);
	    initHome(pages[0]);
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    private void initHome(View view) {
	// The launch extras become the request parameters, kept in the inherited params field that the
	// certShop branch later reuses.
	params = this.getIntent().getExtras();
	// The DETAIL ordinal stored under "what" is the value that the first branch of showData tests.
	params.putInt("what", GlobalUtils.What.DETAIL.ordinal());

	AsyncHttp ah = new AsyncHttp(handler, params);
	ah.execute("http://www.service.example:816/publicmethod/Lawyer/JsonForLawyer.ashx");
    }

    @SuppressWarnings("unchecked")
    @Override
    protected synchronized void showData(Bundle data, int what) {
	super.showData(data, what);

	if (what == GlobalUtils.What.DETAIL.ordinal()) {
	    if (!isFind(data)) {
		GlobalUtils.prompt(this, "get data fail");
	    } else {
		personStr = data.getString("person");
		certificateStr = data.getString("per_Certificate");
		personCode = data.getString("comCode");
		resumeStr = data.getString("per_PracticeExperience");
		tel = data.getString("Tel");
		educationStr = data.getString("per_Educational");
		lawCaseStr = data.getString("per_HandlingCases");
		publicSentimentStr = data.getString("per_PublicSentiment");
		literatureStr = data.getString("per_Literature");
		productStr = data.getString("per_Product");
		// personStr is itself JSON; its picture URL and file name are joined by getResourcePath
		// for the header image, and the local name shadows the field, hence this.name.
		JSONObject obj = GlobalUtils.toJson(personStr);
		String url = obj.optString("PicUrl"), name = obj
			.optString("PicName");
		this.name = obj.optString("Pname");

		((TextView) this.findViewById(R.id.perName)).setText(this.name);
		GlobalUtils.loadImage(GlobalUtils.getResourcePath(url, name),
			((ImageView) this.findViewById(R.id.headerView)));
		ActivityUtil.displayInfo(this, data, new String[] { "Tel",
			"comCode", "cxCode" }, new int[] { R.id.telNum,
			R.id.perCode, R.id.chengxinhaoma }, false);
	    }
	} else if (what == R.id.myBusinessCard) {
	    // A plain success reports that the request was sent and awaits confirmation, "0" sends the
	    // user to LoginActivity, "-1" reports bad parameters, "4" an action on oneself, "2" an
	    // existing exchange and "3" an existing collect; any other code shows nothing.
	    if (isFind(data)) {
		GlobalUtils.prompt(this, "申请发送成功,等待对方确认!");
	    } else if (isFind(data, "-1")) {
		GlobalUtils.prompt(this, "操作失败,参数传递有误!");
	    } else if (isFind(data, "0")) {
		GlobalUtils.transform(this, LoginActivity.class);
	    } else if (isFind(data, "4")) {
		GlobalUtils.prompt(this, "不能对自己进行该操作!");
	    } else if (isFind(data, "2")) {
		GlobalUtils.prompt(this, "已交换过!");
	    } else if (isFind(data, "3")) {
		GlobalUtils.prompt(this, "已收藏过!");
	    }
	}
    }

    @Override
    public void navCallback(int selectedIndex) {
	super.navCallback(selectedIndex);
	// Tab 0 (exchange) gets only the base handling here, while tabs 2 and 3 take the same paths as
	// the collect and call buttons.
	if (selectedIndex == 1) { // 分享
	    showBottomWindow(sharePopupWindow);
	} else if (selectedIndex == 2) {
	    lawyerDetailClick(R.id.collect);
	} else if (selectedIndex == 3) {
	    lawyerDetailClick(R.id.call);
	}
    }

    public void shareClick(View view) {
	// The link embeds personCode, so sharing before the detail reply arrives puts the text "null"
	// in place of the code.
	ActivityUtil.share(this, "联合诚信——诚信体系建设的开创者",
		"加入诚信,立享诚信人脉" + name + "诚信名片",
		"http://wap.integrity-net.example/person/PerIndex.aspx?pcode=" + personCode,
		view.getId(), api, mTencent);
	sharePopupWindow.dismiss();
    }

    public void lawyerDetailClick(View view) {
	lawyerDetailClick(view.getId());
    }

    /**
     * Each view id opens one section screen with its JSON string under the key that screen reads;
     * for example R.id.lawCase puts lawCaseStr under "lawCaseStr", which LawyerCasesActivity
     * parses into its list.
     */
    private void lawyerDetailClick(int id) {
	Bundle params = new Bundle();

	if (id == R.id.integrity) {
	    params.putString("personStr", personStr);
	    params.putString("educationStr", educationStr);
	    params.putString("Tel", tel);
	    GlobalUtils.transform(this, PersonCxgsActivity.class, params);
	} else if (id == R.id.certificate) {
	    params.putString("certificateStr", certificateStr);
	    GlobalUtils.transform(this, PersonCertsActivity.class, params);
	} else if (id == R.id.resume) {
	    params.putString("resumeStr", resumeStr);
	    GlobalUtils.transform(this, LawyerResumesActivity.class, params);
	} else if (id == R.id.lawCase) {
	    params.putString("lawCaseStr", lawCaseStr);
	    GlobalUtils.transform(this, LawyerCasesActivity.class, params);
	} else if (id == R.id.publicSentiment) {
	    params.putString("publicSentimentStr", publicSentimentStr);
	    GlobalUtils.transform(this, LawyerVoicesActivity.class, params);
	} else if (id == R.id.certShop) {
	    // This branch uses the shared request bundle, so CompanyProductsActivity also receives the
	    // launch extras and the "what" key, and username and productStr stay on that bundle
	    // afterward.
	    params = this.params;
	    params.putString("username", name);
	    params.putString("productStr", productStr);
	    GlobalUtils.transform(this, CompanyProductsActivity.class, this.params);
	} else if (id == R.id.literature) {
	    params.putString("literatureStr", literatureStr);
	    GlobalUtils.transform(this, LawyerLiterasActivity.class, params);
	} else if (id == R.id.call) {
	    Intent call = new Intent();
	    // ACTION_CALL places the call at once instead of opening the dialer, and needs the
	    // CALL_PHONE permission.
	    call.setAction(Intent.ACTION_CALL);
	    call.setData(Uri.parse("tel:" + tel));
	    startActivity(call);
	} else if (id == R.id.exchange || id == R.id.collect) {
	    // Exchange and collect send one request type, told apart by the view id.
	    changeBusinessCard(id, personCode, "0");
	}
    }
}
