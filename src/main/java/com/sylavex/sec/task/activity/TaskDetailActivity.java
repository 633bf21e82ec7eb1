/*
 * Shows one task's details and lets its creator edit them. The task summary comes from the Intent
 * under "taskSummaryInfo". The cached detail row for that id fills the screen first, then the
 * server is asked for fresh detail, passing the cached etag. Every facade reply and every popup
 * choice arrives as a Message on apiHandler, which refills the UI, saves the detail to the local
 * database and sends edit requests. Edits to content, people, deadline, reminder and status are
 * allowed only when the logged-in user created the task and its status is not "1". A successful
 * edit sets isRefresh, and leaving through the back button then refreshes the task lists.
 */
package com.sylavex.sec.task.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavex.sec.AppContext;
import com.sylavex.sec.R;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.common.ui.ActivityStack;
import com.sylavex.sec.common.ui.BaseActivity;
import com.sylavex.sec.common.util.DateTimePickDialogUtil;
import com.sylavex.sec.common.util.DateUtil;
import com.sylavex.sec.common.util.RefreshUIUtils;
import com.sylavex.sec.common.util.SharedPreferencesUtil;
import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.common.util.TimeInterface;
import com.sylavex.sec.common.util.ToastUtil;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.api.secretFacade.TaskFacade;
import com.sylavex.sec.component.core.facade.bean.PersonInfo;
import com.sylavex.sec.component.core.facade.bean.ReadstatusInfo;
import com.sylavex.sec.component.core.facade.bean.TaskDetailInfo;
import com.sylavex.sec.component.core.facade.bean.TaskSummaryInfo;
import com.sylavex.sec.component.core.facade.factory.APIHandler;
import com.sylavex.sec.component.core.facade.factory.FacadeFactory;
import com.sylavex.sec.component.core.http.entity.responseentity.DelTaskResponseEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.QueryReadStateResponseEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.QueryTaskResponseEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.UpdateTaskDeadlineResponseEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.UpdateTaskRemindResponseEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.UpdateTaskResponseEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.UpdateTaskResponsibleResponseEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.UpdateTaskStatusResponseEntity;
import com.sylavex.sec.main.activity.MainActivity;
import com.sylavex.sec.message.activity.MsgDetailActivity;
import com.sylavex.sec.task.popup.SelectPersonPopupWindow;
import com.sylavex.sec.task.popup.SettingNotifyPopupWindow;
import com.sylavex.sec.task.popup.TaskDetailStatePopupWindow;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 任务详情
 */
public class TaskDetailActivity extends BaseActivity implements TimeInterface {

    private LinearLayout back_layout;
    private TextView top_text;
    private TextView open_chat;
    private TextView see_progress;
    private TextView responsibility_person;
    private TextView end_time_txt;
    private TextView notify_setting;
    private TextView task_status;
    private TextView update_task_content_txt;
    private TextView update_task_responsibility_txt;
    private TextView update_task_endtime_txt;
    private TextView update_task_setting_txt;
    private TextView update_task_statuse_txt;
    /**
     * 任务名称
     */
    private TextView task_require;
    private TextView remind_setting;
    /**
     * Status code sent in the last status request, kept as a string. The status reply reads it to
     * update detailInfo. It also holds "99" when the request was a delete.
     */
    private String updatedStatus;

    /**
     * Deadline in the form "yyyy-MM-dd HH:mm:ss.0", built in getTime and sent with
     * updateTaskDeadline.
     */
    private String end_time;


    /**
     * Raw reminder time from the task detail. getTime falls back to it when hidden_Txt is still
     * empty.
     */
    private String remind_time;


    /**
     * Summary passed in by the caller. Its id becomes task_id, and its creator id is compared in
     * showPersonText.
     */
    private TaskSummaryInfo summaryInfo;
    private TaskDetailInfo detailInfo;
    /**
     * Task id as a string, taken from summaryInfo in both load methods.
     */
    private String task_id;

    /**
     * True while the end-time field can open a date picker. Opening one sets it to false, and
     * TimeThread sets it back to true about one second later.
     */
    private boolean processFlag = true;//防抖动的标志

    private SettingNotifyPopupWindow notify_popup;

    private TaskDetailStatePopupWindow state_popup;

    private SelectPersonPopupWindow person_popup;

    private String str_require_content;

    private TaskFacade taskFacade;

    private SharedPreferencesUtil spUtils;

    /**
     * Ids of the responsible people now shown. showPersonText rebuilds this array and sorts it on
     * updates, and updateTaskResponsible sends it.
     */
    private int[] responsibleUserIds;

    /**
     * Creator's user id, set by showPersonText only when the creator is among the responsible
     * people, otherwise it keeps its earlier value. It stays 0 until then, and the read-state
     * branch treats 0 as "created by me".
     */
    private int createId;

    private Date endDateTime;

    /**
     * Holds the reminder value chosen in the notify popup. getTime reads it to check the deadline,
     * and the SEND_UPDATE_TASK_NOTIFY_WHAT branch sends its text as the new reminder.
     */
    private TextView hidden_Txt;

    /**
     * Sorted responsible ids from the last showPersonText call. It is the baseline for deciding
     * whether the responsible set changed.
     */
    private int[] originalValues;

    /**
     * Set by any successful update reply, so that leaving via the back button refreshes the task
     * lists on the main screen.
     */
    private boolean isRefresh = false;

    /**
     * Responsible people as shown. It is built from the detail's ids, replaced by a list returned
     * to the activity, or extended by single additions from the person popup.
     */
    private List<PersonInfo> selectPersoninfos;

    /**
     * Only clears the flag. TimeThread re-enables it.
     */
    private void setProcessFlag(){
        processFlag = false;
    }




    @Override
    public int getLayoutId() {
        return R.layout.task_detail_activity;
    }

    @Override
    public void initViews() {
        hidden_Txt = (TextView) findViewById(R.id.hidden_notify_setting);
        back_layout = (LinearLayout) findViewById(R.id.task_detail_activity_back_layout);
        top_text = (TextView) findViewById(R.id.task_detail_activity_top_text);
        open_chat = (TextView) findViewById(R.id.task_detail_activity_open_chat);
        see_progress = (TextView) findViewById(R.id.task_detail_activity_see_progress);
        task_require = (TextView) findViewById(R.id.task_detail_activity_task_require);
        responsibility_person = (TextView) findViewById(R.id.responsibility_person);//tv_right
        end_time_txt = (TextView) findViewById(R.id.task_detail_end_time);
        notify_setting = (TextView) findViewById(R.id.notify_setting);
        task_status = (TextView) findViewById(R.id.task_status);
        update_task_content_txt = (TextView) findViewById(R.id.update_task_content_txt);
        update_task_responsibility_txt = (TextView) findViewById(R.id.update_task_responsibility_txt);
        update_task_endtime_txt = (TextView) findViewById(R.id.update_task_endtime_txt);
        update_task_setting_txt = (TextView) findViewById(R.id.update_task_setting_txt);
        update_task_statuse_txt = (TextView) findViewById(R.id.update_task_statuse_txt);
        remind_setting = (TextView) findViewById(R.id.remind_setting);
    }

    @Override
    public void setListener() {
        // The activity handles every click in onClick. Only the progress button is not gated by
        // isSupportEdit there.
        back_layout.setOnClickListener(this);
        open_chat.setOnClickListener(this);
        task_require.setOnClickListener(this);
        responsibility_person.setOnClickListener(this);
        end_time_txt.setOnClickListener(this);
        notify_setting.setOnClickListener(this);
        task_status.setOnClickListener(this);
        see_progress.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // spUtils must exist before both loads, since each reads the company id from it. The
        // cached load runs first so stored data appears before the network reply. It passes false
        // because taskFacade is only created inside loadNetData, and a read-state query needs it.
        spUtils = new SharedPreferencesUtil(this);
        loadLoaclData(false);
        loadNetData();

    }

    public void loadLoaclData(boolean isRefreReadStatus){
        // Fills the screen from the database row cached for the summary's task id, if there is
        // one. When isRefreReadStatus is true it also asks the server for read states, which
        // requires taskFacade to exist already.
        Intent intent =getIntent();
        if(intent !=null) {
            summaryInfo = (TaskSummaryInfo) getIntent().getSerializableExtra("taskSummaryInfo");
            if(summaryInfo !=null) {
                task_id = summaryInfo.getId() + "";
                List<TaskDetailInfo> taskDetailInfos =  MobileSecretDBManage.getInstance().getTaskDetailInfoById(task_id);
                if(taskDetailInfos !=null&&taskDetailInfos.size()>0){
                    detailInfo= MobileSecretDBManage.getInstance().getTaskDetailInfoById(task_id).get(0);
                    fillDataUI(detailInfo);
                    if(isRefreReadStatus) {
                        taskFacade.queryReadState(spUtils.readIntValue("default_company_id", -1) + "", task_id);
                    }
                }

            }

            // A summary with read status 0 is marked as read (1) in the local table, and the task
            // list's local data is refreshed so the change shows there.
            if(summaryInfo.getReadStatus() ==0 ){
                MobileSecretDBManage.getInstance().updateTaskSummaryReadStatus(task_id,1);
                RefreshUIUtils.getInstance().refreshTaskFragmentLoacaData();
            }
        }
    }

    public void loadNetData(){
        // The facade is created once with apiHandler, and every reply comes back to that handler.
        if(taskFacade ==null) {
            taskFacade = FacadeFactory.getTaskFacade(apiHandler);
        }
        String company_id = spUtils.readIntValue("default_company_id", -1) + "";
        if(summaryInfo !=null) {
            task_id = summaryInfo.getId() + "";

            List<TaskDetailInfo> taskDetailInfos =  MobileSecretDBManage.getInstance().getTaskDetailInfoById(task_id);
            // With no cached row the etag stays empty. Otherwise the cached etag goes with the
            // query, and the reply arrives as QUERY_TASK_SUCCESS_WHAT.
            String taskDetailEtag ="";
            if(taskDetailInfos !=null && taskDetailInfos.size()>0){
                taskDetailEtag = taskDetailInfos.get(0).getEtag();
            }
            taskFacade.queryTask(company_id, task_id, taskDetailEtag) ;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.task_detail_activity_back_layout:
                // Only when an edit succeeded: the main activity's task fragment and the small
                // secret data are refreshed before this screen closes.
                if(isRefresh) {
                    Activity mainActivity = ActivityStack.getInstance().getMainActivity();
                    if(mainActivity !=null && mainActivity instanceof MainActivity){
                        MainActivity activity = (MainActivity) mainActivity;
                        activity.refreshTaskFragment();
                    }
                    RefreshUIUtils.getInstance().refreshSmallSecretData();

                }
                finish();
                break;
            case R.id.task_detail_activity_task_require:
                if(isSupportEdit()) {
                    // The current text goes to TaskRequireActivity with request code 1, and
                    // onActivityResult sends the edited text to the server.
                    str_require_content = task_require.getText().toString();
                    Intent intent_content = new Intent(this, TaskRequireActivity.class);
                    String fromTag = getResources().getString(R.string.task_require);
                    intent_content.putExtra("from_tag", fromTag);
                    intent_content.putExtra("require_content", str_require_content);
                    startActivityForResult(intent_content, 1);
                }
                break;
            case R.id.responsibility_person:
                if(isSupportEdit()){
                    showPersonPopup(this,responsibility_person);
                }
                break;
            case R.id.task_detail_end_time:
                if(isSupportEdit()) {
                    // Debounce. A second tap within about a second of the first is ignored. The
                    // picked date comes back through getTime, since this activity is passed as the
                    // TimeInterface.
                    if (processFlag) {//防抖动
                        setProcessFlag();
                        DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(this);
                        dateTimePicKDialog.dateTimePicKDialog(end_time_txt, this, true);
                        new TimeThread().start();
                    }
                }
                break;
            case R.id.notify_setting:
                if(isSupportEdit()) {
                    // A reminder is set relative to the deadline, so the popup opens only when an
                    // end time is shown.
                    if (StringUtil.isNullOrEmpty(end_time_txt.getText().toString())) {
                        ToastUtil.showShort(this, R.string.choose_end_time);
                    } else {
                        showNotifyPopup(this);
                    }
                }
                break;
            case R.id.task_status:
                if(isSupportEdit()) {
                    showTaskStatePopup(this);
                }
                break;
            case R.id.task_detail_activity_open_chat://打开群聊
                // Nothing happens until a detail has been loaded. Open group-person and
                // message-detail screens are closed first, the chat opens with detailInfo under
                // "detailInfoKey", and this screen finishes.
                if(detailInfo!=null){
                    RefreshUIUtils.getInstance().closeGroupPersonActivity();
                    RefreshUIUtils.getInstance().closeMsgDetailActivity();
                    Intent chat_intent = new Intent(this, MsgDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("detailInfoKey", detailInfo);
                    chat_intent.putExtras(bundle);
                    startActivity(chat_intent);
                    finish();
                }
                break;
            case R.id.task_detail_activity_see_progress:
            {
                // Opens the progress screen with the displayed task text as "task_name" and
                // detailInfo as it currently stands, with no edit check.
                Intent progress_intent = new Intent(this, QueryProgressActivity.class);
                String task_name = task_require.getText().toString();
                progress_intent.putExtra("task_name", task_name);
                Bundle bundle_progress = new Bundle();
                bundle_progress.putSerializable("detailInfoKey", detailInfo);
                progress_intent.putExtras(bundle_progress);
                startActivity(progress_intent);
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The result code is not checked, and only a null Intent is skipped. Request 1 returns
        // edited content, and the update carries just the company, id, title and new content.
        if(requestCode==1){
            if(intent !=null){
                str_require_content = intent.getStringExtra("require_content");
                task_require.setText(str_require_content);

                TaskDetailInfo taskDetailInfo = new TaskDetailInfo();
                int companyId = spUtils.readIntValue("default_company_id",-1);
                taskDetailInfo.setCompany_id(companyId);
                taskDetailInfo.setId(detailInfo.getId());
                taskDetailInfo.setTitle(detailInfo.getTitle());
                taskDetailInfo.setContent(str_require_content);
                taskFacade.updateTask(taskDetailInfo);
            }

        }
        else if(requestCode==2){
            // Request 2 returns a whole list of people under "selectedPersonInfo".
            // showPersonText(..., true) sends an update only if the id set differs from the
            // baseline.
            if(intent !=null){
                selectPersoninfos = (List<PersonInfo>) intent.getSerializableExtra("selectedPersonInfo");
                showPersonText(selectPersoninfos,true);
            }
        }
    }

    /*** 设置提醒时间对话框**/
    private void showNotifyPopup(Activity context) {
        // The popup gets endDateTime, hidden_Txt and apiHandler. The chosen reminder is read back
        // from hidden_Txt when message SEND_UPDATE_TASK_NOTIFY_WHAT arrives.
        notify_popup = new SettingNotifyPopupWindow(context,notify_setting,hidden_Txt,endDateTime,apiHandler);
        // The popup is as wide as the reminder field and drops down beneath it.
        notify_popup.setWidth(notify_setting.getWidth());
        notify_popup.showAsDropDown(notify_setting);
    }

    /*** 选择人员对话框**/
    private void showPersonPopup(Activity context,TextView textView) {
        // The popup shares the current selection, and added people come back through apiHandler as
        // message SELECT_GENERAL_PERSON_SUCCESS_WHAT.
        person_popup = new SelectPersonPopupWindow(context, textView, selectPersoninfos,apiHandler,"showPersonPopup");
        // Width and anchor come from the responsibility field whatever view is passed in.
        person_popup.setWidth(responsibility_person.getWidth());
        person_popup.showAsDropDown(responsibility_person);
    }

    /**
     * 任务状态Popup
     */
    private void showTaskStatePopup(Activity context){
        // Status and delete choices are handled in apiHandler under SEND_UPDATE_TASK_STATUS_WHAT,
        // with arg1 holding the status and 99 meaning delete.
        state_popup = new TaskDetailStatePopupWindow(context,apiHandler,task_status);
        state_popup.showAsDropDown(task_status);
    }


    /**
     * Called with the picked deadline. The reminder is taken from hidden_Txt, or else from the
     * stored remind_time. With no reminder, or "AUTO_REMIND", the deadline is shown and sent at
     * once. Otherwise the reminder is turned into milliseconds and must be strictly earlier than
     * the deadline. For example, a reminder at 10:00 rejects a deadline of 10:00 the same day with
     * a toast, but accepts 10:01. On rejection, endDateTime and the shown text keep their old
     * values.
     */
    @SuppressLint("SimpleDateFormat")
    @Override
    public void getTime(Date date) {
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.0");
        end_time = sdf1.format(date);

        /**
         * 截止时间小于（或等于）提醒时间时，不让修改并提示错误信息（仅针对设置了提醒时间的情况）
         */
        String hiddenStr = hidden_Txt.getText().toString();
        if(StringUtil.isNullOrEmpty(hiddenStr)){
            hiddenStr = remind_time;
        }
        if(StringUtil.isNullOrEmpty(hiddenStr) || "AUTO_REMIND".equals(hiddenStr)){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            endDateTime = date;
            String dateFormatTime = sdf.format(endDateTime);
            end_time_txt.setText(dateFormatTime);

            String companyId = spUtils.readIntValue("default_company_id", -1)+"";
            taskFacade.updateTaskDeadline(companyId, detailInfo.getId()+"", end_time);
        }else{
            long remindTime = DateUtil.taskDetailNotifyTimeToDate(hiddenStr, this, notify_setting.getText().toString());
            if(remindTime >= date.getTime()){
                ToastUtil.showShort(this,R.string.task_endtime_error);
            }else{
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
                endDateTime = date;
                String dateFormatTime = sdf.format(endDateTime);
                end_time_txt.setText(dateFormatTime);

                String companyId = spUtils.readIntValue("default_company_id", -1)+"";
                taskFacade.updateTaskDeadline(companyId, detailInfo.getId()+"", end_time);
            }
        }

    }

    /**
     * 设置UI显示
     * @param detailInfo 任务详情
     */
    @SuppressLint("SimpleDateFormat")
    private void fillDataUI(TaskDetailInfo detailInfo){
        // Edit hints follow the same creator-and-not-completed rule that gates the click handlers.
        boolean isSuppotEdit = isSupportEdit();
        setUpdateTipVisible(isSuppotEdit);
        top_text.setText(detailInfo.getTitle()+"任务");
        // With no content, the title stands in as the task text.
        if(StringUtil.isNullOrEmpty(detailInfo.getContent())) {
            task_require.setText(detailInfo.getTitle());
        }else{
            task_require.setText(detailInfo.getContent());
        }

        int[] responsibleIds = detailInfo.getResponsible_user_ids();
        // Each responsible id is looked up in the local person table. Passing false sets the
        // baseline in originalValues without sending an update.
        selectPersoninfos = new ArrayList<>();
        for (int i = 0; i < responsibleIds.length; i++) {
            PersonInfo personInfo = MobileSecretDBManage.getInstance().getPersonInfoByUserId(responsibleIds[i] + "");
            selectPersoninfos.add(personInfo);
        }
        showPersonText(selectPersoninfos, false);

        // The deadline is shown as "yyyy年MM月dd日 HH:mm", and endDateTime is parsed back from that
        // shown text, so it has no seconds.
        end_time_txt.setText(parseDateTime(detailInfo.getEnd_time()));
        String endDate = end_time_txt.getText().toString();
        endDateTime = DateUtil.stringToDate(endDate);
        notify_setting.setText(StringUtil.isNullOrEmpty(detailInfo.getRemind_time()) ? "" : parseDateTime(detailInfo.getRemind_time()));
        remind_time = detailInfo.getRemind_time();
        // Status codes "0", "2", "3" and "4" only change the status label. Code "1" also relabels
        // the reminder row as completion time and shows the completed time in it. Any other value
        // leaves the label as it was.
        final String status = detailInfo.getStatus();
        if(!StringUtil.isNullOrEmpty(status) && "0".equals(status)){
            task_status.setText(getResources().getString(R.string.stauts_ing));
        }else if(!StringUtil.isNullOrEmpty(status) && "1".equals(status)){
            remind_setting.setText(getResources().getString(R.string.complete_time));
            notify_setting.setText(parseDateTime(detailInfo.getCompleted_time()));
            task_status.setText(getResources().getString(R.string.stauts_stop));
        }else if(!StringUtil.isNullOrEmpty(status) && "2".equals(status)){
            task_status.setText(getResources().getString(R.string.stauts_end));
        }
        else if(!StringUtil.isNullOrEmpty(status) && "3".equals(status)){
            task_status.setText(getResources().getString(R.string.stauts_delay));
        }else if(!StringUtil.isNullOrEmpty(status) && "4".equals(status)){
            task_status.setText(getResources().getString(R.string.stauts_pause));
        }
    }


    @SuppressLint("SimpleDateFormat")
    private String parseDateTime(String dateStr){
        // Converts server time "yyyy-MM-dd HH:mm:ss" to the display form, dropping the seconds, so
        // "… 09:30:15" becomes "… 09:30". DateFormat.parse reads from the start of the text and
        // ignores anything left over, so a trailing ".0" still parses. Text that cannot be parsed
        // yields "".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date == null) {
            return "";
        }
        final SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        String endtime = sdf2.format(date);
        return endtime;
    }

    /**
     * 线程，1秒后恢复可点击
     *
     */
    private class TimeThread extends Thread {
        @Override
        public void run() {
            try {
                // If the sleep is interrupted, the assignment is skipped and the end-time field
                // stays locked.
                sleep(1000L);
                processFlag=true;
            } catch (Exception e) {
                e.printStackTrace();
            }
    }}

    /**
     * One handler serves all server replies and popup choices. Each branch is picked by msg.what.
     */
    APIHandler apiHandler = new APIHandler() {

        @Override
        public void handleMessage(Message msg) {
            if(msg.what == UiConstants.QUERY_TASK_SUCCESS_WHAT){//任务详情的网络请求
                // A detail is used only when ret_code is "0" and an entity is present. It replaces
                // detailInfo, refills the screen and is saved on a separate thread. That thread
                // reads the detailInfo field when it runs. The read-state query is sent after
                // every query reply, even a failed one.
                QueryTaskResponseEntity queryTaskResponseEntity = (QueryTaskResponseEntity)msg.obj;
                if(queryTaskResponseEntity !=null && queryTaskResponseEntity.getRet_code().equals("0")) {
                    if(queryTaskResponseEntity.getEntity()!=null) {
                            detailInfo = queryTaskResponseEntity.getEntity().getTask();
                            fillDataUI(detailInfo);
                            // 任务详情保存数据库
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    MobileSecretDBManage.getInstance().replaceTaskDetailInfo(detailInfo);
                                }
                            }).start();
                    }
                }
                taskFacade.queryReadState(spUtils.readIntValue("default_company_id",-1)+"",task_id);
            }else if(msg.what == UiConstants.SEND_UPDATE_TASK_STATUS_WHAT){//修改任务状态或删除任务
                // Status 99 deletes the task. Any other value changes its status. Both use the
                // summary's id, and updatedStatus is kept for the reply.
                int status = msg.arg1;
                updatedStatus = status + "";
                String companyId = spUtils.readIntValue("default_company_id", -1) + "";
                if (status == 99) {//删除任务
                    if (taskFacade != null) {
                        taskFacade.delTask(companyId, summaryInfo.getId() + "");
                    }
                } else {//修改任务状态
                    if (taskFacade != null) {
                        taskFacade.updateTaskStatus(companyId + "", summaryInfo.getId() + "", status + "");
                    }
                }

            }else if(msg.what == UiConstants.SEND_UPDATE_TASK_NOTIFY_WHAT){//修改提醒时间
                // The reminder is sent as the raw text left in hidden_Txt by the notify popup.
                String companyId = spUtils.readIntValue("default_company_id", -1) + "";
                taskFacade.updateTaskRemindTime(companyId, detailInfo.getId()+"", hidden_Txt.getText().toString());
            }else if(msg.what == UiConstants.SELECT_GENERAL_PERSON_SUCCESS_WHAT){//添加人员
                // A single person chosen in the popup is added only if their user id is not
                // already present. The ids are copied, sorted and binary-searched. For example,
                // with [7,3] sorted to [3,7], adding 5 gives -2 and is added, while adding 3 gives
                // 0 and is skipped. An add always differs from the baseline, so it triggers a
                // responsible update.
                PersonInfo generalContactInfo = (PersonInfo)msg.obj;
                if(selectPersoninfos !=null && selectPersoninfos.size()>0 ){
                    int[]  myResponsibleUserIds = new int[selectPersoninfos.size()];
                    for (int i = 0 ; i < selectPersoninfos.size() ; i++){
                        myResponsibleUserIds[i] = selectPersoninfos.get(i).getUser_id();
                    }
                    Arrays.sort(myResponsibleUserIds);
                    int result = Arrays.binarySearch(myResponsibleUserIds, generalContactInfo.getUser_id());
                    if(result<0){
                        selectPersoninfos.add(generalContactInfo);
                        showPersonText(selectPersoninfos,true);
                    }
                }else{
                    selectPersoninfos = new ArrayList<PersonInfo>();
                    selectPersoninfos.add(generalContactInfo);
                    showPersonText(selectPersoninfos,true);
                }

            }
            else if(msg.what == UiConstants.UPDATETASK_SUCCESS_WHAT){//修改任务内容
                // Content reply. Success marks the screen for refresh. Failure shows the server's
                // fail_desc, or a generic message when that is empty.
                UpdateTaskResponseEntity updateTaskResponseEntity = (UpdateTaskResponseEntity) msg.obj;
                    String retCode = updateTaskResponseEntity.getRet_code();
                    String failedMsg = updateTaskResponseEntity.getFail_desc();
                    if("0".equals(retCode)){
                        isRefresh = true;
                        ToastUtil.showShort(TaskDetailActivity.this, R.string.modify_task_stauts_ok);
                    }else{
                        if(StringUtil.isNullOrEmpty(failedMsg)){
                            ToastUtil.showShort(TaskDetailActivity.this, R.string.modify_task_stauts_faild);
                        }else{
                            ToastUtil.showShort(TaskDetailActivity.this, failedMsg);
                        }
                    }
            }else if(msg.what == UiConstants.UPDATETASK_RESPONSIBLE_SUCCESS_WHAT){//修改任务负责人
                // Responsible-people reply, handled the same way as the content reply.
                UpdateTaskResponsibleResponseEntity updateTaskResponsibleResponseEntity = (UpdateTaskResponsibleResponseEntity)msg.obj;
                String retCode = updateTaskResponsibleResponseEntity.getRet_code();
                    String failedMsg = updateTaskResponsibleResponseEntity.getFail_desc();
                    if("0".equals(retCode)){
                        isRefresh = true;
                        ToastUtil.showShort(TaskDetailActivity.this, R.string.modify_respon_person_stauts_ok);
                    }else{
                        if(StringUtil.isNullOrEmpty(failedMsg)){
                            ToastUtil.showShort(TaskDetailActivity.this, R.string.modify_respon_person_stauts_faild);
                        }else{
                            ToastUtil.showShort(TaskDetailActivity.this, failedMsg);
                        }
                    }
            }else if(msg.what == UiConstants.UPDATETASK_STATUS_SUCCESS_WHAT){//更改任务的执行状态
                // On success the new status is written into detailInfo. This matters because
                // isSupportEdit reads that status, so after "1" (completed) the hints hide and
                // later edit clicks are ignored.
                UpdateTaskStatusResponseEntity updateTaskStatusResponseEntity = (UpdateTaskStatusResponseEntity)msg.obj;
                    String retCode = updateTaskStatusResponseEntity.getRet_code();
                    String failedMsg = updateTaskStatusResponseEntity.getFail_desc();
                    if("0".equals(retCode)){
                        isRefresh = true;
                        ToastUtil.showShort(TaskDetailActivity.this, R.string.modify_stauts_ok);
                        boolean isSuportEdit = true;
                        if(!StringUtil.isNullOrEmpty(updatedStatus) && "1".equals(updatedStatus)){//已完成不响应
                            isSuportEdit = false;
                        }
                        detailInfo.setStatus(updatedStatus);
                        setUpdateTipVisible(isSuportEdit);
                    }else{
                        if(StringUtil.isNullOrEmpty(failedMsg)){
                            ToastUtil.showShort(TaskDetailActivity.this, R.string.modify_stauts_faild);
                        }else{
                            ToastUtil.showShort(TaskDetailActivity.this, failedMsg);
                        }
                    }
            }
            else if(msg.what == UiConstants.UPDATETASK_REMIND_SUCCESS_WHAT){//修改任务提醒时间
                // Reminder reply, handled the same way as the content reply.
                UpdateTaskRemindResponseEntity updateRemindTaskResponseEntity = (UpdateTaskRemindResponseEntity)msg.obj;
                    String retCode = updateRemindTaskResponseEntity.getRet_code();
                    String failedMsg = updateRemindTaskResponseEntity.getFail_desc();
                    if("0".equals(retCode)){
                        isRefresh = true;
                        ToastUtil.showShort(TaskDetailActivity.this, R.string.modify_remind_time_stauts_ok);
                    }else{
                        if(StringUtil.isNullOrEmpty(failedMsg)){
                            ToastUtil.showShort(TaskDetailActivity.this, R.string.modify_remind_time_stauts_faild);
                        }else{
                            ToastUtil.showShort(TaskDetailActivity.this, failedMsg);
                        }
                    }
            }
            else if(msg.what == UiConstants.UPDATETASK_DEADLINE_SUCCESS_WHAT){//更改任务截至时间
                // Deadline reply. A server message containing "new end_time can not before" is
                // replaced by a local string. Other failure texts are shown as they are.
                UpdateTaskDeadlineResponseEntity updateTaskDeadlineResponseEntity = (UpdateTaskDeadlineResponseEntity)msg.obj;
                    String retCode = updateTaskDeadlineResponseEntity.getRet_code();
                    String failedMsg = updateTaskDeadlineResponseEntity.getFail_desc();
                    if("0".equals(retCode)){
                        isRefresh = true;
                        ToastUtil.showShort(TaskDetailActivity.this, R.string.modify_deadline_stauts_ok);
                    }else{
                        if(StringUtil.isNullOrEmpty(failedMsg)){
                            ToastUtil.showShort(TaskDetailActivity.this, R.string.modify_deadline_stauts_faild);
                        }else if(failedMsg.contains("new end_time can not before")){
                            ToastUtil.showShort(TaskDetailActivity.this, R.string.task_end_time_cant);
                        }else{
                            ToastUtil.showShort(TaskDetailActivity.this, failedMsg);
                        }
                    }
            } else if(msg.what == UiConstants.DEL_TASK_SUCCESS_WHAT){//删除任务
                // Only a "0" reply deletes the cached detail and summary rows, refreshes the task
                // list's local data and closes the screen. A failed delete shows nothing.
                DelTaskResponseEntity  delTaskResponseEntity = (DelTaskResponseEntity)msg.obj;
                String retCode = delTaskResponseEntity.getRet_code();
                if("0".equals(retCode)){// 业务处理成功
                    MobileSecretDBManage.getInstance().delTaskDetailValueById(task_id);
                    MobileSecretDBManage.getInstance().delTaskSummaryValueById(task_id);
                    RefreshUIUtils.getInstance().refreshTaskFragmentLoacaData();
                    TaskDetailActivity.this.finish();
                }
            }  else if (msg.what == UiConstants.QUERY_READ_STATE_WHAT) {
                // Rebuilds the responsibility text by read state: unread names first, coloured
                // with pager_top, then read names. The user is always counted as read and shown as
                // "我". A creator who is not the user is also read, and other people count as read
                // when read_status is "1". Names are taken off the unread list by name, one
                // occurrence at a time.
                QueryReadStateResponseEntity resp = (QueryReadStateResponseEntity) msg.obj;
                if (resp.getRet_code().equals("0")) {
                    if (resp.getEntity() != null) {
                        boolean createFlag = true;
                        List<ReadstatusInfo> readstatusInfos = resp.getEntity().getUser_read_statuses();
                        StringBuilder haveReadName = new StringBuilder();
                        StringBuilder UnreadName = new StringBuilder();
                        List<String> list = new ArrayList<String>();
                        //本人算已读，其他负责人先加入未读集合
                        if (selectPersoninfos != null && selectPersoninfos.size() > 0) {
                            for (int i = 0; i < selectPersoninfos.size(); i++) {
                                if (selectPersoninfos.get(i).getUser_id() == AppContext.getContext().getLoginUserId()) {
                                    haveReadName.append("我").append(",");
                                } else {
                                    list.add(selectPersoninfos.get(i).getName());
                                }
                            }
                        }

                        // createId 0 means the creator was not among the responsible people. It
                        // leaves createFlag true, so no creator name is added.
                        if (createId != 0) {
                            if (AppContext.getContext().getLoginUserId() == createId) {
                                createFlag = true;
                            } else {
                                createFlag = false;
                            }
                        }
                        //不是本人创建
                        if (!createFlag) {
                            //查询创建人的名字
                            PersonInfo per = MobileSecretDBManage.getInstance().getPersonInfoByUserId(createId + "");
                            String createUSerName = per.getName();
                            haveReadName.append(createUSerName).append(",");
                            list.remove(createUSerName);
                        }

                        if (readstatusInfos != null && readstatusInfos.size() > 0) {
                            for (int i = 0; i < readstatusInfos.size(); i++) {
                                ReadstatusInfo readstatusInfo = readstatusInfos.get(i);
                                int user_id = readstatusInfo.getUser_id();
                                if (user_id != AppContext.getContext().getLoginUserId() && user_id != createId) {
                                    if ("1".equals(readstatusInfo.getRead_status())) {
                                        // 已经阅读
                                        PersonInfo personInfo = MobileSecretDBManage.getInstance().getPersonInfoByUserId(user_id + "");
                                        String name = personInfo.getName();
                                        haveReadName.append(name).append(",");
                                        list.remove(name);
                                    }
                                }
                            }
                        }
                        for (int i = 0; i < list.size(); i++) {
                            UnreadName.append(list.get(i)).append(",");
                        }
                        // The trailing comma is cut from the read part when there is one, else
                        // from the unread part. For example, unread A and B with read "我" gives
                        // "A,B,我", but with nobody read it gives "A,B".
                        if (haveReadName.length() != 0) {
                            haveReadName.delete(haveReadName.length() - 1, haveReadName.length());
                        } else {
                            if (UnreadName.length() != 0) {
                                UnreadName.delete(UnreadName.length() - 1, UnreadName.length());
                            }
                        }
                        SpannableStringBuilder spsb = new SpannableStringBuilder();
                        spsb.append(UnreadName).append(haveReadName);
                        StringUtil.ChangeCharacter(0, UnreadName.length(), TaskDetailActivity.this.getResources().getColor(R.color.pager_top), spsb);
                        responsibility_person.setText(spsb);
                    }
                }
            }

        }
    };

    /**
     * 根据状态是否可以编辑
     */
    private boolean isSupportEdit(){
        // Editing needs a loaded detail, a match between the login id stored under "login_user_id"
        // and the task's creator id, and a status other than "1". An empty status also counts as
        // editable.
        boolean isSuppotEdit = false;
        if(detailInfo != null){
            String status = detailInfo.getStatus();
            int loginId = spUtils.readIntValue("login_user_id",-1);
            int createId = detailInfo.getCreate_user_id();
            if((loginId == createId) && (StringUtil.isNullOrEmpty(status) || !"1".equals(status))){
                isSuppotEdit = true;
            }
        }
        return isSuppotEdit;
    }

    /**
     * 任务可编辑，显示tip,不可以编辑不显示tip
     * @param isSupportEdit
     */
    private void setUpdateTipVisible(boolean isSupportEdit){
        // The five edit hints are always shown or hidden together.
        if(isSupportEdit){
            update_task_content_txt.setVisibility(View.VISIBLE);
            update_task_responsibility_txt.setVisibility(View.VISIBLE);
            update_task_endtime_txt.setVisibility(View.VISIBLE);
            update_task_setting_txt.setVisibility(View.VISIBLE);
            update_task_statuse_txt.setVisibility(View.VISIBLE);
        }else{
            update_task_content_txt.setVisibility(View.GONE);
            update_task_responsibility_txt.setVisibility(View.GONE);
            update_task_endtime_txt.setVisibility(View.GONE);
            update_task_setting_txt.setVisibility(View.GONE);
            update_task_statuse_txt.setVisibility(View.GONE);
        }
    }


    /**
     * 调用接口修改任务负责人
     */
    private void updateTaskResponsible(){
        // Only company, id and the responsible ids are set, and the ids arrive sorted from
        // showPersonText. The reply comes back as UPDATETASK_RESPONSIBLE_SUCCESS_WHAT.
        TaskDetailInfo taskDetailInfo = new TaskDetailInfo();
        int companyId = spUtils.readIntValue("default_company_id",-1);
        taskDetailInfo.setCompany_id(companyId);
        taskDetailInfo.setId(detailInfo.getId());
        taskDetailInfo.setResponsible_user_ids(responsibleUserIds);
        taskFacade.updateTaskResponsible(taskDetailInfo);
    }

    /**
     * Current task id, set from the summary when data loads.
     */
    public String getTask_id() {
        return task_id;
    }

    //其他负责人名称显示在前，本人显示在后
    private void showPersonText(List<PersonInfo> selectPersoninfos, boolean isUpdate) {
        // Others' names come first, separated by commas and coloured with pager_top, and "我" comes
        // last. The comma before "我" is kept and is removed only when "我" is absent, so [A, me, B]
        // shows "A,B,我" and [A, B] shows "A,B". A null list changes nothing at all.
        String stringMe = "";
        StringBuilder stringBuffer = new StringBuilder();
        if (selectPersoninfos != null) {
            responsibleUserIds = new int[selectPersoninfos.size()];
            for (int i = 0; i < selectPersoninfos.size(); i++) {
                // Records the creator's id when the summary's creator is one of the responsible
                // people.
                if(selectPersoninfos.get(i).getUser_id() == summaryInfo.getCreate_user_id()) {
                    createId = selectPersoninfos.get(i).getUser_id();
                }
                responsibleUserIds[i] = selectPersoninfos.get(i).getUser_id();
                if (responsibleUserIds[i] == AppContext.getContext().getLoginUserId()) {
                    stringMe = "我";
                } else {
                    stringBuffer.append(selectPersoninfos.get(i).getName());
                    stringBuffer.append(",");
                }
            }
            if (stringMe.length() == 0 && stringBuffer.length() > 0 && stringBuffer.substring(stringBuffer.length() - 1).equals(",")) {
                stringBuffer.delete(stringBuffer.length() - 1, stringBuffer.length());
            }
            SpannableStringBuilder spsb = new SpannableStringBuilder();
            spsb.append(stringBuffer).append(stringMe);
            StringUtil.ChangeCharacter(0, stringBuffer.length(),TaskDetailActivity.this.getResources().getColor(R.color.pager_top),spsb);
            responsibility_person.setText(spsb);

            if(isUpdate){
                // Both arrays are sorted, so order does not matter. For example, a baseline of
                // [3,7] against a selection of [7,3] sends nothing, while [7,3,5] becomes [3,5,7]
                // and sends an update. A person popup is built and dismissed just before the
                // request.
                if(originalValues !=null && originalValues.length>0){
                    Arrays.sort(originalValues);
                }else{
                    originalValues = new int[0];
                }
                Arrays.sort(responsibleUserIds);
                if(!Arrays.equals(originalValues,responsibleUserIds)){
                    showPersonPopup(this,responsibility_person);
                    person_popup.dismiss();
                    updateTaskResponsible();
                }
            }
            // The new ids become the baseline, sharing the same array as responsibleUserIds.
            originalValues = responsibleUserIds;
        }
    }
}
