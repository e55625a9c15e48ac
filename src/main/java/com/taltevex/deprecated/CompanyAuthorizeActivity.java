/*
 * Checks whether the user may view a company's extended record, then shows either that record or
 * an application form. onCreate posts the intent extras to PostSMSBack tagged DETAIL. showData
 * routes each reply by its what tag: a found DETAIL reply starts GetAuthorizeInfo, a
 * GetAuthorizeInfo reply fills the authorized layout or alerts, and a SendSMS reply schedules a
 * delayed GetAuthorizeInfo. authorizeApply checks the form and sends SendSMS. The params field,
 * set in onCreate, supplies comcode and telNum to every later request, so onCreate must run first.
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

public class CompanyAuthorizeActivity extends BaseActivity {
	/**
	 * Set to true only after showData has filled the authorized layout; onCreate reads it to
	 * choose between sending the first request and showing the form.
	 */
	private boolean authorizeLoaded = false;
	/**
	 * Intent extras read in onCreate, so the intent must carry extras; later requests read comcode
	 * and telNum from it.
	 */
	private Bundle params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_authorize);
		
		if (!authorizeLoaded) {
			params = getIntent().getExtras();
			// The DETAIL ordinal makes the reply take showData's first branch; the whole extras
			// bundle is posted as the request.
			params.putInt("what", GlobalUtils.What.DETAIL.ordinal());
			AsyncHttp ah = new AsyncHttp(handler, params);
			ah.execute(new String[]{"http://www.server.example:816/publicmethod/PostSMSBack.aspx"});
		}
		else {
			findViewById(R.id.authorize_apply_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.authorized_layout).setVisibility(View.GONE);
		}
	}

	@Override
	protected synchronized void showData(Bundle bundle, int what) {
		if(what == GlobalUtils.What.DETAIL.ordinal()) {
			if (isFind(bundle)) {
				// 是否已授权 加载详细数据
				Bundle requestParams = new Bundle();
				// The extras key is lowercase comcode but it is sent as comCode; smsid "0" is used
				// here, while the delayed query after an application sends the smsid that SendSMS
				// returned.
				requestParams.putString("comCode", params.getString("comcode"));
				requestParams.putString("telNum", params.getString("telNum"));
				requestParams.putString("smsid","0");
				// A layout id doubles as the what tag, so the GetAuthorizeInfo reply lands in the
				// authorized_layout branch.
				requestParams.putInt("what", R.id.authorized_layout);
				AsyncHttp ah = new AsyncHttp(handler, requestParams);
				ah.execute(new String[]{"http://www.server.example:816/publicmethod/GetAuthorizeInfo.aspx"});
				
				// The layouts are switched at once, before the detail reply arrives, so the
				// authorized layout shows its unfilled views until that reply is handled.
				findViewById(R.id.authorize_apply_layout).setVisibility(View.GONE);
				findViewById(R.id.authorized_layout).setVisibility(View.VISIBLE);
			}
			else {
				// 未授权 显示授权申请
				findViewById(R.id.authorize_apply_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.authorized_layout).setVisibility(View.GONE);
			}
			
		} else if(what == R.id.authorized_layout) {
			// success "1" fills the data, "0" means the company refused viewing, and any other
			// value, including a missing one, is shown as a failed query.
			String rtn = bundle.getString("success");
			if ("1".equals(rtn)) { //已授权 填充数据
				// 填充数据
				JSONObject authorizeInfo = GlobalUtils.toJson(bundle.getString("authorizeInfo"));
				// Keys and view ids are parallel arrays of 52 entries matched by position, e.g.
				// index 0 "YearOutputValue" goes to R.id.yearOutputValue and index 51 "QuotedDate"
				// to R.id.quotedDate; a new key needs its id at the same index.
				ActivityUtil.displayInfo(this, authorizeInfo,
						new String[] { "YearOutputValue", "ProductOutput",
								"SalesIncome", "LiShuiNum", "NetAsset","TaxRegister","PayTaxNum","TaxType","YearTaxNum",
								"PatentName","PatentNo","PatentType","PatentDate","GxProductName","GxProductModel","GxAffirmDate",
								"GxAffirmNum","QzAffimNum","QzAffimContent","QzCertificateState","QzAwardOrgan","QzAffimDate",
								"MpProductName","MpProductModel","MpProEndTime","MpAwardOrgan","TbProjectName","ProjectScale",
								"Qualification","TbAwardOrgan","JoinContent","FinancingDate","FinancingNum",
								"FinancingType","InvestCompany","InvesProName","InvesNum","InvesDate",
								"InvesType","FzDate","FzCause","FzScale",
								"FzPayDate","FzMeasure","PlanIncomeNum","FzUnityName","FzWarrant",
								"FzCheckUnit","StockName","StockCode","QuotedPlace","QuotedDate"
								},
						new int[] {	R.id.yearOutputValue,
								R.id.productOutputValue, R.id.salesIncome,R.id.liShuiNum,
								R.id.netAsset ,R.id.taxRegister, R.id.payTaxNum, R.id.taxType, R.id.yearTaxNum,
								R.id.patentName,R.id.patentNo, R.id.patentType, R.id.patentDate, R.id.gxProductName,
								R.id.gxProductModel,R.id.gxAffirmDate, R.id.gxAffirmNum, R.id.qzAffimNum, R.id.qzAffimContent,
								R.id.qzCertificateState,R.id.qzAwardOrgan, R.id.qzAffimDate, R.id.mpProductName,
								R.id.mpProductModel,R.id.mpProEndTime, R.id.mpAwardOrgan, R.id.tbProjectName, R.id.projectScale,
								R.id.qualification,R.id.tbAwardOrgan, R.id.joinContent, R.id.financingDate, R.id.financingNum,
								R.id.financingType,R.id.investCompany, R.id.invesProName, R.id.invesNum, R.id.invesDate,
								R.id.invesType,R.id.fzDate, R.id.fzCause, R.id.fzScale, R.id.fzPayDate, R.id.fzMeasure,
								R.id.planIncomeNum,R.id.fzUnityName, R.id.fzWarrant, R.id.fzCheckUnit, R.id.stockName,
								R.id.stockCode,R.id.quotedPlace, R.id.quotedDate
								});
				
				findViewById(R.id.authorize_apply_layout).setVisibility(View.GONE);
				findViewById(R.id.authorized_layout).setVisibility(View.VISIBLE);
				
				authorizeLoaded = true;
			}
			else if ("0".equals(rtn)) {
				GlobalUtils.alert(this, "企业不同意查看");
			}
			else {
				GlobalUtils.alert(this, "查询失败");
			}
			
		} else if(what == R.id.authorize_apply_layout) {
			String msg = bundle.getString("msg");
			final String smsid = bundle.getString("smsid");
			// 延时查询是否已授权
			if ("提交成功".equals(msg)) {
				// Only an exact "提交成功" (submission succeeded) message counts as success; after
				// Interaction.SMDELAY the Runnable queries GetAuthorizeInfo with this reply's
				// smsid, and any other message is shown to the user unchanged.
				GlobalUtils.prompt(this, "申请成功，请耐心等待对方回复");
				// smsid is final so the anonymous Runnable can capture it; params is read when the
				// Runnable runs, not when it is posted.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Bundle requestParams = new Bundle();
						requestParams.putString("comCode", params.getString("comcode"));
						requestParams.putString("telNum", params.getString("telNum"));
						requestParams.putString("smsid",smsid);
						requestParams.putInt("what", R.id.authorized_layout);
						AsyncHttp ah = new AsyncHttp(handler, requestParams);
						ah.execute(new String[]{"http://www.server.example:816/publicmethod/GetAuthorizeInfo.aspx"});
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
		// Fields are checked in order name, phone, work unit, position, reason; the first one
		// blank after trimming gets an error and stops the method, so one error shows per tap,
		// while the untrimmed text is what gets sent.
		EditText et = (EditText) findViewById(R.id.dname);
		String dname = et.getText().toString();
		if (dname.trim().equals("")) {
			et.setError("请输入姓名");
			return;
		}
		et = (EditText) findViewById(R.id.dtel);
		String dtel = et.getText().toString();
		if (dtel.trim().equals("")) {
			et.setError("请输入手机号");
			return;
		}
		et = (EditText) findViewById(R.id.dgz);
		String dgz = et.getText().toString();
		if (dgz.trim().equals("")) {
			et.setError("请输入工作单位");
			return;
		}
		et = (EditText) findViewById(R.id.dzw);
		String dzw = et.getText().toString();
		if (dzw.trim().equals("")) {
			et.setError("请输入职位");
			return;
		}
		et = (EditText) findViewById(R.id.mcon);
		String mcon = et.getText().toString();
		if (mcon.trim().equals("")) {
			et.setError("请输入查看原因");
			return;
		}
		
		// 发送短信
		Bundle requestParams = new Bundle();
		// Here the phone is sent under the lowercase key telnum, and the authorize_apply_layout
		// tag routes the SendSMS reply to showData's third branch.
		requestParams.putString("comCode", params.getString("comcode"));
		requestParams.putString("dname", dname);
		requestParams.putString("dtel", dtel);
		requestParams.putString("dgz", dgz);
		requestParams.putString("dzw", dzw);
		requestParams.putString("mcon", mcon);
		requestParams.putString("telnum", params.getString("telNum"));
		requestParams.putInt("what", R.id.authorize_apply_layout);
		AsyncHttp ah = new AsyncHttp(handler, requestParams);
		ah.execute(new String[]{"http://www.server.example:816/publicmethod/SendSMS.aspx"});
		
	}
	
}
