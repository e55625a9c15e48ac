/*
 * Blank screen that opens CaptureActivity through GlobalUtils.transform with code 100 about a
 * second after it gains focus, and closes itself a second after a result for that code arrives.
 */
package org.dalviza.libase;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import org.dalviza.utils.GlobalUtils;
import org.dalviza.utils.WeakHandler;
import org.dalviza.zxing.CaptureActivity;

public class EmptyActivity extends FragmentActivity {
	
	private Handler handler;

	private boolean flag = true;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.empty);

		handler = WeakHandler.getHandler(this);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only code 100 schedules finish; resultCode and data are ignored, so the screen closes
		// whatever the scan returned.
		if (requestCode == 100) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 1000);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Each focus change posts this runnable, but the flag, never reset, lets only the
				// first one start the scan.
				if (flag) {
					flag = false;
					GlobalUtils.transform(EmptyActivity.this, CaptureActivity.class,
							100);
				}
			}
		}, 1000);
	}
}
