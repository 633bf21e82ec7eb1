/*
 * Builds and shows a one-day "small secretary" feed from the local database. initData sets up the
 * adapter and the header date, then loadData starts an AsyncTask that reads tasks, reminders and
 * system pushes off the main thread. loadLocalData merges them into one list with section labels,
 * and apiHandler takes that list back on the handler's thread, stores it in systemPushContentInfos
 * and shows the list or the empty text. Item clicks read that same field by position, open a
 * detail screen chosen by the row type, then mark unread rows read and reload. setDate must come
 * before initData, because the header, every query and isCurrentDay read the date field.
 */
package com.sylavex.sec.message.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylavex.sec.R;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.common.ui.BaseFragment;
import com.sylavex.sec.common.util.DateUtil;
import com.sylavex.sec.common.util.JsonUtil;
import com.sylavex.sec.common.util.RefreshUIUtils;
import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.common.util.ToastUtil;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.bean.NoticeInfo;
import com.sylavex.sec.component.core.facade.bean.PersonInfo;
import com.sylavex.sec.component.core.facade.bean.ReminderSummaryInfo;
import com.sylavex.sec.component.core.facade.bean.SystemPushContentInfo;
import com.sylavex.sec.component.core.facade.bean.TaskProgressInfo;
import com.sylavex.sec.component.core.facade.bean.TaskSummaryInfo;
import com.sylavex.sec.component.core.facade.factory.APIHandler;
import com.sylavex.sec.contact.activity.PersonDetailInfoActivity;
import com.sylavex.sec.find.activity.NoticeDetailActivity;
import com.sylavex.sec.meeting.activity.MeetingDetailActivity;
import com.sylavex.sec.message.activity.RemindDetailActivity;
import com.sylavex.sec.message.adapter.SmallSecretFragmentAdapter;
import com.sylavex.sec.task.activity.CompletedTaskDetailActivity;
import com.sylavex.sec.task.activity.NewTaskEvaluationActivity;
import com.sylavex.sec.task.activity.ProgressDetailActivity;
import com.sylavex.sec.task.activity.TaskDetailActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 小秘书fragment
 */
public class SmallSecretFragment extends BaseFragment {

    private ListView small_secret_list;
    public TextView small_secret_date;
    private TextView time;
    private SmallSecretFragmentAdapter adapter;
    /**
     * Holds the list that apiHandler most recently delivered, the same list handed to the adapter.
     * Item clicks index into it by position, so it must stay in step with what the ListView shows.
     */
    private List<SystemPushContentInfo> systemPushContentInfos = new ArrayList<SystemPushContentInfo>();
    private TextView noDataTxt;
    /**
     * The day whose feed is shown. It is null until setDate is called.
     */
    private Date date;
    private RelativeLayout small_title_rela;

    /**
     * Receives the merged list posted by onPostExecute and applies it to the views. Only the
     * QUERY_LOCAL_SMALL_SECRET_SUCCESS_WHAT message is handled.
     */
    APIHandler apiHandler = new APIHandler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UiConstants.QUERY_LOCAL_SMALL_SECRET_SUCCESS_WHAT) {
                // The field is replaced before the view check, so clicks use the new rows even if
                // the views are not bound yet.
                systemPushContentInfos = (List<SystemPushContentInfo>) msg.obj;
                // Guards against a result that arrives before initViews has bound the list.
                if (small_secret_list != null) {
                    if ((systemPushContentInfos != null && systemPushContentInfos.size() > 0)) {
                        small_secret_list.setVisibility(View.VISIBLE);
                        noDataTxt.setVisibility(View.GONE);
                        adapter.setSystemPushContentInfos(systemPushContentInfos);
                        adapter.notifyDataSetChanged();
                    } else {
                        small_secret_list.setVisibility(View.GONE);
                        noDataTxt.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the title bar scrolls the list back to its first row.
            case R.id.small_title_rela:
                if (small_secret_list != null)
                    small_secret_list.setSelection(0);
                break;

            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.small_secret_fragment_layout;
    }

    @Override
    public void initViews(View rootView) {
        small_secret_list = (ListView) rootView.findViewById(R.id.small_secret_fragment_layout_list);
        small_secret_date = (TextView) rootView.findViewById(R.id.small_secret_date);
        time = (TextView) rootView.findViewById(R.id.msg_small_secret_time);
        noDataTxt = (TextView) rootView.findViewById(R.id.no_data_txt);
        small_title_rela = (RelativeLayout) rootView.findViewById(R.id.small_title_rela);
    }

    @Override
    public void setListener() {
        small_secret_list.setOnItemClickListener(new SmallSecretItemClick());
        small_title_rela.setOnClickListener(this);
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    public void initData() {
        dataInited = true;
        adapter = new SmallSecretFragmentAdapter(getActivity());
        small_secret_list.setAdapter(adapter);

        // The label gets its fixed string only when the shown date is today. For any other day it
        // is cleared.
        if (isCurrentDay()) {
            time.setText(getResources().getString(R.string.msg_small_secret_time));
        } else {
            time.setText("");
        }
        // The day is formatted as year, month and day with Chinese unit characters.
        // DateUtil.getDateAndWeek then receives that text to build the header.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        String dateText = sdf.format(getDate());
        small_secret_date.setText(DateUtil.getDateAndWeek(dateText));
        loadData();
    }

    /**
     * Each call starts a new AsyncTask. The click handler also calls this after marking a row
     * read, so the list is rebuilt from the database.
     */
    public void loadData() {
        new getAllSmallSecretDataAsync().execute();
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    class getAllSmallSecretDataAsync extends AsyncTask<Void, Void, List<SystemPushContentInfo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<SystemPushContentInfo> doInBackground(Void... params) {
            // Every database read runs on the background thread. Views are not touched here.
            return loadLocalData();
        }

        @Override
        protected void onPostExecute(List<SystemPushContentInfo> result) {
            super.onPostExecute(result);
            // The result goes through apiHandler rather than being applied directly, so the list
            // and view updates all happen in handleMessage.
            Message message = apiHandler.obtainMessage();
            message.what = UiConstants.QUERY_LOCAL_SMALL_SECRET_SUCCESS_WHAT;
            message.obj = result;
            apiHandler.sendMessage(message);
        }
    }

    /**
     * Builds the rows in a fixed order. First comes the "今日日程" section: task and reminder rows
     * sorted by push time, or a placeholder. Then comes the "小秘书消息" section: notice pushes, then
     * general pushes, or a placeholder. Every query is keyed by
     * DateUtil.DateToFormatStr(getDate()).
     */
    @SuppressLint("SimpleDateFormat")
    private List<SystemPushContentInfo> loadLocalData() {

        List<SystemPushContentInfo> systemPushContentInfos = new ArrayList<SystemPushContentInfo>();

        List<TaskSummaryInfo> taskSummaryInfos = MobileSecretDBManage.getInstance()
                .getTaskSummaryInfoByStatuAndEndTime(DateUtil.DateToFormatStr(getDate()));
        if (taskSummaryInfos != null && taskSummaryInfos.size() > 0) {
            for (int i = 0; i < taskSummaryInfos.size(); i++) {
                SystemPushContentInfo systemPushContentInfo = new SystemPushContentInfo();
                TaskSummaryInfo taskSummaryInfo = taskSummaryInfos.get(i);
                // Ids are stored as strings so every row type shares one id field. The click
                // handler passes this id back to the database lookups.
                systemPushContentInfo.setId(taskSummaryInfo.getId() + "");
                systemPushContentInfo.setType("task");
                String endTime = taskSummaryInfo.getEnd_time();
                systemPushContentInfo.setOriginPushTime(taskSummaryInfo.getCreate_time());
                systemPushContentInfo.setTitle(taskSummaryInfo.getTitle());
                systemPushContentInfo.setTaskStatus(taskSummaryInfo.getStatus());
                systemPushContentInfo.setCreateUserId(taskSummaryInfo.getCreate_user_id() + "");
                // For tasks the sort key is the end time, while the origin time keeps the creation
                // time.
                systemPushContentInfo.setPushTime(endTime);
                systemPushContentInfos.add(systemPushContentInfo);
            }
        }

        List<ReminderSummaryInfo> reminderSummaryInfos = MobileSecretDBManage.getInstance()
                .getReminderSummaryByRemindTime(DateUtil.DateToFormatStr(getDate()));
        if (reminderSummaryInfos != null && reminderSummaryInfos.size() > 0) {
            for (int i = 0; i < reminderSummaryInfos.size(); i++) {
                SystemPushContentInfo systemPushContentInfo = new SystemPushContentInfo();
                ReminderSummaryInfo reminderSummaryInfo = reminderSummaryInfos.get(i);
                systemPushContentInfo.setId(reminderSummaryInfo.getId() + "");
                systemPushContentInfo.setType(reminderSummaryInfo.getType());
                systemPushContentInfo.setOriginPushTime(reminderSummaryInfo.getRemind_time());
                // Type "2" reminders are meetings. They sort by start time and get a title of the
                // form "<compere name>召集的<subject>会议", where the name is empty if no person
                // matches the compere's user id.
                if ("2".equals(reminderSummaryInfo.getType())) {
                    systemPushContentInfo.setPushTime(reminderSummaryInfo.getStart_time());

                    PersonInfo comperePerson = MobileSecretDBManage.getInstance()
                            .getPersonInfoByUserId(reminderSummaryInfo.getCompere_user_id() + "");
                    String compereName = comperePerson != null ? comperePerson.getName() : "";
                    systemPushContentInfo.setTitle(compereName + "召集的" + reminderSummaryInfo.getSubject()
                            + "会议");
                    systemPushContentInfo.setMettingAddress(reminderSummaryInfo.getAddress());
                } else {
                    // Other reminders sort by their remind time and show the reminder message as
                    // their title.
                    systemPushContentInfo.setPushTime(reminderSummaryInfo.getRemind_time());
                    systemPushContentInfo.setTitle(reminderSummaryInfo.getMessage());
                    systemPushContentInfo.setCreateUserId(reminderSummaryInfo.getCreate_user_id() + "");
                }
                systemPushContentInfos.add(systemPushContentInfo);
            }
        }

        if (systemPushContentInfos != null && systemPushContentInfos.size() > 0) {
            // The parameters are named (arg1, arg0) and the comparison uses arg0 first, so the
            // order is descending. String compareTo is lexicographic, so "10:00" sorts ahead of
            // "09:00".
            Collections.sort(systemPushContentInfos, new Comparator<SystemPushContentInfo>() {
                @Override
                public int compare(SystemPushContentInfo arg1, SystemPushContentInfo arg0) {
                    return arg0.getPushTime().compareTo(arg1.getPushTime());
                }
            });
            // Only the first row of the section carries the section label.
            systemPushContentInfos.get(0).setSortype("今日日程");
        } else {
            // Placeholder row so the schedule section still appears on an empty day. Its type
            // "dayother" matches none of the click branches.
            SystemPushContentInfo systemPushContentInfo = new SystemPushContentInfo();
            systemPushContentInfo.setTitle("^_^暂无未处理的事务");
            systemPushContentInfo.setType("dayother");
            systemPushContentInfo.setSortype("今日日程");
            systemPushContentInfos.add(systemPushContentInfo);
        }

        List<SystemPushContentInfo> myNoticeSystemPushContentInfos = MobileSecretDBManage.getInstance()
                .getSysPushInfoByTimeAndType(DateUtil.DateToFormatStr(getDate()));
        // The first notice push gets the "小秘书消息" label. set(0, ...) writes back the same object it
        // read.
        if (myNoticeSystemPushContentInfos != null && myNoticeSystemPushContentInfos.size() > 0) {
            SystemPushContentInfo systemPushContentInfo = null;
            systemPushContentInfo = myNoticeSystemPushContentInfos.get(0);
            systemPushContentInfo.setSortype("小秘书消息");
            myNoticeSystemPushContentInfos.set(0, systemPushContentInfo);
            systemPushContentInfos.addAll(myNoticeSystemPushContentInfos);
        }

        List<SystemPushContentInfo> mySystemPushContentInfos = MobileSecretDBManage.getInstance()
                .getSysPushInfoByPushTime(DateUtil.DateToFormatStr(getDate()));
        // General pushes get the section label only when there were no notice pushes, since
        // otherwise the label is already placed. For example, 0 notices and 3 general pushes means
        // the first general push gets the label and all 3 are appended below. With neither kind, a
        // "smallother" placeholder is added instead.
        if (myNoticeSystemPushContentInfos == null || myNoticeSystemPushContentInfos.size() == 0) {
            if ((mySystemPushContentInfos != null && mySystemPushContentInfos.size() > 0)) {
                SystemPushContentInfo systemPushContentInfo = null;
                systemPushContentInfo = mySystemPushContentInfos.get(0);
                systemPushContentInfo.setSortype("小秘书消息");
                mySystemPushContentInfos.set(0, systemPushContentInfo);
            } else {
                SystemPushContentInfo systemPushContentInfo = new SystemPushContentInfo();
                systemPushContentInfo.setTitle("^_^暂无小秘书消息");
                systemPushContentInfo.setType("smallother");
                systemPushContentInfo.setSortype("小秘书消息");
                systemPushContentInfos.add(systemPushContentInfo);
            }
        }

        // General pushes are appended whether or not notice pushes came first.
        if (mySystemPushContentInfos != null && mySystemPushContentInfos.size() > 0) {
            systemPushContentInfos.addAll(mySystemPushContentInfos);
        }

        return systemPushContentInfos;
    }

    /**
     * Opens the detail screen that matches the tapped row's type. After that, any unread row is
     * marked read.
     */
    public class SmallSecretItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position indexes the field, which holds the same list the adapter was given last.
            SystemPushContentInfo systemPushContentInfo = systemPushContentInfos.get(position);
            if (systemPushContentInfo != null) {
                String type = systemPushContentInfo.getType();
                if ("task".equals(type)) { // 任务
                    String event = "";
                    String taskId = systemPushContentInfo.getId();
                    // The event is read only for rows flagged as system pushes. Rows built from
                    // the task table keep an empty event.
                    if (systemPushContentInfo.isSysPush()) {
                        event = systemPushContentInfo.getEvent();
                    }
                    // Event "12" opens the evaluation screen with just the task id and skips the
                    // database lookup.
                    if (!StringUtil.isNullOrEmpty(event) && "12".equals(event)) {// 评分
                        Intent intent = new Intent(getActivity(), NewTaskEvaluationActivity.class);
                        intent.putExtra("taskId", taskId);
                        getActivity().startActivity(intent);
                    } else {
                        List<TaskSummaryInfo> taskSummaryInfos = MobileSecretDBManage.getInstance()
                                .getTaskSummaryInfoById(taskId);
                        if (taskSummaryInfos != null && taskSummaryInfos.size() > 0) {
                            TaskSummaryInfo taskSummaryInfo = taskSummaryInfos.get(0);
                            Intent intent;
                            // Task status "1" opens the completed-task detail screen, and any
                            // other status opens the regular task detail. If the task is no longer
                            // stored, a toast is shown instead.
                            if (taskSummaryInfo.getStatus().equals("1"))
                                intent = new Intent(getActivity(), CompletedTaskDetailActivity.class);
                            else
                                intent = new Intent(getActivity(), TaskDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("taskSummaryInfo", taskSummaryInfo);
                            intent.putExtras(bundle);
                            getActivity().startActivity(intent);
                        } else {
                            ToastUtil.showShort(getActivity(), "该任务已被删除");
                        }
                    }
                }
                else if ("reminder".equals(type) || "0".equals(type) || "1".equals(type)
                        || "2".equals(type)) { // 提醒、会议
                    String remindId = systemPushContentInfo.getId();
                    List<ReminderSummaryInfo> reminderInfos = MobileSecretDBManage.getInstance()
                            .getReminderSummaryById(remindId);
                    if (reminderInfos != null && reminderInfos.size() > 0) {
                        ReminderSummaryInfo summaryInfo = reminderInfos.get(0);

                        Intent intent = null;
                        if ("2".equals(summaryInfo.getType())) {
                            intent = new Intent(getActivity(), MeetingDetailActivity.class);
                        } else {
                            intent = new Intent(getActivity(), RemindDetailActivity.class);
                        }
                        intent.putExtra("reminderSummaryInfo", summaryInfo);
                        getActivity().startActivity(intent);
                    } else {
                        ToastUtil.showShort(getActivity(), "该提醒已被删除");
                    }
                } else if ("notice".equals(type)) { // 公告
                    String noticeId = systemPushContentInfo.getId();
                    // The notice is re-read by id so the detail screen gets the stored record. A
                    // toast is shown if it is gone.
                    NoticeInfo noticeInfo = MobileSecretDBManage.getInstance().getNoticeInfoById(noticeId);
                    if (noticeInfo != null) {
                        Intent intent = new Intent(getActivity(), NoticeDetailActivity.class);
                        intent.putExtra("noticeInfo", noticeInfo);
                        getActivity().startActivity(intent);
                    } else {
                        ToastUtil.showShort(getActivity(), "该公告已被删除");
                    }
                } else if ("addressbook".equals(type)) { // 联系人
                    String contactId = systemPushContentInfo.getId();
                    // The contact id string is parsed to a long for the person lookup.
                    PersonInfo personInfo = MobileSecretDBManage.getInstance().getPersonInfoById(
                            Long.parseLong(contactId));
                    if (personInfo != null) {
                        Intent intent = new Intent(getActivity(), PersonDetailInfoActivity.class);
                        intent.putExtra("personInfo", personInfo);
                        getActivity().startActivity(intent);
                    } else {
                        ToastUtil.showShort(getActivity(), "该联系人已被删除");
                    }
                } else if ("taskprogress".equals(type)) { // 任务进展
                    // Task progress rows carry a JSON entity, which is decoded to get the task id.
                    // The creation time and content come from the row itself.
                    TaskProgressInfo taskProgressInfo = JsonUtil.readValue(systemPushContentInfo.getEntity(),
                            TaskProgressInfo.class);
                    long task_id = taskProgressInfo.getTask_id();
                    Intent intent = new Intent(getActivity(), ProgressDetailActivity.class);
                    intent.putExtra("from_tag", "SmallSecretFragment");
                    intent.putExtra("task_id", task_id);
                    intent.putExtra("task_name", "");
                    intent.putExtra("create_time", systemPushContentInfo.getOriginPushTime());
                    intent.putExtra("content", systemPushContentInfo.getContent());
                    String createUserId = systemPushContentInfo.getCreateUserId();
                    // The person's name is looked up by the creator's user id. The "personname"
                    // extra is set only when a matching person is found.
                    PersonInfo personInfo = MobileSecretDBManage.getInstance().getPersonInfoByUserId(createUserId);
                    if (personInfo != null) {
                        intent.putExtra("personname", personInfo.getName());
                    }
                    getActivity().startActivity(intent);
                }
                // mark unread items as read and refresh the list
                if (systemPushContentInfo.getReadStatus() == 0) {
                    // The read status is updated by both id and type. The unread count is
                    // refreshed with 0, and loadData rebuilds the list so the change shows.
                    MobileSecretDBManage.getInstance().updateSmallSecretReadStatus(1,
                            systemPushContentInfo.getId(), type);
                    RefreshUIUtils.getInstance().refreshSmallSecretUnreadNum(0);
                    loadData();
                }
            }
        }
    }

    /**
     * Compares only the calendar day in the default time zone by formatting both dates as
     * year-month-day strings. The time of day is ignored.
     */
    private boolean isCurrentDay() {
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
        return myFormatter.format(new Date()).equals(myFormatter.format(getDate())) ? true : false;
    }

}
