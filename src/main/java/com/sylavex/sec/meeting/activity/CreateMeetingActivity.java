/*
 * Builds the screen for arranging a meeting reminder: it gathers a subject, participants, a
 * convener, a start time, a reminder setting, a duration and an address, then sends them through
 * RemindFacade.createRemind. The date-picker dialog reports the chosen start back through getTime,
 * and the popups and the result handlers update the shared selection lists, responsibleUserIds and
 * compere_user_id. apiHandler serves two roles: it receives the server reply and it receives
 * contact picks from SelectPersonPopupWindow. initViews must run before setListener and initData,
 * because both dereference the views it looks up.
 */
package com.sylavex.sec.meeting.activity;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sylavex.sec.AppContext;
import com.sylavex.sec.R;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.common.ui.ActivityStack;
import com.sylavex.sec.common.ui.BaseActivity;
import com.sylavex.sec.common.util.DateTimePickDialogUtil;
import com.sylavex.sec.common.util.DateUtil;
import com.sylavex.sec.common.util.SharedPreferencesUtil;
import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.common.util.TimeInterface;
import com.sylavex.sec.common.util.ToastUtil;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.api.secretFacade.RemindFacade;
import com.sylavex.sec.component.core.facade.bean.PersonInfo;
import com.sylavex.sec.component.core.facade.bean.ReminderInfo;
import com.sylavex.sec.component.core.facade.factory.APIHandler;
import com.sylavex.sec.component.core.facade.factory.FacadeFactory;
import com.sylavex.sec.component.core.http.entity.responseentity.CreateRemindResponseEntity;
import com.sylavex.sec.task.popup.SelectPersonPopupWindow;
import com.sylavex.sec.task.popup.SettingNotifyPopupWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CreateMeetingActivity extends BaseActivity implements TimeInterface {
    /**
     * Guards the start-time picker. It is cleared on a tap and set back to true by TimeThread one
     * second later, so any further taps inside that second are ignored.
     */
    private boolean processFlag = true;

    private LinearLayout back_layout;
    /**
     * Holds the machine form of the reminder setting ("AUTO_REMIND" or a setting string), while
     * notify_text shows the readable label. Its text is what gets validated and sent as
     * remind_time.
     */
    private TextView hidden_Txt;
    private TextView meeting_Title;
    private EditText theme_edt;
    private TextView participants_text;
    private TextView start_time_text;
    private TextView notify_text;
    private TextView meeting_time_text;// 会议时长
    private TextView summon_text;
    private EditText address_text;// 会议地址
    private LinearLayout ok_layout;
    private SelectPersonPopupWindow person_popup;
    SettingNotifyPopupWindow notify_popup;
    private List<PersonInfo> selectPersoninfos;
    private List<PersonInfo> selectSummoninfos;
    private String str_require_content;

    /**
     * Despite the name, this is the meeting start sent to the server, in the form yyyy-MM-dd
     * HH:mm:ss.0. Only getTime sets it, so it stays null until a time has been picked.
     */
    private String end_time;// 开始时间
    private Date endDateTime;// 开始时间毫秒数
    /**
     * Holds the hour and minute joined by a colon, with the minute not zero-padded. For example, 1
     * h 30 min becomes "1:30" and 2 h 0 min becomes "2:0".
     */
    private String durationTime;// 持续时间

    private RemindFacade remindFacade;
    /**
     * Mirrors the user ids of selectPersoninfos. initData seeds it with only the logged-in user,
     * and showPersonText rebuilds it each time the participant list changes.
     */
    private int[] responsibleUserIds;
    private int compere_user_id;// 召集人id
    private String compere_name;// 召集人名字
    private SharedPreferencesUtil spUtils;

    /**
     * 防止重复点击事件执行过快
     */
    private void setProcessFlag() {
        processFlag = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_top_ok_layout_back_layout:
                finish();
                break;
            case R.id.base_top_ok_layout_ok:
                createNewMeeting();
                break;
            case R.id.create_meeting_activity_participants:
                hideSoftInput();
                showPersonPopup(this, participants_text);
                break;
            case R.id.create_meeting_activity_start_time:
                // The flag is cleared before the dialog opens, and the thread then re-arms it
                // after 1000 ms. This runs on a background thread, so no UI is touched there.
                if (processFlag) {
                    setProcessFlag();
                    DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(this);
                    dateTimePicKDialog.dateTimePicKDialog(start_time_text, this, true);
                    new TimeThread().start();
                }
                break;
            case R.id.create_meeting_activity_longtime:
                // These are only the initial values the dialog shows (1 hour, 0 minutes). The
                // stored duration comes from whatever the user confirms in onTimeSet.
                int mHour = 1;
                int mMinute = 0;
                new TimePickerDialog(this,
                        new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay,
                                                  int minute) {
                                // Leaves out the minutes part when it is zero. For example, 2:00
                                // shows "2小时" and 1:45 shows "1小时45分钟".
                                if (minute == 0) {
                                    meeting_time_text.setText(hourOfDay + "小时");
                                } else {
                                    meeting_time_text.setText(hourOfDay + "小时"
                                            + minute + "分钟");
                                }
                                durationTime = hourOfDay + ":" + minute;
                            }
                        }, mHour, mMinute, true).show();
                break;

            case R.id.create_meeting_activity_remindtime:
                // Reminder options are tied to the start time: showNotifyPopup passes endDateTime
                // to the popup. So the popup is refused while no start has been chosen.
                if (StringUtil.isNullOrEmpty(start_time_text.getText()
                        .toString())) {
                    ToastUtil.showShort(this, R.string.choose_start_time);
                    return;
                }
                showNotifyPopup(this);
                break;
            case R.id.create_meeting_activity_summon:
                showSummonPopup(this, summon_text);
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.create_meeting_activity;
    }

    @Override
    public void initViews() {
        hidden_Txt = (TextView) findViewById(R.id.hidden_notify_setting);
        back_layout = (LinearLayout) findViewById(R.id.base_top_ok_layout_back_layout);
        ok_layout = (LinearLayout) findViewById(R.id.base_top_ok_layout_ok);
        meeting_Title = (TextView) findViewById(R.id.base_top_ok_layout_text);
        theme_edt = (EditText) findViewById(R.id.create_meeting_activity_theme_edt);
        participants_text = (TextView) findViewById(R.id.create_meeting_activity_participants);
        start_time_text = (TextView) findViewById(R.id.create_meeting_activity_start_time);
        notify_text = (TextView) findViewById(R.id.create_meeting_activity_remindtime);
        meeting_time_text = (TextView) findViewById(R.id.create_meeting_activity_longtime);
        summon_text = (TextView) findViewById(R.id.create_meeting_activity_summon);
        address_text = (EditText) findViewById(R.id.create_meeting_activity_addres);
    }

    @Override
    public void setListener() {
        back_layout.setOnClickListener(this);
        ok_layout.setOnClickListener(this);
        participants_text.setOnClickListener(this);
        start_time_text.setOnClickListener(this);
        notify_text.setOnClickListener(this);
        meeting_time_text.setOnClickListener(this);
        address_text.setOnClickListener(this);
        summon_text.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The default participant and convener are both the logged-in user, shown as "我". The same
        // PersonInfo object is placed in both selection lists.
        participants_text.setText("我");
        responsibleUserIds = new int[1];
        responsibleUserIds[0] = AppContext.getContext().getLoginUserId();
        selectPersoninfos = new ArrayList<PersonInfo>();
        PersonInfo per = MobileSecretDBManage.getInstance()
                .getPersonInfoByUserId(
                        AppContext.getContext().getLoginUserId() + "");
        per.setPhotoid(99L);
        selectPersoninfos.add(per);
        remindFacade = FacadeFactory.getRemindFacade(apiHandler);
        spUtils = new SharedPreferencesUtil(this);
        meeting_Title.setText(R.string.arrange_meeting);

        selectSummoninfos = new ArrayList<PersonInfo>();
        selectSummoninfos.add(per);
        // An incoming "require_content" extra pre-fills the subject. If the extra is absent, the
        // subject is set to null, which an EditText shows as empty.
        if (getIntent() != null) {
            str_require_content = getIntent()
                    .getStringExtra("require_content");
            theme_edt.setText(str_require_content);
        }
        compere_user_id = AppContext.getContext().getLoginUserId();
        summon_text.setText("我");

        // Defaults the reminder to automatic, so the form passes the hidden_Txt check in
        // createNewMeeting without the reminder popup ever being opened.
        hidden_Txt.setText("AUTO_REMIND");
        notify_text.setText(getResources().getString(R.string.default_remind));
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Each call builds a new popup over the participant list and stores it in person_popup. That
     * field is shared with showSummonPopup, so only the most recently built popup is reachable
     * from it.
     */
    private void showPersonPopup(Activity context, TextView view) {
        person_popup = new SelectPersonPopupWindow(context, view,
                selectPersoninfos, apiHandler,
                "showPersonPopup");
        person_popup.setWidth(view.getWidth());
        person_popup.showAsDropDown(participants_text);
    }

    private void showSummonPopup(Activity context, TextView view) {
        person_popup = new SelectPersonPopupWindow(context, view,
                selectSummoninfos, apiHandler,
                "showSummonPopup");
        person_popup.setWidth(view.getWidth());
        person_popup.showAsDropDown(summon_text);
    }

    private void showNotifyPopup(Activity context) {
        // Passes both the visible label and the hidden value view, plus the start time, so the
        // popup can work relative to the chosen start.
        notify_popup = new SettingNotifyPopupWindow(context, notify_text,
                hidden_Txt, endDateTime, null);
        notify_popup.setWidth(notify_text.getWidth());
        notify_popup.showAsDropDown(notify_text);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 2 returns the whole participant list under "selectedPersonInfo". The list
        // replaces the current one outright and is then re-rendered.
        if (requestCode == 2) {
            if (intent != null) {
                selectPersoninfos = (List<PersonInfo>) intent
                        .getSerializableExtra("selectedPersonInfo");
                showPersonText(selectPersoninfos);
            }
        }
        // Request code 7 returns a single convener. The list is cleared before the person is
        // added, so it always holds exactly one entry. The popup is then rebuilt and dismissed at
        // once.
        if (requestCode == 7) {
            if (intent != null) {
                PersonInfo personInfo = (PersonInfo) intent
                        .getSerializableExtra("selectSummoninfos");
                summon_text.setText(personInfo.getName());
                compere_user_id = personInfo.getUser_id();
                selectSummoninfos.clear();
                selectSummoninfos.add(personInfo);
                showSummonPopup(this, summon_text);
                person_popup.dismiss();
            }
        }
    }

    private void createNewMeeting() {
        // The checks run in a fixed order, and the first failure shows its toast and stops.
        // judgeTime is reached only when every field is filled, which guarantees endDateTime has
        // been set by getTime before judgeTime uses it.
        if ("".equals(theme_edt.getText().toString())) {
            ToastUtil.showShort(this, R.string.meeting_request);
        } else if (responsibleUserIds == null
                || responsibleUserIds.length == 0) {
            ToastUtil.showShort(this, R.string.meeting_person);
        } else if ("".equals(end_time) || end_time == null) {
            ToastUtil.showShort(this, R.string.start_time);
        } else if ("".equals(hidden_Txt.getText().toString())) {
            ToastUtil.showShort(this, R.string.task_notify);
        } else if ("".equals(address_text.getText().toString())) {
            ToastUtil.showShort(this, R.string.address_notify);
        } else if ("".equals(durationTime) || durationTime == null) {
            ToastUtil.showShort(this, R.string.duration_time);
        } else if (judgeTime()) {
            ReminderInfo reminderInfo = new ReminderInfo();

            // Uses the stored "default_company_id", falling back to -1 when it has never been
            // saved.
            reminderInfo.setCompany_id(spUtils.readIntValue(
                    "default_company_id", -1));
            reminderInfo.setSubject(theme_edt.getText().toString());
            reminderInfo.setResponsible_user_ids(responsibleUserIds);
            reminderInfo.setRemind_time(hidden_Txt.getText().toString());
            // Type "2" is what the request sends for this screen. The reply arrives asynchronously
            // in apiHandler as CREATE_REMIND_SUCCESS_WHAT.
            reminderInfo.setType("2");
            reminderInfo.setStart_time(end_time);

            reminderInfo.setDuration(durationTime);
            reminderInfo.setAddress(address_text.getText().toString());
            reminderInfo.setCompere_user_id(compere_user_id);
            remindFacade.createRemind(reminderInfo);
        }
    }

    // APIHandler
    APIHandler apiHandler = new APIHandler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UiConstants.CREATE_REMIND_SUCCESS_WHAT) {
                // Only ret_code "0" counts as success. Any other code leaves the screen open with
                // no message, so the user can submit again.
                if ("0".equals(((CreateRemindResponseEntity) msg.obj)
                        .getRet_code())) {
                    ToastUtil.showShort(CreateMeetingActivity.this,
                            R.string.create_remind_success);

                    // Reloads an open meeting list if the activity stack still holds one, so the
                    // new meeting shows up after this screen finishes.
                    Activity mettingActivity = ActivityStack.getInstance()
                            .getQueryPersonMeetingActivity();
                    if (mettingActivity != null
                            && mettingActivity instanceof QueryPersonMeetingActivity) {
                        QueryPersonMeetingActivity queryPersonMeetingActivity = (QueryPersonMeetingActivity) mettingActivity;
                        queryPersonMeetingActivity.loadData();
                    }
                    CreateMeetingActivity.this.finish();
                }
            } else if (msg.what == UiConstants.SELECT_GENERAL_PERSON_SUCCESS_WHAT) {
                PersonInfo generalContactInfo = (PersonInfo) msg.obj;
                // 如果进来说明选中这个用户
                if (selectPersoninfos != null && selectPersoninfos.size() > 0) {
                    // 查询这个用户是否已经在selectioninfo中,已经在了一个人不添加
                    int[] myResponsibleUserIds = new int[selectPersoninfos
                            .size()];
                    for (int i = 0; i < selectPersoninfos.size(); i++) {
                        myResponsibleUserIds[i] = selectPersoninfos.get(i)
                                .getUser_id();
                    }
                    // Copies and sorts the ids so binarySearch can test membership; a negative
                    // result means the id is absent. For example, ids 7, 3, 5 sort to 3, 5, 7.
                    // Searching 4 returns a negative value, so the contact is added; searching 5
                    // returns 1, so it is skipped.
                    Arrays.sort(myResponsibleUserIds);
                    int result = Arrays.binarySearch(myResponsibleUserIds,
                            generalContactInfo.getUser_id());
                    if (result < 0) {// 没在
                        selectPersoninfos.add(generalContactInfo);
                        showPersonText(selectPersoninfos);
                    }
                } else {
                    // Reached when the list is null or empty. It starts a fresh list instead of
                    // adding to the old one.
                    selectPersoninfos = new ArrayList<PersonInfo>();
                    selectPersoninfos.add(generalContactInfo);
                    showPersonText(selectPersoninfos);
                }
            } else if (msg.what == UiConstants.SELECT_GENERAL_SUMMOM_SUCCESS_WHAT) {
                PersonInfo generalContactInfo = (PersonInfo) msg.obj;
                // 如果进来说明选中这个用户
                selectSummoninfos = new ArrayList<PersonInfo>();
                selectSummoninfos.add(generalContactInfo);
                compere_name = selectSummoninfos.get(0).getName();
                compere_user_id = selectSummoninfos.get(0).getUser_id();
                summon_text.setText(compere_name);
                showSummonPopup(CreateMeetingActivity.this, summon_text);
                person_popup.dismiss();
            }

        }
    };

    /**
     * Returns true only when the start lies in the future and the reminder is either "AUTO_REMIND"
     * or a parsed time that is in the future and not later than the start. Each rejection shows
     * its own toast. An empty reminder value returns false silently, but createNewMeeting already
     * rejects that case.
     */
    private boolean judgeTime() {
        boolean flag = false;
        if (endDateTime.getTime() > Calendar.getInstance().getTimeInMillis()) {
            String hidden_Txt_str = hidden_Txt.getText().toString();
            if (!StringUtil.isNullOrEmpty(hidden_Txt_str)) {
                if (!"AUTO_REMIND".equals(hidden_Txt_str)) {
                    // A non-automatic setting is converted to an absolute Date by DateUtil. For
                    // example, with the start 30 minutes ahead, a reminder 10 minutes ahead
                    // passes, while one 40 minutes ahead fails with choose_time_error.
                    Date date = DateUtil
                            .notifySettingTimeToDate(hidden_Txt_str);
                    if (date.getTime() > Calendar.getInstance()
                            .getTimeInMillis()) {
                        if (date.getTime() > endDateTime.getTime()) {
                            ToastUtil.showShort(this, R.string.choose_time_error);
                            flag = false;
                        } else {
                            flag = true;
                        }
                    } else {
                        ToastUtil.showShort(this,
                                R.string.notify_time_error);
                        flag = false;
                    }
                } else {
                    flag = true;
                }

            }
        } else {
            // 开始时间已经过去
            ToastUtil.showShort(this, R.string.end_time_error);
            flag = false;
        }
        return flag;
    }

    @Override
    public void getTime(Date date) {
        // Keeps two forms of the same Date. The ".0" server form goes into end_time and is sent as
        // start_time, while the Chinese "yyyy年MM月dd日 HH:mm" form is only displayed.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.0");
        endDateTime = date;
        end_time = sdf1.format(date);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        String dateFormatTime = sdf.format(endDateTime);
        start_time_text.setText(dateFormatTime);
    }

    /**
     * Rebuilds responsibleUserIds from the list and joins the display names with commas. The
     * logged-in user's entry is shown as "我". index counts from 1 and a comma follows every entry
     * except the last, so three people give "我,X,Y" with two commas.
     */
    private void showPersonText(List<PersonInfo> selectPersoninfos) {
        StringBuilder stringBuffer = new StringBuilder();
        String name;
        // The logged-in user is matched by user_id and shown as "我".
        PersonInfo person = MobileSecretDBManage.getInstance()
                .getPersonInfoByUserId(
                        AppContext.getContext().getLoginUserId() + "");
        if (selectPersoninfos != null) {
            responsibleUserIds = new int[selectPersoninfos.size()];
            int index = 1;
            for (int i = 0; i < selectPersoninfos.size(); i++) {
                responsibleUserIds[i] = selectPersoninfos.get(i).getUser_id();
                if (selectPersoninfos.get(i).getUser_id() == person.getUser_id()) {
                    stringBuffer.append("我");
                } else {
                    stringBuffer.append(selectPersoninfos.get(i).getName());
                }
                if (index != responsibleUserIds.length) {
                    stringBuffer.append(",");
                }
                index++;
            }
            name = stringBuffer.toString();
            participants_text.setText(name);
            // Creating the popup and dismissing it straight away leaves nothing on screen. It also
            // replaces person_popup with the fresh instance.
            showPersonPopup(this, participants_text);
            person_popup.dismiss();
        }
    }

    /**
     * Runs once per start-time tap. It waits one second and then re-enables the picker, and if the
     * sleep throws, only a stack trace is printed.
     */
    private class TimeThread extends Thread {
        @Override
        public void run() {
            try {
                sleep(1000);
                processFlag = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
