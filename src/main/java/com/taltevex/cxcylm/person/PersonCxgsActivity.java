/*
 * Displays a person's profile and education from two JSON strings, "personStr" and "educationStr",
 * which PersonIndexActivity passes in from its detail response. There is no network call; both
 * objects are parsed once and copied into views by key.
 */
package com.taltevex.cxcylm.person;

import android.os.Bundle;

import com.taltevex.cxcylm.BaseActivity;
import com.taltevex.cxcylm.R;

import org.dalviza.utils.ActivityUtil;
import org.dalviza.utils.GlobalUtils;
import org.json.JSONObject;

public class PersonCxgsActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_cxgs);
		
		Bundle param = getIntent().getExtras();
		// Both JSON strings come from the caller's stored detail response, so they hold whatever
		// the server sent in the "person" and "per_Educational" fields.
		JSONObject edu = GlobalUtils.toJson(param.getString("educationStr"));
		JSONObject person = GlobalUtils.toJson(param.getString("personStr"));
		
		// Keys and view ids are matched by position. All thirteen entries must stay in the same
		// order, so "Email" lands in R.id.email.
		ActivityUtil.displayInfo(this, person, 
				new String[]{"Pname",
							"IDNumber",
							"Sex",
							"Nationality",
							"Nation",
							"PoliticalFace",
							"BirthDate",
							"JiGuan",
							"HjAddress",
							"NowAddress",
							"PostCode",
							"weChatCode",
							"Email"}, 
				new int[]{R.id.Pname,
							R.id.IDNumber,
							R.id.Sex,
							R.id.Nationality,
							R.id.Nation,
							R.id.PoliticalFace,
							R.id.BirthDate,
							R.id.JiGuan,
							R.id.HjAddress,
							R.id.NowAddress,
							R.id.PostCode,
							R.id.weChatCode,
							R.id.email}, false);
		
		// The five education fields fill a separate block of views from the edu object, using the
		// same positional pairing.
		ActivityUtil.displayInfo(this, edu, 
				new String[]{"School",
							"Major",
							"GraduateDate",
							"XueLi",
							"XueWei"}, 
				new int[]{R.id.School,
						R.id.Major,
						R.id.GraduateDate,
						R.id.XueLi,
						R.id.XueWei}, false);
	}
}
