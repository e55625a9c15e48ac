/*
 * Lists the user's activities on the pages of a pager, one page per list in the server reply, and
 * opens an activity's detail screen when a row is tapped. The row's code view supplies the
 * activity code. The tapped row is remembered so the detail screen's result (what 3) can hide that
 * row or refresh its text.
 */
package com.taltevex.cxcylm.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltevex.cxcylm.BaseActivity;
import com.taltevex.cxcylm.R;

import org.dalviza.expand.CsViewPager;
import org.dalviza.utils.ActivityUtil;
import org.dalviza.utils.AsyncHttp;
import org.dalviza.utils.GlobalUtils;

public class EventsActivity extends BaseActivity {
    CsViewPager viewPager;
    private View itemView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events);

        viewPager = (CsViewPager) findViewById(R.id.viewPager);

        params = getIntent().getExtras();
        params.putInt("what", GlobalUtils.What.DETAIL.ordinal());
        AsyncHttp ah = new AsyncHttp(handler,params);
        ah.execute("http://www.credit-portal.example:816/publicmethod/JsonMyHuoDongList.ashx");
    }

    @Override
    protected synchronized void showData(Bundle bundle, int what) {
        if(what == GlobalUtils.What.DETAIL.ordinal()){

            // Each key of the reply bundle becomes a page title, and its value is that page's
            // list. If the bundle is empty, the one-slot array comes back holding a single null,
            // so the loop below stops at once.
            String [] titles = bundle.keySet().toArray(new String[1]);
            viewPager.initView(titles);

            String titleKey,codeKey;
            for(int i=0,len=titles.length;i<len;i++){
                titleKey = titles[i];
                if(titleKey == null)
                    return;

                // The publish_ActivityList page holds its code under "Code"; every other page uses
                // "ActivityCode".
                codeKey = ("publish_ActivityList".equals(titleKey))?"Code":"ActivityCode";

                ActivityUtil.showVListView(this,viewPager.getItem(i), ActivityUtil.jsonaToListMap(bundle.getString(titleKey)), R.id.pageContainer,R.layout.listview_events,
                        new String[]{"Title", "Publictime", "Address","PLable",codeKey}, new int[]{R.id.adminCenterMyEventApplyEventTitle,
                        R.id.adminCenterMyEventApplyEventDate, R.id.adminCenterMyEventApplyEventAddress,R.id.adminCenterMyEventApplyEventTag,R.id.myEventCode });
            }
        }else if(what == 3){

            // itemView is the row last tapped in myEventItemClick. A true "hide" removes that row,
            // and otherwise the row's four texts are refreshed from the returned values.
            if(bundle.getBoolean("hide"))
                itemView.setVisibility(View.GONE);
            else
                ActivityUtil.displayViewInfo(itemView,bundle,new String[]{"Title","PLable",
                    "Address","Publictime"},new int[]{R.id.adminCenterMyEventApplyEventTitle,R.id.adminCenterMyEventApplyEventTag,R.id.adminCenterMyEventApplyEventAddress,R.id.adminCenterMyEventApplyEventDate});
        }
    }

    public void myEventItemClick(View view){
        Bundle intentParams = new Bundle();
        itemView = view;
        String actCode = ((TextView)view.findViewById(R.id.myEventCode)).getText().toString();
        // The detail screen reads this "value" entry as the activity code for its requests.
        intentParams.putString("value",actCode);
        intentParams.putString("type","socialwelfare");
        GlobalUtils.transform(this, EventActivity.class, intentParams, 3);
    }
}
