/*
 * Shows a grid of company types and routes a tapped type to either the lawyer screen or the
 * company screen. A timer polls the type-list endpoint until a reply arrives. showData stops the
 * timer and draws the grid from the reply. The search button queries the same endpoint with an
 * optional value parameter, and its reply goes through the same showData path.
 */
package com.taltevex.cxcylm.good;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.taltevex.cxcylm.BaseActivity;
import com.taltevex.cxcylm.R;

import java.util.Timer;
import java.util.TimerTask;

import org.dalviza.utils.ActivityUtil;
import org.dalviza.utils.AsyncHttp;
import org.dalviza.utils.GlobalUtils;
import org.dalviza.utils.GpsUtil;

public class GoodTypesActivity extends BaseActivity {

    /**
     * Static, so it outlives any one activity; onCreate resets it so a new screen polls again. An
     * empty value means no reply has been shown yet.
     */
    private static String lastReply = "";
    private Timer timer = new Timer(true);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_types);
        keyword = (EditText) findViewById(R.id.keyword);
        searchBtn = findViewById(R.id.searchBtn);
        clear = findViewById(R.id.clear);
        keyword.setHint("请输入联盟名称");
        setEditListener();
        lastReply = "";
        // Requests the type list right away and then every 3 s until a DETAIL reply arrives or the
        // screen is destroyed. The timer thread is a daemon.
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                if (lastReply.equals("")) {
                    Bundle params = new Bundle();
                    params.putInt("what", GlobalUtils.What.DETAIL.ordinal());
                    AsyncHttp ah = new AsyncHttp(handler, params);
                    ah.execute(new String[]{"http://www.portal.example:816/publicmethod/JsonComTypeList.ashx"});
                }
            }
        };
        timer.schedule(tt, 0, 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    @Override
    protected synchronized void showData(Bundle bundle, int what) {
        super.showData(bundle, what);
        if (what == GlobalUtils.What.DETAIL.ordinal()) {
            // The timer stops on the first DETAIL reply, which may also come from a search. Later
            // replies redraw the grid only when their text differs from the last one, so an
            // identical poll or search result is skipped.
            if (lastReply.equals("")) timer.cancel();
            String reply = bundle.getString("success");
            if (!lastReply.equals(reply)) {
                lastReply = reply;
                ActivityUtil.showGridView(this, reply, R.id.gridViewComType, R.layout.gridview_good_types,
                        new String[]{"_Code_", "name", "Code"},
                        new int[]{R.id.imageView, R.id.name, R.id.code}, "Code", imageKeys);
            }
        }
    }

    @Override
    public void itemClick(View v) {
        super.itemClick(v);
        Class<?> target;
        Bundle params;
        String code = getText(v, R.id.code), name = getText(v, R.id.name);
        // The location array is ordered longitude then latitude. Both values are sent as text and
        // copied by the next screen into its list requests.
        double[] location = GpsUtil.getLocation(this);
        params = new Bundle();
        params.putString("longitude", location[0] + "");
        params.putString("latitude", location[1] + "");
        // One fixed type code opens the lawyer screen. Every other code opens the company screen,
        // which receives the same keys.
        if (code.equals("ae3261e084870ccc")) {
            target = GoodLawyersActivity.class;
        } else {
            target = GoodCompanysActivity.class;
        }
        params.putString("typecode", code);
        params.putString("key", name);
        GlobalUtils.transform(this, target, params);
    }

    @Override
    public boolean searchBarClick(View view) {
        if (!super.searchBarClick(view)) {
            switch (view.getId()) {
                case R.id.searchBtn:
                    EditText et = (EditText) findViewById(R.id.keyword);
                    String input = et.getText().toString().trim();
                    Bundle params = new Bundle();
                    params.putInt("what", GlobalUtils.What.DETAIL.ordinal());
                    // An empty or blank box sends no value, so the request is the same as the
                    // unfiltered poll.
                    if (input.length() > 0)
                        params.putString("value", input);
                    AsyncHttp ah = new AsyncHttp(handler, params);
                    ah.execute(new String[]{"http://www.portal.example:816/publicmethod/JsonComTypeList.ashx"});
                    break;

                default:
                    return false;
            }
        }
        return true;
    }
}
