/*
 * Lists public-sentiment items from the JSON array string "publicSentimentStr" passed by
 * LawyerIndexActivity, and opens LawyerVoiceActivity with the tapped row's five fields.
 */
package com.taltevex.cxcylm.lawyer;

import android.os.Bundle;
import android.view.View;

import com.taltevex.cxcylm.BaseActivity;
import com.taltevex.cxcylm.R;

import org.dalviza.utils.ActivityUtil;
import org.dalviza.utils.GlobalUtils;

public class LawyerVoicesActivity extends BaseActivity {
    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_lawyer_voices);
	// Keys and view ids pair by position, and itemClick reads the same five ids back.
	ActivityUtil.showVListView(this, ActivityUtil
		.jsonaToListMap(this.getIntent().getExtras().getString(
			"publicSentimentStr")), R.id.pageContainer,
		R.layout.listview_lawyer_voices, new String[] { "NewsTitle",
			"NewsSummary", "PublishUser", "PublishUnit",
			"PublishDate" }, new int[] { R.id.NewsTitle,
			R.id.NewsSummary, R.id.PublishUser, R.id.PublishUnit,
			R.id.PublishDate });
    }

    @Override
    public void itemClick(View v) {
	Bundle params = new Bundle();
	// Copies the tapped row's five texts into a fresh bundle under the keys LawyerVoiceActivity
	// displays, so its screen repeats exactly what the row showed.
	ActivityUtil.makeBundle(v, params, new int[] { R.id.NewsTitle,
		R.id.NewsSummary, R.id.PublishUser, R.id.PublishUnit,
		R.id.PublishDate }, new String[] { "NewsTitle", "NewsSummary",
		"PublishUser", "PublishUnit", "PublishDate" });
	GlobalUtils.transform(this, LawyerVoiceActivity.class, params);
    }
}
