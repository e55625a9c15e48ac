/*
 * Shows one certificate's details. The intent extras are sent as request parameters to one of two
 * endpoints, chosen by whether a "cxcode" extra exists. The reply's fields are then written into
 * views paired by position, with "PicUrl" paired with -1 instead of a view id.
 */
package com.taltevex.cxcylm.company;

import android.os.Bundle;

import com.taltevex.cxcylm.BaseActivity;
import com.taltevex.cxcylm.R;

import org.dalviza.utils.ActivityUtil;
import org.dalviza.utils.AsyncHttp;

public class CompanyCertActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_cert);
		Bundle params = getIntent().getExtras();
		AsyncHttp ah = new AsyncHttp(handler,params);
		ah.execute(new String[]{params.containsKey("cxcode") ?
				"http://www.portal-host.example:816/publicmethod/JsonForDetail.ashx" :
					"http://www.portal-host.example:816/publicmethod/JsonDetailForApp.ashx"});
	}
	
	@Override
	protected synchronized void showData(Bundle bundle, int what) {
		super.showData(bundle, what);
		// The arrays are parallel, so "PicName" lines up with R.id.pic1 and "Remarks" with
		// R.id.remarks.
		ActivityUtil.displayInfo(CompanyCertActivity.this, bundle, 
				new String[]{"CertificateName","CertificateCxCode","CertificateNo","AwardOrgan","AwardDate","Remarks","PicUrl","PicName"}, 
				new int[]{R.id.certificateName,R.id.cxcode,R.id.certificateNo,R.id.awardOrgan,
				R.id.awardDate,R.id.remarks,-1,R.id.pic1},false);
	}
}
