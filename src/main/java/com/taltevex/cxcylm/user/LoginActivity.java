/*
 * Signs the user in and stores the session. onCreate loads the captcha image into yzm. loginClick
 * posts the account, the encoded password, the key and the captcha to ValidLogin.ashx, tagged with
 * R.id.loginAccount. showData handles the reply: on success it copies the token, code, type, name
 * and phone into fields and SharedPreferences and closes the screen; otherwise it maps the
 * "success" code to a message.
 */
package com.taltevex.cxcylm.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.taltevex.cxcylm.BaseActivity;
import com.taltevex.cxcylm.JoinActivity;
import com.taltevex.cxcylm.R;

import org.dalviza.utils.AsyncHttp;
import org.dalviza.utils.Base64;
import org.dalviza.utils.GlobalUtils;
import org.dalviza.utils.RsaUtil;
import org.dalviza.utils.SharedPreUtil;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_login);

		// 初始化验证码
		ImageView yzm = (ImageView) this.findViewById(R.id.yzm);
		yzm.setOnClickListener(clickListener);
		// 请求验证码
		GlobalUtils.loadImage("http://www.backend.example:816/publicmethod/ValidCode.aspx", yzm, null);
	}

	@Override
	protected synchronized void showData(Bundle bundle, int what) {
		super.showData(bundle, what);
		// The view id doubles as the request tag that loginClick puts under "what".
		if (what == R.id.loginAccount) {
			if (isFind(bundle)) {
				// 登录成功,存储用户数据
				loginUserToken = bundle.getString("UserToken");
				loginUserCode = bundle.getString("UserCode");
				loginUserType = bundle.getString("UserType");
				loginUserName = bundle.getString("UName");
				loginUserTel = bundle.getString("Tel");

				// Each value is committed immediately, so screens that later read SharedPreUtil
				// see the new session.
				SharedPreUtil.putString(this, "UserToken", loginUserToken).commit();
				SharedPreUtil.putString(this, "UserCode", loginUserCode).commit();
				SharedPreUtil.putString(this, "UserType", loginUserType).commit();
				SharedPreUtil.putString(this, "UName", loginUserName).commit();
				SharedPreUtil.putString(this, "Tel", loginUserTel).commit();
				this.finish();
			} else {
				// A missing "success" reads as "" and falls through to the default message, as
				// does any code other than 0, -1 or 2.
				switch (bundle.getString("success", "")) {
				case "0":
					GlobalUtils.prompt(this, "账号或密码输入有误");
					break;
				case "-1":
					GlobalUtils.prompt(this, "验证码错误");
					break;
				case "2":
					GlobalUtils.prompt(this, "您的账号已被禁用");
					break;
				default:
					GlobalUtils.prompt(this, "返回值错误!");
				}
			}
		}
	}

	/**
	 * 登录界面点击事件
	 * 
	 * @param v
	 */
	@Override
	public void loginClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.loginBtn:
			String username = getText(this, R.id.loginAccount);
			String userpwd = getText(this, R.id.loginPassword);
			String identifyingCode = getText(this, R.id.loginIdentifyingCode);
			Bundle b = new Bundle();
			b.putString("username", username);
			// The password goes through ru.streamCryptOnce and is then Base64-encoded; the value
			// of ru.getKey() goes through RsaUtil.encrypt and is sent as pwdKey.
			b.putString("userPwd", Base64.encode(ru.streamCryptOnce(userpwd), true));
			b.putString("pwdKey", RsaUtil.encrypt(ru.getKey()));
			b.putString("validcode", identifyingCode);
			b.putInt("what", R.id.loginAccount);
			AsyncHttp asyncHttp = new AsyncHttp(handler, b);
			asyncHttp.execute(new String[] { "http://www.backend.example:816/publicmethod/ValidLogin.ashx" });
			break;
		case R.id.resetPwd:
			GlobalUtils.transform(this, ResetActivity.class);
			break;
		case R.id.register:
			GlobalUtils.transform(this, JoinActivity.class);
			break;
		}
	}
}
