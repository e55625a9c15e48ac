package org.dalviza.utils;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.taltevex.cxcylm.PortalTest;

import org.junit.Test;

public class AsyncHttpTest extends PortalTest {

	@Test
	public void aRequestWithNoParamsBundleIsSentAndItsReplyHandedBack() {
		Bundle[] reply = new Bundle[1];
		Handler handler = new Handler(Looper.getMainLooper(), message -> (reply[0] = message.getData()) != null);
		new AsyncHttp(handler, null).execute("http://www.portal.example:816/publicmethod/JsonComTypeList.ashx");
		waitUntil("the reply", () -> reply[0] != null);
		assertTrue(reply[0].getString("success"), reply[0].getString("success").contains("律师联盟"));
	}
}
