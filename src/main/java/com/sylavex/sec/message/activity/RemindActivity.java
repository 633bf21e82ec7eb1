/*
 * Shows the user's reminder summaries and keeps them in step with the server. On start, a
 * background task reads the summaries from the local database and hands them to apiHandler, which
 * fills the list and then asks the server for all reminders, sending the stored etag. When the
 * server's etag differs, the new summaries replace the database rows and the local read runs again
 * without a second server call. A long press offers delete; a successful delete removes the row,
 * its alarm and its local records. A tap opens the detail screen, and a 200 result from it
 * triggers a new server query.
 */
package com.sylavex.sec.message.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sylavex.sec.AppContext;
import com.sylavex.sec.R;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.common.ui.BaseActivity;
import com.sylavex.sec.common.util.RefreshUIUtils;
import com.sylavex.sec.common.util.SharedPreferencesUtil;
import com.sylavex.sec.common.util.StartActivityUtils;
import com.sylavex.sec.common.util.ToastUtil;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.api.secretFacade.RemindFacade;
import com.sylavex.sec.component.core.facade.bean.ReminderSummaryInfo;
import com.sylavex.sec.component.core.facade.factory.APIHandler;
import com.sylavex.sec.component.core.facade.factory.FacadeFactory;
import com.sylavex.sec.component.core.http.entity.responseentity.DelRemindResponseEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.QueryAllRemindResponseEntity;
import com.sylavex.sec.main.activity.SettingNotifyActivity;
import com.sylavex.sec.main.receiver.AlarmReceiver;
import com.sylavex.sec.message.adapter.MsgFragmentClickAdapter;
import com.sylavex.sec.message.adapter.RemindListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 提醒首页，加载所有提醒摘要信息，然后根据etag请求最新的摘要信息。
 */
public class RemindActivity extends BaseActivity
{

    private LinearLayout remindBack;
    private ImageView addImage;
    private TextView title;
    private ListView remindList;
    private RemindListAdapter adapter;
    private RemindFacade remindFacade;
    private String  localEtag;//本地Etag，传入给服务器判断是否求改变
    private SharedPreferencesUtil spUtils;
    /**
     * Id of the reminder last sent for deletion; set in doDialogSelect and read when
     * DEL_REMIND_SUCCESS_WHAT arrives.
     */
    private int delRemindId;
    /**
     * Default company id from preferences as a string; used as the company for delete requests.
     */
    private String companyId;
    /**
     * Backing list for the rows; the positions in both click listeners index into it, so it must
     * be the list the adapter was last given.
     */
    private List<ReminderSummaryInfo> reminderInfosbytype = new ArrayList<ReminderSummaryInfo>();

    /**
     * Receives both the local-load results posted by getAllRemindAsync and the server responses
     * from remindFacade, and is the one place where the list contents and the adapter are updated.
     */
    APIHandler apiHandler = new APIHandler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == UiConstants.QUERY_ALL_REMIND_SUCCESS_WHAT)
            {
                doQueryAllRemindResponse(msg);
            }
            else if (msg.what == UiConstants.QUERY_LOCAL_REMINDSUMMARY_SUCCESS_WHAT)
            {
                // The previous list is emptied and the field then points at the list read from the
                // database.
                if (reminderInfosbytype != null && reminderInfosbytype.size() != 0)
                {
                    reminderInfosbytype.clear();
                }

                reminderInfosbytype = (List<ReminderSummaryInfo>) msg.obj;
                adapter.setReminderSummaryInfo(reminderInfosbytype);
                adapter.notifyDataSetChanged();
                // arg1 is 1 only for the load started from initData, so only the first local load
                // goes on to query the server; the reload after a database write passes 0.
                if (msg.arg1 == 1)
                {
                    loadData();
                }

            }
            else if (msg.what == -1)
            {
                // 请求失败时不做处理
            }
            else if (msg.what == UiConstants.DEL_REMIND_SUCCESS_WHAT)
            {
                DelRemindResponseEntity delRemindResponseEntity = (DelRemindResponseEntity) msg.obj;
                // A null response ends handling; only ret_code "0" counts as success, and any
                // other code leaves the list and the local data as they were.
                if (delRemindResponseEntity == null)
                {
                    return;
                }
                String resultCode = delRemindResponseEntity.getRet_code();
                if (resultCode.equals("0"))
                {
                    ToastUtil.showShort(RemindActivity.this, R.string.del_remind_success);
                    // The row is found by the deleted id, since rows may have moved since the long press.
                    for (int i = 0; i < reminderInfosbytype.size(); i++)
                    {
                        if (reminderInfosbytype.get(i).getId() == delRemindId)
                        {
                            reminderInfosbytype.remove(i);
                            break;
                        }
                    }
                    adapter.setReminderSummaryInfo(reminderInfosbytype);
                    adapter.notifyDataSetChanged();
                    // The alarm for this id under type "reminder" is cancelled, and the reminder,
                    // its summary and its system-push rows are deleted from the database, so a
                    // later local load cannot bring the row back.
                    AlarmReceiver alarmReceiver = new AlarmReceiver();
                    alarmReceiver.cancelArlem(delRemindId, "reminder", RemindActivity.this);
                    MobileSecretDBManage.getInstance().delRemindValueById(delRemindId + "");
                    MobileSecretDBManage.getInstance().delRemindSummayValueById(delRemindId + "");
                    MobileSecretDBManage.getInstance().delSysPushInfo(delRemindId + "", "reminder");
                    RefreshUIUtils.getInstance().refreshSmallSecretData();

                }
            }
        }


    };

    @Override
    public int getLayoutId()
    {
        return R.layout.remind_activity;
    }

    @Override
    public void initViews()
    {
        remindList = (ListView) findViewById(R.id.remind_layout_list);
        remindBack = (LinearLayout) findViewById(R.id.remind_detail_back_layout);
        title = (TextView) findViewById(R.id.remind_detail_top_text);
        addImage = (ImageView) findViewById(R.id.remind_detail_create_img);
    }

    @Override
    public void setListener()
    {
        remindBack.setOnClickListener(this);
        addImage.setOnClickListener(this);
        remindList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int listPosition, long id)
            {
                // listPosition indexes reminderInfosbytype directly, because the adapter was
                // handed that same list.
                final ReminderSummaryInfo reminderSummaryInfo = reminderInfosbytype.get(listPosition);
                View myView = LayoutInflater.from(RemindActivity.this).inflate(R.layout.msg_detail_list_click_dialog, null);
                AlertDialog alertDialog = new android.app.AlertDialog.Builder(RemindActivity.this).create();
                alertDialog.show();
                alertDialog.getWindow().setContentView(myView);
                ListView list = (ListView) myView.findViewById(R.id.msg_detail_click_dialog_list);
                MsgFragmentClickAdapter msgFragmentClickAdapter = new MsgFragmentClickAdapter(RemindActivity.this);
                // One item only, so position 0 is the only choice and doDialogSelect treats it as
                // delete.
                String[] Items = { "删除" };
                msgFragmentClickAdapter.setItems(Items);
                list.setAdapter(msgFragmentClickAdapter);

                // Final copy so the item listener can dismiss the dialog after starting the
                // delete.
                final AlertDialog alert = alertDialog;
                list.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        doDialogSelect(position, reminderSummaryInfo.getId());
                        if (alert != null)
                        {
                            alert.dismiss();
                        }
                    }
                });

                // Returning true consumes the long press, so the ordinary item click does not also
                // fire.
                return true;
            }
        });

        remindList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                ReminderSummaryInfo rInfo = reminderInfosbytype.get(position);
                Intent intent = new Intent(RemindActivity.this, RemindDetailActivity.class);
                intent.putExtra("reminderSummaryInfo", rInfo);
                // Request code 4 is what onActivityResult checks before re-querying the server.
                startActivityForResult(intent, 4);
            }
        });
    }

    @Override
    public void initData()
    {
        if (spUtils == null)
        {
            spUtils = new SharedPreferencesUtil(RemindActivity.this);
        }
        // readIntValue falls back to -1, so with no stored company this becomes "-1".
        companyId = spUtils.readIntValue("default_company_id", -1) + "";
        title.setText(getResources().getString(R.string.my_remind));
        adapter = new RemindListAdapter(this);
        remindList.setAdapter(adapter);
        // true: after the local list is shown, the handler also starts the server query.
        loadLocalData(true);
    }


    /**
     * Reads reminder summaries from the database off the UI thread. The list reaches the handler
     * as message QUERY_LOCAL_REMINDSUMMARY_SUCCESS_WHAT, and the flag decides whether a server query follows.
     */
    public void loadLocalData(boolean isLoadNetData)
    {
        new getAllRemindAsync().execute(isLoadNetData);
    }

    public void loadData()
    {
        //第一次进来，请求本地所有的摘要列表，然后判断Etag值，根据情况是否重新请求数据
        //首次进入时etag为""，即请求全量数据，否则使用本地存储的etag
        boolean tag = spUtils.readBooleanValue(AppContext.getContext().getCompanyId() + AppContext.getContext().getLoginUserId() + "is_first_in_reminder", true);
        if (tag)
        {
            localEtag = "";
        }
        else
        {
            localEtag = spUtils.readStringValue(AppContext.getContext().getCompanyId() + AppContext.getContext().getLoginUserId() + "remind_summmary_etag", "");
        }
        // The facade is created here on first use and is also used by doDialogSelect, which
        // therefore needs loadData to have run first.
        if (remindFacade == null)
        {
            remindFacade = FacadeFactory.getRemindFacade(apiHandler);
        }
        // The company id sent is the stored default_company_id; the reply arrives at apiHandler as
        // QUERY_ALL_REMIND_SUCCESS_WHAT.
        remindFacade.queryAllRemind(spUtils.readIntValue("default_company_id", -1) + "", localEtag);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.remind_detail_back_layout:
                finish();
                break;
            case R.id.remind_detail_create_img:
                //进入创建设置提醒的页面
                StartActivityUtils.startActivity(RemindActivity.this, SettingNotifyActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a 200 result from the detail screen started with request 4 triggers loadData, which
        // asks the server rather than re-reading the database.
        if (requestCode == 4 && resultCode == 200)
        {
            loadData();
        }
    }


    /**
     * 处理请求返回结果
     */
    private void doQueryAllRemindResponse(Message msg)
    {
        final QueryAllRemindResponseEntity resp = (QueryAllRemindResponseEntity) msg.obj;
        // Only ret_code "0" with a non-null entity is processed. Equal etags mean the local rows
        // are current, so nothing is written; for example, a stored "a1" against a server "b2"
        // leads to a full replace.
        if (resp.getRet_code().equals("0") && resp.getEntity() != null)
        {
            final String netEtag = resp.getEntity().getEtag();
            if (!localEtag.equals(netEtag))//etag不相等则数据已经发生改变
            {
                //首先更新全局是否第一次进来刷新的缓存
                spUtils.saveBooleanValue(AppContext.getContext().getCompanyId() + AppContext.getContext().getLoginUserId() + "is_first_in_reminder", false);
                spUtils.saveStringValue(AppContext.getContext().getCompanyId() + AppContext.getContext().getLoginUserId() + "remind_summmary_etag", netEtag);
                //存本地数据库=---在新的线程里面请求
                new Thread(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        // The batch replace runs off the UI thread; loadLocalData(false) then
                        // re-reads the database so the new rows reach the handler without starting
                        // another server query.
                        MobileSecretDBManage.getInstance().batchreplaceReminderSummaryInfo(resp.getEntity().getReminders());
                        loadLocalData(false);
                    }
                }).start();
            }

        }
    }

    /**
     * 删除某一条提醒
     *
     * @param position
     */
    private void doDialogSelect(int position, int Id)
    {
        // Position 0 is the dialog's only item, delete. The id is stored so that the success
        // branch of apiHandler knows which row and which records to remove.
        if (position == 0)
        {
            remindFacade.delRemind(companyId, Id + "");
            delRemindId = Id;
        }
    }

    /**
     * 异步获取本地所有提醒摘要信息
     */
    class getAllRemindAsync extends AsyncTask<Boolean, Void, List<ReminderSummaryInfo>>
    {
        /**
         * Set in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on the
         * UI thread.
         */
        private boolean loadNet;

        @Override
        protected List<ReminderSummaryInfo> doInBackground(Boolean... params)
        {

            // The flag goes with the QUERY_LOCAL_REMINDSUMMARY_SUCCESS_WHAT message, so each load keeps its own.
            loadNet = params[0];
            List<ReminderSummaryInfo> reminder = new ArrayList<ReminderSummaryInfo>();
            List<ReminderSummaryInfo> sharedScheduleInfo = MobileSecretDBManage.getInstance().getCommonReminderSummaryInfoBytype();
            // The rows are added to a fresh ArrayList, so the handler gets its own list, which it
            // later clears and removes items from.
            reminder.addAll(sharedScheduleInfo);
            return reminder;
        }

        @Override
        protected void onPostExecute(List<ReminderSummaryInfo> result)
        {
            super.onPostExecute(result);
            // The list goes through the handler rather than straight to the adapter, so message
            // QUERY_LOCAL_REMINDSUMMARY_SUCCESS_WHAT is the one place the list is replaced.
            Message message = apiHandler.obtainMessage();
            message.what = UiConstants.QUERY_LOCAL_REMINDSUMMARY_SUCCESS_WHAT;
            message.arg1 = loadNet ? 1 : 0;
            message.obj = result;
            apiHandler.sendMessage(message);
        }
    }
}
