/*
 * Shows the detail of one handled case, taking its four fields from the intent extras that
 * LawyerCasesActivity builds from a tapped list row.
 */
package com.taltevex.cxcylm.lawyer;

import android.os.Bundle;

import com.taltevex.cxcylm.BaseActivity;
import com.taltevex.cxcylm.R;

import org.dalviza.utils.ActivityUtil;

public class LawyerCaseActivity extends BaseActivity {
    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_lawyer_case);
	Bundle params = getIntent().getExtras();
	// Keys and view ids pair by position, so adding a field means extending both arrays at the
	// same index.
	ActivityUtil.displayInfo(this, params, new String[] { "CaseTitle",
		"CaseResult", "CaseDescribe", "TrialCourt" }, new int[] {
		R.id.caseTitle, R.id.caseResult, R.id.caseDescribe,
		R.id.trialCourt }, false);
    }
}
