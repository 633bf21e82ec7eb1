/*
 * Shows TaskSummaryInfo items as rows of the task_list_adapter layout: the end time, the title,
 * the creation time and the creator's name. The creator's name is read from the local database
 * using the creator's user id. On every bind the operation panel, the overdue marker and the
 * footer are hidden, so rows here show task details and offer no actions. The list is replaced as
 * a whole through setSummaryInfos, and getSummaryInfos returns that same list reference.
 */
package com.sylavex.sec.contact.adapter;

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
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.bean.PersonInfo;
import com.sylavex.sec.component.core.facade.bean.TaskSummaryInfo;

import java.util.ArrayList;
import java.util.List;

public class SelectTaskListAdapter extends BaseAdapter {

	private List<TaskSummaryInfo> summaryInfos = new ArrayList<TaskSummaryInfo>();

	private LayoutInflater inflater;

	public SelectTaskListAdapter(Activity context) {
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
		return summaryInfos != null ? summaryInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return summaryInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent means the layout_ attributes on the layout's root are
			// not applied.
			convertView = inflater.inflate(R.layout.task_list_adapter, null);
			holder.header = (LinearLayout) convertView
					.findViewById(R.id.task_list_adapter_header);
			holder.footer = (LinearLayout) convertView
					.findViewById(R.id.task_list_adapter_footer);
			holder.open = (LinearLayout) convertView
					.findViewById(R.id.task_list_adapter_open_operate);
			holder.stick = (LinearLayout) convertView
					.findViewById(R.id.task_list_adapter_open_operate_stick);
			holder.hurryUp = (LinearLayout) convertView
					.findViewById(R.id.task_list_adapter_open_operate_hurry_up);
			holder.pause = (LinearLayout) convertView
					.findViewById(R.id.task_list_adapter_open_operate_pause);
			holder.recover = (LinearLayout) convertView
					.findViewById(R.id.task_list_adapter_open_operate_recover);
			holder.stop = (LinearLayout) convertView
					.findViewById(R.id.task_list_adapter_open_operate_stop);
			holder.end = (LinearLayout) convertView
					.findViewById(R.id.task_list_adapter_open_operate_end);
			holder.del = (LinearLayout) convertView
					.findViewById(R.id.task_list_adapter_open_operate_del);
			holder.endTime = (TextView) convertView.findViewById(R.id.endTime);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.end_content = (TextView) convertView
					.findViewById(R.id.end_content);
			holder.overdueTasks = convertView
					.findViewById(R.id.task_list_overdue_tasks);
			holder.create_user = (TextView) convertView
					.findViewById(R.id.create_user);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// These parts are hidden on every bind, not only on inflation, because a recycled view may
		// come from another adapter state.
		holder.open.setVisibility(View.GONE);
		holder.overdueTasks.setVisibility(View.GONE);
		holder.footer.setVisibility(View.GONE);

		// With a null or empty list, the recycled or new view is returned with its text left as it
		// was.
		if (summaryInfos != null && summaryInfos.size() > 0) {
			TaskSummaryInfo summaryInfo = summaryInfos.get(position);
			if (summaryInfo != null) {
				holder.endTime.setText(DateUtil.taskDateFormat(summaryInfo
						.getEnd_time()));
				holder.title.setText(summaryInfo.getTitle());
				// The content line shows the creation time in the same format as the end time; the
				// end time itself is shown twice, in endTime and end_content.
				holder.content.setText(DateUtil.taskDateFormat(summaryInfo
						.getCreate_time()));
				holder.end_content.setText(DateUtil.taskDateFormat(summaryInfo
						.getEnd_time()));
				// The creator id is converted to a string for the lookup, and the name is used
				// without a null check on the result.
				PersonInfo personInfo = MobileSecretDBManage.getInstance()
						.getPersonInfoByUserId(
								String.valueOf(summaryInfo.getCreate_user_id()));
				holder.create_user.setText("发起人:" + personInfo.getName());
			}
		}
		return convertView;
	}

	class ViewHolder {
		public LinearLayout header, footer;
		public LinearLayout open, stick, hurryUp, pause, recover, stop, end,
				del;
		private TextView endTime, title, create_user, content, end_content;
		private View overdueTasks;
	}

	public List<TaskSummaryInfo> getSummaryInfos() {
		return summaryInfos;
	}

	/**
	 * The stored reference is used directly by getCount and getView, so changes made to the
	 * caller's list show up on the next redraw.
	 */
	public void setSummaryInfos(List<TaskSummaryInfo> summaryInfos) {
		this.summaryInfos = summaryInfos;
	}

}
