/*
 * Shows a person's task summaries in a list. The caller supplies the list through
 * setPersonTaskprogresses, and each row is bound from one TaskSummaryInfo through a reused view
 * holder. Create and end times are formatted with DateUtil.taskDateFormat. The promoter's name is
 * looked up in the local person database by the task creator's id each time a row is bound.
 */
package com.sylavex.sec.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylavex.sec.R;
import com.sylavex.sec.common.util.DateUtil;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.bean.PersonInfo;
import com.sylavex.sec.component.core.facade.bean.TaskSummaryInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 类的描述：个人任务进度适配器
 */
public class QueryPersonTaskListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Starts empty, so getCount returns 0 and nothing is drawn until the setter supplies data.
	 */
	private List<TaskSummaryInfo> personTaskprogresses= new ArrayList<TaskSummaryInfo>();

	public QueryPersonTaskListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return personTaskprogresses.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the element itself, while getItemId returns only the position.
		return personTaskprogresses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder holder1;
		if (null == convertView) {

			convertView = inflater.inflate(R.layout.query_person_task_listitem,null);
			holder1 = new viewHolder();

			holder1.endtime = (TextView) convertView.findViewById(R.id.query_person_task_listitem_endTime);
			holder1.content = (TextView) convertView.findViewById(R.id.query_person_task_listitem_content);
			holder1.end_content = (TextView) convertView.findViewById(R.id.end_content);
			holder1.promoter = (TextView)convertView.findViewById(R.id.query_person_task_listitem_promoter);
			holder1.create_time = (TextView)convertView.findViewById(R.id.query_person_task_listitem_create_time);
			convertView.setTag(holder1);
		} else {
			holder1 = (viewHolder) convertView.getTag();
		}
		TaskSummaryInfo progressInfo = personTaskprogresses.get(position);
		// Null entries are skipped, so the row keeps whatever its inflated or reused views already
		// show.
		if (progressInfo != null) {
			holder1.endtime.setText(DateUtil.taskDateFormat(progressInfo.getEnd_time()));
			holder1.create_time.setText(DateUtil.taskDateFormat(progressInfo.getCreate_time()));
			// The end time is shown twice, in both the endtime and end_content views.
			holder1.end_content.setText(DateUtil.taskDateFormat(progressInfo.getEnd_time()));
			holder1.content.setText(progressInfo.getTitle());
			// A database lookup runs on every bind, including while scrolling; the creator id is
			// turned into a string by concatenation.
			PersonInfo info = MobileSecretDBManage.getInstance().getPersonInfoByUserId(progressInfo.getCreate_user_id()+"");
			if(info != null) {
				// The promoter text is set only when a person record is found, and the name is
				// prefixed with the label meaning initiator.
				holder1.promoter.setText("发起人:"+info.getName());
			}
		}
		return convertView;
	}


	public class viewHolder {

		public TextView endtime;
		public TextView promoter;
		public TextView content;
		public TextView end_content;
		public TextView create_time;
	}

	/**
	 * 设置个人任务进展集合
	 * 
	 * @param personTaskprogresses
	 */
	public void setPersonTaskprogresses(
			List<TaskSummaryInfo> personTaskprogresses) {
		// Stores the caller's list reference without copying, so later changes the caller makes to
		// that list appear in the adapter.
		this.personTaskprogresses = personTaskprogresses;
	}

}
