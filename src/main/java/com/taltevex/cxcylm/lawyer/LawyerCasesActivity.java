/*
 * Lists a lawyer's handled cases from the JSON array string passed as "lawCaseStr" by
 * LawyerIndexActivity, one row per element. Tapping a row reads its four visible fields back from
 * the row's views into a bundle and opens LawyerCaseActivity, so the detail screen receives only
 * what the list displayed.
 */
package com.taltevex.cxcylm.lawyer;

import android.os.Bundle;
import android.view.View;

import com.taltevex.cxcylm.BaseActivity;
import com.taltevex.cxcylm.R;

import org.dalviza.utils.ActivityUtil;
import org.dalviza.utils.GlobalUtils;

public class LawyerCasesActivity extends BaseActivity {
    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_lawyer_cases);
	ActivityUtil.showVListView(this, ActivityUtil
		.jsonaToListMap(getIntent().getExtras().getString(
			"lawCaseStr")), R.id.pageContainer,
		R.layout.listview_lawyer_cases, new String[] {
			"CaseTitle", "CaseResult", "CaseDescribe",
			"TrialCourt" }, new int[] { R.id.caseTitle,
			R.id.caseResult, R.id.caseDescribe, R.id.trialCourt });
    }

    public void lawCaseClick(View v) {
	Bundle params = new Bundle();
	// The id and key arrays come in the reverse order of showVListView's, but still pair by
	// position with the keys LawyerCaseActivity reads.
	ActivityUtil.makeBundle(v, params, new int[] { R.id.caseTitle,
		R.id.caseResult, R.id.caseDescribe, R.id.trialCourt },
		new String[] { "CaseTitle", "CaseResult", "CaseDescribe",
			"TrialCourt" });
	GlobalUtils.transform(this, LawyerCaseActivity.class, params);
    }
}
