/*
 * Renders task summaries as rows whose header opens the task's detail screen and whose footer
 * holds task operations; currentItem tracks the single row, if any, whose footer is open. No
 * operation is carried out here. Stick, unstick, pause, recover, stop, end and delete each post a
 * Message to the supplied APIHandler with the task in obj, and all but stick and unstick also put
 * its position in arg1. Which operations appear depends on the task's user role, status and top
 * time. The overdue marker and the creator label come from the end time, the status and the
 * logged-in user id in shared preferences.
 */
package com.sylavex.sec.task.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavex.sec.R;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.common.util.DateUtil;
import com.sylavex.sec.common.util.SharedPreferencesUtil;
import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.bean.PersonInfo;
import com.sylavex.sec.component.core.facade.bean.TaskDetailInfo;
import com.sylavex.sec.component.core.facade.bean.TaskSummaryInfo;
import com.sylavex.sec.component.core.facade.factory.APIHandler;
import com.sylavex.sec.message.activity.MsgDetailActivity;
import com.sylavex.sec.task.activity.CompletedTaskDetailActivity;
import com.sylavex.sec.task.activity.TaskDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class TaskListAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<TaskSummaryInfo> summaryInfos = new ArrayList<TaskSummaryInfo>();
	private APIHandler mApiHandler;
	/**
	 * Status codes sent as arg2 for pause, recover, stop and end; indices 0, 1, 2 and 4 are read,
	 * so the array needs at least five elements or the pause click throws.
	 */
	private int[] stateId;
	private Activity context;
	/**
	 * Position whose footer is open, or -1 for none; compared with each row's position on every
	 * bind.
	 */
	private int currentItem = -1;
	
	private SharedPreferencesUtil spUtils;
	
	
	
	
	public TaskListAdapter(Activity context,APIHandler apiHandler,int[] stateId){
		inflater = LayoutInflater.from(context);
		this.context=context;
		this.mApiHandler=apiHandler;
		this.stateId=stateId;
		spUtils = new SharedPreferencesUtil(context);
	}
	
	class ViewHolder{
		public LinearLayout header;
		public LinearLayout footer;
		public LinearLayout open;
		
		public LinearLayout stick;
		
		public LinearLayout unstick;
		
		public LinearLayout hurryUp;
		
		public LinearLayout pause;
		
		public LinearLayout recover;

		private TextView pauseText;
		private TextView endText;

		public LinearLayout stop;
		public LinearLayout end;
		public LinearLayout del;
		private TextView endTime;
		private TextView title;
		private TextView content;
		private TextView end_content;
		private View overdueTasks;
		private TextView create_user;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.task_list_adapter, null);
			holder.header = (LinearLayout)convertView.findViewById(R.id.task_list_adapter_header);
			holder.footer = (LinearLayout)convertView.findViewById(R.id.task_list_adapter_footer);
			
			holder.open = (LinearLayout)convertView.findViewById(R.id.task_list_adapter_open_operate);
			
			holder.stick = (LinearLayout)convertView.findViewById(R.id.task_list_adapter_open_operate_stick);
			
			holder.unstick = (LinearLayout)convertView.findViewById(R.id.task_list_adapter_open_operate_unstick);
			
			holder.hurryUp = (LinearLayout)convertView.findViewById(R.id.task_list_adapter_open_operate_hurry_up);
			
			holder.pause = (LinearLayout)convertView.findViewById(R.id.task_list_adapter_open_operate_pause);
			
			holder.recover = (LinearLayout)convertView.findViewById(R.id.task_list_adapter_open_operate_recover);
			
			holder.pauseText = (TextView)convertView.findViewById(R.id.open_operate_pause_text);
			holder.endText = (TextView)convertView.findViewById(R.id.open_operate_end_text);
			
			holder.stop = (LinearLayout)convertView.findViewById(R.id.task_list_adapter_open_operate_stop);
			holder.end = (LinearLayout)convertView.findViewById(R.id.task_list_adapter_open_operate_end);
			holder.del = (LinearLayout)convertView.findViewById(R.id.task_list_adapter_open_operate_del);
			
			holder.endTime = (TextView)convertView.findViewById(R.id.endTime);
			holder.title = (TextView)convertView.findViewById(R.id.title);
			holder.content = (TextView)convertView.findViewById(R.id.content);
			holder.end_content = (TextView)convertView.findViewById(R.id.end_content);
			holder.overdueTasks = (View)convertView.findViewById(R.id.task_list_overdue_tasks);
			holder.create_user = (TextView)convertView.findViewById(R.id.create_user);
			convertView.setTag(holder);
		}else
			holder = (ViewHolder)convertView.getTag();
		String endTime = summaryInfos.get(position).getEnd_time();
		// Status "1" (completed, per the comment further down) always shows the marker in the
		// catalog color. Any other status shows it red only when DateUtil.compareCurrentDay
		// returns true for the end time. getStatus must be non-null here, since equals is called
		// on it.
		if(summaryInfos.get(position).getStatus().equals("1")){
			holder.overdueTasks.setVisibility(TextView.VISIBLE);
			holder.overdueTasks.setBackgroundResource(R.color.catalog_backgroud_color);
		}else{
			//判断是否过期
			if(DateUtil.compareCurrentDay(endTime)){
				holder.overdueTasks.setVisibility(TextView.VISIBLE);
				holder.overdueTasks.setBackgroundResource(R.color.red);
			}else
				holder.overdueTasks.setVisibility(TextView.GONE);
		}
		//菜单状态
		if(currentItem == position){
			// Only the row whose position equals currentItem shows its footer; the others hide it,
			// so a recycled row never keeps a stale open footer.
			holder.footer.setVisibility(LinearLayout.VISIBLE);
		}else{
			holder.footer.setVisibility(LinearLayout.GONE);
		}
		// Listeners are rebound on every getView and capture the final position, so a click acts
		// on the item this view currently shows. Tapping the header closes any open footer and
		// redraws before opening CompletedTaskDetailActivity for status "1" or TaskDetailActivity
		// otherwise, passing the summary as a Serializable under taskSummaryInfo.
		holder.header.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				currentItem = -1;
				notifyDataSetChanged();
				TaskSummaryInfo taskSummaryInfo = summaryInfos.get(position);
				//进入详细页面
				Intent intent = null;
				if("1".equals(summaryInfos.get(position).getStatus())){
					intent = new Intent(context,CompletedTaskDetailActivity.class);
				}else{
					intent = new Intent(context,TaskDetailActivity.class);
				}
				Bundle bundle=new Bundle();
				bundle.putSerializable("taskSummaryInfo",taskSummaryInfo);
		        intent.putExtras(bundle);
				context.startActivity(intent);	
			}
		});
		holder.open.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The position comes from the view's tag, which is set below before any click can
				// happen. Example: tag 3 with currentItem 3 collapses to -1, while tag 3 with
				// currentItem 5 moves the open footer to row 3.
				int tag = (Integer)v.getTag();
				if(tag == currentItem){
					currentItem = -1;
				}else{
					currentItem = tag;
				}
				
				// Opening or closing the footer on the last row also posts
				// UPDATE_LISTVIEW_ITEM_WHAT with the position in arg1; in a list of 10 this fires
				// only for position 9.
				boolean loaded = (summaryInfos.size() - 1 == position);
				if(loaded){
					Message loadMore = mApiHandler.obtainMessage();
					loadMore.what = UiConstants.UPDATE_LISTVIEW_ITEM_WHAT;
					loadMore.arg1 = position;
					mApiHandler.sendMessage(loadMore);
				}
				
				
				// The redraw makes getView re-evaluate currentItem for every visible row, which
				// hides the previously open footer.
				notifyDataSetChanged();
			}
		});
		
		holder.open.setTag(Integer.valueOf(position));
		String role = summaryInfos.get(position).getUser_role();
		// Role "0" gets operations by status: 2 shows delete and recover, 1 nothing besides stick,
		// 4 hurry-up, stop, end and recover, and 0 hurry-up, stop, end and pause. Any other status
		// in this role sets nothing, so the buttons keep the visibility the recycled row had.
		if("0".equals(role)){
			//任务状态
			if("2".equals(summaryInfos.get(position).getStatus())) {
				//置顶
				holder.stick.setEnabled(true);
				
				holder.unstick.setVisibility(LinearLayout.GONE);
				holder.stick.setVisibility(LinearLayout.VISIBLE);
				holder.hurryUp.setVisibility(LinearLayout.GONE);
				holder.pause.setVisibility(LinearLayout.GONE);
				holder.stop.setVisibility(LinearLayout.GONE);
				holder.end.setVisibility(LinearLayout.GONE);
				holder.del.setVisibility(LinearLayout.VISIBLE);
				holder.recover.setVisibility(LinearLayout.VISIBLE);
			}
			// 1为已完成
			else if("1".equals(summaryInfos.get(position).getStatus())) {
				//置顶
				holder.stick.setEnabled(true);
				
				holder.unstick.setVisibility(LinearLayout.GONE);
				holder.stick.setVisibility(LinearLayout.VISIBLE);
				holder.hurryUp.setVisibility(LinearLayout.GONE);
				holder.pause.setVisibility(LinearLayout.GONE);
				holder.stop.setVisibility(LinearLayout.GONE);
				holder.end.setVisibility(LinearLayout.GONE);
				holder.del.setVisibility(LinearLayout.GONE);
				holder.recover.setVisibility(LinearLayout.GONE);
			}  
			else if("4".equals(summaryInfos.get(position).getStatus())) {
				//置顶
				holder.stick.setEnabled(true);
				
				holder.unstick.setVisibility(LinearLayout.GONE);
				holder.stick.setVisibility(LinearLayout.VISIBLE);
				holder.hurryUp.setVisibility(LinearLayout.VISIBLE);
				holder.stop.setVisibility(LinearLayout.VISIBLE);
				holder.end.setVisibility(LinearLayout.VISIBLE);
				holder.recover.setVisibility(LinearLayout.VISIBLE);
				holder.pause.setVisibility(LinearLayout.GONE);
				holder.del.setVisibility(LinearLayout.GONE);
			}  
			//0为进行中
			else if("0".equals(summaryInfos.get(position).getStatus())) {
				//置顶
				holder.stick.setEnabled(true);
				
				holder.unstick.setVisibility(LinearLayout.GONE);
				holder.stick.setVisibility(LinearLayout.VISIBLE);
				holder.hurryUp.setVisibility(LinearLayout.VISIBLE);

				holder.stop.setVisibility(LinearLayout.VISIBLE);
				holder.end.setVisibility(LinearLayout.VISIBLE);
				holder.pause.setVisibility(LinearLayout.VISIBLE);
				holder.recover.setVisibility(LinearLayout.GONE);
				holder.del.setVisibility(LinearLayout.GONE);
			}
		}else{
			//置顶
			holder.stick.setEnabled(true);
			
			// Every other role sees only the stick button.
			holder.unstick.setVisibility(LinearLayout.GONE);
			holder.stick.setVisibility(LinearLayout.VISIBLE);
			holder.hurryUp.setVisibility(LinearLayout.GONE);
			holder.pause.setVisibility(LinearLayout.GONE);
			holder.stop.setVisibility(LinearLayout.GONE);
			holder.end.setVisibility(LinearLayout.GONE);
			holder.del.setVisibility(LinearLayout.GONE);
			holder.recover.setVisibility(LinearLayout.GONE);
		}
		
		//置顶、取消置顶
		if(StringUtil.isNullOrEmpty(summaryInfos.get(position).getTopTime())){
			// The top time overrides the stick visibility set above: an empty top time shows stick
			// with the plain header background, and a set one shows unstick with the highlighted
			// background.
			holder.stick.setVisibility(LinearLayout.VISIBLE);
			holder.unstick.setVisibility(LinearLayout.GONE);
			holder.header.setBackgroundResource(R.drawable.list_item_color);
		}else{
			holder.stick.setVisibility(LinearLayout.GONE);
			holder.unstick.setVisibility(LinearLayout.VISIBLE);
			holder.header.setBackgroundResource(R.drawable.top_time_msg_item_color);
		}
		
		
		// An alpha of 200 out of 255 makes the footer and button backgrounds about 78% opaque.
		holder.footer.getBackground().setAlpha(200);
		holder.stick.getBackground().setAlpha(200);
		holder.hurryUp.getBackground().setAlpha(200);
		holder.pause.getBackground().setAlpha(200);
		holder.stop.getBackground().setAlpha(200);
		holder.end.getBackground().setAlpha(200);
		holder.recover.getBackground().setAlpha(200);
		holder.del.getBackground().setAlpha(200);
		
		// Stick and unstick send the same message with the summary unchanged, so the message
		// itself does not say which of the two was tapped.
		holder.stick.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				settingTopTime(summaryInfos.get(position));
			}
		});
		
       //取消置顶
		holder.unstick.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			
				settingTopTime(summaryInfos.get(position));
				
			}
		});
		
		
		holder.hurryUp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Only the id and title are filled; MsgDetailActivity gets this partial detail
				// under detailInfoKey, plus a prefilled urging text under sendContent.
				TaskDetailInfo taskDetailInfo = new TaskDetailInfo();
				taskDetailInfo.setId(summaryInfos.get(position).getId());
				taskDetailInfo.setTitle(summaryInfos.get(position).getTitle());
				
				Intent intent =  new Intent(context, MsgDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("detailInfoKey", taskDetailInfo);
				intent.putExtras(bundle);
				intent.putExtra("sendContent", "这件事请速办！");
				context.startActivity(intent);
			}
		});
		
		holder.pause.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Clearing currentItem without calling notifyDataSetChanged leaves the footer
				// drawn until the list next redraws.
				currentItem = -1;
				//暂停
				Message msg = mApiHandler.obtainMessage();
				msg.what = UiConstants.UPDATE_TASK_STATUS_WHAT;
				msg.obj = summaryInfos.get(position);
				msg.arg1 = position;
				// Pause, recover, stop and end share message code UPDATE_TASK_STATUS_WHAT. They differ only in arg2:
				// stateId[4], [0], [1] and [2].
				msg.arg2 = stateId[4];
				mApiHandler.sendMessage(msg);
				
			}
		});
		holder.recover.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				currentItem = -1;
				// 恢复
				Message msg = mApiHandler.obtainMessage();
				msg.what = UiConstants.UPDATE_TASK_STATUS_WHAT;
				msg.obj = summaryInfos.get(position);
				msg.arg1 = position;
				msg.arg2 = stateId[0];
				mApiHandler.sendMessage(msg);
			}
		});
		holder.stop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				currentItem = -1;
				//终止
				Message msg = mApiHandler.obtainMessage();
				msg.what = UiConstants.UPDATE_TASK_STATUS_WHAT;
				msg.obj = summaryInfos.get(position);
				msg.arg1 = position;
				msg.arg2 = stateId[1];
				mApiHandler.sendMessage(msg);
			}
		});
		holder.end.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				currentItem = -1;
				//结束
				Message msg = mApiHandler.obtainMessage();
				msg.what = UiConstants.UPDATE_TASK_STATUS_WHAT;
				msg.obj = summaryInfos.get(position);
				msg.arg1 = position;
				msg.arg2 = stateId[2];
				mApiHandler.sendMessage(msg);
			}
		});
		holder.del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				currentItem = -1;
				//删除
				Message msg = mApiHandler.obtainMessage();
				msg.what = UiConstants.UPDATE_TASK_STATUS_WHAT;
				msg.obj = summaryInfos.get(position);
				msg.arg1 = position;
				// Delete carries 0x63 (99) in arg2 rather than a stateId entry, so it stays
				// distinct from the status changes only if no stateId element equals 99.
				msg.arg2 = 0x63;
				mApiHandler.sendMessage(msg);
			}
		});
		if(summaryInfos != null && summaryInfos.size() > 0){
			TaskSummaryInfo summaryInfo = summaryInfos.get(position);
			if(summaryInfo!=null){
				holder.endTime.setText(DateUtil.taskDateFormat(summaryInfo.getEnd_time()));
				holder.title.setText(summaryInfo.getTitle());
				// Title color: role "1" with readStatus 0 uses pager_top, and every other case
				// uses you_btn; getUser_role must be non-null here.
				if(summaryInfo.getUser_role().equals("1")){
					if(summaryInfo.getReadStatus()==0){
						holder.title.setTextColor(context.getResources().getColor(R.color.pager_top));
					}else
						holder.title.setTextColor(context.getResources().getColor(R.color.you_btn));
				}
				else
					holder.title.setTextColor(context.getResources().getColor(R.color.you_btn));
				// content shows the creation time, while endTime and end_content both show the end
				// time, each formatted by DateUtil.taskDateFormat.
				holder.content.setText(DateUtil.taskDateFormat(summaryInfo.getCreate_time()));
				holder.end_content.setText(DateUtil.taskDateFormat(summaryInfo.getEnd_time()));
				// The default -1 only matches a creator id of -1, so without a stored login id the
				// name comes from the database; a person who is not found leaves an empty name
				// after the label.
				int logingUserId = spUtils.readIntValue("login_user_id", -1);
				int createUserId = summaryInfo.getCreate_user_id();
				if(logingUserId == createUserId)
					holder.create_user.setText("发起人:"+context.getResources().getString(R.string.my));
				else{
					PersonInfo info = MobileSecretDBManage.getInstance().getPersonInfoByUserId(createUserId+"");
					holder.create_user.setText("发起人:"+(info != null ? info.getName() : ""));
				}
			}
		}
		return convertView;
	}

	public List<TaskSummaryInfo> getSummaryInfos() {
		return summaryInfos;
	}

	public void setSummaryInfos(List<TaskSummaryInfo> summaryInfos) {
		this.summaryInfos = summaryInfos;
	}
	
	/**
	 * Stores the open position without redrawing; call notifyDataSetChanged afterwards to show it.
	 */
	public void setCurrentItem(int currentItem){
		this.currentItem = currentItem;
	}
	
	public int getCurrentItem(){
		return this.currentItem;
	}
	
	
	/**
	 * Posts message code 8 with the summary in obj and no position; the receiving handler has to
	 * use this same literal.
	 */
	private void settingTopTime(TaskSummaryInfo taskSummaryInfo){
		
		
		Message msg = mApiHandler.obtainMessage();
		msg.obj=taskSummaryInfo;
		msg.what=8;
		mApiHandler.sendMessage(msg);
	}
}
