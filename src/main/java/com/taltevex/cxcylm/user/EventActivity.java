/*
 * Shows one activity's details and participant list, sets which buttons the viewer sees, and sends
 * delete, cancel and join requests. onCreate asks for the detail using the intent extras. Every
 * reply comes back into showData, which picks a branch by the what value put into that request's
 * bundle. A detail reply fills the views, records the codes used for sharing and button
 * visibility, and builds intentParams for the edit screen. Delete, cancel and join replies show a
 * prompt and usually end in update, which reloads the detail with the same params.
 */
package com.taltevex.cxcylm.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.taltevex.cxcylm.BaseActivity;
import com.taltevex.cxcylm.R;

import org.dalviza.utils.ActivityUtil;
import org.dalviza.utils.AsyncHttp;
import org.dalviza.utils.GlobalUtils;
import org.json.JSONObject;

public class EventActivity extends BaseActivity {

    Button alterEventBtn,cancelEventBtn,joinEventBtn,deleteEventBtn;
    /**
     * Filled from each detail reply. shareClick builds the share address from these; pqcode is
     * also copied into personCode for the owner check.
     */
    private String code,pqcode,cxcode,Ptype;
    /**
     * Extras for the edit screen. It is built from the detail views, and after an edit it is
     * replaced by the bundle the edit screen returns.
     */
    private Bundle intentParams = new Bundle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);
        alterEventBtn = (Button)findViewById(R.id.alterEventBtn);
        cancelEventBtn = (Button)findViewById(R.id.cancelEventBtn);
        joinEventBtn = (Button)findViewById(R.id.joinEventBtn);
        deleteEventBtn = (Button)findViewById(R.id.deleteEventBtn);

        // The extras must not be null. Their "value" entry holds the activity code that
        // operateEvent and intentParams send as "Code". update reuses this bundle, so the what and
        // UserCode set here stay in later reloads.
        params = getIntent().getExtras();
        params.putInt("what", GlobalUtils.What.DETAIL.ordinal());
        params.putString("UserCode",loginUserCode);
        AsyncHttp ah = new AsyncHttp(handler,params);
        ah.execute("http://www.credit-portal.example:816/publicmethod/JsonDetailForApp.ashx");
    }

    @Override
    protected synchronized void showData(Bundle bundle, int what) {
        super.showData(bundle,what);

        if(what == GlobalUtils.What.DETAIL.ordinal()){                                       //活动详情

            JSONObject eventDetail = GlobalUtils.toJson(bundle.getString("huodong_Detail"));
            // keys and ids are parallel arrays. keys[i] is shown in the view ids[i], so "Title"
            // goes to eventDetailTheme and "EndTime" to EndTime; both arrays must keep the same
            // length and order.
            final String [] keys = {"Title","PLable",
                    "IsPay","JoinNum","DingJin", "Address","Publictime","FaQiUnit" , "EndTime"};
            final int [] ids = {R.id.eventDetailTheme,R.id.eventDetailTag,R.id.eventDetailPayOrFree,R.id.eventDetailParticipants,R.id.eventDetailDeposit,
                    R.id.eventDetailAddress,R.id.eventDetailDate,R.id.eventDetailApplicant, R.id.EndTime};
            ActivityUtil.displayInfo(this, eventDetail, keys, ids, false);

            Ptype = eventDetail.optString("Ptype");
            code = eventDetail.optString("Code");
            pqcode = eventDetail.optString("Pcode");            //活动发起人Code
            cxcode = eventDetail.optString("CxCode");
            // showOrHideBtn compares personCode with loginUserCode, so the publisher's code must
            // be set before that call below.
            personCode = pqcode;

            String ad = eventDetail.optString("ActiveDetail");
            richTextDisplay(R.id.eventDetailEventContent,ad);
            ActivityUtil.showVListView(this, ActivityUtil.jsonaToListMap(bundle.getString("join_PerList")), R.id.joinPerList, R.layout.listview_event_persons,
                    new String[]{"PicUrl", "PicName", "Pname", "Email"}, new int[]{-1, R.id.joinPerPic, R.id.joinPerName, R.id.joinPerEmail});

            //跳转到发布活动的页面
            ActivityUtil.makeBundle(this, intentParams, ids, keys);
            intentParams.putString("ActiveDetail",ad);
            intentParams.putString("eventStr","eventStr");
            // The code comes from the extras' "value" entry, not from the reply's "Code" field.
            intentParams.putString("Code",params.getString("value"));

            // JoinStatus "true" shows the cancel button instead of join for viewers who are not
            // the owner.
            showOrHideBtn(bundle.getString("JoinStatus"));

        }else if(what == 3){                                                                   //修改活动
            // Any value other than "0", including a missing one, is shown as 收费.
            bundle.putString("IsPay", "0".equals(bundle.getString("IsPay")) ? "免费" : "收费");    //表单回传"0"免费/"1"收费
            ActivityUtil.displayInfo(this,bundle,new String[]{"Title","PLable",
                    "IsPay","JoinNum","DingJin", "Address","Publictime","FaQiUnit", "EndTime"},new int[]{R.id.eventDetailTheme,R.id.eventDetailTag,R.id.eventDetailPayOrFree,R.id.eventDetailParticipants,R.id.eventDetailDeposit,
                    R.id.eventDetailAddress,R.id.eventDetailDate,R.id.eventDetailApplicant, R.id.EndTime}, false);

            richTextDisplay(R.id.eventDetailEventContent, bundle.getString("ActiveDetail"));
            // Keeping the returned bundle lets a second edit start from the edited values.
            // eventStr is put back so the edit screen opens in edit mode again.
            intentParams = bundle;
            intentParams.putString("eventStr","eventStr");
        }else if(what == R.id.deleteEventBtn){                        //删除活动

            // The no-argument isFind check is the success branch; the other branches test the
            // specific result codes "0" and "2".
            if(isFind(bundle)){
                GlobalUtils.prompt(this,"删除活动成功!");

                ActivityUtil.updateData(this,new int[]{0},new String[]{"0"});

                finish();
            }else if(isFind(bundle,"0")){
                GlobalUtils.prompt(this,"删除活动失败!");
                // Returning here skips the reload at the end of this branch, so the screen keeps
                // its current data.
                return;
            }else if(isFind(bundle,"2")){
                GlobalUtils.prompt(this,"删除活动失败!已有人报名!");
            }

            // Reached after success, after result "2", and when no branch matched. It reloads the
            // detail and the participant list.
            update();
        }else if(what == R.id.cancelEventBtn){                        //取消活动

            if(isFind(bundle)) {
                GlobalUtils.prompt(this, "取消活动成功!");

                ActivityUtil.updateData(this,new int[]{0},new String[]{"0"});
            }else if(isFind(bundle,"0")){
                GlobalUtils.prompt(this,"取消活动失败!");
            }else if(isFind(bundle,"-1")){
                GlobalUtils.prompt(this,"未报名该活动!");
                return;
            }else if(isFind(bundle,"2")){
                GlobalUtils.prompt(this,"取消活动失败!已超过报名截止日期!");
            }

            update();
        }else if(what == R.id.joinEventBtn){                          //报名活动

            if(isFind(bundle)) {
                GlobalUtils.prompt(this, "报名活动成功!");
            }else if(isFind(bundle,"0")){
                // A "0" reply to a join opens the login screen, tagging the request with
                // loginAccount as the operation.
                Bundle tempBundle = new Bundle();
                tempBundle.putInt("operate",R.id.loginAccount);
                GlobalUtils.transform(this, LoginActivity.class,tempBundle);
            }else if(isFind(bundle,"-1")){
                GlobalUtils.prompt(this,"已报名过该活动!");
                return;
            }else if(isFind(bundle,"2")){
                GlobalUtils.prompt(this,"报名活动失败!已超过报名截止日期!");
            }

            update();
        }else if(what == R.id.login){                                    //登录

            // Reply to the publish button's login check: logged in opens an empty publish form,
            // otherwise the login screen.
            if(isFind(bundle)){
                Bundle tempBundle = new Bundle();
                GlobalUtils.transform(this,EventSaveActivity.class,tempBundle);
            }else{
                GlobalUtils.transform(this, LoginActivity.class);
            }
        }
    }

    /**
     * Click handler shared by the action buttons; it dispatches on the tapped view's id.
     */
    public void operateEventClick(View view){
        switch (view.getId()) {
            case R.id.alterEventBtn:                               //修改活动

                // Passes 3 as the last argument, the same number the what == 3 branch of showData
                // handles.
                GlobalUtils.transform(this, EventSaveActivity.class, intentParams,3);

                break;
            case R.id.deleteEventBtn:                              //删除活动

                // Delete, cancel and join all use operateEvent and differ only by type: 1 is
                // delete, 0 is cancel, 2 is join. The button id goes in as what, so each reply
                // lands in its own branch of showData.
                operateEvent(R.id.deleteEventBtn,1);
                break;
            case R.id.cancelEventBtn:                              //取消活动

                operateEvent(R.id.cancelEventBtn,0);
                break;
            case R.id.joinEventBtn:                                //报名活动

                operateEvent(R.id.joinEventBtn,2);
                break;
            case R.id.publishEventBtn:                             //发布活动

                checkLoginState("http://www.credit-portal.example:816/publicmethod/ValidLoginState.ashx");
                break;
            case R.id.shareEventBtn:                               //分享活动

                showBottomWindow(sharePopupWindow);

                break;
            default:
                break;
        }
    }

    /**
     * The share target depends on Ptype. 个人 sends the publisher code as pocode and 企业 sends it as
     * qocode. Any other Ptype, including one not yet loaded, returns without sharing and leaves
     * the popup open.
     */
    public void shareClick(View view){
        String shareURL = "";

        if("个人".equals(Ptype))
            shareURL = "http://wap.credit-portal.example/person/ActiveInfoDetail.aspx?code=" + code + "&pocode=" + pqcode + "&cxcode=" + cxcode;
        else if("企业".equals(Ptype))
            shareURL = "http://wap.credit-portal.example/person/ActiveInfoDetail.aspx?code=" + code + "&qocode=" + pqcode + "&cxcode=" + cxcode;
        else
            return;

        ActivityUtil.share(this,"查诚信企业就用联合诚信","作为诚信体系建设的典范,person已加入联合诚信",shareURL,view.getId(),api,mTencent);
        sharePopupWindow.dismiss();
    }

    //提交删除、取消或报名活动的请求
    private void operateEvent(int what,int type){
        // Uses a fresh bundle so the shared params, which update reuses for reloads, keep their
        // DETAIL what value.
        Bundle bundle = new Bundle();
        bundle.putInt("what",what);
        bundle.putString("Code",params.getString("value"));
        bundle.putString("UserCode",loginUserCode);
        bundle.putInt("type",type);
        AsyncHttp asyncHttp = new AsyncHttp(handler,bundle);
        asyncHttp.execute("http://www.credit-portal.example:816/publicmethod/DeleteHuoDong.ashx");
    }

    //按钮显示或隐藏
    private void showOrHideBtn(String joinStatus){
        // With no logged-in user, no visibility is changed and the buttons keep their layout
        // defaults.
        if(loginUserCode != null){
            if(loginUserCode.equals(personCode)){
                alterEventBtn.setVisibility(View.VISIBLE);
                deleteEventBtn.setVisibility(View.VISIBLE);
                // The owner's branch leaves the cancel button's visibility unchanged.
                joinEventBtn.setVisibility(View.GONE);
            }else{
                alterEventBtn.setVisibility(View.GONE);
                deleteEventBtn.setVisibility(View.GONE);

                if("true".equals(joinStatus)){
                    joinEventBtn.setVisibility(View.GONE);
                    cancelEventBtn.setVisibility(View.VISIBLE);
                }else{
                    joinEventBtn.setVisibility(View.VISIBLE);
                    cancelEventBtn.setVisibility(View.GONE);
                }
            }
        }
    }

    //更新数据
    @Override
    public void returnResult() {
        // Refreshes the title, tag, address and start-date views under the same keys used when
        // displaying the detail.
        ActivityUtil.updateData(this, new int[]{R.id.eventDetailTheme, R.id.eventDetailTag, R.id.eventDetailAddress, R.id.eventDetailDate}, new String[]{"Title", "PLable", "Address", "Publictime"});

    }

    public void update(){
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.joinPerList);
        // Clears the old participant rows so the reloaded list starts from an empty container.
        linearLayout.removeAllViews();

        AsyncHttp asyncHttp = new AsyncHttp(handler,params);
        asyncHttp.execute("http://www.credit-portal.example:816/publicmethod/JsonDetailForApp.ashx");
    }
}
