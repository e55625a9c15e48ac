/*
 * Lists a lawyer's literature from the JSON array string "literatureStr" passed by
 * LawyerIndexActivity, and opens LawyerLiteraActivity with the tapped row's five displayed fields.
 */
package com.taltevex.cxcylm.lawyer;

import android.os.Bundle;
import android.view.View;

import com.taltevex.cxcylm.BaseActivity;
import com.taltevex.cxcylm.R;

import org.dalviza.utils.ActivityUtil;
import org.dalviza.utils.GlobalUtils;

public class LawyerLiterasActivity extends BaseActivity {
    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_lawyer_literas);
	params = getIntent().getExtras();
	// Each array element becomes one row, and the keys and view ids pair by position.
	ActivityUtil.showVListView(this, ActivityUtil.jsonaToListMap(params
		.getString("literatureStr")), R.id.pageContainer,
		R.layout.listview_lawyer_literas, new String[] { "NewsTitle",
			"NewsSummary", "PublishUser", "PublishUnit",
			"PublishDate" }, new int[] { R.id.NewsTitle,
			R.id.NewsSummary, R.id.PublishUser, R.id.PublishUnit,
			R.id.PublishDate });
    }

    @Override
    public void itemClick(View view) {
	Bundle params = new Bundle();
	// Reads the five text views of the tapped row back into a fresh bundle under the keys
	// LawyerLiteraActivity displays, so the detail shows exactly what the row showed.
	ActivityUtil.makeBundle(view, params, new int[] { R.id.NewsTitle,
		R.id.NewsSummary, R.id.PublishUser, R.id.PublishUnit,
		R.id.PublishDate }, new String[] { "NewsTitle",
		"NewsSummary", "PublishUser", "PublishUnit", "PublishDate" });
	GlobalUtils.transform(this, LawyerLiteraActivity.class, params);
    }
}
