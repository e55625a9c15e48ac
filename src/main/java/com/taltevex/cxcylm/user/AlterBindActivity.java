/*
 * Changes the user's bound phone number in two stages, both against ChangeMobile.ashx. While isNew
 * is false, a code is sent to the current number (sendvalidcode) and then checked (checkvalidcode,
 * reply tag 2); a valid code switches the form to a blank, editable new-number field. While isNew
 * is true, a code is sent to the typed number, and changemobile (reply tag 3) saves it as Tel,
 * updates loginUserTel and returns it to the caller as newTel. A runnable posted on the inherited
 * handler counts the code button down once a second.
 */
package com.taltevex.cxcylm.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.taltevex.cxcylm.BaseActivity;
import com.taltevex.cxcylm.R;

import org.dalviza.utils.AsyncHttp;
import org.dalviza.utils.GlobalUtils;
import org.dalviza.utils.SharedPreUtil;

public class AlterBindActivity extends BaseActivity {
	private AsyncHttp asyncHttp;
	private Button getCaptchaBtn;
	private String telNum;
	/**
	 * Countdown seconds for the code button; 60 means idle, and any lower value means a countdown
	 * is running.
	 */
	private int time = 60;
	private boolean isNew = false;
	private Button nextStep = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter_bind);
		getCaptchaBtn = (Button) findViewById(R.id.getCaptchaBtn);

		telNum = loginUserTel;
		setText(this, R.id.tel, GlobalUtils.hidePartTel(telNum));
		nextStep = (Button) findViewById(R.id.nextStep);
	}

	@Override
	protected synchronized void showData(Bundle bundle, int what) {
		super.showData(bundle, what);
		if (what == GlobalUtils.What.DETAIL.ordinal()) {
			if(!isFind(bundle)){
				GlobalUtils.prompt(this, bundle.getString("msg"));
			}else {
				// nextStep becomes usable only after a code was sent successfully, so the check
				// step cannot run before a send.
				nextStep.setEnabled(true);
				nextStep.setBackgroundResource(R.drawable.bg_radius_full_blue);
			}
		}else if(what == 2){
			if(isFind(bundle)){
				// Cuts a running countdown short: with time at 45 it becomes 0, so the next tick
				// resets the button text, re-enables it and sets time back to 60.
				if (time < 60) time = 0;
				setText(this, R.id.telLabel, "新手机号");
				setText(this, R.id.tel, "");
				setText(this, R.id.captcha, "");
				this.findViewById(R.id.tel).setEnabled(true);
				isNew = true;
				// Disabled again so that a fresh code must be sent to the new number before
				// changemobile can be submitted.
				nextStep.setEnabled(false);
				nextStep.setBackground(getResources().getDrawable(R.drawable.bg_radius_full_gray));
			}else {
				GlobalUtils.prompt(this, bundle.getString("msg"));
			}
		}else if(what == 3){
			if(isFind(bundle)){
				telNum = getText(this, R.id.tel);
				GlobalUtils.prompt(this, "修改手机号成功!");
				// Persists the new number so later screens read it from preferences as well as
				// from loginUserTel.
				SharedPreUtil.putString(this, "Tel", telNum).commit();
				loginUserTel = telNum;
				Intent intent = new Intent();  
				Bundle tempBundle = new Bundle();
				tempBundle.putString("newTel", telNum);
				intent.putExtras(tempBundle);
				// The caller gets the new number under newTel with RESULT_OK.
				setResult(RESULT_OK, intent);
				finish();
			}else{
				GlobalUtils.prompt(this, bundle.getString("msg"));
			}
		}
	}

	public void alterTelClick(View view) {
		int id = view.getId();
		Bundle tempBundle = new Bundle();
		if (id == R.id.getCaptchaBtn) {
			if(!isNew) {
				tempBundle.putString("mobile", telNum);
				tempBundle.putString("mobiletype", "old");
			}else{
				// In the second stage the number comes from the tel field, which the tag-2 branch
				// cleared and made editable.
				String tel = getText(this, R.id.tel);
				tempBundle.putString("mobile", tel);
				tempBundle.putString("mobiletype", "new");
			}
			tempBundle.putString("handletype", "sendvalidcode");
			// handletype=sendvalidcode 或 handletype=checkvalidcode 或
			// handletype=changemobile
			tempBundle.putInt("what", GlobalUtils.What.DETAIL.ordinal());
			asyncHttp = new AsyncHttp(handler, tempBundle);
			asyncHttp.execute(new String[] { "http://www.portal.example:816/publicmethod/Index/ChangeMobile.ashx" });
			// The button stays disabled until the runnable counts time down to 0.
			view.setEnabled(false);
			view.setBackground(getResources().getDrawable(R.drawable.bg_radius_full_gray));
			// The first tick runs at once and shows 60; each later tick is posted one second
			// apart.
			runnable.run();
		} else if (id == R.id.nextStep) {
			// An empty code is refused locally with a prompt, and no request is sent.
			if("".equals(getText(this, R.id.captcha))){
				GlobalUtils.prompt(this, "请输入验证码!");
			}else{
				tempBundle.putString("validcode", getText(this, R.id.captcha));
				if(!isNew) {
					tempBundle.putString("mobile", telNum);
					tempBundle.putString("mobiletype", "old");
					tempBundle.putString("handletype", "checkvalidcode");
					tempBundle.putInt("what", 2);
				}else{
					String tel = getText(this, R.id.tel);
					tempBundle.putString("mobile", tel);
					tempBundle.putString("mobiletype", "new");
					tempBundle.putString("handletype", "changemobile");
					tempBundle.putInt("what", 3);
					tempBundle.putString("UserCode", loginUserCode);
				}
				asyncHttp = new AsyncHttp(handler, tempBundle);
				asyncHttp.execute(new String[] { "http://www.portal.example:816/publicmethod/Index/ChangeMobile.ashx" });
			}
		}
	}

	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// At 0 the button is restored and time reset to 60; otherwise the current value is
			// shown, decremented and the next tick posted, so the display runs 60, 59, down to 1.
			if (time == 0) {
				getCaptchaBtn.setText("获取验证码");
				getCaptchaBtn.setBackgroundResource(R.drawable.bg_radius_full_green);// 来改变背景
				getCaptchaBtn.setEnabled(true);
				time = 60;
			} else {
				getCaptchaBtn.setText(String.valueOf(time));
				time--;
				handler.postDelayed(runnable, 1000);
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Removes pending ticks so the runnable does not touch the button after the activity is
		// gone.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

}
