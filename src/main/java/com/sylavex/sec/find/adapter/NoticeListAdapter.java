/*
 * Lists notices for NoticeActivity, showing each one's date, title and content, and opens
 * NoticeDetailActivity when a row's header is tapped. The adapter keeps the reference given to
 * setNoticeInfos, so the activity and the adapter share one list object. The activity calls
 * notifyDataSetChanged after each set.
 */
package com.sylavex.sec.find.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavex.sec.R;
import com.sylavex.sec.common.util.DateUtil;
import com.sylavex.sec.component.core.facade.bean.NoticeInfo;
import com.sylavex.sec.find.activity.NoticeDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class NoticeListAdapter extends BaseAdapter {
	private List<NoticeInfo> noticeInfos = new ArrayList<NoticeInfo>();
	private LayoutInflater inflater;
	/**
	 * Kept as an Activity so the row click can start NoticeDetailActivity from it.
	 */
	private Activity context;

	public NoticeListAdapter(Activity context) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return noticeInfos != null ? noticeInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return noticeInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.remind_list_adapter, null);
			viewHolder.header = (LinearLayout) convertView
					.findViewById(R.id.remind_list_adapter_header);
			viewHolder.notice_content = (TextView) convertView
					.findViewById(R.id.remind_time);
			viewHolder.notice_date = (TextView) convertView
					.findViewById(R.id.remind_date);
			viewHolder.send_who = (TextView) convertView
					.findViewById(R.id.remind_list_send_who);
			// The sender text is hidden once when the row is created; ring_image is hidden again
			// on each bind below.
			viewHolder.send_who.setVisibility(View.GONE);
			viewHolder.notice_title = (TextView) convertView
					.findViewById(R.id.remind_list_title);
			viewHolder.ring_image = (ImageView) convertView
					.findViewById(R.id.remind_dialog_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A new listener is set on every bind because rows are recycled. It captures this call's
		// position, so a reused row opens the notice it now shows.
		viewHolder.header.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				NoticeInfo rInfo = noticeInfos.get(position);
				Intent intent = new Intent(context,
						NoticeDetailActivity.class);
				// The key "noticeInfo" must match the one NoticeDetailActivity reads. The notice
				// travels as a Serializable extra, and the detail screen uses only its id.
				intent.putExtra("noticeInfo", rInfo);
				context.startActivity(intent);
			}
		});

		// DateUtil.taskDateFormat formats the raw create_time string for the date column.
		viewHolder.notice_date.setText(DateUtil.taskDateFormat(noticeInfos.get(position).getCreate_time()));
		viewHolder.notice_title.setText(noticeInfos.get(position).getTitle());
		// The content goes into the view found by R.id.remind_time, which is held as
		// notice_content.
		viewHolder.notice_content
				.setText(noticeInfos.get(position).getContent());
		viewHolder.ring_image.setVisibility(View.GONE);

		return convertView;
	}

	class ViewHolder {
		public LinearLayout header;
		private TextView notice_content;
		private TextView notice_date;
		private TextView send_who;
		private TextView notice_title;
		private ImageView ring_image;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<NoticeInfo> getNoticeInfos() {
		return noticeInfos;
	}

	/**
	 * Stores the reference without calling notifyDataSetChanged; NoticeActivity calls it right
	 * after setting the list.
	 */
	public void setNoticeInfos(List<NoticeInfo> noticeInfos) {
		this.noticeInfos = noticeInfos;

	}

}
