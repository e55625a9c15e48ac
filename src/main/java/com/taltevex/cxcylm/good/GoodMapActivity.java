package com.taltevex.cxcylm.good;

import android.os.Bundle;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.taltevex.cxcylm.BaseActivity;
import com.taltevex.cxcylm.R;

import org.dalviza.expand.TTSController;

/**
 * Navigation screen opened by GoodCompanysActivity once a driving route is calculated. It shows
 * the navigation view and navigates along that route, with the voice assistant speaking the
 * navigation texts until the screen is left.
 */
public class GoodMapActivity extends BaseActivity implements AMapNaviViewListener {
	// True simulates the drive; false navigates by the device's position.
	private boolean isEmulator;
	private AMapNaviView naviView;
	private TTSController ttsManager;
	private boolean left = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isEmulator = getIntent().getBooleanExtra("isemulator", false);
		naviView = new AMapNaviView(this);
		naviView.onCreate(savedInstanceState);
		naviView.setAMapNaviViewListener(this);
		setContentView(naviView);
		// init keeps an engine already made by the index screen.
		ttsManager = TTSController.getInstance(this);
		ttsManager.init(getString(R.string.gaode_app_id));
		ttsManager.startSpeaking();
		AMapNavi.getInstance(this).setAMapNaviListener(ttsManager);
		AMapNavi.getInstance(this).startNavi(isEmulator ? AMapNavi.EmulatorNaviMode : AMapNavi.GPSNaviMode);
	}

	@Override
	protected void onResume() {
		super.onResume();
		naviView.onResume();
	}

	@Override
	protected void onPause() {
		naviView.onPause();
		super.onPause();
	}

	@Override
	public void finish() {
		leave();
		super.finish();
	}

	@Override
	protected void onDestroy() {
		leave();
		naviView.onDestroy();
		super.onDestroy();
	}

	/**
	 * Stops the navigation and the voice once, whether the screen is finished or destroyed.
	 */
	private void leave() {
		if (left || ttsManager == null) {
			return;
		}
		left = true;
		AMapNavi.getInstance(this).stopNavi();
		AMapNavi.getInstance(this).removeAMapNaviListener(ttsManager);
		ttsManager.stopSpeaking();
	}

	@Override
	public void onNaviCancel() {
		finish();
	}

	@Override
	public void onNaviSetting() {

	}

	@Override
	public void onNaviMapMode(int mode) {

	}

	@Override
	public void onNaviTurnClick() {

	}

	@Override
	public void onNextRoadClick() {

	}

	@Override
	public void onScanViewButtonClick() {

	}

	@Override
	public void onLockMap(boolean locked) {

	}
}
