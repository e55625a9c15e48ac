/*
 * Shows one job opening: onCreate sends the launching extras to a detail endpoint, and showData
 * fills eleven job fields from the reply.
 */
package com.taltevex.cxcylm.company;

import android.os.Bundle;

import com.taltevex.cxcylm.BaseActivity;
import com.taltevex.cxcylm.R;

import org.dalviza.utils.ActivityUtil;
import org.dalviza.utils.AsyncHttp;

public class CompanyHireActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_hire);
		
		Bundle params = getIntent().getExtras();
		
		AsyncHttp asyncHttp = new AsyncHttp(handler, params);
		// CompanyHiresActivity passes type hire and value but no cxcode, so requests from that
		// screen go to the second endpoint.
		if(params.containsKey("cxcode")){
			asyncHttp.execute("http://www.server.example:816/publicmethod/JsonForDetail.ashx");
		}else{
			asyncHttp.execute("http://www.server.example:816/publicmethod/JsonDetailForApp.ashx");
		}
	}

	@Override
	protected synchronized void showData(Bundle bundle, int what){
		super.showData(bundle, what);

		// No what check is made, so every message reaching showData is mapped onto these fields.
		ActivityUtil.displayInfo(this, bundle, new String[]{"JobPay", "JobDescription", "PersonNum", "MinEducation",
				"Email", "Phone", "JobName", "JobType", "JobYear", "JobZiGe", "Address"}, new int[]{R.id.JobPay, R.id.JobDescription,
						R.id.PersonNum, R.id.MinEducation, R.id.Email, R.id.Phone, R.id.JobName, R.id.JobType, R.id.JobYear, R.id.JobZiGe, R.id.Address}, false);
	}
}
