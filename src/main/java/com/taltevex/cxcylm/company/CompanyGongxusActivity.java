/*
 * Lists a company's supply and need posts in two tabs of a CsViewPager, each tab a CsListView
 * querying the same list endpoint with a different type value. Replies come back to showData
 * through the shared handler: the second list is given what 2, and the first is matched against
 * the DETAIL ordinal, which is how each reply reaches its own list. Tapping a row opens
 * CompanyGongxuActivity with the row's code. The search button re-queries only the visible tab
 * with the typed keyword.
 */
package com.taltevex.cxcylm.company;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.taltevex.cxcylm.BaseActivity;
import com.taltevex.cxcylm.R;

import org.dalviza.expand.CsListView;
import org.dalviza.expand.CsViewPager;
import org.dalviza.utils.ActivityUtil;
import org.dalviza.utils.GlobalUtils;

public class CompanyGongxusActivity extends BaseActivity{
	CsViewPager viewPager;
	CsListView listView1;
	CsListView listView2;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_gongxus);
		initActionBarView("请输入供需标题");
		setEditListener();

		// params is the inherited field; these extras (for example UserCode from
		// CompanyIndexActivity) are copied into both lists' queries below.
		params = getIntent().getExtras();
		
		initListViewPager();
	}
	
	@Override
	protected synchronized void showData(Bundle bundle, int what){
		super.showData(bundle, what);
		if(what == GlobalUtils.What.DETAIL.ordinal()){
			listView1.setDataSource(ActivityUtil.jsonaToListMap(bundle.getString("success")));
			listView1.display(handler);
		}else if(what == 2){
			listView2.setDataSource(ActivityUtil.jsonaToListMap(bundle.getString("success")));
			listView2.display(handler);
		}
	}
	
	/* ---------------------------------自己定义的方法--------------------------------- */
	public void initListViewPager(){
		viewPager = (CsViewPager)findViewById(R.id.viewPager);
		viewPager.initView(new String[]{"供应", "需求"}, CsViewPager.Content.LIST);

		for(int i = 0; i < 2; i++){
			CsListView listView;
			// Index 0 is the 供应 tab and index 1 the 需求 tab, following the title order passed to
			// initView; only the second list gets a custom what.
			if(i == 0){
				listView1 = (CsListView)viewPager.getItem(i);
				listView = listView1;
				listView.put("type", "supply");
			}else{
				listView2 = (CsListView)viewPager.getItem(i);
				listView = listView2;
				listView.put("type", "need");
				listView.setWhat(2);
			}

			listView.setSa(new SimpleAdapter(this, listView.getDataSource(), R.layout.listview_gongxus,
					new String[]{"Code", "Title", "GxType", "PublicTime", "NName", "RegionName", "Tel", "Ptype"},
					new int[]{R.id.code, R.id.title, R.id.gxType, R.id.publicTime, R.id.NName, R.id.RegionName, R.id.Tel, R.id.Ptype}){
				@Override
				public View getView(int position, View convertView, ViewGroup parent){
					View item = super.getView(position, convertView, parent);
					TextView pType = (TextView)item.findViewById(R.id.Ptype);
					if("企业".equals(pType.getText().toString())){
						setText(item, R.id.publisher, "发布单位");
					}else if("个人".equals(pType.getText().toString())){
						setText(item, R.id.publisher, "发布人");
					}
					return item;
				}
			});
			
			listView.setCurrentPath("http://www.server.example:816/publicmethod/index/IndexListForApp.ashx");
			// The intent's extras join each list's query before its first request.
			listView.putAll(params);
			listView.sendRequest(handler);
		}
	}
	
	public void supplyNeedClick(View view){
		if(view.getId() == R.id.supplyNeedItem){
			TextView code = (TextView)view.findViewById(R.id.code);
			
			Bundle intentParams = new Bundle();
			// The detail screen receives the row's code under the value key.
			intentParams.putString("value", code.getText().toString());
			GlobalUtils.transform(this, CompanyGongxuActivity.class, intentParams);
		}
	}
	
	/* ---------------------------------重写BaseActivity的方法--------------------------------- */	
	@Override
	public boolean searchBarClick(View view){
		if(!super.searchBarClick(view)){
			CsListView listView;
			switch(view.getId()){
				case R.id.searchBtn:
					// Index 0 picks the supply list; any other index picks the need list.
					if(viewPager.getSelectedIndex() == 0){
						listView = listView1;
					}else{
						listView = listView2;
					}

					// Only the visible list gets the keyword and a new request; the other tab
					// keeps its earlier results.
					listView.put("keyword", getText(actionBarView, R.id.keyword));
					listView.sendRequest(handler);
					break;

				default:
					// Ids other than searchBtn are reported as not handled.
					return false;
			}
			return true;
		}else{
			// The superclass already handled this click.
			return true;
		}
	}
}
