/*
 * Lists a person's jobs from the JSON array string in the "resumeStr" extra, showing each row's
 * JobUnit and Code. Tapping a row opens PersonResumeActivity for that row's code.
 */
package com.taltevex.cxcylm.person;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltevex.cxcylm.BaseActivity;
import com.taltevex.cxcylm.R;

import org.dalviza.utils.ActivityUtil;
import org.dalviza.utils.GlobalUtils;

public class PersonResumesActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_resumes);
		
		Bundle param = getIntent().getExtras();
		String resumeStr = param.getString("resumeStr");
		
		ActivityUtil.showVListView(this, ActivityUtil.jsonaToListMap(resumeStr), 
				R.id.pageContainer, R.layout.listview_resume, 
				new String[]{"JobUnit","Code"}, new int[]{R.id.JobUnit,R.id.code});
	}
	
	/**
	 * The code is read from a descendant of the clicked view, so this handler must sit on the row
	 * root that contains R.id.code.
	 */
	public void resumeDetail(View view){
		String code = ((TextView)view.findViewById(R.id.code)).getText().toString();
		Bundle intentParams = new Bundle();
		intentParams.putString("type", "job");
		intentParams.putString("value", code);
		GlobalUtils.transform(this,PersonResumeActivity.class,  intentParams);
	}
}
