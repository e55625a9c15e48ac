/*
 * Shows one job record. Like the certificate screen, it picks one of two detail endpoints
 * depending on a "cxcode" extra and sends the extras as request parameters. showData fills six
 * text fields and then rewrites the begin and end dates in a single yyyy/MM/dd form.
 */
package com.taltevex.cxcylm.person;

import android.os.Bundle;

import com.taltevex.cxcylm.BaseActivity;
import com.taltevex.cxcylm.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.dalviza.utils.ActivityUtil;
import org.dalviza.utils.AsyncHttp;

public class PersonResumeActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_resume);
		
		Bundle param = getIntent().getExtras();
		AsyncHttp ah = new AsyncHttp(handler, param);
		String url = "http://www.integrity-net.example:816/publicmethod/JsonDetailForApp.ashx";
		// PersonResumesActivity passes only "type" = "job" and "value", so a launch from there
		// uses the default endpoint.
		if(param.containsKey("cxcode")){
			url = "http://www.integrity-net.example:816/publicmethod/JsonForDetail.ashx";
		}
		ah.execute(url);
	}
	
	@Override
	protected synchronized void showData(Bundle bundle,int what){
		super.showData(bundle, what);
		ActivityUtil.displayInfo(this, bundle, 
				new String[]{"JobUnit","JobContent","JobTime","Remarks","Salary","OwnDept"}, 
				new int[]{R.id.JobUnit,R.id.JobContent,R.id.JobTime,R.id.Remarks,R.id.salary,R.id.department}, false);
		String bTime = bundle.getString("WorkBeginTime");
		String eTime = bundle.getString("WorkEndTime");
		Date begin = null, end = null;
		// Parsing and then formatting normalises the value. A month or day written with one digit
		// comes back zero-padded, and text after the date, such as a time, is dropped because
		// parse does not need to consume the whole string.
		DateFormat sf = new SimpleDateFormat("yyyy/MM/dd");
		// Each date has its own try block, so a failed begin date does not blank the end date. A
		// null or unparseable value shows as an empty string.
		try {
			begin = sf.parse(bTime);
		} catch (Exception e){
			e.printStackTrace();
		}
		try {
			end = sf.parse(eTime);
		} catch (Exception e){
			e.printStackTrace();
		}
		setText(this, R.id.WorkBeginTime, begin != null ? sf.format(begin) : "");
		setText(this, R.id.WorkEndTime, end != null ? sf.format(end) : "");
	}
}
