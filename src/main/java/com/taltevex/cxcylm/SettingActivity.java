/*
 * Asks the server for the latest version when the screen opens. showData turns the "success" text
 * into a number and compares it with Interaction.VERSION. If the server's number is higher, it
 * sets a flag and swaps the status icon. checkUpdate then uses the flag to offer a download dialog
 * or report that the app is current.
 */
package com.taltevex.cxcylm;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevex.utils.Interaction;

import org.dalviza.utils.AsyncHttp;
import org.dalviza.utils.GlobalUtils;

public class SettingActivity extends BaseActivity {

	/**
	 * Set only by showData. It stays false until the reply arrives, so checkUpdate before then
	 * reports the latest version.
	 */
	private boolean isPromptCheckUPdate = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		Bundle params = new Bundle();
		params.putInt("what", GlobalUtils.What.DETAIL.ordinal());
		AsyncHttp ah = new AsyncHttp(handler, params);
		ah.execute(new String[]{"http://www.portal-host.example:816/publicmethod/checkupdate.ashx"});
	}
	
	@Override
	protected synchronized void showData(Bundle bundle, int what) {
		super.showData(bundle, what);
		if(GlobalUtils.What.DETAIL.ordinal() == what){
			// Drops every non-digit, so "2.1.5" becomes "215" and compares as 215.
			String temp = bundle.getString("success").replaceAll("\\D", "");
			// Text with no digits gives 0. A digit run too long for an int throws
			// NumberFormatException.
			int version = temp.equals("") ? 0 : new Integer(temp);
			if(version > Interaction.VERSION){
				isPromptCheckUPdate = true;
				((ImageView)findViewById(R.id.checkingStatus)).setImageResource(R.drawable.logo);
			}
		}
	}
	
	/**
	 * Takes a View so that it matches the click-handler signature; the view itself is not used.
	 */
	public void checkUpdate(View v){
		if(isPromptCheckUPdate){
			TextView tvTemp = new TextView(this);
			tvTemp.setText("点击确定下载");
			tvTemp.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			tvTemp.setMinHeight(240);
			tvTemp.setTextSize(18);
			tvTemp.setGravity(Gravity.CENTER);
			// Confirming the dialog opens the APK download address through openUrl.
			GlobalUtils.alert(this, "新版本", tvTemp, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					openUrl("http://www.portal-host.example/gxlc.apk");
				}
			}, true);
		}else{
			GlobalUtils.alert(this, "您已安装最新版本!");
		}
	}

	

}
