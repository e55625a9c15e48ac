/*
 * Complaint form. Typing a company name searches the server and lists matching companies under the
 * field. Picking one fills in its name and code. Submitting checks the phone and ID numbers, then
 * posts the complaint, with photo files when any were chosen. isFirst stops the search that the
 * activity's own setText of a picked name would otherwise start. Search replies reach showData
 * with what DETAIL and submit replies with what 2; a successful submit closes the screen.
 */
package com.taltevex.cxcylm;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.dalviza.utils.ActivityUtil;
import org.dalviza.utils.AsyncHttp;
import org.dalviza.utils.GlobalUtils;

public class ComplainActivity extends BaseActivity {
    /**
     * Holds this activity for use inside the anonymous TextWatcher, where this would mean the
     * watcher.
     */
    private BaseActivity baseActivity;
    /**
     * Set false just before a picked name is written into the field, so that one text change skips
     * the search; every afterTextChanged sets it back to true.
     */
    protected boolean isFirst = true;
    private LinearLayout comListContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain);
        initDropWindow();
        initSelectPhotoWindow();

        baseActivity = this;
        previewImage = (ImageView) findViewById(R.id.previewImage);
        comListContainer = (LinearLayout) findViewById(R.id.comListContainer);
        EditText et = (EditText) findViewById(R.id.beComplained);
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each typed change clears the old results and queries with the field's text sent
                // as keywords.
                if (isFirst) {
                    comListContainer.removeAllViews();
                    comListContainer.setVisibility(View.VISIBLE);
                    params = new Bundle();
                    params.putInt("what", GlobalUtils.What.DETAIL.ordinal());
                    ActivityUtil.makeBundle(baseActivity, params, new int[]{R.id.beComplained}, new String[]{"keywords"});
                    params.putString("type", "search");
                    AsyncHttp asyncHttp = new AsyncHttp(handler, params);
                    asyncHttp.execute(new String[]{"http://www.portal.example:816/publicmethod/Index/ComplainForApp.ashx"});
                }
                isFirst = true;
            }
        });
    }

    @Override
    protected synchronized void showData(Bundle bundle, int what) {
        super.showData(bundle, what);
        if (what == GlobalUtils.What.DETAIL.ordinal()) {
            // Each result's Code and NName are shown as rows inside comListContainer.
            ActivityUtil.showVListView(baseActivity, ActivityUtil.jsonaToListMap(bundle.getString("com_ComPanyList")), R.id.comListContainer, R.layout.listview_item_v_complain_company, new String[]{"Code", "NName"}, new int[]{R.id.code, R.id.NName});
        } else if (what == 2) {
            // isFind decides success; on success the server's message is shown and the form
            // closes.
            if (isFind(bundle)) {
                GlobalUtils.prompt(this, bundle.getString("msg"));
                this.finish();
            } else {
                GlobalUtils.prompt(this, "申诉失败!");
            }
        }
    }

    public void complainClick(View v) {
        int id = v.getId();
        // params is rebuilt on every click, so a submit carries no keys left over from a search.
        params = new Bundle();
        if (id == R.id.companyItem) {
            isFirst = false;
            ((TextView) findViewById(R.id.beComplained)).setText(((TextView) v.findViewById(R.id.NName)).getText().toString());
            ((TextView) findViewById(R.id.code)).setText(((TextView) v.findViewById(R.id.code)).getText().toString());
            comListContainer.removeAllViews();
            comListContainer.setVisibility(View.GONE);
        } else if (id == R.id.previewImage) {
            showBottomWindow(selectPhotoWindow);
        } else if (id == R.id.commitBtn) {
            if (checkInput()) {
                ActivityUtil.makeBundle(this, params, new int[]{R.id.complainant, R.id.telNum, R.id.IDNumber, R.id.beComplained, R.id.code, R.id.complainContent}, new String[]{"ssname", "tel", "idnumber", "comname", "comcode", "content"});
                params.putInt("what", 2);
                params.putString("type", "add");
                AsyncHttp asyncHttp = new AsyncHttp(handler, params);
                // When photos were chosen, the request carries the filePaths list and the POSTFILE
                // argument; otherwise only the form fields are posted.
                if (picPath.size() > 0) {
                    params.putStringArrayList("filePaths", picPath);
                    asyncHttp.execute(new String[]{"http://www.portal.example:816/publicmethod/Index/ComplainForApp.ashx", "POSTFILE"});
                } else {
                    asyncHttp.execute(new String[]{"http://www.portal.example:816/publicmethod/Index/ComplainForApp.ashx"});
                }
            }
        }
    }

    public boolean checkInput() {
        String telNum = ((TextView) findViewById(R.id.telNum)).getText().toString();
        // Accepts exactly 11 digits starting 13, 15, 17 or 18; for example, a number starting 16
        // fails.
        if (!GlobalUtils.matchRegex("^(13|15|17|18)\\d{9}$", telNum)) {
            GlobalUtils.prompt(this, "手机号格式有误!");
            return false;
        }

        String idNumber = ((TextView) findViewById(R.id.IDNumber)).getText().toString();
        // Needs 18 characters: a non-zero digit, 16 more digits, then a digit or x/X. A 15-digit
        // number fails.
        if (!GlobalUtils.matchRegex("^[1-9]\\d{16}[\\dxX]$", idNumber)) {
            GlobalUtils.prompt(this, "身份证号格式有误!");
            return false;
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for request code 2 with no data only resets isFirst and skips BaseActivity's
        // handling; every other result goes to the parent.
        if (data == null && requestCode == 2) {
            isFirst = true;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
