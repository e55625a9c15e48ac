/*
 * Shows one staff member's profile: onCreate tags the launching extras with type person and
 * requests the detail endpoint, and showData maps the returned fields, photo included, onto the
 * layout when the reply carries the DETAIL what value.
 */
package com.taltevex.cxcylm.company;

import android.os.Bundle;

import com.taltevex.cxcylm.BaseActivity;
import com.taltevex.cxcylm.R;

import org.dalviza.utils.ActivityUtil;
import org.dalviza.utils.AsyncHttp;
import org.dalviza.utils.GlobalUtils;

public class CompanyPersonActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_person);
		
		Bundle params = getIntent().getExtras();
		// Only type is added; unlike the supply detail screen, no what key is put here.
		params.putString("type", "person");
		
		AsyncHttp asyncHttp = new AsyncHttp(handler, params);
		asyncHttp.execute("http://www.server.example:816/publicmethod/JsonDetailForApp.ashx");
	}

	@Override
	protected synchronized void showData(Bundle bundle, int what){
		super.showData(bundle, what);
		if(what == GlobalUtils.What.DETAIL.ordinal()){
			// PicUrl is paired with -1 and PicName with the staffPic view, the same pairing the
			// company header uses.
			ActivityUtil.displayInfo(
					this,
					bundle,
					new String[]{"PicUrl", "PicName", "UserName", "Positions", "PositionsJob", "Remarks", "BirthDate", "Nationality", "JiGuan", "Email", "Nation", "ProductName",
							"Tel", "Sex"},
					new int[]{-1, R.id.staffPic, R.id.UserName, R.id.Positions, R.id.PositionsJob, R.id.Remarks, R.id.BirthDate, R.id.Nationality, R.id.JiGuan, R.id.Email, R.id.Nation,
							R.id.ProductName, R.id.Tel, R.id.Sex}, false);
		}
	}

}
