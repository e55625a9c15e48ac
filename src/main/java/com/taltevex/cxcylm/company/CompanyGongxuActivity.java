/*
 * Shows one supply-or-need record. onCreate adds a what tag and a type to the launching extras,
 * then starts an AsyncHttp request; the reply reaches showData through the inherited handler,
 * which fills the text fields and the detail block.
 */
package com.taltevex.cxcylm.company;

import android.os.Bundle;

import com.taltevex.cxcylm.BaseActivity;
import com.taltevex.cxcylm.R;

import org.dalviza.utils.ActivityUtil;
import org.dalviza.utils.AsyncHttp;
import org.dalviza.utils.GlobalUtils;

public class CompanyGongxuActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_gongxu);
		
		Bundle params = getIntent().getExtras();
		// The extras are changed in place, so getExtras must not be null; the what value lets
		// showData recognise the reply.
		params.putInt("what", GlobalUtils.What.DETAIL.ordinal());
		params.putString("type", "supplyneedinfo");
		
		AsyncHttp asyncHttp = new AsyncHttp(handler, params);
		// Callers that pass cxcode are served by the first endpoint, all others by the second;
		// both get the same params.
		if(params.containsKey("cxcode")){
			asyncHttp.execute("http://www.server.example:816/publicmethod/JsonForDetail.ashx");
		}else{
			asyncHttp.execute("http://www.server.example:816/publicmethod/JsonDetailForApp.ashx");
		}
	}

	@Override
	protected synchronized void showData(Bundle bundle, int what){
		super.showData(bundle, what);
		if(what == GlobalUtils.What.DETAIL.ordinal()){
			ActivityUtil.displayInfo(this, bundle, new String[]{"Remarks", "RegionName", "PName", "Ptype", "Title", "Address", "GxType"},
					new int[]{R.id.Remarks, R.id.RegionName, R.id.PName, R.id.Ptype, R.id.Title, R.id.Address, R.id.GxType}, false);
			// GxDetail is left out of the key array above and drawn separately by richTextDisplay.
			richTextDisplay(R.id.GxDetail, bundle.getString("GxDetail"));
		}
	}
}
