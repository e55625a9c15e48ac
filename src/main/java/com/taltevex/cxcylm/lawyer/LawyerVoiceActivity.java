/*
 * Shows one public-sentiment item from the extras that LawyerVoicesActivity builds from a tapped
 * row.
 */
package com.taltevex.cxcylm.lawyer;

import android.os.Bundle;

import com.taltevex.cxcylm.BaseActivity;
import com.taltevex.cxcylm.R;

import org.dalviza.utils.ActivityUtil;

public class LawyerVoiceActivity extends BaseActivity {
    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	Bundle params = getIntent().getExtras();
	setContentView(R.layout.activity_lawyer_voice);
	// Uses the same five keys and views as LawyerLiteraActivity; reading the extras before
	// setContentView does no harm, since they don't depend on the layout.
	ActivityUtil.displayInfo(this, params, new String[] { "NewsTitle",
		"NewsSummary", "PublishUser", "PublishUnit", "PublishDate" },
		new int[] { R.id.NewsTitle, R.id.NewsSummary, R.id.PublishUser,
			R.id.PublishUnit, R.id.PublishDate }, false);
    }
}
