/*
 * Registers a new user in two stages on one screen. The first stage requests a validation code for
 * a phone number and then checks it. The second stage collects the account details and submits
 * them. Every request goes to the same JoinUs endpoint, distinguished by handletype, and showData
 * tells the replies apart by what: DETAIL for sending the code, 3 for checking it and 2 for
 * registering. A passed check swaps the captcha layout for the register layout and sets personType
 * from the chosen account type, which later decides whether sex is required and sent.
 */
package com.taltevex.cxcylm;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.taltevex.cxcylm.user.DocActivity;

import org.dalviza.utils.ActivityUtil;
import org.dalviza.utils.AsyncHttp;
import org.dalviza.utils.Base64;
import org.dalviza.utils.GlobalUtils;
import org.dalviza.utils.GlobalUtils.What;
import org.dalviza.utils.RsaUtil;

public class JoinActivity extends BaseActivity {
	private RadioGroup sexRadioGroup;
	/**
	 * Sent only for person accounts: "0" for female, otherwise "1".
	 */
	private String sex = "1";
	private AsyncHttp asyncHttp;
	private Button getCaptchaBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join);
		getCaptchaBtn = (Button) findViewById(R.id.getCaptchaBtn);
		sexRadioGroup = (RadioGroup) findViewById(R.id.sexRadioGroup);
	}

	/**
	 * Countdown state for the get-code button. The first run shows 60, and each later run one
	 * second apart shows one less. When time reaches 0, about 60 s after the first run, the button
	 * is re-enabled and time is reset to 60 for the next request.
	 */
	private int time = 60;
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (time == 0) {
				getCaptchaBtn.setText("获取验证码");
				getCaptchaBtn.setBackgroundResource(R.drawable.bg_radius_full_green);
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
	protected synchronized void showData(Bundle bundle, int what) {
		super.showData(bundle, what);
		if (what == What.DETAIL.ordinal()) {
			// Only a failure to send the code is reported; on success the countdown keeps running.
			if (!isFind(bundle)) {
				GlobalUtils.prompt(this, bundle.getString("msg"));
			}
		} else if (what == 3) {
			if (isFind(bundle)) {
				findViewById(R.id.captchaLayout).setVisibility(View.GONE);
				findViewById(R.id.registerLayout).setVisibility(View.VISIBLE);

				// Company accounts get personType "1" and no sex choice. Clearing the group means
				// a hidden selection cannot be kept.
				if(((RadioGroup) findViewById(R.id.typeRadioGroup)).getCheckedRadioButtonId() == R.id.company){
					this.personType = "1";
					((TextView) findViewById(R.id.nameLabel)).setText("企业名称");
					findViewById(R.id.sexLayout).setVisibility(View.GONE);
					sexRadioGroup.clearCheck();
				}else if(((RadioGroup) findViewById(R.id.typeRadioGroup)).getCheckedRadioButtonId() == R.id.person){
					this.personType = "0";
					((TextView) findViewById(R.id.nameLabel)).setText("真实姓名");
					findViewById(R.id.sexLayout).setVisibility(View.VISIBLE);
				}
				
				
			} else {
				GlobalUtils.prompt(this, bundle.getString("msg"));
			}
		} else if (what == 2) {
			if (isFind(bundle)) {
				GlobalUtils.prompt(this, "注册成功!等待管理员审核后即可登录!");
				finish();
			} else {
				GlobalUtils.prompt(this, bundle.getString("msg", "注册失败!"));
			}
		}
	}

	public void joinUsClick(View v) {
		int id = v.getId();
		// A new Bundle is created on every click, so the registration request fills in mobile
		// again rather than relying on values from the earlier steps.
		params = new Bundle();
		if (id == R.id.getCaptchaBtn) {
			if (ActivityUtil.notEmpty(this, new int[] { R.id.telNum })) {
				ActivityUtil.makeBundle(this, params,
						new int[] { R.id.telNum }, new String[] { "mobile" });
				params.putString("handletype", "sendvalidcode");
				params.putInt("what", What.DETAIL.ordinal());
				asyncHttp = new AsyncHttp(handler, params);
				asyncHttp
						.execute("http://www.server.example:816/publicmethod/Index/JoinUs.ashx");
				// Disables the tapped button and starts the countdown at once; the runnable
				// re-enables it when the count ends.
				v.setEnabled(false);
				v.setBackgroundResource(R.drawable.bg_radius_full_gray);
				runnable.run();
			} else {
				GlobalUtils.prompt(this, "手机号不能为空!");
			}
		} else if (id == R.id.nextStep) {
			if (ActivityUtil.notEmpty(this, new int[] { R.id.telNum,
					R.id.captcha }, R.id.typeRadioGroup)) {
				ActivityUtil.makeBundle(this, params, new int[] { R.id.captcha,
						R.id.telNum }, new String[] { "validcode", "mobile" });
				params.putString("handletype", "checkvalidcode");
				params.putInt("what", 3);
				asyncHttp = new AsyncHttp(handler, params);
				asyncHttp
						.execute("http://www.server.example:816/publicmethod/Index/JoinUs.ashx");

			} else {
				GlobalUtils.prompt(this, "有必填内容未填写!");
			}
		} else if (id == R.id.joinUsBtn) {
			if (checkInput()) {
				// Sex is added only for person accounts, which checkInput has already required to
				// have a selection.
				if ("0".equals(personType)) {
					if (((RadioGroup) findViewById(R.id.sexRadioGroup))
							.getCheckedRadioButtonId() == R.id.female) {
						sex = "0";
					} else {
						sex = "1";
					}
					params.putString("sex", sex);

				}
				params.putString("handletype", "add");
				params.putString("UserType", personType);
				params.putInt("what", 2);
				// 调用加密方法
				params.putString("pwdKey",RsaUtil.encrypt(ru.getKey()));
				ActivityUtil.makeBundle(this, params,
						new int[] { R.id.telNum, R.id.username, R.id.name,
								R.id.email, R.id.address }, new String[] {
								"mobile", "username", "nname", "email",
								"address" });
				String password = getText(this, R.id.password);
				params.putString("password",
						Base64.encode(ru.streamCryptOnce(password), true));
				asyncHttp = new AsyncHttp(handler, params);
				asyncHttp
						.execute("http://www.server.example:816/publicmethod/Index/JoinUs.ashx");
			}
		} else if (id == R.id.lastStep) {
			// Returns to the phone and code stage without clearing any fields.
			findViewById(R.id.captchaLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.registerLayout).setVisibility(View.GONE);
		} else if (id == R.id.agreement) {
		
			Bundle tempBundle = new Bundle();
			tempBundle.putString("typecode", "1102");
			GlobalUtils.transform(this, DocActivity.class,tempBundle);
		}

	}

	/**
	 * Returns true only when all fields are filled, a person account has chosen a sex, both
	 * passwords match and the email matches the pattern. Each failure shows its own prompt.
	 */
	public boolean checkInput() {
		boolean valid = false;
		if (!ActivityUtil.notEmpty(this, new int[] { R.id.username, R.id.name,
				R.id.password, R.id.confirmPassword, R.id.email, R.id.address })) {
			GlobalUtils.prompt(this, "有必填内容未填写!");
		} else if ("0".equals(personType)&& ((RadioGroup) findViewById(R.id.sexRadioGroup)).getCheckedRadioButtonId() == View.NO_ID) {
			GlobalUtils.prompt(this, "有必填内容未填写!");
		} else {
			String password = ((EditText) findViewById(R.id.password))
					.getText().toString();
			String confirmPassword = ((EditText) findViewById(R.id.confirmPassword))
					.getText().toString();

			if (!password.equals(confirmPassword)) {// 确认密码
				GlobalUtils.prompt(this, "两次密码输入不相符");
			} else {
				String[] regular = new String[] { 
						"^[a-zA-Z0-9_][a-zA-Z0-9_.]{0,}@[a-zA-Z_0-9]+(\\.[a-zA-Z_0-9]+){1,2}$" };
				String[] notice = new String[]{"邮箱格式有误!"};
				int[] editTextIds = { R.id.email };
				valid = ActivityUtil.rightFormat(this, editTextIds, regular, notice);
			}
		}
		return valid;
	}
}
