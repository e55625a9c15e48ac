package com.taltevex.cxcylm.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.taltevex.cxcylm.IndexActivity;
import com.taltevex.cxcylm.PortalTest;
import com.taltevex.cxcylm.R;
import com.taltevex.cxcylm.UserCentreTest;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J5: about us, the agreement and the privacy policy, opened from the user centre's menu. */
public class DocTest extends PortalTest {

	private DocActivity open(int menuItem, int sections) throws Exception {
		signIn("zhangsan");
		IndexActivity home = UserCentreTest.openUserCentre();
		home.findViewById(menuItem).performClick();
		DocActivity doc = Robolectric.buildActivity(DocActivity.class, nextStarted()).setup().get();
		waitUntil("the sections", () -> sections(doc).getChildCount() == sections);
		return doc;
	}

	private static ViewGroup sections(DocActivity doc) {
		return (ViewGroup) ((ViewGroup) doc.findViewById(R.id.scrollView)).getChildAt(0);
	}

	private static String html(DocActivity doc, int i) {
		return shadowOf((WebView) sections(doc).getChildAt(i)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void aboutUsShowsFiveSectionsWithTheSideIndexAndItsArrow() throws Exception {
		DocActivity doc = open(R.id.aboutUs, 5);
		assertEquals("关于我们", text(doc, R.id.title));
		String[] heads = { "关于我们", "团队介绍", "诚信计划", "联系我们", "合作加盟" };
		for (int i = 0; i < 5; i++) {
			assertTrue(heads[i], html(doc, i).contains(heads[i]));
		}
		View indexLayout = doc.findViewById(R.id.indexLayout);
		assertEquals(View.VISIBLE, indexLayout.getVisibility());

		ViewGroup index = doc.findViewById(R.id.index);
		index.getChildAt(2).performClick();
		assertEquals(0x44C7C7C7, ((ColorDrawable) index.getChildAt(2).getBackground()).getColor());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals((int) sections(doc).getChildAt(2).getY(), doc.findViewById(R.id.scrollView).getScrollY());
		index.getChildAt(4).performClick();
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) index.getChildAt(2).getBackground()).getColor());

		float hidden = indexLayout.getTranslationX();
		View arrow = doc.findViewById(R.id.showOrHide);
		arrow.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(hidden + index.getWidth(), indexLayout.getTranslationX(), 0.5f);
		assertEquals(180f, arrow.getRotation(), 0.5f);
		arrow.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(hidden, indexLayout.getTranslationX(), 0.5f);
		assertEquals(0f, arrow.getRotation(), 0.5f);
	}

	@Test
	public void agreementAndPrivacyShowOneArticleEach() throws Exception {
		DocActivity agreement = open(R.id.agreement, 1);
		assertEquals("用户协议", text(agreement, R.id.title));
		assertTrue(html(agreement, 0).contains("注册用户须提供真实信息"));
		assertEquals(View.GONE, agreement.findViewById(R.id.indexLayout).getVisibility());

		DocActivity privacy = open(R.id.privacy, 1);
		assertEquals("隐私政策", text(privacy, R.id.title));
		assertTrue(html(privacy, 0).contains("我们仅在提供服务所需的范围内使用您的信息"));
	}
}
