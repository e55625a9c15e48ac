/*
 * Lists a person's certificates from the JSON array string in the "certificateStr" extra, one row
 * per element, with no network call. Tapping inside a row opens PersonCertActivity for that row's
 * certificate code.
 */
package com.taltevex.cxcylm.person;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevex.cxcylm.BaseActivity;
import com.taltevex.cxcylm.R;

import org.dalviza.utils.ActivityUtil;
import org.dalviza.utils.GlobalUtils;

public class PersonCertsActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_certs);
		
		Bundle param = getIntent().getExtras();
		String certStr = param.getString("certificateStr");
		ActivityUtil.showVListView(this,ActivityUtil.jsonaToListMap(certStr), 
				R.id.certificateContainer, R.layout.listview_person_certs, 
				new String[]{"PicUrl","PicName","CertificateCxCode","AwardOrgan","CertificateName","zhuanye"}, 
				new int[]{-1,R.id.trainPic,R.id.CertificateCxCode,R.id.AwardOrgan,R.id.CertificateName,R.id.course});
	}
	
	/**
	 * Reads the code from the CertificateCxCode TextView under the clicked view's direct parent,
	 * so the clicked child and that TextView must share one parent. The code is passed as "value"
	 * with type "certificate".
	 */
	public void itemChildClick(View view){
		TextView certificateCode = (TextView) ((ViewGroup)view.getParent()).findViewById(R.id.CertificateCxCode);
		String certCode = certificateCode.getText().toString();
		Bundle params = new Bundle();
		params.putString("type", "certificate");
		params.putString("value", certCode);
		GlobalUtils.transform(this, PersonCertActivity.class, params);
	}
}
