/*
 * Shows two switchable lists, lawyers and law firms, each loaded from its own endpoint with the
 * same intent extras as request parameters. Each CsListView sends its own request. The replies
 * come back to showData under different what codes: DETAIL for lawyers and the law-firm list id
 * for firms, and both read the array from the success key. showData also handles the two tab ids,
 * showing one list, hiding the other and swapping the icon and text colours. Row taps open either
 * a lawyer page or a company page with the row's code.
 */
package com.taltevex.cxcylm.good;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.taltevex.cxcylm.BaseActivity;
import com.taltevex.cxcylm.R;
import com.taltevex.cxcylm.company.CompanyIndexActivity;
import com.taltevex.cxcylm.lawyer.LawyerIndexActivity;

import org.dalviza.expand.CsListView;
import org.dalviza.utils.ActivityUtil;
import org.dalviza.utils.GlobalUtils;

public class GoodLawyersActivity extends BaseActivity {
    /**
     * Both lists live in one layout, and only one is visible at a time, switched by the tab
     * handling in showData.
     */
    private CsListView lawyerList, lawFirmList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_lawyers);
        lawyerList = (CsListView) findViewById(R.id.lawyerList);
        lawFirmList = (CsListView)findViewById(R.id.lawFirmList);
        findViewById(R.id.lawyer).setOnClickListener(clickListener);
        findViewById(R.id.lawFirm).setOnClickListener(clickListener);
        // Tags the firm list's replies with its view id, which showData matches to tell them apart
        // from the lawyer replies.
        lawFirmList.setWhat(R.id.lawFirmList);
        // Keys map by position onto the row's view ids. The picUrl and picName texts are read back
        // in getView to build the photo path.
        SimpleAdapter lawyerAdapter = new SimpleAdapter(this, lawyerList.getDataSource(),
                R.layout.listview_good_lawyers,
                new String[]{"NName", "LawyerType", "CxCode", "Describe", "Code", "PicName", "PicUrl"},
                new int[]{R.id.lawyerName, R.id.lawyerType, R.id.integrityCode, R.id.introduction, R.id.code, R.id.picName, R.id.picUrl}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View item = super.getView(position, convertView, parent);
                String picUrl = ((TextView) item.findViewById(R.id.picUrl)).getText().toString();
                String picName = ((TextView) item.findViewById(R.id.picName)).getText().toString();
                ImageView imageView = (ImageView) item.findViewById(R.id.lawyerPic);
                GlobalUtils.loadImage(GlobalUtils.getResourcePath(picUrl, picName), imageView);
                return item;
            }
        };
        // Firm rows also bind Distance and PublictyLevel, and bak5 goes into the score text that
        // sizes the star strip.
        SimpleAdapter lawFirmAdapter = new SimpleAdapter(this, lawFirmList.getDataSource(), R.layout.listview_good_lawfirms,
                new String[]{"ComCode", "ComName", "PicName", "PicUrl", "Distance", "PublictyLevel", "bak5"},
                new int[]{R.id.code, R.id.comName, R.id.picName, R.id.picUrl, R.id.distance, R.id.publictyLevel, R.id.score}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View item = super.getView(position, convertView, parent);
                String picUrl = ((TextView) item.findViewById(R.id.picUrl)).getText().toString();
                String picName = ((TextView) item.findViewById(R.id.picName)).getText().toString();
                ImageView imageView = (ImageView) item.findViewById(R.id.imageView);
                GlobalUtils.loadImage(GlobalUtils.getResourcePath(picUrl, picName), imageView);
                String scoreText = ((TextView) item.findViewById(R.id.score)).getText().toString();
                // The star view's width is scaled by score/5. For example, a score of 3 on a 100
                // px strip gives 60 px. An empty score gives 0 width, and non-numeric text makes
                // parseFloat throw. The full width is kept in the tag, so a recycled row scales it again.
                float score = 0;
                if(scoreText.length() > 0) score = Float.parseFloat(scoreText);
                View star = item.findViewById(R.id.star);
                if(star.getTag() == null) star.setTag(star.getLayoutParams().width);
                star.getLayoutParams().width = (int)((Integer) star.getTag()*score/5);
                return item;
            }
        };
        // The extras are copied into each list's request parameters, so both queries carry the
        // same filters. When opened from the type grid, these are the type code, name, longitude
        // and latitude.
        params = getIntent().getExtras();
        lawyerList.putAll(params);
        lawyerList.setSa(lawyerAdapter);
        lawyerList.setCurrentPath("http://www.portal.example:816/publicmethod/Lawyer/JsonForLawyerList.ashx");
        lawyerList.sendRequest(handler);
        lawFirmList.putAll(params);
        lawFirmList.setSa(lawFirmAdapter);
        lawFirmList.setCurrentPath("http://www.portal.example:816/publicmethod/JsonCompanyList.ashx");
        lawFirmList.sendRequest(handler);
    }

    @Override
    protected synchronized void showData(Bundle bundle, int what) {
        super.showData(bundle, what);
        if (what == GlobalUtils.What.DETAIL.ordinal()) {
            lawyerList.setDataSource(ActivityUtil.jsonaToListMap(bundle.getString("success")));
            lawyerList.display(handler);
        }else if(what == R.id.lawFirmList){
            lawFirmList.setDataSource(ActivityUtil.jsonaToListMap(bundle.getString("success")));
            lawFirmList.display(handler);
        }
        else if(what == R.id.lawyer){
            findViewById(R.id.lawyerList).setVisibility(View.VISIBLE);
            findViewById(R.id.lawFirmList).setVisibility(View.GONE);
            ((ImageView)findViewById(R.id.lawyerIcon)).setImageResource(R.drawable.icon_lawyer_blue);
            ((ImageView)findViewById(R.id.lawFirmIcon)).setImageResource(R.drawable.icon_law_firm_white);
            ((TextView)findViewById(R.id.lawyerText)).setTextColor(Color.parseColor("#FF9BC8EE"));
            ((TextView)findViewById(R.id.lawFirmText)).setTextColor(Color.WHITE);
        }
        else if(what == R.id.lawFirm){
            findViewById(R.id.lawyerList).setVisibility(View.GONE);
            findViewById(R.id.lawFirmList).setVisibility(View.VISIBLE);
            ((ImageView)findViewById(R.id.lawyerIcon)).setImageResource(R.drawable.icon_lawyer_white);
            ((ImageView)findViewById(R.id.lawFirmIcon)).setImageResource(R.drawable.icon_law_firm_blue);
            ((TextView)findViewById(R.id.lawyerText)).setTextColor(Color.WHITE);
            ((TextView)findViewById(R.id.lawFirmText)).setTextColor(Color.parseColor("#FF9BC8EE"));
        }
    }

    @Override
    public void itemClick(View v) {
        super.itemClick(v);
        // Dispatch is on the id of the view passed in, and getText reads the row code from it. Ids
        // other than the two lists do nothing after the base handling. Lawyers are sent on under
        // UserCode and firms under comcode, the same key the company list uses for
        // CompanyIndexActivity.
        switch (v.getId()){
            case R.id.lawyerList:
                Bundle lawyerParams = new Bundle();
                lawyerParams.putString("UserCode", getText(v, R.id.code));
                GlobalUtils.transform(this, LawyerIndexActivity.class, lawyerParams);
                break;
            case R.id.lawFirmList:
                Bundle lawFirmParams = new Bundle();
                lawFirmParams.putString("comcode", getText(v, R.id.code));
                GlobalUtils.transform(this, CompanyIndexActivity.class, lawFirmParams);
                break;
        }
    }
}
