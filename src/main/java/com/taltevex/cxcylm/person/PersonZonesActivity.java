/*
 * A searchable list of the person's activity entries, loaded through CsListView. onCreate stores
 * the request conditions, the adapter and the endpoint, then sends the first request. Each DETAIL
 * reply replaces the list data from its "success" array and redisplays it. A search copies the
 * keyword into the list's search condition and resends the request. Tapping an item opens
 * EventActivity for that event's code.
 */
package com.taltevex.cxcylm.person;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.taltevex.cxcylm.BaseActivity;
import com.taltevex.cxcylm.R;
import com.taltevex.cxcylm.user.EventActivity;

import org.dalviza.expand.CsListView;
import org.dalviza.utils.ActivityUtil;
import org.dalviza.utils.GlobalUtils;

public class PersonZonesActivity extends BaseActivity {
	private CsListView listViewPager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_zones);
		
		
		// UserCode comes from the extras that PersonIndexActivity sets for its zone tap. The list
		// is filtered by that person.
		params = this.getIntent().getExtras();
		listViewPager = (CsListView) this.findViewById(R.id.listViewPager);
		
		this.initActionBarView("请输入活动主题");
		this.setEditListener();
		
		// The type "socialwelfare" is sent with every request and is also passed to EventActivity,
		// so both must use the same value.
		listViewPager.put("type", "socialwelfare");
		// The adapter is built on the list returned by getDataSource() at this moment. Its keys
		// and view ids are matched by position, for example "Code" to eventCode, which zoneClick
		// later reads.
		SimpleAdapter sa = new SimpleAdapter(this,
				listViewPager.getDataSource(), R.layout.listview_person_zone,
				new String[]{"Title","PublicTime","Address","FaQiUnit","JoinNum","Code","ReadNum","PLable","IsPay"}, 
				new int[]{R.id.eventTitle,R.id.eventTime,R.id.eventAddress,R.id.eventApplicant,
				R.id.participants,R.id.eventCode,R.id.visits,R.id.eventTag,R.id.payOrFree}){
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return super.getView(position, convertView, parent);
			}
		};
		listViewPager.put("UserCode", params.getString("UserCode"));
		listViewPager.setSa(sa);
		// The path and the put values must be set before sendRequest, which issues the first
		// request with the given handler.
		listViewPager.setCurrentPath("http://www.integrity-net.example:816/publicmethod/index/IndexListForApp.ashx");
		listViewPager.sendRequest(handler);
	}
	
	@Override
	protected synchronized void showData(Bundle bundle,int what){
		super.showData(bundle, what);
		// Replies with any other "what" are only passed to the base class and leave the list
		// unchanged.
		if(what == GlobalUtils.What.DETAIL.ordinal()){
			listViewPager.setDataSource(ActivityUtil.jsonaToListMap(bundle.getString("success")));
			listViewPager.display(handler);
		}
	}
	
	public void zoneClick(View view){
		// Only a tap on the zoneItem view opens an event. Its code is read from the eventCode
		// TextView inside that view.
		if (view.getId() == R.id.zoneItem) {
			Bundle intentParams = new Bundle();
			String actCode = ((TextView) view.findViewById(R.id.eventCode)).getText().toString(); 
			intentParams.putString("value",actCode);
			intentParams.putString("type", "socialwelfare");
			GlobalUtils.transform(this, EventActivity.class,  intentParams);
		}
	}
	
	@Override
	public boolean searchBarClick(View view){
		boolean res = false;
		if(!super.searchBarClick(view)){
			if(view.getId() == R.id.searchBtn){
				ActivityUtil.makeBundle(
						actionBarView,listViewPager.getSearchCondition(), 
						new int[]{R.id.keyword}, 
						new String[]{"keyword"});
				listViewPager.sendRequest(handler);
				res = true;
			}
			return res;
		}
		
		return true;
	}
}
