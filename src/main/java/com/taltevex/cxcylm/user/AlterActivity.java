/*
 * Changes the signed-in user's password. The three form fields are read, and the new password must
 * equal its confirmation. The old and new passwords each go through ru.streamCryptOnce and
 * Base64.encode, and are sent to UpdatePwd.ashx along with RsaUtil.encrypt of ru.getKey() and the
 * user code. The reply returns through showData under the DETAIL ordinal: success closes the
 * screen, and failure shows a toast and blanks the stored UserToken.
 */
package com.taltevex.cxcylm.user;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.taltevex.cxcylm.BaseActivity;
import com.taltevex.cxcylm.R;

import org.dalviza.utils.AsyncHttp;
import org.dalviza.utils.Base64;
import org.dalviza.utils.GlobalUtils;
import org.dalviza.utils.RsaUtil;
import org.dalviza.utils.SharedPreUtil;

public class AlterActivity extends BaseActivity {//修改密码
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter);

		findViewById(R.id.alter).setOnClickListener(clickListener);

	}

	@Override
	protected synchronized void showData(Bundle bundle, int what) {
		// This branch handles the alter button that onCreate wires to clickListener; the reply
		// branch below is told apart by the DETAIL ordinal.
		if(what == R.id.alter){
			String oldPassword = ((EditText)findViewById(R.id.oldPassword)).getText().toString(),
					newPassword = ((EditText)findViewById(R.id.newPassword)).getText().toString(),
					confirmPassword = ((EditText)findViewById(R.id.confirmPassword)).getText().toString();
			// Only exact equality is checked, so two empty fields pass and are sent.
			if(!newPassword.equals(confirmPassword)){
				GlobalUtils.prompt(this, "两次密码输入不相符");
			}else{
				Bundle params = new Bundle();
				params.putString("OldPwd", Base64.encode(ru.streamCryptOnce(oldPassword), true));
				params.putString("NewPwd", Base64.encode(ru.streamCryptOnce(newPassword), true));
				params.putString("pwdKey", RsaUtil.encrypt(ru.getKey()));
				params.putString("UserCode", loginUserCode);
				// Tags the request so its reply comes back into the DETAIL branch of this method.
				params.putInt("what", GlobalUtils.What.DETAIL.ordinal());
				AsyncHttp asyncHttp = new AsyncHttp(handler, params);
				asyncHttp.execute(new String[]{"http://www.portal.example:816/publicmethod/UpdatePwd.ashx"});				
			}
		}else if(what == GlobalUtils.What.DETAIL.ordinal()){
			if(isFind(bundle)){
				Toast.makeText(this, "修改密码成功", Toast.LENGTH_SHORT).show();		
				finish();				
			}
			else {
				Toast.makeText(this, "修改密码失败", Toast.LENGTH_SHORT).show();
				SharedPreUtil.putString(AlterActivity.this, "UserToken", "");
			}
		}	
	}
	
	
}
