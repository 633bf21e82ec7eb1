/*
 * Binds task progress records to rows that each show one of five layouts: completed, started, no
 * feedback, planned completion, or a feedback entry with its author. setTaskprogresses supplies
 * the list and the task title used in the started and planned rows. getView picks the layout from
 * the first non-empty field among completed time, start time, type and end time, and otherwise
 * falls back to a feedback row. The red marker on feedback rows depends on exp_mark, which getView
 * recomputes from the whole list before binding each row.
 */
package com.sylavex.sec.task.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylavex.sec.R;
import com.sylavex.sec.common.util.DateUtil;
import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.bean.PersonInfo;
import com.sylavex.sec.component.core.facade.bean.TaskProgressInfo;

import java.util.ArrayList;
import java.util.List;

public class QueryTaskProgressListAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<TaskProgressInfo> taskprogresses  = new ArrayList<TaskProgressInfo>();
	/**
	 * Shown in brackets in the started and planned rows; until setTaskprogresses runs it is null,
	 * and string concatenation prints it as "null".
	 */
	private String title;
	/**
	 * The highest-numbered rows in the else branch of getView get the red marker. This value is
	 * recomputed on every getView and is reset to 0 first, so it is 0 when no item
	 * qualifies.
	 */
	private int exp_mark = 0;
	
	public QueryTaskProgressListAdapter(Context context ){
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return taskprogresses.size();
	}

	@Override
	public Object getItem(int position) {
		return taskprogresses.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public class viewHolder{
		private TextView createTime_txt;
		public TextView createTime;
		public TextView content;
		public TextView createUser;
		public View redtips;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder holder;
		// Inflates only when no recycled row is offered; otherwise it reuses the holder stored by
		// setTag, so each branch below sets every view's visibility itself.
		if(convertView == null){
			holder = new viewHolder();
			convertView = inflater.inflate(R.layout.query_taskprogress_activity_listitem, null);
			holder.createTime = (TextView)convertView.findViewById(R.id.ch_tprogress_act_list_createTime);
			holder.content = (TextView)convertView.findViewById(R.id.ch_tprogress_act_list_content);
			holder.createUser = (TextView)convertView.findViewById(R.id.create_user_name);
			holder.redtips = convertView.findViewById(R.id.ch_tprogress_act_list_overdue_tasks);
			holder.createTime_txt = (TextView)convertView.findViewById(R.id.createTime_txt);
			convertView.setTag(holder);
		}else
			holder =(viewHolder)convertView.getTag();
		//任务反馈对象
		TaskProgressInfo taskProgressInfo = taskprogresses.get(position);
		// The last qualifying item in list order wins, not the largest mark; only items with a
		// non-empty end time and an expired_mark above 0 count. Example: marks 2 at index 1 and 1
		// at index 3 give exp_mark 1.
		this.exp_mark = 0;
		for (int i = 0; i < taskprogresses.size(); i++) {
			if (!StringUtil.isNullOrEmpty(taskprogresses.get(i).getEndTime())) {
				if (taskprogresses.get(i).getExpired_mark() > 0) {
					this.exp_mark = taskprogresses.get(i).getExpired_mark();
				}
			}
		}
		if(taskProgressInfo !=null){
			// Fields are tested in a fixed order, so a record with both a completed time and a
			// start time shows as completed; reordering these branches changes which row a record
			// gets.
			if(!StringUtil.isNullOrEmpty(taskProgressInfo.getCompleted_time())){
				holder.createTime.setVisibility(TextView.VISIBLE);
				holder.content.setVisibility(TextView.VISIBLE);
				holder.createUser.setVisibility(TextView.GONE);
				holder.redtips.setVisibility(View.GONE);
				holder.createTime_txt.setVisibility(TextView.VISIBLE);
				holder.createTime.setText(DateUtil.taskDateFormat(taskProgressInfo.getCompleted_time()));
				holder.content.setText("任务完成");
			}else if(!StringUtil.isNullOrEmpty(taskProgressInfo.getStartTime())){
				holder.createTime.setVisibility(TextView.VISIBLE);
				holder.content.setVisibility(TextView.VISIBLE);
				holder.createUser.setVisibility(TextView.GONE);
				holder.redtips.setVisibility(View.GONE);
				holder.createTime_txt.setVisibility(TextView.VISIBLE);
				holder.createTime.setText(DateUtil.taskDateFormat(taskProgressInfo.getStartTime()));
				holder.content.setText("["+title+"]"+"任务启动");
			}else if(!StringUtil.isNullOrEmpty(taskProgressInfo.getType())){
				holder.content.setVisibility(TextView.VISIBLE);
				holder.createTime_txt.setVisibility(TextView.GONE);
				holder.createTime.setVisibility(TextView.GONE);
				holder.createUser.setVisibility(TextView.GONE);
				holder.redtips.setVisibility(View.GONE);
				holder.content.setText("暂无反馈");
			}else if(!StringUtil.isNullOrEmpty(taskProgressInfo.getEndTime())){
				holder.createUser.setVisibility(TextView.GONE);
				holder.content.setVisibility(TextView.VISIBLE);
				holder.createTime.setVisibility(TextView.VISIBLE);
				holder.redtips.setVisibility(View.GONE);
				holder.createTime_txt.setVisibility(TextView.VISIBLE);
				holder.createTime.setText(DateUtil.taskDateFormat(taskProgressInfo.getEndTime()));
				holder.content.setText("["+title+"]"+"任务计划完成");
			}else{
				// The marker shows for feedback rows whose position is at most exp_mark. Example:
				// exp_mark 2 marks feedback rows at positions 0, 1 and 2 but not 3, and with
				// exp_mark 0 position 0 still qualifies.
				if (exp_mark>=position) {
					holder.redtips.setVisibility(View.VISIBLE);
				}else
					holder.redtips.setVisibility(View.GONE);
				holder.content.setVisibility(TextView.VISIBLE);
				holder.createTime.setVisibility(TextView.VISIBLE);
				holder.createTime_txt.setVisibility(TextView.GONE);
				holder.createUser.setVisibility(TextView.VISIBLE);
				holder.createTime.setText(DateUtil.taskDateFormat(taskProgressInfo.getCreate_time()));
				holder.content.setText(taskProgressInfo.getContent());//反馈
			}
			// The author lookup runs in every branch, but the label is visible only in the
			// feedback branch; when no person is found, the label keeps the text the recycled row
			// last had.
			int userId = taskProgressInfo.getCreate_user_id();
			PersonInfo info = MobileSecretDBManage.getInstance().getPersonInfoByUserId(userId+""); 
			if(info !=null)
				holder.createUser.setText("反馈人:"+info.getName());
		}
		
		return convertView;
	}

	/**
	 * Stores the caller's list reference and does not notify observers, so the list redraws only
	 * after notifyDataSetChanged is called.
	 */
	public void setTaskprogresses(List<TaskProgressInfo> taskprogresses,String title) {
		this.taskprogresses = taskprogresses;
		this.title = title;
	}

}
