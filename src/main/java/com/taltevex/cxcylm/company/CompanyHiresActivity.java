/*
 * Lists a company's job openings from the JSON array in the employmentInfoStr extra, built once
 * with no network request, and opens CompanyHireActivity for the clicked row.
 */
package com.taltevex.cxcylm.company;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevex.cxcylm.BaseActivity;
import com.taltevex.cxcylm.R;

import org.dalviza.utils.ActivityUtil;
import org.dalviza.utils.GlobalUtils;

public class CompanyHiresActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_hires);
		
		// Code is bound into R.id.code so employmentDetail can read it back from the row.
		ActivityUtil.showVListView(this, ActivityUtil.jsonaToListMap(getIntent().getExtras().getString("employmentInfoStr")),
				R.id.employmentInfoContainer, R.layout.listview_company_hires, new String[]{"JobName", "JobType", "PersonNum", "ComCode", "Code", "JobPay"},
				new int[]{R.id.jobName, R.id.jobType, R.id.personNum, R.id.comCode, R.id.code, R.id.jobPay});
	}
	 
	public void employmentDetail(View view){
		// The clicked view sits inside the row, so its parent is searched for the code text.
		ViewGroup item = (ViewGroup)view.getParent();
		TextView code = (TextView)item.findViewById(R.id.code);
		
		Bundle intentParams = new Bundle();
		// type hire and value are the extras the detail screen forwards to its endpoint.
		intentParams.putString("type", "hire");
		intentParams.putString("value", code.getText().toString());
		GlobalUtils.transform(this, CompanyHireActivity.class, intentParams);
	}
}
