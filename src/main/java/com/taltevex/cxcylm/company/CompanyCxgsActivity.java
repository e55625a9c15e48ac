/*
 * Shows a company's public record using only intent extras, without sending a request.
 * "companyStr" is parsed to JSON, and its 24 keys fill 24 views paired by position. "imgStr" is
 * parsed as a JSON array and shown as a horizontal image list in R.id.comImgs.
 */
package com.taltevex.cxcylm.company;

import android.os.Bundle;
import android.view.KeyEvent;

import com.taltevex.cxcylm.BaseActivity;
import com.taltevex.cxcylm.R;

import org.dalviza.utils.ActivityUtil;
import org.dalviza.utils.GlobalUtils;
import org.json.JSONObject;

public class CompanyCxgsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_cxgs);
		// Stores the extras in the base class's params field.
		params = getIntent().getExtras();
		JSONObject company = GlobalUtils.toJson(params.getString("companyStr"));
		
		// Keys and ids are parallel arrays, so a new field must be added to both at the same
		// index.
		ActivityUtil.displayInfo(
				CompanyCxgsActivity.this, 
				company, 
				new String[]{"ComName", "PublictyLevel", "RegisterAddress", "RegisterCode", "PostCode", 
					"LegalPerson", "ManageDeadline", "RegisterOrgan", "ComStatus", "TaxNo", 
					"StaffNum", "ComWebSite", "Phone", "ComEmail", "ManageType", 
					"CompanyCodes", "AnnualNum", "AnnualStatus", "ManageScope", "HistoryInfo", 
					"WechatCode", "ComAddress", "RegisterDate", "RegisterCapital"},
				new int[]{R.id.ComName, R.id.publictyLevel, R.id.registerAddress, R.id.registerCode, R.id.postCode, 
					R.id.legalPerson, R.id.manageDeadline, R.id.registerOrgan, R.id.comStatus, R.id.taxNo, 
					R.id.staffNum, R.id.comWebSite, R.id.phone, R.id.comEmail, R.id.manageType,
					R.id.companyCodes, R.id.annualNum, R.id.annualStatus, R.id.manageScope, R.id.historyInfo, 
					R.id.wechatCode, R.id.ComAddress, R.id.RegisterDate, R.id.RegisterCapital});
		//显示企业图片
		ActivityUtil.showHListView(this, ActivityUtil.jsonaToListMap(params.getString("imgStr")), 
	    		R.id.comImgs, 
	    		R.layout.listview_company_cxgs, 
	    		new String[]{"ImgUrl", "ImgName"},
	    		new int[]{-1, R.id.imageView}, false);
	}


	/**
	 * Delegates every key unchanged, so key handling is the same as the base class's.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
