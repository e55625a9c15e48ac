/*
 * Company list screen. It loads companies near the device's position into a CsListView, fills in
 * each row's rating stars and picture, and opens a company's page on tap. The search button reruns
 * the query with the keyword from the action bar. The list view sends each request through
 * handler, and showData replaces the list data and redraws it when the reply comes back.
 */
package com.taltevex.cxcylm;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.taltevex.cxcylm.company.CompanyIndexActivity;

import org.dalviza.expand.CsListView;
import org.dalviza.utils.ActivityUtil;
import org.dalviza.utils.GlobalUtils;
import org.dalviza.utils.GpsUtil;

public class CompanysActivity extends BaseActivity {

    private CsListView listViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_companys);
        params = new Bundle();
        double[] location = GpsUtil.getLocation(this);

        initActionBarView("请输入企业、行业名称");
        setEditListener();
        // location[0] is sent as longitude and location[1] as latitude.
        params.putString("longitude", location[0] + "");
        params.putString("latitude", location[1] + "");
        listViewPager = (CsListView) findViewById(R.id.listViewPager);
        // Nine JSON fields are bound to views in each row, and getView then reads some of them
        // back from those views.
        SimpleAdapter sa = new SimpleAdapter(this, listViewPager.getDataSource(),
                R.layout.listview_companys,
                new String[]{"ComCode", "ComName", "PicName", "PicUrl", "CxCode", "bak5", "Lat", "Lng", "Industry"},
                new int[]{R.id.comCode, R.id.comName, R.id.picName, R.id.picUrl, R.id.CxCode, R.id.score, R.id.lat, R.id.lng, R.id.Industry}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                String score = getText(view, R.id.score);
                // A company with no score shows 3 stars; a non-numeric score would make
                // Float.valueOf throw NumberFormatException.
                if ("".equals(score)) score = "3";
                RatingBar rb = (RatingBar) view.findViewById(R.id.integrityLevel);
                rb.setRating(Float.valueOf(score));
                String url = getText(view, R.id.picUrl);
                String picName = getText(view, R.id.picName);
                // The stored path and the picture name are combined into the full image URL.
                url = GlobalUtils.getResourcePath(url, picName);
                ImageView iv = (ImageView) view.findViewById(R.id.imageView);

                GlobalUtils.loadImage(url, iv);
                return view;
            }
        };

        listViewPager.setSa(sa);
        listViewPager.setCurrentPath("http://www.portal.example:816/publicmethod/JsonCompanyList.ashx");
        listViewPager.sendRequest(handler);
    }

    @Override
    protected synchronized void showData(Bundle bundle, int what) {
        super.showData(bundle, what);
        if (what == GlobalUtils.What.DETAIL.ordinal()) {
            listViewPager.setDataSource(ActivityUtil.jsonaToListMap(bundle.getString("com_List")));
            listViewPager.display(handler);
        }
    }

    @Override
    public void itemClick(View view) {
        if (view.getId() == R.id.companyItem) {
            String comCode;
            try {
                // A row without a code view, or any failure reading it, is ignored.
                TextView tv = (TextView) view.findViewById(R.id.comCode);
                if (tv == null) {
                    return;
                }
                comCode = tv.getText().toString();
            } catch (Exception e) {
                return;
            }

            // A blank company code opens the mobile web portal instead of the company screen.
            if ("".equals(comCode)) {
                openUrl("http://www.portal.example/wap/index.html");
            } else {
                Bundle params = new Bundle();
                params.putString("comcode", comCode);
                GlobalUtils.transform(this, CompanyIndexActivity.class, params);
            }
        }
    }

    @Override
    public boolean searchBarClick(View v) {
        if (!super.searchBarClick(v)) {
            if (v.getId() == R.id.searchBtn) {
                // Copies the keyword field into the list view's search conditions, then requests
                // the list again.
                ActivityUtil.makeBundle(actionBarView, listViewPager.getSearchCondition(), new int[]{R.id.keyword}, new String[]{"keyword"});
                listViewPager.sendRequest(handler);
            }
        }
        // Returns false whether or not the click was handled here.
        return false;
    }
}
