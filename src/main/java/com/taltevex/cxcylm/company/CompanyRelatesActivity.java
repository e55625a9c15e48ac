/*
 * Shows a company's related records from four JSON strings in the intent extras: branch offices,
 * shareholders and share changes each fill a vertical list, and the company record supplies its
 * history text. All data comes from those extras, so the caller must pass branchStr, equityStr,
 * equityChangeStr and companyStr.
 */
package com.taltevex.cxcylm.company;

import android.os.Bundle;

import com.taltevex.cxcylm.BaseActivity;
import com.taltevex.cxcylm.R;

import org.dalviza.utils.ActivityUtil;
import org.dalviza.utils.GlobalUtils;

public class CompanyRelatesActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_relates);
		Bundle params = getIntent().getExtras();
		ActivityUtil.showVListView(
				this, 
				ActivityUtil.jsonaToListMap(params.getString("branchStr")), 
				R.id.fzjgList, 
				R.layout.listview_branch_v, 
				new String[] {
					"BranchName", "HeadPerson", "ContactWay", "BranchAdress", "Remarks"
				},
				new int[] {
					R.id.branchName, R.id.headPerson, R.id.contactWay, R.id.branchAddress, R.id.remarks
				}
				);
		ActivityUtil.showVListView(
				this, 
				ActivityUtil.jsonaToListMap(params.getString("equityStr")), 
				R.id.gqxxList, 
				R.layout.listview_equity_v, 
				new String[] {
					"Shareholder", "SharesNum"
				},
				new int[] {
					R.id.shareholder, R.id.sharesNum
				}
				);
		ActivityUtil.showVListView(
				this, 
				ActivityUtil.jsonaToListMap(params.getString("equityChangeStr")), 
				R.id.gqbgList, 
				R.layout.listview_equity_change_v, 
				new String[] {
					"Shareholder", "BeforeSharesNum", "AfterSharesNum", "ChangeDate"
				},
				new int[] {
					R.id.shareholder, R.id.beforeSharesNum, R.id.afterSharesNum, R.id.changeDate
				}
				);
		// companyStr is one JSON object rather than an array, and only its HistoryInfo key is
		// shown.
		ActivityUtil.displayInfo(
				this, 
				GlobalUtils.toJson(params.getString("companyStr")), 
				new String[] {
					"HistoryInfo"
				},
				new int[] {
					R.id.historyInfo
				}
				);
	}
	
}
