package org.dalviza.expand;

import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 导航语音助手<br/>
 * Speaks the navigation texts AMapNavi reports, through the platform's TextToSpeech, while
 * speaking is started. The other navigation events are ignored.
 */
public class TTSController implements AMapNaviListener, TextToSpeech.OnInitListener {
	private static TTSController instance;
	private final Context context;
	private TextToSpeech tts;
	private boolean speaking = false;
	// Texts the engine turned away before it was ready; they are spoken once it is.
	private final List<String> pending = new ArrayList<>();

	private TTSController(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized TTSController getInstance(Context context) {
		if (instance == null) {
			instance = new TTSController(context);
		}
		return instance;
	}

	/**
	 * 功能：创建语音引擎<br/>
	 * appId is the voice key of the map vendor; the platform engine needs none. A second call
	 * keeps the engine already made.
	 */
	public void init(String appId) {
		if (tts == null) {
			tts = new TextToSpeech(context, this);
		}
	}

	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS && tts != null) {
			tts.setLanguage(Locale.CHINA);
			List<String> texts = new ArrayList<>(pending);
			pending.clear();
			for (String text : texts) {
				speak(text);
			}
		}
	}

	public void startSpeaking() {
		speaking = true;
	}

	public void stopSpeaking() {
		speaking = false;
		pending.clear();
		if (tts != null) {
			tts.stop();
		}
	}

	/**
	 * 功能：释放语音引擎<br/>
	 * The next getInstance makes a new controller, which needs init again.
	 */
	public void destroy() {
		speaking = false;
		pending.clear();
		if (tts != null) {
			tts.shutdown();
			tts = null;
		}
		synchronized (TTSController.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void speak(String text) {
		if (tts == null || text == null || text.isEmpty()) {
			return;
		}
		int result;
		if (Build.VERSION.SDK_INT >= 21) {
			result = tts.speak(text, TextToSpeech.QUEUE_ADD, null, null);
		} else {
			result = tts.speak(text, TextToSpeech.QUEUE_ADD, null);
		}
		if (result != TextToSpeech.SUCCESS) {
			pending.add(text);
		}
	}

	@Override
	public void onGetNavigationText(int type, String text) {
		if (speaking) {
			speak(text);
		}
	}

	@Override
	public void onInitNaviSuccess() {
	}

	@Override
	public void onInitNaviFailure() {
	}

	@Override
	public void onCalculateRouteSuccess() {
	}

	@Override
	public void onCalculateRouteFailure(int errorCode) {
	}

	@Override
	public void onReCalculateRouteForYaw() {
	}

	@Override
	public void onReCalculateRouteForTrafficJam() {
	}

	@Override
	public void onStartNavi(int type) {
	}

	@Override
	public void onLocationChange(AMapNaviLocation location) {
	}

	@Override
	public void onGpsOpenStatus(boolean enabled) {
	}

	@Override
	public void onNaviInfoUpdate(NaviInfo naviInfo) {
	}

	@Override
	public void onNaviInfoUpdated(AMapNaviInfo naviInfo) {
	}

	@Override
	public void onTrafficStatusUpdate() {
	}

	@Override
	public void onArrivedWayPoint(int index) {
	}

	@Override
	public void onArriveDestination() {
	}

	@Override
	public void onEndEmulatorNavi() {
	}
}
