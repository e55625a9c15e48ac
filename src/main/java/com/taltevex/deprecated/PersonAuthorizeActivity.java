/*
 * Checks whether the user may view a person's extended record, then shows that record or an
 * application form. onCreate posts the intent extras to PostSMSBack tagged DETAIL, and showData
 * routes replies by their what tag: a found DETAIL reply starts GetPerAuthorizeInfo, its reply
 * fills personal details, authorization details and four lists, and a SendSMS reply schedules a
 * delayed GetPerAuthorizeInfo with the returned smsid. authorizeApply checks five fields and sends
 * SendSMS. params, set in onCreate, provides perCode and telNum to every later request.
 */
package com.taltevex.deprecated;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.taltevex.cxcylm.BaseActivity;
import com.taltevex.cxcylm.R;
import com.taltevex.utils.Interaction;

import org.dalviza.utils.ActivityUtil;
import org.dalviza.utils.AsyncHttp;
import org.dalviza.utils.GlobalUtils;
import org.json.JSONObject;

public class PersonAuthorizeActivity extends BaseActivity {
	/**
	 * Set to true only once showData has filled the record; onCreate sends the first request only
	 * while it is false.
	 */
	private boolean authorizeLoaded = false;
	/**
	 * Intent extras read in onCreate and reused for perCode and telNum by each later request, so
	 * the intent must carry extras.
	 */
	private Bundle params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_authorize);
		
		// There is no else branch here, so both layouts keep their layout-file visibility until
		// the DETAIL reply arrives.
		if (!authorizeLoaded) {
			params = getIntent().getExtras();
			params.putInt("what", GlobalUtils.What.DETAIL.ordinal());
			AsyncHttp ah = new AsyncHttp(handler, params);
			ah.execute(new String[]{"http://www.server.example:816/publicmethod/PostSMSBack.aspx"});
		}
	}

	@Override
	protected synchronized void showData(Bundle bundle, int what) {
		if(what == GlobalUtils.What.DETAIL.ordinal()) {
			if (isFind(bundle)) {
				// 是否已授权 加载详细数据
				Bundle requestParams = new Bundle();
				// smsid "0" is used for the check made on opening; the delayed query after an
				// application sends the smsid SendSMS returned.
				requestParams.putString("perCode", params.getString("perCode"));
				requestParams.putString("telNum", params.getString("telNum"));
				requestParams.putString("smsid","0");
				requestParams.putInt("what", R.id.authorized_layout);
				AsyncHttp ah = new AsyncHttp(handler, requestParams);
				ah.execute(new String[]{"http://www.server.example:816/publicmethod/GetPerAuthorizeInfo.aspx"});
				
				// Layouts are switched before the detail reply arrives, so the authorized views
				// stay unfilled until it is handled.
				findViewById(R.id.authorize_apply_layout).setVisibility(View.GONE);
				findViewById(R.id.authorized_layout).setVisibility(View.VISIBLE);
			}
			else {
				// 未授权 显示授权申请
				findViewById(R.id.authorize_apply_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.authorized_layout).setVisibility(View.GONE);
			}
			
		} else if(what == R.id.authorized_layout) {
			String rtn = bundle.getString("success");
			// Success here is decided by isFind(bundle), not by the success value; rtn is
			// consulted only when isFind fails, "0" giving the refusal alert and anything else the
			// failed-query alert.
			if (isFind(bundle)) { //已授权 填充数据
				JSONObject personInfo = GlobalUtils.toJson(bundle.getString("personInfo"));
				// Keys match view ids by position, e.g. "JobUnit" goes to R.id.company; the
				// authorization block below pairs its ten keys with ten ids the same way.
				ActivityUtil.displayInfo(this, personInfo, new String[] { "IDNumber", "HjAddress", "NowAddress", "JobUnit",
						"Tel", "Email" }, new int[] { R.id.idNumber, R.id.hjAddress, R.id.nowAddress, R.id.company,
						R.id.tel, R.id.email }, false);
				JSONObject authorizeInfo = GlobalUtils.toJson(bundle.getString("authorizeInfo"));
				ActivityUtil.displayInfo(this, authorizeInfo, new String[] { "HcType", "HouseInfomation", "LiveTime",
						"JobType", "Marriage", "ChildrenNum", "PoName", "PoJobType", "PoJobUnit", "YearInCome" },
						new int[] { R.id.hcType, R.id.houseInfo, R.id.liveTime, R.id.jobType, R.id.marriage,
								R.id.childNum, R.id.poName, R.id.poJobType, R.id.poCompany, R.id.income }, false);
				// 任职情况
				ActivityUtil.showVListView(this, ActivityUtil.jsonaToListMap(bundle.getString("per_Job")),
						R.id.paResume, R.layout.listview_pa_resume, new String[] { "JobUnit", "JobTime", "JobContent" },
						new int[] { R.id.company, R.id.time, R.id.content });
				// 信用卡信息
				ActivityUtil.showVListView(this, ActivityUtil.jsonaToListMap(bundle.getString("per_CreditCard")),
						R.id.paCreditcard, R.layout.listview_pa_creditcard, new String[] { "CardType", "CardBank",
								"CreditMoney", "PayLog" }, new int[] { R.id.hcType, R.id.bank, R.id.line, R.id.limit });
				// 详细借款信息
				ActivityUtil.showVListView(this, ActivityUtil.jsonaToListMap(bundle.getString("per_BusinessLoan")),
						R.id.paCreditContainer, R.layout.listview_pa_credit, new String[] { "LoanType", "LoanMoney",
								"LoanBank", "LoanDeadline", "LoanUse", "BeginTime", "EndTime", "PayWay", "PayLog" },
						new int[] { R.id.businessInterLoanType, R.id.businessInterLoanNum,
								R.id.businessInterLoanBank, R.id.businessInterLoanTimeLimit,
								R.id.businessInterLoanReason, R.id.businessInterLoanStartDate,
								R.id.businessInterLoanEndDate, R.id.businessInterRepayWay, R.id.businessInterRecord });
				// 公共记录
				ActivityUtil.showVListView(this, ActivityUtil.jsonaToListMap(bundle.getString("per_BusinessPublic")),
						R.id.paPublicContainer, R.layout.listview_pa_public, new String[] { "Name", "ViewStatus",
								"CbDate", "PayLog" }, new int[] { R.id.hcType, R.id.houseInfo, R.id.liveTime,
								R.id.record });

				authorizeLoaded = true;
			}
			else if ("0".equals(rtn)) {
				GlobalUtils.alert(this, "个人不同意查看");
			}
			else {
				GlobalUtils.alert(this, "查询失败");
			}
			
		} else if(what == R.id.authorize_apply_layout) {
			String msg = bundle.getString("msg");
			final String smsid = bundle.getString("smsid");
			// 延时查询是否已授权
			if ("提交成功".equals(msg)) {
				GlobalUtils.prompt(this, "申请成功，请耐心等待对方回复");
				// Runs after Interaction.SMDELAY, capturing the final smsid and reading params at
				// run time; its reply returns to the authorized_layout branch.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Bundle requestParams = new Bundle();
						requestParams.putString("perCode", params.getString("perCode"));
						requestParams.putString("telNum", params.getString("telNum"));
						requestParams.putString("smsid",smsid);
						requestParams.putInt("what", R.id.authorized_layout);
						AsyncHttp ah = new AsyncHttp(handler, requestParams);
						ah.execute(new String[]{"http://www.server.example:816/publicmethod/GetPerAuthorizeInfo.aspx"});
					}
				}, Interaction.SMDELAY);
			}
			else {
				GlobalUtils.prompt(this, msg);
			}
		}
	}

	/**
	 * 申请授权
	 */
	public void authorizeApply(View view) {
		// Fields are checked in order name, phone, company, position, reason; the first one blank
		// after trimming gets an error and focus and stops the method, and the untrimmed text is
		// what gets sent.
		EditText et = (EditText) findViewById(R.id.authName);
		String dname = et.getText().toString();
		if (dname.trim().equals("")) {
			et.setError("请输入姓名");
			et.requestFocus();
			return;
		}
		et = (EditText) findViewById(R.id.authTel);
		String dtel = et.getText().toString();
		if (dtel.trim().equals("")) {
			et.setError("请输入手机号");
			et.requestFocus();
			return;
		}
		et = (EditText) findViewById(R.id.authCompany);
		String dgz = et.getText().toString();
		if (dgz.trim().equals("")) {
			et.setError("请输入工作单位");
			et.requestFocus();
			return;
		}
		et = (EditText) findViewById(R.id.authPositions);
		String dzw = et.getText().toString();
		if (dzw.trim().equals("")) {
			et.setError("请输入职位");
			et.requestFocus();
			return;
		}
		et = (EditText) findViewById(R.id.authReason);
		String mcon = et.getText().toString();
		if (mcon.trim().equals("")) {
			et.setError("请输入查看原因");
			et.requestFocus();
			return;
		}
		
		// 发送短信
		Bundle requestParams = new Bundle();
		// The person code is sent under the key comCode, and the authorize_apply_layout tag routes
		// the SendSMS reply to showData's third branch.
		requestParams.putString("comCode", params.getString("perCode"));
		requestParams.putString("dname", dname);
		requestParams.putString("dtel", dtel);
		requestParams.putString("dgz", dgz);
		requestParams.putString("dzw", dzw);
		requestParams.putString("mcon", mcon);
		requestParams.putString("telNum", params.getString("telNum"));
		requestParams.putInt("what", R.id.authorize_apply_layout);
		AsyncHttp ah = new AsyncHttp(handler, requestParams);
		ah.execute(new String[]{"http://www.server.example:816/publicmethod/SendSMS.aspx"});
	}
}
