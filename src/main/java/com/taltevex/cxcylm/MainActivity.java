/*
 * Splash screen. It loads the saved login fields into BaseActivity's fields and initializes the
 * global and screen utilities. It then fades the logo for 2.5 s, and when the fade ends it opens
 * IndexActivity and finishes itself.
 */
package com.taltevex.cxcylm;

import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;

import org.dalviza.utils.GlobalUtils;
import org.dalviza.utils.GlobalUtils.What;
import org.dalviza.utils.ScreenUtils;
import org.dalviza.utils.SharedPreUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideActionBar();
		setContentView(R.layout.activity_main);
		
		// Restores the stored session values so that later screens can read loginUserCode and the
		// other login fields.
		loginUserToken = SharedPreUtil.getString(this, "UserToken");
		loginUserCode = SharedPreUtil.getString(this, "UserCode");
		loginUserType = SharedPreUtil.getString(this, "UserType");
		loginUserName = SharedPreUtil.getString(this, "UName");
		loginUserTel = SharedPreUtil.getString(this, "Tel");
		
		GlobalUtils.init(this);
		ScreenUtils.init(this);
		ScreenUtils.fullScreen(this);
		JSONObject jo = new JSONObject();
		try {
			jo.put("preLoad", R.drawable.img_pre);
			jo.put("faiLoad", R.drawable.img_fail);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final ImageView imageView = (ImageView)findViewById(R.id.imageMain);
		// Fades from 70% to full opacity over 2500 ms; the end of the fade is the only trigger for
		// leaving the splash.
		AlphaAnimation anima = new AlphaAnimation(0.7f, 1.0f);
		anima.setDuration(2500); // 设定透明度变化时间
		imageView.startAnimation(anima);
		anima.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) { 
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Goes through the handler so that the move to the next screen happens in
				// showData.
				handler.sendEmptyMessage(What.DETAIL.ordinal());
			}
		});
	}

	protected synchronized void showData(Bundle bundle, int what) {
		super.showData(bundle, what);
		if (what == What.DETAIL.ordinal()) {			
			// finish removes the splash, so Back from the home screen does not return to it.
			GlobalUtils.transform(this, IndexActivity.class);
			finish();
		}
	}
}
