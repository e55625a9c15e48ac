/*
 * Shows a person's business card from two JSON strings in the intent extras: personString fills
 * the picture, name, position and contact views, and educationString fills school and degree. A
 * font asset is applied to the name view before data is bound.
 */
package com.taltevex.deprecated;

import android.os.Bundle;

import com.taltevex.cxcylm.BaseActivity;
import com.taltevex.cxcylm.R;

import org.dalviza.utils.ActivityUtil;
import org.dalviza.utils.GlobalUtils;
import org.json.JSONObject;

public class PersonCardActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_card);
		ActivityUtil.setTypeface(this, R.id.businessCardName, "fonts/namecard.ttf");
		
		// 获取个人信息
		Bundle params = getIntent().getExtras();
		JSONObject person = GlobalUtils.toJson(params.getString("personString"));
		JSONObject education = GlobalUtils.toJson(params.getString("educationString"));
		
		// Keys map to views by position, e.g. Pname goes to businessCardName; PicUrl is paired
		// with -1 rather than a view id.
		ActivityUtil.displayInfo(this, person, new String[] { "PicUrl", "PicName", "Pname", "Positions", "weChatCode",
				"Email", "NowAddress", "JiGuan" }, new int[] { -1, R.id.businessCardPic, R.id.businessCardName,
				R.id.businessCardPositions, R.id.businessCardWeChat, R.id.businessCardEmail,
				R.id.businessCardNowAddress, R.id.businessCardJiGuan }, false);
		
		
		
		ActivityUtil.displayInfo(this, education, new String[] { "School",
				"XueLi" }, new int[] { R.id.businessCardSchool,
				R.id.businessCardXueLi }, false);
		
	}
}
