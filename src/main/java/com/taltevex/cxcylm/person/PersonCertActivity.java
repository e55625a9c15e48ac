/*
 * Shows the detail of one certificate. onCreate sends the launching intent's extras as request
 * parameters to one of two detail endpoints. showData copies twelve named fields from the response
 * bundle into this screen's views. The activity must be started with extras, because params is
 * dereferenced without a null check.
 */
package com.taltevex.cxcylm.person;

import android.os.Bundle;

import com.taltevex.cxcylm.BaseActivity;
import com.taltevex.cxcylm.R;

import org.dalviza.utils.ActivityUtil;
import org.dalviza.utils.AsyncHttp;

public class PersonCertActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_cert);
		
		Bundle params = getIntent().getExtras();
		AsyncHttp ah = new AsyncHttp(handler, params);
		String url = "http://www.integrity-net.example:816/publicmethod/JsonDetailForApp.ashx";
		// Extras that contain a "cxcode" key switch to the other detail endpoint. A launch from
		// PersonCertsActivity passes only "type" and "value", so it uses the default URL.
		if(params.containsKey("cxcode")){
			url = "http://www.integrity-net.example:816/publicmethod/JsonForDetail.ashx";
		}
		ah.execute(url);
	}
	
	@Override
	protected synchronized void showData(Bundle bundle,int what){
		super.showData(bundle, what);
		// The two arrays are matched by position: key i goes to view id i. "PicUrl" is paired with
		// -1 and "PicName" with pic1, so adding a field means inserting into both arrays at the
		// same index.
		ActivityUtil.displayInfo(this, bundle, 
				new String[]{"CertificateName","CertificateCxCode","CertificateNo","AwardOrgan",
				"AwardDate","Remarks","zhuanye","BeginTime","EndTime","ForeignName","PicUrl","PicName"}, 
				new int[]{R.id.certificateName,R.id.cxcode,R.id.certificateNo,R.id.awardOrgan,
				R.id.awardDate,R.id.remarks,R.id.zhuanye,R.id.beginTime,R.id.endTime,R.id.foreignName,-1,R.id.pic1}, false);
	}
}
