/*
 * Binds a list of meeting reminder summaries to the rows of a list view. setReminderSummaryInfo
 * swaps in the backing list, and getCount and getItem read that list. getView inflates a row or
 * reuses a recycled one, caching its child views in a ViewHolder kept as the row's tag, then fills
 * it from the record at that position. The host's name comes from a local database lookup and the
 * dates come from DateUtil. Swapping the list does not refresh the view, so the caller must call
 * notifyDataSetChanged afterwards.
 */
package com.sylavex.sec.meeting.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavex.sec.R;
import com.sylavex.sec.common.util.DateUtil;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.bean.PersonInfo;
import com.sylavex.sec.component.core.facade.bean.ReminderSummaryInfo;

import java.util.ArrayList;
import java.util.List;

public class MeetingListAdapter extends BaseAdapter {

	/**
	 * Starts as an empty list so getCount returns 0 before any data is set.
	 */
	private List<ReminderSummaryInfo> reminderSummaryInfo = new ArrayList<ReminderSummaryInfo>();

	private LayoutInflater inflater;
	private Activity context;

	public MeetingListAdapter(Activity context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		// The setter accepts any reference, so a null list is reported as zero rows.
		return reminderSummaryInfo != null ? reminderSummaryInfo.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return reminderSummaryInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row index, so it does not follow a record when the list is replaced.
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available; otherwise the holder stored by
		// setTag below is reused and no findViewById runs.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.remind_list_adapter, null);
			holder.header = (LinearLayout) convertView
					.findViewById(R.id.remind_list_adapter_header);
			holder.open = (LinearLayout) convertView
					.findViewById(R.id.remind_list_adapter_open_operate);
			holder.remind_time = (TextView) convertView
					.findViewById(R.id.remind_time);
			holder.remind_date = (TextView) convertView
					.findViewById(R.id.remind_date);
			holder.send_who = (TextView) convertView
					.findViewById(R.id.remind_list_send_who);
			holder.title = (TextView) convertView
					.findViewById(R.id.remind_list_title);
			holder.remind_overdue = (View) convertView
					.findViewById(R.id.remind_list_overdue_reminds);
			holder.ring_image = (ImageView) convertView
					.findViewById(R.id.remind_dialog_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The start time picks the title colour: catalog_backgroud_color when
		// DateUtil.compareCurrentDay returns true, you_btn otherwise. The overdue marker is hidden
		// in both cases.
		String strTime = reminderSummaryInfo.get(position).getStart_time();
		// 过期提醒的布局
		if (DateUtil.compareCurrentDay(strTime)) {
			holder.remind_overdue.setVisibility(View.GONE);
			holder.remind_overdue
					.setBackgroundResource(R.color.catalog_backgroud_color);
			holder.title.setTextColor(context.getResources().getColor(
					R.color.catalog_backgroud_color));
		} else {
			holder.title.setTextColor(context.getResources().getColor(
					R.color.you_btn));
			holder.remind_overdue.setVisibility(View.GONE);
		}
		// 根据主持人id查询该人的人员信息
		PersonInfo ComperePerson = MobileSecretDBManage.getInstance()
				.getPersonInfoByUserId(
						reminderSummaryInfo.get(position).getCompere_user_id()
								+ "");

		holder.ring_image.setVisibility(View.GONE);
		// The host's numeric id is turned into a string key for the lookup, and the title joins
		// the host's name and the meeting subject with fixed text fragments.
		holder.title.setText(ComperePerson.getName() + "召集的"
				+ reminderSummaryInfo.get(position).getSubject() + "会议");
        // remind_time shows the creation time as the taskDateFormat date, a space, then the hour
        // and minute, while remind_date below shows only the start date.
        holder.remind_time.setText(DateUtil.taskDateFormat(reminderSummaryInfo.get(position).getCreate_time())+" "+DateUtil.getHourAndMin(reminderSummaryInfo.get(position).getCreate_time()));
		holder.send_who.setText(reminderSummaryInfo.get(position).getAddress());
		holder.remind_date.setText(DateUtil.taskDateFormat(reminderSummaryInfo
				.get(position).getStart_time()));
		return convertView;
	}

	/**
	 * Holds one row's child views so a recycled row skips repeated view lookups.
	 */
	class ViewHolder {
		public LinearLayout header;
		public LinearLayout open;
		private TextView remind_time;
		private TextView remind_date;
		private TextView send_who;
		private ImageView ring_image;
		private TextView title;
		private View remind_overdue;
	}
    /**
     * Only stores the reference and triggers no redraw.
     */
    public void setReminderSummaryInfo(List<ReminderSummaryInfo> reminderSummaryInfo) {
		this.reminderSummaryInfo = reminderSummaryInfo;
	}
}
