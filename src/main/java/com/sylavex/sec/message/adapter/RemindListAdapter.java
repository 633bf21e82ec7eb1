package com.sylavex.sec.message.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavex.sec.R;
import com.sylavex.sec.common.util.DateUtil;
import com.sylavex.sec.common.util.SharedPreferencesUtil;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.bean.PersonInfo;
import com.sylavex.sec.component.core.facade.bean.ReminderSummaryInfo;

import java.util.ArrayList;
import java.util.List;

public class RemindListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ReminderSummaryInfo> reminderSummaryInfo = new ArrayList<ReminderSummaryInfo>();
    private Activity context;
    private SharedPreferencesUtil spUtils;

    class ViewHolder {
        public LinearLayout header;
        public LinearLayout open;
        private TextView remind_time;
        private TextView remind_date;
        private TextView send_who;
        private TextView title;
        private View remind_overdue;
    }

    public RemindListAdapter(Activity context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        spUtils = new SharedPreferencesUtil(context);
    }

    @Override
    public int getCount() {
        return reminderSummaryInfo != null ? reminderSummaryInfo.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return reminderSummaryInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // 通过ViewHodler对Item进行管理
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.remind_list_adapter, null);
            viewHolder.header = (LinearLayout) convertView.findViewById(R.id.remind_list_adapter_header);
            viewHolder.open = (LinearLayout) convertView.findViewById(R.id.remind_list_adapter_open_operate);
            viewHolder.remind_time = (TextView) convertView.findViewById(R.id.remind_time);
            viewHolder.remind_date = (TextView) convertView.findViewById(R.id.remind_date);
            viewHolder.send_who = (TextView) convertView.findViewById(R.id.remind_list_send_who);
            viewHolder.title = (TextView) convertView.findViewById(R.id.remind_list_title);
            viewHolder.remind_overdue = convertView.findViewById(R.id.remind_list_overdue_reminds);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String strTime = reminderSummaryInfo.get(position).getRemind_time();
        boolean lastThan = DateUtil.compareCurrentDay(strTime);
        if (lastThan) {
            viewHolder.remind_overdue.setVisibility(View.GONE);
            viewHolder.remind_overdue.setBackgroundResource(R.color.catalog_backgroud_color);
            viewHolder.title.setTextColor(context.getResources().getColor(R.color.catalog_backgroud_color));
        } else {
            viewHolder.title.setTextColor(context.getResources().getColor(R.color.you_btn));
            viewHolder.remind_overdue.setVisibility(View.GONE);
        }
        viewHolder.title.setText(reminderSummaryInfo.get(position).getMessage());
        viewHolder.remind_time.setText(" "
                + DateUtil.taskDateFormat(reminderSummaryInfo.get(position).getRemind_time()) + " "
                + DateUtil.getHourAndMin(reminderSummaryInfo.get(position).getRemind_time()));

        int sendPersonId = reminderSummaryInfo.get(position).getCreate_user_id();

        int loginUserId = spUtils.readIntValue("login_user_id", -1);// 获取当前登录人员id
        if (loginUserId == sendPersonId) {
            viewHolder.send_who.setText("发起人:" + context.getResources().getString(R.string.my));
        } else {
            PersonInfo personInfo = MobileSecretDBManage.getInstance().getPersonInfoByUserId(sendPersonId + "");
            viewHolder.send_who.setText("发起人:" + personInfo.getName());
        }

        viewHolder.remind_date.setText(DateUtil.taskDateFormat(reminderSummaryInfo.get(position).getCreate_time()));

        return convertView;
    }

    public void setReminderSummaryInfo(List<ReminderSummaryInfo> reminderSummaryInfo) {
        this.reminderSummaryInfo = reminderSummaryInfo;
    }
}
