/*
 * Shows a filterable list of companies for one type code taken from the launching intent, and can
 * start a driving-route calculation to a listed company. onCreate wires a CsListView to the
 * company-list endpoint and uses the intent extras as request parameters. The reply comes back
 * through showData, which loads the parsed list and displays it, while the adapter's getView fills
 * each row's ratings and image. Search-bar clicks rebuild the list's search condition and send the
 * request again. gotoMap asks the AMapNavi singleton for a drive route, and the navigation
 * callbacks on this activity, registered in initNav and removed in onDestroy, close the progress
 * dialog and open GoodMapActivity on success.
 */
package com.taltevex.cxcylm.good;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.taltevex.cxcylm.BaseActivity;
import com.taltevex.cxcylm.R;
import com.taltevex.cxcylm.company.CompanyIndexActivity;

import java.util.ArrayList;
import java.util.List;

import org.dalviza.expand.CsListView;
import org.dalviza.expand.TTSController;
import org.dalviza.utils.ActivityUtil;
import org.dalviza.utils.GlobalUtils;
import org.dalviza.utils.GpsUtil;

public class GoodCompanysActivity extends BaseActivity implements AMapNaviListener, AMapNaviViewListener {
    /**
     * Type code from the intent. getView, initSearchBar and searchBarClick compare it with fixed
     * codes to decide which filters and row fields appear.
     */
    String typeCode;
    RatingBar chooseStar;
    private CsListView listViewPager;
    private ProgressDialog mRouteCalculatorProgressDialog;
    private NaviLatLng mStartPoint;
    private NaviLatLng mEndPoint;
    /**
     * One-element start and end lists for calculateDriveRoute. gotoMap clears and refills them on
     * each call, so only the latest row's route is requested.
     */
    private List<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();
    private List<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();
    private List<NaviLatLng> mWayPoints = new ArrayList<NaviLatLng>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_companys);
        chooseStar = (RatingBar) this.findViewById(R.id.ratingBar);
        listViewPager = (CsListView) findViewById(R.id.listViewPager);
        params = this.getIntent().getExtras();
        listViewPager.putAll(params);
        // typeCode must be set before initSearchBar runs, because that method branches on it.
        typeCode = params.getString("typecode");
        initSearchBar();
        initActionBarView();
        setEditListener();
        // Column keys map by position onto view ids in the row layout. For example, bak5 feeds
        // R.id.score and StarLevel feeds R.id.starlevel, and getView reads these back as text.
        SimpleAdapter sa = new SimpleAdapter(this, listViewPager.getDataSource(), R.layout.listview_good_companys,
                new String[]{"ComCode", "ComName", "PicName", "PicUrl", "Distance", "CxCode", "Caixi",
                        "bak5", "Lat", "Lng", "StarLevel", "Industry"},
                new int[]{R.id.comCode, R.id.comName, R.id.picName, R.id.picUrl, R.id.distance,
                        R.id.CxCode, R.id.caixi, R.id.score, R.id.lat, R.id.lng, R.id.starlevel,
                        R.id.industry}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View item = super.getView(position, convertView, parent);
                // The cx field is blanked for every type except one code.
                if (!"9444288e1cf2b53f".equals(typeCode))
                    setText(item, R.id.cx, "");
                // For one type code the row shows its star bar, filled from the StarLevel text. An
                // empty value falls back to 3 stars, and the text must parse as a whole number.
                if ("bdcb17bfaf42534c".equals(typeCode)) {
                    item.findViewById(R.id.starCondition).setVisibility(View.VISIBLE);
                    String sl = getText(item, R.id.starlevel);
                    if ("".equals(sl)) sl = "3";
                    int starLevel = Integer.valueOf(sl);
                    ((RatingBar) item.findViewById(R.id.starLevel)).setRating(starLevel);
                }
                // The integrity bar is filled from the bak5 column. An empty score shows 3 stars,
                // and "4" shows 4.
                String score = getText(item, R.id.score);
                if ("".equals(score)) score = "3";
                int integrityLevel = Integer.valueOf(score);
                ((RatingBar) item.findViewById(R.id.integrityLevel)).setRating(integrityLevel);
                String picUrl = getText(item, R.id.picUrl);
                String picName = getText(item, R.id.picName);
                ImageView imageView = (ImageView) item.findViewById(R.id.imageView);
                GlobalUtils.loadImage(GlobalUtils.getResourcePath(picUrl, picName), imageView);
                return item;
            }
        };
        listViewPager.setSa(sa);
        listViewPager.setCurrentPath("http://www.portal.example:816/publicmethod/JsonCompanyList.ashx");
        // Sends the first query, and the reply reaches showData through handler.
        listViewPager.sendRequest(handler);
        setText(this, R.id.title, params.getString("key"));
        initNav();
    }

    /**
     * Starts speech output and prepares a cancellable dialog shown while a route is computed. It
     * also registers this activity as the AMapNavi listener so the route callbacks below reach it.
     */
    private void initNav() {
        TTSController.getInstance(this).startSpeaking();
        mRouteCalculatorProgressDialog = new ProgressDialog(this);
        mRouteCalculatorProgressDialog.setCancelable(true);
        AMapNavi.getInstance(this).setAMapNaviListener(this);
    }


    private void initSearchBar() {
        // The keyword field in the condition area is always hidden here, and searchBarClick takes
        // the keyword from the action bar instead. For one type code, the star and price filters
        // are shown, and any rating change reruns the search as if the search button were pressed.
        findViewById(R.id.keywordCondition).setVisibility(View.GONE);
        if ("bdcb17bfaf42534c".equals(typeCode)) {
            findViewById(R.id.starCondition).setVisibility(View.VISIBLE);
            findViewById(R.id.priceCondition).setVisibility(View.VISIBLE);
            chooseStar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    searchBarClick(findViewById(R.id.searchBtn));
                }
            });
        }
    }

    @Override
    protected synchronized void showData(Bundle bundle, int what) {
        super.showData(bundle, what);
        // Only DETAIL replies are handled, and the company array is read from the com_List key.
        if (what == GlobalUtils.What.DETAIL.ordinal()) {
            listViewPager.setDataSource(ActivityUtil.jsonaToListMap(bundle.getString("com_List")));
            listViewPager.display(handler);
        }
    }

    @Override
    public void itemClick(View v) {
        super.itemClick(v);
        Bundle params = new Bundle();
        params.putString("comcode", getText(v, R.id.comCode));
        GlobalUtils.transform(this, CompanyIndexActivity.class, params);
    }

    @Override
    public boolean searchBarClick(View view) {
        // The base class gets the first chance to handle the click. Only when it does not is the
        // search button handled here, and other views return false so the caller knows they were
        // not handled.
        if (!super.searchBarClick(view)) {
            switch (view.getId()) {
                case R.id.searchBtn:
                    ActivityUtil.makeBundle(actionBarView, listViewPager.getSearchCondition(),
                            new int[]{R.id.keyword}, new String[]{"keyword"});
                    if ("bdcb17bfaf42534c".equals(typeCode)) {
                        ActivityUtil.makeBundle(this, listViewPager.getSearchCondition(),
                                new int[]{R.id.minprice, R.id.maxprice}, new String[]{"MinPrice", "MaxPrice"});
                        int starLevel = (int) chooseStar.getRating();
                        // A rating of 0 sends an empty StarLevel, which clears that filter. A
                        // rating of 3.5 is cast to 3.
                        if (starLevel > 0) listViewPager.put("StarLevel", starLevel + "");
                        else listViewPager.put("StarLevel", "");
                    }
                    listViewPager.sendRequest(handler);
                    break;

                default:
                    return false;
            }
        }
        return true;
    }

    /**
     * The clicked view sits four levels below the row view that holds the lat and lng texts.
     * Location arrays are ordered longitude then latitude, so both points are swapped into
     * NaviLatLng's latitude-first order; for example, lng 116.4 and lat 39.9 become
     * NaviLatLng(39.9, 116.4). Empty coordinate text makes parseDouble throw.
     */
    public void gotoMap(View v) {
        View item = (View) v.getParent().getParent().getParent().getParent();
        double[] startPoint = GpsUtil.getLocation(this);
        double[] endPoint = new double[]{Double.parseDouble(((TextView) item.findViewById(R.id.lng)).getText().toString()),
                Double.parseDouble(((TextView) item.findViewById(R.id.lat)).getText().toString())};
        mStartPoint = new NaviLatLng(startPoint[1], startPoint[0]);
        mEndPoint = new NaviLatLng(endPoint[1], endPoint[0]);
        mStartPoints.clear();
        mEndPoints.clear();
        mStartPoints.add(mStartPoint);
        mEndPoints.add(mEndPoint);
        // The result arrives later through a callback. The dialog stays up until
        // onCalculateRouteSuccess or onCalculateRouteFailure dismisses it, and no waypoints are
        // passed.
        AMapNavi.getInstance(this).calculateDriveRoute(mStartPoints, mEndPoints, null, AMapNavi.DrivingDefault);
        mRouteCalculatorProgressDialog.show();
    }

    /**
     * These navigation and view callbacks are left empty. Only route success, route failure and
     * destruction are acted on in this activity.
     */
    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onArriveDestination() {

    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onGetNavigationText(int i, String s) {

    }

    @Override
    public void onCalculateRouteFailure(int i) {
        // On failure the dialog is only closed, and no message is shown.
        mRouteCalculatorProgressDialog.dismiss();
    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {

    }

    @Override
    public void onCalculateRouteSuccess() {
        // The route is not put in the bundle. GoodMapActivity gets only an activity index of 2 and
        // a flag for real, not emulated, navigation.
        mRouteCalculatorProgressDialog.dismiss();
        Bundle params = new Bundle();
        params.putInt("activityindex", 2);
        params.putBoolean("isemulator", false);
        GlobalUtils.transform(this, GoodMapActivity.class, params);
    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onScanViewButtonClick() {

    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onNaviCancel() {

    }

    @Override
    public void onNaviSetting() {

    }

    @Override
    public void onNaviMapMode(int i) {

    }

    @Override
    public void onNaviTurnClick() {

    }

    @Override
    public void onNextRoadClick() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the listener stops the shared AMapNavi instance from calling back into this
        // activity after it is destroyed.
        AMapNavi.getInstance(this).removeAMapNaviListener(this);
    }

    @Override
    public void onLockMap(boolean b) {

    }
}
