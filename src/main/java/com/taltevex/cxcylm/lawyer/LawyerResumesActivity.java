/*
 * Lists a lawyer's practice history from the JSON array string "resumeStr" passed by
 * LawyerIndexActivity, one row per element showing expertise area, work performance and working
 * experience; unlike the other list screens here, it defines no row click handler.
 */
package com.taltevex.cxcylm.lawyer;

import android.os.Bundle;

import com.taltevex.cxcylm.BaseActivity;
import com.taltevex.cxcylm.R;

import org.dalviza.utils.ActivityUtil;

public class LawyerResumesActivity extends BaseActivity {
    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_lawyer_resumes);
	ActivityUtil.showVListView(this, ActivityUtil
		.jsonaToListMap(getIntent().getExtras().getString(
			"resumeStr")), R.id.pageContainer,
		R.layout.listview_lawyer_resumes, new String[] {
			"ExpertiseArea", "WorkPerformance", "WorkingExperience" },
		new int[] { R.id.expertiseArea, R.id.workPerformance,
			R.id.workingExperience });
    }
}
