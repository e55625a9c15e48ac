/*
 * Shows one of three documents selected by the typecode extra and fetched from AboutUs.ashx. Each
 * key listed in keys is read from the reply and rendered as HTML in its own WebView, appended in
 * order to the scroll view's content. Only typecode 1101 shows a side index. A tap on an index
 * entry highlights it and scrolls to the matching section, and the toggle button slides the index
 * sideways.
 */
package com.taltevex.cxcylm.user;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taltevex.cxcylm.BaseActivity;
import com.taltevex.cxcylm.R;

import org.dalviza.utils.AsyncHttp;
import org.dalviza.utils.GlobalUtils;

public class DocActivity extends BaseActivity {//文档
	private ScrollView scrollView;
	private String type = null;
	LinearLayout indexLayout,index;
	/**
	 * Either -1 or 1, flipped on each toggle; it sets both the arrow rotation and the slide
	 * direction.
	 */
	private int leftIndexStatus = -1;
	/**
	 * Starts at the first index entry so that the first tap clears its highlight.
	 */
	private View lastView = null;
	String[] keys = null;
	TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doc);

		scrollView = (ScrollView) findViewById(R.id.scrollView);
		indexLayout = (LinearLayout) findViewById(R.id.indexLayout);
		index = (LinearLayout) findViewById(R.id.index);
		title = (TextView) findViewById(R.id.title);
		lastView = index.getChildAt(0);

		params = this.getIntent().getExtras();
		if (params == null) {
			params = new Bundle();
		}

		type = params.getString("typecode");
		if ("1101".equals(type)) {
			title.setText("关于我们");
			indexLayout.setVisibility(View.VISIBLE);
			// For 1101 the typecode is dropped from the request, and five section keys are read
			// from the reply instead of ArticleContent.
			params.remove("typecode");
			// keys is only assigned for 1101, 1102 and 1103.
			keys = new String[] { "1101", "1112", "1113", "1114", "1115" };
		} else if ("1102".equals(type)) {
			title.setText("用户协议");
			keys = new String[] { "ArticleContent" };
		} else if ("1103".equals(type)) {
			title.setText("隐私政策");
			keys = new String[] { "ArticleContent" };
		}

		params.putInt("what", GlobalUtils.What.DETAIL.ordinal());
		AsyncHttp asyncHttp = new AsyncHttp(handler, params);
		asyncHttp.execute(new String[] { "http://www.portal.example:816/publicmethod/Index/AboutUs.ashx" });
	}

	@Override
	public void itemClick(View view) {
		lastView.setBackgroundColor(Color.TRANSPARENT);
		lastView = view;
		view.setBackgroundColor(Color.parseColor("#44C7C7C7"));
		// Index entry n is taken to match the n-th child of the scroll content, which the WebViews
		// fill in keys order.
		int position = index.indexOfChild(view);
		ViewGroup parent = (ViewGroup) scrollView.getChildAt(0);
		float py = parent.getChildAt(position).getY();
		scrollView.smoothScrollTo(0, (int) py);
	}

	@Override
	protected synchronized void showData(Bundle bundle, int what) {
		super.showData(bundle, what);
		if (what == GlobalUtils.What.DETAIL.ordinal()) {
			int cnt = keys.length;
			for (int i = 0; i < cnt; i++) {
				WebView wv = new WebView(this);
				// The base URL lets relative links and images in the returned HTML resolve against
				// the server.
				wv.loadDataWithBaseURL("http://www.portal.example:816", bundle.getString(keys[i]), "text/html", "UTF-8", null);
				((ViewGroup) scrollView.getChildAt(0)).addView(wv);
			}
		}
	}

	public void aboutUsClick(View view) {
		int id = view.getId();
		if (id == R.id.showOrHide) {
			float currentTranslationX = indexLayout.getTranslationX();
			AnimatorSet animatorSet = new AnimatorSet();
			// First tap (status -1) rotates the arrow from 0 to 180 and moves the index right by
			// its width; the next tap (status 1) rotates 180 back to 0 and moves it left by the
			// same width.
			ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "rotation", new float[] { leftIndexStatus * 90 + 90, 90 - leftIndexStatus * 90 });
			float offset = -leftIndexStatus * index.getWidth();
			ObjectAnimator indexAnimator = ObjectAnimator.ofFloat(indexLayout, "translationX",
					new float[] { currentTranslationX, currentTranslationX + offset });
			animatorSet.play(objectAnimator).with(indexAnimator);
			animatorSet.setDuration(500);
			animatorSet.start();
			leftIndexStatus = -leftIndexStatus;
		}
	}

}
