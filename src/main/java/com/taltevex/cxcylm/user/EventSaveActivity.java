/*
 * A form for publishing a new activity, or for editing one when the extras carry a non-empty
 * eventStr. onCreate prefills the form in edit mode. The start and end fields are filled by a date
 * dialog followed by a time dialog, and both dialogs write to whichever field was tapped last. The
 * publish button checks the required fields, copies the form into params and posts it. showData
 * reads the reply, closes the screen on success and, for an edit, hands the changed values back
 * through updateData.
 */
package com.taltevex.cxcylm.user;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.taltevex.cxcylm.BaseActivity;
import com.taltevex.cxcylm.R;

import java.util.Calendar;

import org.dalviza.utils.ActivityUtil;
import org.dalviza.utils.AsyncHttp;
import org.dalviza.utils.GlobalUtils;

public class EventSaveActivity extends BaseActivity {
    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;
    private TextView eventStart,applyEnd;
    /**
     * True only when onCreate found eventStr, that is, when an existing activity is being edited.
     */
    private boolean alterEvent = false;

    /**
     * The field the date and time dialogs write into. It is null until a date field is tapped, and
     * applyEventClick sets it before showing the date dialog.
     */
    private TextView date = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_save);
        eventStart = (TextView) findViewById(R.id.eventStartDate);
        applyEnd = (TextView) findViewById(R.id.applyEndDate);
        params = getIntent().getExtras();
        initDateTime();

        // The default "" keeps a missing eventStr from being null, so publish mode needs no extra.
        // The extras themselves must not be null.
        if (!params.getString("eventStr", "").isEmpty()) {
            ((Button) findViewById(R.id.applyEventBtn)).setText("修改活动");

            ActivityUtil.displayInfo(this, params,
                new String[]{"Title", "PLable", "JoinNum", "DingJin", "Address", "Publictime", "FaQiUnit","ActiveDetail" , "EndTime"},
                new int[]{R.id.applyEventTheme, R.id.applyEventTag, R.id.applyEventNumOfPeo, R.id.applyEventDeposit, R.id.applyEventAddress, R.id.eventStartDate, R.id.applyEventApplicant,R.id.applyEventContent, R.id.applyEndDate}, false);

            // 免费 is the text the detail screen shows for IsPay "0", so the radio button matches
            // what the user saw.
            if(params.getString("IsPay").equals("免费"))
                            ((RadioButton)findViewById(R.id.applyEventFree)).setChecked(true);
                        else
                            ((RadioButton)findViewById(R.id.applyEventPay)).setChecked(true);

            alterEvent = true;
        }
    }

    @Override
    protected synchronized void showData(Bundle bundle, int what) {
        // Only the publish button's reply is handled here.
        if(what == R.id.applyEventBtn){

            if(isFind(bundle)) {
                Toast.makeText(this, "发布活动成功!", Toast.LENGTH_SHORT).show();
                finish();
            }else if(isFind(bundle,"2")){
                Toast.makeText(this, "修改活动成功!", Toast.LENGTH_SHORT).show();

                if(alterEvent){
                    ActivityUtil.updateData(this, new int[]{R.id.applyEventTheme, R.id.applyEventTag, R.id.applyEventNumOfPeo, R.id.applyEventDeposit, R.id.applyEventAddress, R.id.eventStartDate, R.id.applyEventApplicant, R.id.applyEventContent,R.id.typeRadioGroup,R.id.applyEventFree,R.id.applyEndDate},
                            new String[]{"Title", "PLable", "JoinNum", "DingJin", "Address", "Publictime", "FaQiUnit", "ActiveDetail","-1","IsPay","EndTime"});
                }

                finish();
            }else{
                // Any other reply keeps the form open so the user can retry.
                Toast.makeText(this,"对不起,发布活动失败!",Toast.LENGTH_SHORT).show();
            }
        }
    }
    public void applyEventClick(View view){

        switch(view.getId()){
            case R.id.eventStartDate:                                                                               //开始日期
                date = eventStart;
                datePickerDialog.show();

                break;
            case R.id.applyEndDate:
                date = applyEnd;
                datePickerDialog.show();

                break;
            case R.id.applyEventBtn:                                                                                //发布活动

                // Eight text fields and the payment radio group must all be filled before anything
                // is sent.
                if(!ActivityUtil.notEmpty(this,new int[]{R.id.applyEventTheme,R.id.applyEventTag,R.id.applyEventNumOfPeo,R.id.applyEventDeposit,R.id.applyEventAddress,R.id.applyEventContent,R.id.eventStartDate,R.id.applyEndDate},R.id.typeRadioGroup)){
                    GlobalUtils.prompt(this,"有必填内容未填写!");
                    return;
                }

                String payOrFree = null;

                RadioGroup paymentRG = (RadioGroup)findViewById(R.id.typeRadioGroup);
                int selectedId = paymentRG.getCheckedRadioButtonId();

                // Maps the checked radio button to the form value: free is "0" and paid is "1". If
                // neither is checked, payOrFree stays null.
                if(selectedId == R.id.applyEventFree)
                    payOrFree = "0";
                else if(selectedId == R.id.applyEventPay)
                    payOrFree = "1";

                params.putInt("what",R.id.applyEventBtn);
                params.putString("IsFree",payOrFree);

                // The request uses PersonNum and Money for the head count and deposit. The detail
                // screen reads those values as JoinNum and DingJin.
                ActivityUtil.makeBundle(this, params, new int[]{R.id.applyEventTheme, R.id.applyEventTag, R.id.applyEventNumOfPeo, R.id.applyEventDeposit, R.id.applyEventAddress, R.id.eventStartDate, R.id.applyEventApplicant, R.id.applyEventContent, R.id.applyEndDate},
                        new String[]{"Title", "PLable", "PersonNum", "Money", "Address", "Publictime", "FaQiUnit", "ActiveDetail", "EndTime"});  //页面信息备份

                if(alterEvent)
                    params.putString("Code",params.getString("Code"));                                                   //活动Code

                // Overwrites the Publictime value copied above with the trimmed text of the start
                // field.
                String startDate = ((TextView)findViewById(R.id.eventStartDate)).getText().toString().trim();
                params.putString("Publictime", startDate);                                                   //开始时间

                params.putString("UserCode",loginUserCode);
                params.putString("UserType",loginUserType);
                // Posts the whole params bundle, so the extras received from the detail screen,
                // such as Code in edit mode, travel with the form.
                AsyncHttp ah = new AsyncHttp(handler, params);
                ah.execute("http://www.credit-portal.example:816/publicmethod/PublishHuoDong.ashx");

                break;
        }
    }

    /**
     * Both dialogs start at the current date and time and are built once; each tap only reshows
     * them.
     */
    public void initDateTime(){
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                showDate(year, monthOfYear, dayOfMonth);
                // Opening the time dialog right after a date is set makes each pick produce a date
                // followed by a time.
                timePickerDialog.show();
            }
        }, year, month, day);

        timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                showTime(hourOfDay,minute);
            }
        },hour,minute,true);
    }

    public void showDate(int year,int monthOfYear,int dayOfMonth){
        // DatePicker months are zero-based: monthOfYear 0 is shown as 1月. The field's old text is
        // replaced.
        date.setText(year + "年" + (monthOfYear+1) + "月" + dayOfMonth + "日");
    }

    public void showTime(int hourOfDay,int minute){
        // Appends to the date just written, without zero padding. For example, hour 9 and minute 5
        // add "9时5分".
        date.setText(date.getText().toString().trim() + hourOfDay + "时" + minute + "分");
    }
}
