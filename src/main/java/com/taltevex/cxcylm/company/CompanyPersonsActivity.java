/*
 * Lists a company's staff in one searchable CsListView. onCreate fixes the query (type person,
 * UserType 1, and the company code from the Code extra), attaches an adapter that also loads each
 * photo, and sends the first request. showData replaces the list contents with each DETAIL reply.
 * Tapping a row opens CompanyPersonActivity with its code, and the search button copies the
 * keyword box into the list's search condition and sends the request again.
 */
package com.taltevex.cxcylm.company;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.taltevex.cxcylm.BaseActivity;
import com.taltevex.cxcylm.R;

import org.dalviza.expand.CsListView;
import org.dalviza.utils.ActivityUtil;
import org.dalviza.utils.GlobalUtils;

public class CompanyPersonsActivity extends BaseActivity{
	CsListView listViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_persons);
		
		listViewPager = (CsListView)findViewById(R.id.listViewPager);
		
		initActionBarView(R.layout.action_bar_search, "请输入姓名、行业名称");
		setEditListener();

		// params is the inherited field; only its Code value is used, as the UserCode filter.
		params = getIntent().getExtras();
		
		listViewPager.put("type", "person");
		listViewPager.put("UserType", "1");
		// CompanyIndexActivity's staff button sets Code to the company's personCode.
		listViewPager.put("UserCode", params.getString("Code"));

		// PicUrl and PicName are bound to text views so that getView can read them back and build
		// the image path.
		SimpleAdapter sa = new SimpleAdapter(this, listViewPager.getDataSource(), R.layout.listview_company_persons, new String[]{"PicUrl", "PicName", "UserName", "CxCode",
				"Positions", "PositionsJob", "Code"}, new int[]{R.id.PicUrl, R.id.PicName, R.id.userName, R.id.cxcode, R.id.positions, R.id.positionsJob, R.id.code}){
			@Override
			public View getView(int position, View convertView, ViewGroup parent){
				View item = super.getView(position, convertView, parent);
				String picUrl = getText(item, R.id.PicUrl);
				String picName = getText(item, R.id.PicName);
				ImageView imageView = (ImageView)item.findViewById(R.id.imageView);
				// Runs on every bind, recycled rows included, so a row's image is loaded again
				// each time it is bound.
				GlobalUtils.loadImage(GlobalUtils.getResourcePath(picUrl, picName), imageView);
				return item;
			}
		};
		listViewPager.setSa(sa);
		listViewPager.setCurrentPath("http://www.server.example:816/publicmethod/JsonPageForApp.ashx");
		listViewPager.sendRequest(handler);
	}
	
	@Override
	protected synchronized void showData(Bundle bundle, int what){
		super.showData(bundle, what);
		if(what == GlobalUtils.What.DETAIL.ordinal()){
			listViewPager.setDataSource(ActivityUtil.jsonaToListMap(bundle.getString("success")));
			listViewPager.display(handler);
		}
	}
	
	/* ---------------------------------自己定义的方法--------------------------------- */
	@Override
	public void itemClick(View v){
		super.itemClick(v);

		Bundle intentParams = new Bundle();
		// The row's code text is what the detail screen receives as value.
		intentParams.putString("value", getText(v, R.id.code));
		GlobalUtils.transform(this, CompanyPersonActivity.class, intentParams);
	}

	/* ---------------------------------重写BaseActivity的方法--------------------------------- */	
	@Override
	public boolean searchBarClick(View view){
		if(!super.searchBarClick(view)){
			switch(view.getId()){
				case R.id.searchBtn:
					// The text in R.id.keyword is copied into the list's search condition under
					// the keyword key before the request.
					ActivityUtil.makeBundle(this, listViewPager.getSearchCondition(), new int[]{R.id.keyword}, new String[]{"keyword"});
					listViewPager.sendRequest(handler);
				break;

				default:
				return false;
			}
			return true;
		}else{
			return true;
		}
	}

}
