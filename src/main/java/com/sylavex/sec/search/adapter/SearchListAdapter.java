/*
 * Binds a mixed list of search results to rows that each inflate one shared layout. That layout
 * holds a section for tasks, contacts, messages, reminders, notices and meeting reminders. getView
 * reads each SearchInfo's type string, shows the matching section, hides the other five and fills
 * it from the item's fields. Tapping a section builds a bean from the same SearchInfo and starts
 * the matching detail activity through the Activity passed to the constructor. The login user id
 * kept in shared preferences decides whether an initiator is shown as the current user or looked
 * up by id in the local database.
 */
package com.sylavex.sec.search.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavex.sec.R;
import com.sylavex.sec.common.util.DateUtil;
import com.sylavex.sec.common.util.DownloadFillUtils;
import com.sylavex.sec.common.util.SharedPreferencesUtil;
import com.sylavex.sec.common.util.StartActivityUtils;
import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.bean.DepartmentInfo;
import com.sylavex.sec.component.core.facade.bean.MessageInfo;
import com.sylavex.sec.component.core.facade.bean.NoticeInfo;
import com.sylavex.sec.component.core.facade.bean.PersonInfo;
import com.sylavex.sec.component.core.facade.bean.ReminderSummaryInfo;
import com.sylavex.sec.component.core.facade.bean.SearchInfo;
import com.sylavex.sec.component.core.facade.bean.TaskSummaryInfo;
import com.sylavex.sec.contact.activity.PersonDetailInfoActivity;
import com.sylavex.sec.find.activity.NoticeDetailActivity;
import com.sylavex.sec.meeting.activity.MeetingDetailActivity;
import com.sylavex.sec.message.activity.RemindDetailActivity;
import com.sylavex.sec.message.facade.GroupMsgUtil;
import com.sylavex.sec.task.activity.TaskDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are recycled through a ViewHolder kept in each row's tag, so every bind must overwrite
 * every view state it relies on; the setVisibility calls at the top of each type branch exist for
 * that reason.
 */
public class SearchListAdapter extends BaseAdapter {
	/**
	 * Holding an Activity rather than a plain Context lets startActivity be called without adding
	 * a new-task flag to the intent.
	 */
	private Activity context;
	private LayoutInflater inflater;
	/**
	 * Starts empty so getCount returns 0 before any results are set; setSearchInfosList replaces
	 * this reference rather than filling it.
	 */
	private List<SearchInfo> searchInfosList = new ArrayList<SearchInfo>();
	/**
	 * Read on each bind of a task or reminder row for "login_user_id", with -1 returned when
	 * nothing is stored.
	 */
	private SharedPreferencesUtil spUtils;

	public SearchListAdapter(Activity context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		spUtils = new SharedPreferencesUtil(context);
	}

	@Override
	public int getCount() {
		return searchInfosList.size();
	}

	@Override
	public Object getItem(int position) {
		return searchInfosList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row index, so ids change whenever the list is replaced and are not
		// stable across updates.
		return position;
	}

	@SuppressLint({ "ViewHolder", "ViewHolder", "ViewHolder" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.search_list_adapter, null);
			holder.taksLayout = (LinearLayout) convertView.findViewById(R.id.task_layout);
			holder.contactLayout = (LinearLayout) convertView.findViewById(R.id.contact_layout);
			holder.msgLayout = (LinearLayout) convertView.findViewById(R.id.search_msg_layout);
			holder.header = (LinearLayout) convertView.findViewById(R.id.task_list_adapter_header);
			holder.footer = (LinearLayout) convertView.findViewById(R.id.task_list_adapter_footer);
			holder.stick = (LinearLayout) convertView.findViewById(R.id.task_list_adapter_open_operate_stick);
			holder.hurryUp = (LinearLayout) convertView.findViewById(R.id.task_list_adapter_open_operate_hurry_up);
			holder.pause = (LinearLayout) convertView.findViewById(R.id.task_list_adapter_open_operate_pause);
			holder.stop = (LinearLayout) convertView.findViewById(R.id.task_list_adapter_open_operate_stop);
			holder.end = (LinearLayout) convertView.findViewById(R.id.task_list_adapter_open_operate_end);
			holder.endTime = (TextView) convertView.findViewById(R.id.endTime);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.end_content = (TextView) convertView.findViewById(R.id.end_content);
			holder.create_user = (TextView) convertView.findViewById(R.id.create_user);
			holder.catalog = (TextView) convertView.findViewById(R.id.task_list_contactitem_catalog);
			// The footer is hidden only here at creation, and nothing later shows it, so recycled
			// rows keep it gone.
			holder.footer.setVisibility(View.GONE);

			holder.pic = (ImageView) convertView.findViewById(R.id.contact_fragment_list_noselect_head_image);
			holder.name = (TextView) convertView.findViewById(R.id.contact_fragment_list_noselect_name_text);
			holder.work_text = (TextView) convertView.findViewById(R.id.contact_fragment_list_noselect_work_text);
			holder.phone = (TextView) convertView.findViewById(R.id.contact_fragment_list_noselect_phone_text);

			holder.msgName = (TextView) convertView.findViewById(R.id.msg_list_adapter_name);
			holder.msgContent = (TextView) convertView.findViewById(R.id.msg_list_adapter_content);
			holder.msgTime = (TextView) convertView.findViewById(R.id.msg_list_adapter_time);
			holder.msgPic = (ImageView) convertView.findViewById(R.id.msg_list_adapter_head_image);
			
			holder.remind_header = (LinearLayout) convertView.findViewById(R.id.remind_list_adapter_header);
			holder.remind_open = (LinearLayout) convertView.findViewById(R.id.remind_list_adapter_open_operate);
			holder.remind_time= (TextView) convertView.findViewById(R.id.remind_time);
			holder.remind_date= (TextView) convertView.findViewById(R.id.remind_date);
			// These overdue markers are kept as plain View because binding only changes their
			// visibility and background.
			holder.list_overdue_reminds = convertView.findViewById(R.id.remind_list_overdue_reminds);
			holder.list_overdue_tasks = convertView.findViewById(R.id.task_list_overdue_tasks);
			
			
			holder.remind_send_who= (TextView) convertView.findViewById(R.id.remind_list_send_who);
			holder.remind_title= (TextView) convertView.findViewById(R.id.remind_list_title);
			
			holder.notice_title=(TextView) convertView.findViewById(R.id.notice_title);
			holder.notice_content = (TextView) convertView.findViewById(R.id.notice_contect);
			holder.notice_title = (TextView) convertView.findViewById(R.id.notice_title);
			holder.notice_create_time = (TextView) convertView.findViewById(R.id.notice_date);
			holder.notice_header = (LinearLayout) convertView.findViewById(R.id.notice_list_adapter_header);
			
			holder.meeting_remind_header = (LinearLayout) convertView.findViewById(R.id.meeting_remind_list_adapter_header);
			holder.meeting_remind_open = (LinearLayout) convertView.findViewById(R.id.meeting_remind_list_adapter_open_operate);
			holder.meeting_remind_time= (TextView) convertView.findViewById(R.id.meeting_remind_time);
			holder.meeting_remind_date= (TextView) convertView.findViewById(R.id.meeting_remind_date);
			holder.meeting_remind_send_who= (TextView) convertView.findViewById(R.id.meeting_remind_list_send_who);
			holder.meeting_remind_title= (TextView) convertView.findViewById(R.id.meeting_remind_list_title);
			holder.meeting_remind_overdue = convertView.findViewById(R.id.meeting_remind_list_overdue_reminds);
			// Storing the holder in the tag is what lets the else branch skip all the findViewById
			// calls on reuse.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// getType() must not be null, since equals is called on its result. A type that matches
		// none of the six strings reaches no branch, and the row is returned without being
		// rebound.
		if (searchInfosList.get(position).getType().equals("任务概要")) {
			holder.taksLayout.setVisibility(View.VISIBLE);
			holder.contactLayout.setVisibility(View.GONE);
			holder.msgLayout.setVisibility(View.GONE);
			holder.remind_header.setVisibility(View.GONE);
			holder.notice_header.setVisibility(View.GONE);
			holder.meeting_remind_header.setVisibility(View.GONE);
			// The catalog heading is shown only when sortype carries the same tag as type.
			// Otherwise it is hidden, which also clears a heading left behind by a recycled row.
			if ("任务概要".equals(searchInfosList.get(position).getSortype())) {
				holder.catalog.setText("任务概要");
				holder.catalog.setVisibility(View.VISIBLE);
			}else{
				holder.catalog.setVisibility(View.GONE);
			}
			
			// The listener is set again on every bind so that it reads the current position. The
			// final parameter is what the anonymous class captures. Only the task id and title are
			// passed on.
			holder.header.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					TaskSummaryInfo taskSummaryInfo = new TaskSummaryInfo();

					taskSummaryInfo.setId(searchInfosList.get(position).getTask_id());
					taskSummaryInfo.setTitle(searchInfosList.get(position).getTitle());
					Intent intent = new Intent(context, TaskDetailActivity.class);
					Bundle bundle = new Bundle();
					// TaskDetailActivity receives the summary under the extra key
					// "taskSummaryInfo" as a Serializable.
					bundle.putSerializable("taskSummaryInfo", taskSummaryInfo);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
			holder.endTime.setText(DateUtil.taskDateFormat(searchInfosList.get(position).getEnd_time()));
			String strTime = searchInfosList.get(position).getEnd_time();
			// There are three outcomes. A status of "1" shows the marker with the catalog
			// background color. Any other status shows a red marker when
			// DateUtil.compareCurrentDay(end time) returns true, and hides the marker otherwise.
			// For example, status "0" with compareCurrentDay true gives a red marker.
			if (searchInfosList.get(position).getStatus().equals("1")) {
				holder.list_overdue_tasks.setVisibility(View.VISIBLE);
				holder.list_overdue_tasks.setBackgroundResource(R.color.catalog_backgroud_color);
			} else {
				if (DateUtil.compareCurrentDay(strTime)) {
					holder.list_overdue_tasks.setVisibility(View.VISIBLE);
					holder.list_overdue_tasks.setBackgroundResource(R.color.red);
				} else {
					holder.list_overdue_tasks.setVisibility(View.GONE);
				}
			}
			
			holder.title.setText(searchInfosList.get(position).getTitle());
			holder.content.setText(DateUtil.taskDateFormat(searchInfosList.get(position).getTask_create_time()));
			holder.end_content.setText(DateUtil.taskDateFormat(searchInfosList.get(position).getEnd_time()));
			
			
			//发起人
			int loginUserId = spUtils.readIntValue("login_user_id", -1);
			// The creator id is held as a string and parsed here, so it must be numeric or
			// parseInt throws NumberFormatException. It is compared with the stored login id,
			// which is -1 when none is saved.
			int createUserId = Integer.parseInt(searchInfosList.get(position).getTask_create_userId());
			if (loginUserId == createUserId) {
				holder.create_user.setText("发起人:" + context.getResources().getString(R.string.my));
			} else {
				// For another creator the name comes from the local database lookup. The returned
				// PersonInfo is dereferenced directly, so a person with that id must exist.
				PersonInfo personInfo = MobileSecretDBManage.getInstance().getPersonInfoByUserId(searchInfosList.get(position).getTask_create_userId());
				holder.create_user.setText("发起人:" + personInfo.getName());
			}
		} else if (searchInfosList.get(position).getType().equals("联系人")) {
			// Builds a fresh PersonInfo from the search fields on each bind. It is declared final
			// so the click listener can pass it to PersonDetailInfoActivity under "personInfo".
			final PersonInfo personInfo = getPerson(searchInfosList.get(position));
			holder.taksLayout.setVisibility(View.GONE);
			holder.contactLayout.setVisibility(View.VISIBLE);
			holder.msgLayout.setVisibility(View.GONE);
			holder.remind_header.setVisibility(View.GONE);
			holder.notice_header.setVisibility(View.GONE);
			holder.meeting_remind_header.setVisibility(View.GONE);
			if ("联系人".equals(searchInfosList.get(position).getSortype())) {
				holder.catalog.setText("联系人");
				holder.catalog.setVisibility(View.VISIBLE);
			}else{
				holder.catalog.setVisibility(View.GONE);
			}
			
			holder.contactLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, PersonDetailInfoActivity.class);
					intent.putExtra("personInfo", personInfo);
					context.startActivity(intent);
				}
			});

			// The default image is set first so a recycled row does not keep the previous person's
			// picture when this person has no logo. The tag is set to the user id before any
			// download starts.
			holder.pic.setImageResource(R.drawable.contact_default);
			holder.pic.setTag(personInfo.getUser_id());
			if (!StringUtil.isNullOrEmpty(personInfo.getLogo())) {
				DownloadFillUtils.downloadPersonLogo(holder.pic, personInfo);
			}
		        // The department id is turned into a string by concatenation before the lookup. A
		        // null result leaves dept_name empty, so the fallback below shows an empty line
		        // rather than throwing.
		        DepartmentInfo departmentInfo = GroupMsgUtil.getInstance().getCurentDept(searchInfosList.get(position).getDepartment_id()+"");
		        String dept_name = "";
		        if(departmentInfo != null){
		        	dept_name = departmentInfo.getName();
		        }
			
			// A non-empty title takes priority, and the department name is shown only when the
			// title is null or empty.
			if (!StringUtil.isNullOrEmpty(searchInfosList.get(position).getTitle())) {
				holder.work_text.setText(searchInfosList.get(position).getTitle());
			} else {
				//department
				holder.work_text.setText(dept_name);
			}
			holder.name.setText(searchInfosList.get(position).getName());
			holder.phone.setText(searchInfosList.get(position).getMsisdn());

		} else if (searchInfosList.get(position).getType().equals("消息")) {

			// A MessageInfo is rebuilt from the message fields of the search result and captured
			// by the click listener. per is the sender's record, used only for the avatar.
			final SearchInfo searchInfo = searchInfosList.get(position);
			PersonInfo per = MobileSecretDBManage.getInstance().getPersonInfoByUserId(searchInfosList.get(position).getSend_id());
			final MessageInfo messageInfo = new MessageInfo();

			messageInfo.setId(searchInfo.getMsgId());
			messageInfo.setUserId(searchInfo.getMsgUserId());
			messageInfo.setFile_id(searchInfo.getFile_id());
			messageInfo.setType(searchInfo.getMsgType());
			messageInfo.setFilemd5(searchInfo.getMsgFileMd5());
			messageInfo.setContent(searchInfo.getContent());
			messageInfo.setSenderName(searchInfo.getSenderName());
			messageInfo.setTime(searchInfo.getMsgSendTime());
			messageInfo.setTitle(searchInfo.getMsg_title());
			messageInfo.setSend_id(searchInfo.getSend_id());

			holder.taksLayout.setVisibility(View.GONE);
			holder.contactLayout.setVisibility(View.GONE);
			holder.msgLayout.setVisibility(View.VISIBLE);
			holder.remind_header.setVisibility(View.GONE);
			holder.notice_header.setVisibility(View.GONE);
			holder.meeting_remind_header.setVisibility(View.GONE);
			if ("消息".equals(searchInfosList.get(position).getSortype())) {
				holder.catalog.setText("消息");
				holder.catalog.setVisibility(View.VISIBLE);
			}else{
				holder.catalog.setVisibility(View.GONE);
			}
			
			holder.msgLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					StartActivityUtils.startMsgDetailActivity(context, messageInfo);
				}
			});

			// The avatar tag is the message id and not the user id, unlike the contact branch. The
			// default image is again set before any download.
			holder.msgPic.setTag(searchInfo.getMsgId());
			holder.msgPic.setImageResource(R.drawable.contact_default);
			// per.getLogo() is called without a null check, so the sender id must resolve to a
			// person in the local database.
			if (!StringUtil.isNullOrEmpty(per.getLogo())) {
				DownloadFillUtils.downloadPersonLogo(holder.msgPic, per);
			}

			holder.msgName.setText(searchInfo.getMsg_title());
			holder.msgContent.setText(searchInfo.getContent());
			// The list time uses the message-specific friendly format, whereas the other branches
			// use taskDateFormat.
			holder.msgTime.setText(DateUtil.friendlyTime4Msg(searchInfo.getMsgSendTime()));
		} else if (searchInfosList.get(position).getType().equals("提醒概要")) {
			// The reminder branch works on the SearchInfo captured once in a final local, which
			// the click listener reads later.
			final SearchInfo searchInfo = searchInfosList.get(position);
			holder.taksLayout.setVisibility(View.GONE);
			holder.contactLayout.setVisibility(View.GONE);
			holder.msgLayout.setVisibility(View.GONE);
			holder.remind_header.setVisibility(View.VISIBLE);
			holder.meeting_remind_header.setVisibility(View.GONE);
			holder.notice_header.setVisibility(View.GONE);
			if ("提醒概要".equals(searchInfosList.get(position).getSortype())) {
				holder.catalog.setText("提醒概要");
				holder.catalog.setVisibility(View.VISIBLE);
			}else{
				holder.catalog.setVisibility(View.GONE);
			}
			// The overdue marker is hidden on both paths. Only the title color changes: the first
			// color when compareCurrentDay(remind time) returns true, the second otherwise.
			if (DateUtil.compareCurrentDay(searchInfo.getRemind_time())) {
				holder.list_overdue_reminds.setVisibility(View.GONE);
				holder.remind_title.setTextColor(Color.parseColor("#a6a6a6"));;
			} else {
				holder.list_overdue_reminds.setVisibility(View.GONE);
				holder.remind_title.setTextColor(Color.parseColor("#56595c"));
			}
			
			// Copies six reminder fields into a new ReminderSummaryInfo at click time.
			// RemindDetailActivity receives it under "reminderSummaryInfo".
			holder.remind_header.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ReminderSummaryInfo rInfo = new ReminderSummaryInfo();
					rInfo.setCreate_time(searchInfo.getRemind_create_time());
					rInfo.setCreate_user_id(searchInfo.getRemind_create_user_id());
					rInfo.setId(searchInfo.getRemindId());
					rInfo.setMessage(searchInfo.getRemind_message());
					rInfo.setRemind_time(searchInfo.getRemind_time());
					rInfo.setUser_role(searchInfo.getRemind_user_role());
					
					Intent intent = new Intent(context, RemindDetailActivity.class);
					intent.putExtra("reminderSummaryInfo", rInfo);
					context.startActivity(intent);
				}
			});
			
			holder.remind_title.setText(searchInfo.getRemind_message());
			// The date and the hour-and-minute both come from remind_time and are joined with
			// spaces, for example " <date> <HH:mm>" as formatted by DateUtil.
			holder.remind_time.setText(" " + DateUtil.taskDateFormat(searchInfo.getRemind_time()) + " "
					+ DateUtil.getHourAndMin(searchInfo.getRemind_time()));
			// This creator id is already an int, so no parsing is needed. The database lookup
			// below takes its string form through + "", and its result must again be non-null.
			int sendPersonId = searchInfo.getRemind_create_user_id();
			if (spUtils.readIntValue("login_user_id", -1) == sendPersonId) {
				holder.remind_send_who.setText("发起人:" + context.getResources().getString(R.string.my));
			} else {
				PersonInfo personInfo = MobileSecretDBManage.getInstance().getPersonInfoByUserId(sendPersonId + "");
				holder.remind_send_who.setText("发起人:" + personInfo.getName());
			}
			// The date line shows when the reminder was created, not when it is due.
			holder.remind_date.setText(DateUtil.taskDateFormat(searchInfo.getRemind_create_time()));

		} else if (searchInfosList.get(position).getType().equals("公告")) {
			holder.taksLayout.setVisibility(View.GONE);
			holder.contactLayout.setVisibility(View.GONE);
			holder.msgLayout.setVisibility(View.GONE);
			holder.remind_header.setVisibility(View.GONE);
			holder.notice_header.setVisibility(View.VISIBLE);
			holder.meeting_remind_header.setVisibility(View.GONE);
			if ("公告".equals(searchInfosList.get(position).getSortype())) {
				holder.catalog.setText("公告");
				holder.catalog.setVisibility(View.VISIBLE);
			}else{
				holder.catalog.setVisibility(View.GONE);
			}
			// Only the notice id is set on the NoticeInfo, so NoticeDetailActivity receives an
			// otherwise empty bean under "noticeInfo".
			holder.notice_header.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					NoticeInfo noticeInfo = new NoticeInfo();
					Intent intent = new Intent(context, NoticeDetailActivity.class);
					// position is read at click time from the list held then, so replacing the
					// list without rebinding makes this read the new list's item at that index.
					noticeInfo.setId(searchInfosList.get(position).getNotice_id());
					intent.putExtra("noticeInfo", noticeInfo);
					context.startActivity(intent);
				}
			});
			holder.notice_title.setText(searchInfosList.get(position).getNotice_title());
			holder.notice_content.setText(searchInfosList.get(position).getNotice_content());
			// The notice date goes through the same taskDateFormat as task dates.
			holder.notice_create_time.setText(DateUtil.taskDateFormat(searchInfosList.get(position).getNotice_create_time()));
		}else if(searchInfosList.get(position).getType().equals("会议提醒")){
			holder.taksLayout.setVisibility(View.GONE);
			holder.contactLayout.setVisibility(View.GONE);
			holder.msgLayout.setVisibility(View.GONE);
			holder.remind_header.setVisibility(View.GONE);
			holder.meeting_remind_header.setVisibility(View.VISIBLE);
			holder.notice_header.setVisibility(View.GONE);
			if ("会议提醒".equals(searchInfosList.get(position).getSortype())) {
				holder.catalog.setText("会议提醒");
				holder.catalog.setVisibility(View.VISIBLE);
			}else{
				holder.catalog.setVisibility(View.GONE);
			}
			// Meeting reminders reuse the reminder fields of SearchInfo and the same
			// ReminderSummaryInfo bean, but open MeetingDetailActivity instead.
			final SearchInfo searchInfo = searchInfosList.get(position);
			// As in the reminder branch, the overdue marker is hidden either way and only the
			// title color follows compareCurrentDay.
			if (DateUtil.compareCurrentDay(searchInfo.getRemind_time())) {
				holder.meeting_remind_overdue.setVisibility(View.GONE);
				holder.meeting_remind_title.setTextColor(Color.parseColor("#a6a6a6"));;
			} else {
				holder.meeting_remind_overdue.setVisibility(View.GONE);
				holder.meeting_remind_title.setTextColor(Color.parseColor("#56595c"));
			}
			
			holder.meeting_remind_header.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				    ReminderSummaryInfo rInfo = new ReminderSummaryInfo();
				    rInfo.setCreate_time(searchInfo.getRemind_create_time());
				    rInfo.setCreate_user_id(searchInfo.getRemind_create_user_id());
				    rInfo.setId(searchInfo.getRemindId());
				    rInfo.setMessage(searchInfo.getRemind_message());
				    rInfo.setRemind_time(searchInfo.getRemind_time());
				    rInfo.setUser_role(searchInfo.getRemind_user_role());
				    
				    Intent intent = new Intent(context, MeetingDetailActivity.class);
				    intent.putExtra("reminderSummaryInfo", rInfo);
				    context.startActivity(intent);
				}
			});
			
			// The views are repurposed: the title shows the subject, the time line shows the
			// creation date and hour, the sender line shows the address, and the date line shows
			// the start time.
			holder.meeting_remind_title.setText(searchInfo.getSubject());
			holder.meeting_remind_time.setText(DateUtil.taskDateFormat(searchInfo.getRemind_create_time()) + " " + DateUtil.getHourAndMin(searchInfo.getRemind_create_time()));
			holder.meeting_remind_send_who.setText(searchInfo.getAddress());
			holder.meeting_remind_date.setText(DateUtil.taskDateFormat(searchInfo.getStart_time()));
			
		}

		return convertView;
	}

	/**
	 * Stores the caller's list by reference, without copying it. The adapter list must not be
	 * null, because getCount calls size() on it. As with any BaseAdapter, the host has to be
	 * notified of the change, for example with notifyDataSetChanged, before rows are redrawn.
	 */
	public void setSearchInfosList(List<SearchInfo> searchInfosList) {
		this.searchInfosList = searchInfosList;
	}

	
	/**
	 * Caches the child views of one inflated row. A single holder spans all six sections because
	 * every row uses the same layout.
	 */
	class ViewHolder {
		public LinearLayout taksLayout;
		public LinearLayout contactLayout;
		public LinearLayout msgLayout;
		private TextView catalog;
		public LinearLayout header;
		public LinearLayout footer;
		public LinearLayout stick;
		public LinearLayout hurryUp;
		public LinearLayout pause;
		public LinearLayout stop;
		public LinearLayout end;
		private TextView endTime;
		private TextView title;
		private TextView content;
		private TextView end_content;
		private TextView create_user;
		private View overdueTasks;

		// contactLayout
		private TextView name;
		private TextView work_text;

		private TextView phone;
		private ImageView pic;

		// msg layout
		private TextView msgName;
		private TextView msgTime;
		private TextView msgContent;
		private ImageView msgPic;
		
		// remind Layout
		public LinearLayout meeting_remind_header;
		public LinearLayout meeting_remind_open;
		private TextView meeting_remind_time;
		private TextView meeting_remind_date;
		private View meeting_remind_overdue;
		private TextView meeting_remind_title;
		private TextView meeting_remind_send_who;
		
		
		public LinearLayout remind_header;
		public LinearLayout remind_open;
		private TextView remind_time;
		private TextView remind_date;
		private View list_overdue_reminds;
		private View list_overdue_tasks;
		private TextView remind_title;
		private TextView remind_send_who;
		
		//notice
		private TextView notice_title;
		private TextView notice_content;
		private TextView notice_create_time;
		public LinearLayout notice_header;
	}

	/**
	 * Maps search fields onto a new PersonInfo. phone_title becomes the person's title, and the
	 * user id and logo are copied so the avatar download and the detail screen can use them.
	 */
	private PersonInfo getPerson(SearchInfo searchInfo) {
		PersonInfo personInfo = new PersonInfo();
		personInfo.setId(searchInfo.getId());
		personInfo.setDepartment_id(searchInfo.getDepartment_id());
		personInfo.setName(searchInfo.getName());
		personInfo.setMsisdn(searchInfo.getMsisdn());
		personInfo.setDuty(searchInfo.getDuty());
		personInfo.setEmail(searchInfo.getEmail());
		personInfo.setTitle(searchInfo.getPhone_title());
		personInfo.setContactid(searchInfo.getContactid());
		personInfo.setUser_id(searchInfo.getUser_id());
		personInfo.setLogo(searchInfo.getLogo());
		return personInfo;
	}
}
