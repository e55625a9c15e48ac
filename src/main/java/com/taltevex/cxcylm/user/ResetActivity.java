/*
 * Resets a forgotten password through two requests to FindPassWord.ashx. The captcha button sends
 * handletype sendvalidcode tagged DETAIL, disables itself and starts a 60-second countdown. Commit
 * validates the form with checkInput and sends handletype reset tagged 2, with the username, the
 * code and the encoded password. showData shows the server message on failure and closes the
 * screen after a successful reset.
 */
package com.taltevex.cxcylm.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.taltevex.cxcylm.BaseActivity;
import com.taltevex.cxcylm.R;

import org.dalviza.utils.ActivityUtil;
import org.dalviza.utils.AsyncHttp;
import org.dalviza.utils.Base64;
import org.dalviza.utils.GlobalUtils;
import org.dalviza.utils.RsaUtil;

/**
 * 重置密码界面
 */
public class ResetActivity extends BaseActivity {

	private Button getCaptchaBtn;
	private AsyncHttp asyncHttp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_reset);
		getCaptchaBtn = (Button) findViewById(R.id.getCaptchaBtn);
	}

	@Override
	protected synchronized void showData(Bundle bundle, int what) {
		super.showData(bundle, what);
		if (what == GlobalUtils.What.DETAIL.ordinal()) {
			// 发送验证码的接口返回
			if (!isFind(bundle)) {
				GlobalUtils.prompt(this, bundle.getString("msg"));
			}
		} else if (what == 2) {
			// 重置密码后的返回
			if (isFind(bundle)) {
				GlobalUtils.prompt(this, "重置密码成功!");
				this.finish();
			} else {
				// Uses the server's msg when present, otherwise the default failure text.
				GlobalUtils.prompt(this, bundle.getString("msg", "重置密码失败!"));
			}
		}
	}

	/**
	 * Seconds left on the captcha button; reset to 60 when the countdown ends so the next click
	 * starts over.
	 */
	private int time = 60;

	// 验证码按钮倒计时，每秒执行一次
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// The first run is called directly and shows "60". Each later run is posted one second
			// apart through handler, so the button shows 60 down to 1 and re-enables about 60
			// seconds after the click.
			if (time == 0) {
				getCaptchaBtn.setText("获取验证码");
				getCaptchaBtn.setBackgroundResource(R.drawable.bg_radius_full_green);
				getCaptchaBtn.setEnabled(true);
				time = 60;
			} else {
				getCaptchaBtn.setText(String.valueOf(time));
				time--;
				handler.postDelayed(this, 1000);
			}
		};
	};

	/**
	 * 重置密码界面点击事件
	 * @param view
	 */
	public void resetPwdClick(View view) {
		int id = view.getId();
		// A fresh bundle on each click keeps fields from the other request out of this one.
		params = new Bundle();
		if (id == R.id.getCaptchaBtn) {
			// 检测电话号码是否输入
			if (ActivityUtil.notEmpty(this, new int[] { R.id.username })) {
				ActivityUtil.makeBundle(this, params, new int[] { R.id.username }, new String[] { "username" });
				params.putString("handletype", "sendvalidcode");
				params.putInt("what", GlobalUtils.What.DETAIL.ordinal());
				asyncHttp = new AsyncHttp(handler, params);
				asyncHttp.execute(new String[] { "http://www.backend.example:816/publicmethod/Index/FindPassWord.ashx" });
				// The button stays disabled until the countdown reaches zero.
				view.setEnabled(false);
				view.setBackgroundResource(R.drawable.bg_radius_full_gray);
				runnable.run();
			} else {
				GlobalUtils.prompt(this, "手机号不能为空!");
			}

		} else if (id == R.id.commit) {
			// 检测输入
			if (checkInput()) {
				params.putString("handletype", "reset");
				params.putInt("what", 2);
				String password = getText(this, R.id.newPassword);
				ActivityUtil.makeBundle(this, params, new int[] { R.id.username, R.id.captcha }, new String[] { "username", "validcode" });
				// Encoded as on the login screen: the password goes through ru.streamCryptOnce and
				// Base64, and the RsaUtil-encrypted ru.getKey() is sent as pwdKey.
				params.putString("pwdKey", RsaUtil.encrypt(ru.getKey()));
				params.putString("password", Base64.encode(ru.streamCryptOnce(password), true));
				asyncHttp = new AsyncHttp(handler, params);
				asyncHttp.execute(new String[] { "http://www.backend.example:816/publicmethod/Index/FindPassWord.ashx" });
			}
		}
	}

	/**
	 * 检测输入内容是否正确
	 * 
	 * @return
	 */
	public boolean checkInput() {
		// 判断必填内容是否填写
		if (!ActivityUtil.notEmpty(this, new int[] { R.id.username, R.id.captcha, R.id.newPassword, R.id.confirmNewPassword })) {
			// All four fields must be filled before the passwords are compared.
			GlobalUtils.prompt(this, "有必填内容未填写!");
			return false;
		} else {
			// 判断两次密码输入是否一致
			String password = ((EditText) this.findViewById(R.id.newPassword)).getText().toString();
			String confirmPassword = ((EditText) this.findViewById(R.id.confirmNewPassword)).getText().toString();
			// Exact string comparison, so "abc" and "abc " count as different.
			if (!password.equals(confirmPassword)) {
				GlobalUtils.prompt(this, "两次密码输入不相符");
				return false;
			}
		}
		return true;
	}

}
