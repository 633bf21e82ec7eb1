/*
 * Shows a read-only progress summary for one task, built mostly from intent extras, with optional
 * buttons that open the task detail page or the task's chat. initData fills the text views, loads
 * the task summary and task detail from the local database by the "task_id" extra, and shows the
 * two buttons only for specific "from_tag" callers. onClick uses whichever of those two records
 * were found, and it ignores a tap whose record is missing.
 */
package com.sylavex.sec.task.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavex.sec.R;
import com.sylavex.sec.common.ui.BaseActivity;
import com.sylavex.sec.common.util.DateUtil;
import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.bean.TaskDetailInfo;
import com.sylavex.sec.component.core.facade.bean.TaskSummaryInfo;
import com.sylavex.sec.message.activity.MsgDetailActivity;

import java.util.List;

/**
 * 任务进度详情
 */
public class ProgressDetailActivity extends BaseActivity {

	private LinearLayout back_layout;
	private TextView top_text;
	private TextView content_txt;
	private TextView endtime_txt;
	private TextView responsibility_txt;
	private TextView task_detail;
	private TextView open_chat;
	private long task_id;
	private TaskSummaryInfo taskSummaryInfo;
	private TaskDetailInfo detailInfo;//用于打开任务对应的聊天

	@Override
	public void onClick(View v) {
		// Back closes the page; the chat button passes the task detail as a serializable extra;
		// the detail button passes the summary object instead.
		if (v.getId() == R.id.progress_detail_activity_back_layout) {
			finish();
		}else if(v.getId() == R.id.progress_detail_activity_open_chat){
			// With no detail record loaded, the chat tap does nothing.
			if(detailInfo != null){
				Intent intent = new Intent(this,MsgDetailActivity.class);
				Bundle detailBundle = new Bundle();
				detailBundle.putSerializable("detailInfoKey", detailInfo);
				intent.putExtras(detailBundle);
				startActivity(intent);
		}
		}else if(v.getId() == R.id.progress_detail_activity_task_detail && taskSummaryInfo != null){
			Intent intent = new Intent(this,TaskDetailActivity.class);
			intent.putExtra("taskSummaryInfo", taskSummaryInfo);
			startActivity(intent);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.pregress_detail_activity;
	}

	@Override
	public void initViews() {
		back_layout = (LinearLayout) findViewById(R.id.progress_detail_activity_back_layout);
		top_text = (TextView) findViewById(R.id.progress_detail_activity_top_text);
		content_txt = (TextView) findViewById(R.id.progress_detail_activity_task_require);
		endtime_txt = (TextView) findViewById(R.id.progress_detail_activity_end_time);
		responsibility_txt = (TextView) findViewById(R.id.progress_detail_activity_responsibility_person);
		task_detail = (TextView) findViewById(R.id.progress_detail_activity_task_detail);
		open_chat = (TextView) findViewById(R.id.progress_detail_activity_open_chat);
	}

	@Override
	public void setListener() {
		back_layout.setOnClickListener(this);
		task_detail.setOnClickListener(this);
		open_chat.setOnClickListener(this);
	}

	@Override
	public void initData() {
		if(getIntent() != null){
			top_text.setText(getIntent().getStringExtra("task_name") + "任务进度详情");
			String time = getIntent().getStringExtra("create_time");
			if(!StringUtil.isNullOrEmpty(time)){
				// The raw create time is reformatted for display, and it is shown in the end-time
				// field.
				String realTime = DateUtil.parseDateTime(time);
				endtime_txt.setText(realTime);
			}
			// -1 marks a missing id, and then the summary lookup is skipped.
			task_id = getIntent().getLongExtra("task_id",-1);
			if(task_id != -1){
				List<TaskSummaryInfo> taskSummaryInfos = MobileSecretDBManage.getInstance().getTaskSummaryInfoById(task_id+"");
				if(taskSummaryInfos != null && taskSummaryInfos.size() >0){
					taskSummaryInfo = taskSummaryInfos.get(0);
				}
			}
			content_txt.setText(getIntent().getStringExtra("content"));
			responsibility_txt.setText(getIntent().getStringExtra("personname"));
			String from_tag = getIntent().getStringExtra("from_tag");
			// Only the two named callers show the buttons; any other tag hides them, and a missing
			// or empty tag leaves the visibility set by the layout.
			if(!StringUtil.isNullOrEmpty(from_tag)){
				if(from_tag.equals("SmallSecretFragment") || from_tag.equals("AlarmReceiver")){
					task_detail.setVisibility(View.VISIBLE);
					open_chat.setVisibility(View.VISIBLE);
				}else{
					task_detail.setVisibility(View.GONE);
					open_chat.setVisibility(View.GONE);
				}
			}
		}
		// The detail record is loaded separately from the summary because only the chat button
		// uses it.
		if(task_id != -1){
			List<TaskDetailInfo> taskDetailInfos = MobileSecretDBManage.getInstance().getTaskDetailInfoById(task_id +"");
			if(taskDetailInfos != null && taskDetailInfos.size() >0){
				detailInfo = taskDetailInfos.get(0);
			}
		}
	}
}
