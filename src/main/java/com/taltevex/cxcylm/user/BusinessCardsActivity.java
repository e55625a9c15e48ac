/*
 * Lists the user's business cards. The launching intent's extras are sent to
 * JsonForBusinessCard.ashx. The reply fills the two pages of a CsViewPager: page 0 gets the
 * collected company and person cards, and page 1 gets four arrays of exchanged cards. Tapping a
 * company or person row reads the hidden code inside that row and opens CompanyIndexActivity or
 * PersonIndexActivity with it.
 */
package com.taltevex.cxcylm.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltevex.cxcylm.BaseActivity;
import com.taltevex.cxcylm.R;
import com.taltevex.cxcylm.company.CompanyIndexActivity;
import com.taltevex.cxcylm.person.PersonIndexActivity;

import java.util.List;
import java.util.Map;

import org.dalviza.expand.CsViewPager;
import org.dalviza.utils.ActivityUtil;
import org.dalviza.utils.AsyncHttp;
import org.dalviza.utils.GlobalUtils;

public class BusinessCardsActivity extends BaseActivity {
	CsViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_cards);
		
		viewPager = (CsViewPager) findViewById(R.id.viewPager);
		
		viewPager.initView(new String[] { "收藏的名片", "交换的名片" });
		// The request parameters are the caller's extras, so the launching intent must carry
		// extras for putInt to have a bundle.
		params = this.getIntent().getExtras();
		params.putInt("what", GlobalUtils.What.DETAIL.ordinal());
		AsyncHttp asyncHttp = new AsyncHttp(handler, params);
		asyncHttp.execute(new String[] { "http://www.portal.example:816/publicmethod/JsonForBusinessCard.ashx" });
	}

	@Override
	protected synchronized void showData(Bundle bundle, int what) {
		if (what == GlobalUtils.What.DETAIL.ordinal()) {
			// i is the page index: 0 takes the sccom and scper arrays, and 1 takes jhcom, bjhcom,
			// jhper and bjhper.
			for (int i = 0; i < 2; i++) {				
				if (i == 0) {
					List<Map<String, Object>> data = ActivityUtil.jsonaToListMap(bundle
							.getString("sccom_BusinessCard"));					
					// In each showVListView call, the n-th key binds to the n-th view id, so the
					// two arrays must stay the same length and order; PicUrl is paired with -1
					// rather than a view id.
					if(data.size()>0)					    	
						ActivityUtil.showVListView(this, viewPager.getItem(i), data, R.id.pageContainer, R.layout.listview_comcards,
								new String[] { "PicUrl", "PicName", "ComName", "CxCode", "Phone", "RegisterDate",
									"LegalPerson", "ComCode" },
								new int[] { -1, R.id.myAttentionComPic, R.id.myAttentionComName,
									R.id.myAttentionComInteNum, R.id.myAttentionComTel, R.id.myAttentionComRegDate,
									R.id.myAttentionComCorporation, R.id.ComCode });
					
					// Unlike the company list above, the person list is passed to showVListView
					// even when it is empty.
					data = ActivityUtil.jsonaToListMap(bundle.getString("scper_BusinessCard"));
					ActivityUtil.showVListView(this, viewPager.getItem(i), data, R.id.pageContainer, R.layout.listview_percards,
							new String[] { "PicUrl", "PicName", "Pname", "CxCode", "Sex", "Positions", "Email", "Tel",
									"PerCode" },
							new int[] { -1, R.id.myAttentionPerPic, R.id.myAttentionPerName, R.id.myAttentionPerInteNum,
									R.id.myAttentionPerSex, R.id.myAttentionPerPosition, R.id.myAttentionPerEmail,
									R.id.myAttentionPerTel, R.id.PerCode });
				}else{
					// 交换的企业名片和个人名片的加载
					List<Map<String, Object>> data = ActivityUtil.jsonaToListMap(bundle
							.getString("jhcom_BusinessCard"));					
					if(data.size()>0)	
						ActivityUtil.showVListView(this, viewPager.getItem(i), data, R.id.pageContainer, R.layout.listview_comcards,
								new String[] { "PicUrl", "PicName", "ComName", "CxCode", "Phone", "RegisterDate",
									"LegalPerson", "ComCode" },
								new int[] { -1, R.id.myAttentionComPic, R.id.myAttentionComName,
									R.id.myAttentionComInteNum, R.id.myAttentionComTel, R.id.myAttentionComRegDate,
									R.id.myAttentionComCorporation, R.id.ComCode });
					
					data = ActivityUtil.jsonaToListMap(bundle.getString("bjhcom_BusinessCard"));
					if(data.size()>0)					
						ActivityUtil.showVListView(this, viewPager.getItem(i), data, R.id.pageContainer, R.layout.listview_comcards,
								new String[] { "PicUrl", "PicName", "ComName", "CxCode", "Phone", "RegisterDate",
									"LegalPerson", "ComCode" },
								new int[] { -1, R.id.myAttentionComPic, R.id.myAttentionComName,
									R.id.myAttentionComInteNum, R.id.myAttentionComTel, R.id.myAttentionComRegDate,
									R.id.myAttentionComCorporation, R.id.ComCode });
					
					
					data = ActivityUtil.jsonaToListMap(bundle.getString("jhper_BusinessCard"));
					if(data.size()>0)					
						ActivityUtil.showVListView(this, viewPager.getItem(i), data, R.id.pageContainer, R.layout.listview_percards,
								new String[] { "PicUrl", "PicName", "Pname", "CxCode", "Sex", "Positions", "Email", "Tel",
										"PerCode" },
								new int[] { -1, R.id.myAttentionPerPic, R.id.myAttentionPerName, R.id.myAttentionPerInteNum,
										R.id.myAttentionPerSex, R.id.myAttentionPerPosition, R.id.myAttentionPerEmail,
										R.id.myAttentionPerTel, R.id.PerCode });
					// Like scper on page 0, bjhper is shown without a size check.
					data = ActivityUtil.jsonaToListMap(bundle.getString("bjhper_BusinessCard"));
					ActivityUtil.showVListView(this, viewPager.getItem(i), data, R.id.pageContainer, R.layout.listview_percards,
							new String[] { "PicUrl", "PicName", "Pname", "CxCode", "Sex", "Positions", "Email", "Tel",
									"PerCode" },
							new int[] { -1, R.id.myAttentionPerPic, R.id.myAttentionPerName, R.id.myAttentionPerInteNum,
									R.id.myAttentionPerSex, R.id.myAttentionPerPosition, R.id.myAttentionPerEmail,
									R.id.myAttentionPerTel, R.id.PerCode });
				}
			}
		}
	}

	public void businessCardClick(View view) {
		int id = view.getId();
		Bundle bundle = new Bundle();
		Class<?> target = null;
		TextView codeText;
		// -1 marks a clicked view that is neither card row, and such clicks do nothing.
		int codeId = -1;
		if (id == R.id.myAttentionCom) {
			codeId = R.id.ComCode;
			target = CompanyIndexActivity.class;
		} else if (id == R.id.myAttentionPer) {
			codeId = R.id.PerCode;
			target = PersonIndexActivity.class;
			// UserType is only forwarded for person cards, and only when a login type is set.
			if (loginUserType != null) {
				bundle.putString("UserType", loginUserType);
			}
		}
		if (codeId != -1) {
			// The code is looked up inside the clicked row, so each row layout must contain a
			// ComCode or PerCode TextView.
			codeText = (TextView) view.findViewById(codeId);
			if (codeText != null) {
				String code = codeText.getText().toString();
				// An empty code stops navigation; for example, a row whose ComCode text is ""
				// opens nothing.
				if (code != null && !"".equals(code)) {
					// Both company and person codes travel under the key comcode.
					bundle.putString("comcode", code);
					GlobalUtils.transform(this, target, bundle);
				}
			}
		}
	}

}
