/*
 * Shows a searchable list of people loaded from the server. Each row is built by a SimpleAdapter
 * over the CsListView's own data source. A reply with the DETAIL code replaces that data with the
 * "per_List" JSON and redisplays it. Tapping a row opens PersonIndexActivity for that row's code,
 * and the search button reloads the list filtered by the typed keyword.
 */
package com.taltevex.cxcylm;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.taltevex.cxcylm.person.PersonIndexActivity;

import org.dalviza.expand.CsListView;
import org.dalviza.utils.ActivityUtil;
import org.dalviza.utils.GlobalUtils;

public class PersonsActivity extends BaseActivity {

	CsListView listViewPager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_persons);
		listViewPager = (CsListView) findViewById(R.id.listViewPager);
		initActionBarView(R.layout.action_bar_search,"请输入姓名、行业名称");
		setEditListener();
		// Tags the list with type=person before the first request, so every later send, including
		// searches, carries it.
		listViewPager.put("type", "person");
		// Keys and view ids are paired by position, for example "Code" with R.id.code, so adding a
		// column means adding to both arrays at the same index.
		SimpleAdapter simpleAdapter = new SimpleAdapter(PersonsActivity.this,
				listViewPager.getDataSource(), R.layout.listview_persons, 
				new String[]{"PicUrl","PicName","Positions","NowAddress","NName","Code","Industry"}, 
				new int[]{R.id.PicUrl,R.id.PicName,R.id.Positions,R.id.NowAddress,R.id.NName,R.id.code,R.id.industry}){
			@Override 
	        public View getView(int position, View convertView, ViewGroup parent) {
	            View item=super.getView(position, convertView, parent);
	            // The picture path is read back from the bound PicUrl and PicName text views
	            // rather than the row map, so the row layout must keep both views.
	            String picUrl=getText(item, R.id.PicUrl);
	            String picName=getText(item, R.id.PicName);
	            String url = GlobalUtils.getResourcePath(picUrl, picName);
	       	    ImageView imageView = (ImageView)item.findViewById(R.id.imageView);
	    		GlobalUtils.loadImage(url, imageView);
	            return item;
	    }};
		listViewPager.setSa(simpleAdapter);
		listViewPager.setCurrentPath("http://www.portal-host.example:816/publicmethod/index/IndexListForApp.ashx");
		// Sends the first load with the activity's handler; the reply is handled in showData.
		listViewPager.sendRequest(handler);
	}
	
	@Override
	public void itemClick(View v){
		super.itemClick(v);
		Bundle params=new Bundle();
		// R.id.code holds the row's "Code" value, which the person page receives as "comcode"
		// together with UserType 1.
		params.putString("comcode",getText(v, R.id.code));
		params.putInt("UserType", 1);
	    GlobalUtils.transform(PersonsActivity.this, PersonIndexActivity.class,params);
	}
	
	@Override
	protected synchronized void showData(Bundle bundle, int what) {
		super.showData(bundle, what);
		// Only DETAIL replies touch the list; other codes are left to the base class.
		if(what == GlobalUtils.What.DETAIL.ordinal()){
			listViewPager.setDataSource(ActivityUtil.jsonaToListMap(bundle.getString("per_List")));
			listViewPager.display(handler);
		}
	};
	
	@Override
	public boolean searchBarClick(View view) {
		// The base class gets the first chance, so this returns true when it handled the click or
		// the search button was pressed, and false for any other view.
		if(!super.searchBarClick(view)){
			switch (view.getId()) {
			case R.id.searchBtn:
				// Copies the text of R.id.keyword into the list's search condition under "keyword"
				// before sending again.
				ActivityUtil.makeBundle(PersonsActivity.this, listViewPager.getSearchCondition(), 
						new int[]{R.id.keyword},new String[]{"keyword"});
				listViewPager.sendRequest(handler);
				break;
			default:
				return false;
			}
		}
		return true;
	}
}
