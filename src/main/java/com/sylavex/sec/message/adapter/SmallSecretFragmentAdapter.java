/*
 * Builds the rows of an Android list from SystemPushContentInfo items. One inflated layout holds
 * five sections, and each row shows one of them, chosen by the item's isSysPush flag and its type
 * string. The caller hands over the whole item list through setSystemPushContentInfos, and
 * getCount and getView read that list on every call. getView inflates the layout only when no
 * recycled view is passed in, keeps every child lookup in a ViewHolder stored as the view's tag,
 * and then sets section visibility, texts, colours and icons for the item at that position.
 * Creator names come from AppContext for the logged-in user and from MobileSecretDBManage for
 * anyone else.
 */
package com.sylavex.sec.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylavex.sec.AppContext;
import com.sylavex.sec.R;
import com.sylavex.sec.common.util.DateUtil;
import com.sylavex.sec.common.util.JsonUtil;
import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.bean.PersonInfo;
import com.sylavex.sec.component.core.facade.bean.ReminderInfo;
import com.sylavex.sec.component.core.facade.bean.SystemPushContentInfo;

import java.util.ArrayList;
import java.util.List;

public class SmallSecretFragmentAdapter extends BaseAdapter {
	/**
	 * Taken from the constructor's context and used only to inflate new rows in getView.
	 */
	private LayoutInflater inflater;
	/**
	 * Starts as an empty list, so getCount returns 0 before any data is set; the setter may also
	 * store null, which getCount maps to 0.
	 */
	private List<SystemPushContentInfo> systemPushContentInfos = new ArrayList<SystemPushContentInfo>();
	/**
	 * Used to read colours and the R.string.my text while binding rows.
	 */
	private Context myContext;

	public SmallSecretFragmentAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.myContext = context;
	}

	/**
	 * Keeps a reference to the caller's list without copying it and does not notify the list view,
	 * so the caller decides when the rows are redrawn.
	 */
	public void setSystemPushContentInfos(
			List<SystemPushContentInfo> systemPushItmes) {
		this.systemPushContentInfos = systemPushItmes;
	}

	@Override
	public int getCount() {
		return systemPushContentInfos != null ? systemPushContentInfos.size()
				: 0;
	}

	@Override
	public Object getItem(int position) {
		// Indexes the list directly; the list view asks only for positions below getCount.
		return systemPushContentInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means no recycled row is available, so the layout is inflated and
		// every child is looked up once; otherwise the holder saved in the tag by an earlier call
		// is reused.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// With a null parent, the layout's root layout parameters are not resolved against the
			// list.
			convertView = inflater.inflate(
					R.layout.small_secret_fragment_adapter_layout, null);
			holder.small_secret_msg_layout = (RelativeLayout) convertView
					.findViewById(R.id.small_secret_msg_layout);
			holder.time = (TextView) convertView
					.findViewById(R.id.small_secret_fragment_adapter_time_text);
			holder.message = (TextView) convertView
					.findViewById(R.id.small_secret_fragment_adapter_msg_text);
			holder.catalog = (TextView) convertView
					.findViewById(R.id.samll_secret_catalog);
			holder.img = (ImageView) convertView
					.findViewById(R.id.small_secret_fragment_img);
			holder.overdueTasks = (View) convertView
					.findViewById(R.id.overdue_tasks_view);
			holder.task_linearLayout = (LinearLayout) convertView
					.findViewById(R.id.task_list_adapter_header);
			holder.task_overdue = (View) convertView
					.findViewById(R.id.task_list_overdue_tasks);
			holder.taskImg = (ImageView) convertView
					.findViewById(R.id.task_small_secret_fragment_img);
			holder.task_title = (TextView) convertView
					.findViewById(R.id.task_title);
			holder.task_time = (TextView) convertView
					.findViewById(R.id.task_time);
			holder.end_task_time = (TextView) convertView
					.findViewById(R.id.end_task_time);
			holder.task_create_user = (TextView) convertView
					.findViewById(R.id.task_create_user);
			holder.remind_linearLayout = (LinearLayout) convertView
					.findViewById(R.id.remind_list_adapter_header);
			holder.remind_overdue = (View) convertView
					.findViewById(R.id.remind_list_overdue_reminds);
			holder.remindImg = (ImageView) convertView
					.findViewById(R.id.remind_small_secret_fragment_img);
			holder.remind_title = (TextView) convertView
					.findViewById(R.id.remind_list_title);
			holder.remind_time = (TextView) convertView
					.findViewById(R.id.remind_time);
			holder.remind_create_user = (TextView) convertView
					.findViewById(R.id.remind_list_send_who);
			holder.metting_linearLayout = (LinearLayout) convertView
					.findViewById(R.id.meeting_remind_list_adapter_header);
			holder.metting_overdue = (View) convertView
					.findViewById(R.id.meeting_remind_list_overdue_reminds);
			holder.mettingImg = (ImageView) convertView
					.findViewById(R.id.meeting_small_secret_fragment_img);
			holder.metting_title = (TextView) convertView
					.findViewById(R.id.meeting_remind_list_title);
			holder.metting_time = (TextView) convertView
					.findViewById(R.id.meeting_remind_time);
			holder.metting_address = (TextView) convertView
					.findViewById(R.id.meeting_remind_list_address);
			holder.small_secret_other_text = (TextView) convertView
					.findViewById(R.id.small_secret_other_text);
			holder.small_secret_other_layout = (RelativeLayout) convertView
					.findViewById(R.id.small_secret_other_layout);

			// Storing the holder in the tag lets later calls for a recycled row skip every
			// findViewById.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// When the list is null or empty, or the item is null, the view comes back with whatever
		// content it had from its last binding.
		if (systemPushContentInfos != null && systemPushContentInfos.size() > 0) {
			SystemPushContentInfo systemPushContentInfo = systemPushContentInfos
					.get(position);
			if (systemPushContentInfo != null) {
				String type = systemPushContentInfo.getType();
				String pushTime = systemPushContentInfo.getPushTime();
				String title = systemPushContentInfo.getTitle();
				String sysContent = systemPushContentInfo.getContent();
				// System pushes use the shared message section. Each branch sets the visibility of
				// every section, because a recycled row may last have shown a different one.
				if (systemPushContentInfo.isSysPush()) {
					holder.overdueTasks.setVisibility(View.GONE);
					holder.small_secret_msg_layout.setVisibility(View.VISIBLE);
					holder.task_linearLayout.setVisibility(View.GONE);
					holder.remind_linearLayout.setVisibility(View.GONE);
					holder.metting_linearLayout.setVisibility(View.GONE);
					holder.small_secret_other_layout.setVisibility(View.GONE);
					// 时间
					if (!StringUtil.isNullOrEmpty(pushTime)) {
						holder.time.setText(pushTime + " ");
					} else {
						holder.time.setText(" ");
					}
					// 内容
					if (!StringUtil.isNullOrEmpty(sysContent)) {
						holder.message.setText(title + " " + sysContent);
					} else {
						holder.message.setText("");
					}
					// 设置是否已读状态
					if (systemPushContentInfo.getReadStatus() == 0) {
						holder.message.setTextColor(myContext.getResources()
								.getColor(R.color.pager_top));
						holder.time.setTextColor(myContext.getResources()
								.getColor(R.color.pager_top));
					} else {
						holder.message.setTextColor(myContext.getResources()
								.getColor(R.color.you_btn));
						holder.time.setTextColor(myContext.getResources()
								.getColor(R.color.you_btn));
					}
					// 设置小秘书消息图标
					if (!StringUtil.isNullOrEmpty(type)
							&& "notice".equals(type)) {
						holder.img.setImageResource(R.drawable.small_secret_notice);
						holder.time.setText("");
						holder.message.setText(systemPushContentInfo
								.getContent());
					} else if (!StringUtil.isNullOrEmpty(type)
							&& "task".equals(type)) {
						holder.img.setImageResource(R.drawable.small_secret_task);
					} else if (!StringUtil.isNullOrEmpty(type)
							&& "reminder".equals(type)) {
						// The entity string is parsed as JSON into ReminderInfo. Reminder type "2"
						// gets the meeting icon and any other value gets the remind-dialog icon; a
						// null parse result leaves the icon untouched.
						String entity = systemPushContentInfo.getEntity();
						ReminderInfo reminderInfo = JsonUtil.readValue(entity,
								ReminderInfo.class);
						if (reminderInfo != null) {
							String reminderType = reminderInfo.getType();
							if ("2".equals(reminderType)) {
								holder.img.setImageResource(R.drawable.small_secret_metting);
							} else {
								holder.img.setImageResource(R.drawable.small_secret_remind_dialog);
							}
						}
					} else if (!StringUtil.isNullOrEmpty(type)
							&& "taskprogress".equals(type)) {
						holder.img.setImageResource(R.drawable.small_secret_progress);
					} else if (!StringUtil.isNullOrEmpty(type)
							&& "addressbook".equals(type)) {
						holder.img.setImageResource(R.drawable.contact_default);
					} else if ((!StringUtil.isNullOrEmpty(type) && "dayother"
							.equals(type))
							|| (!StringUtil.isNullOrEmpty(type) && "smallother"
									.equals(type))) {
						holder.small_secret_msg_layout
								.setVisibility(View.GONE);
						holder.task_linearLayout.setVisibility(View.GONE);
						holder.remind_linearLayout.setVisibility(View.GONE);
						holder.metting_linearLayout.setVisibility(View.GONE);
						holder.small_secret_other_layout
								.setVisibility(View.VISIBLE);
						if (!StringUtil.isNullOrEmpty(type)
								&& "dayother"
										.equals(type)) {
							holder.small_secret_other_text
									.setText("^_^暂无今日日程 ");
						} else {
							holder.small_secret_other_text.setText("^_^暂无小秘书消息 ");
						}
					}
				} else {
					// Items that are not system pushes pick a section by type: "task", "2", "0" or
					// "1", or one of the two placeholder types.
					if (!StringUtil.isNullOrEmpty(type)
							&& "task".equals(type)) {
						holder.small_secret_msg_layout.setVisibility(View.GONE);
						holder.task_linearLayout.setVisibility(View.VISIBLE);
						holder.remind_linearLayout.setVisibility(View.GONE);
						holder.metting_linearLayout.setVisibility(View.GONE);
						holder.small_secret_other_layout
								.setVisibility(View.GONE);
						String strTime = systemPushContentInfo.getPushTime();
						// A taskStatus of "1" shows the marker in catalog_backgroud_color whatever
						// the date. Otherwise the marker shows in red when
						// DateUtil.compareCurrentDay(pushTime) returns true and is hidden when it
						// returns false.
						if (systemPushContentInfo.getTaskStatus().equals(
								"1")) {
							holder.task_overdue.setVisibility(View.VISIBLE);
							holder.task_overdue
									.setBackgroundResource(R.color.catalog_backgroud_color);
						} else {
							if (DateUtil.compareCurrentDay(strTime)) {
								holder.task_overdue.setVisibility(View.VISIBLE);
								holder.task_overdue
										.setBackgroundResource(R.color.red);
							} else {
								holder.task_overdue.setVisibility(View.GONE);
							}
						}
						holder.task_title.setText(systemPushContentInfo
								.getTitle());
						// The first date comes from originPushTime and the end date from pushTime,
						// both formatted by DateUtil.taskDateFormat.
						holder.task_time.setText(DateUtil
								.taskDateFormat(systemPushContentInfo
										.getOriginPushTime()));
						holder.end_task_time.setText(DateUtil
								.taskDateFormat(strTime));
						// The creator id arrives as a string and is parsed to int for comparison
						// with the login user id. A match shows the R.string.my text; otherwise
						// the name is looked up by the id turned back into a string.
						int createUserId = Integer
								.parseInt(systemPushContentInfo
										.getCreateUserId());
						if (AppContext.getContext().getLoginUserId() 
								== createUserId) {
							holder.task_create_user.setText("发起人:"
									+ myContext.getResources().getString(
											R.string.my));
						} else {
							final PersonInfo personInfo = MobileSecretDBManage
									.getInstance()
									.getPersonInfoByUserId(
											createUserId + "");
							holder.task_create_user.setText("发起人:"
									+ personInfo.getName());
						}
						holder.taskImg
								.setImageResource(R.drawable.small_secret_task);
						holder.taskImg.setVisibility(View.VISIBLE);
					} else if (!StringUtil.isNullOrEmpty(type)
							&& "2"
									.equals(type)) {
						// 会议提醒adapter视图
						holder.small_secret_msg_layout.setVisibility(View.GONE);
						// Type "2" shows the meeting section and hides all the others.
						holder.task_linearLayout.setVisibility(View.GONE);
						holder.remind_linearLayout.setVisibility(View.GONE);
						holder.metting_linearLayout.setVisibility(View.VISIBLE);
						holder.small_secret_other_layout
								.setVisibility(View.GONE);
						// Meetings use pushTime both for the marker test and for the shown text,
						// which is the taskDateFormat date, a space, then getHourAndMin.
						String strTime = systemPushContentInfo.getPushTime();
						if (DateUtil.compareCurrentDay(strTime)) {
							// Unlike the task marker, a meeting marker that shows always uses
							// catalog_backgroud_color.
							holder.metting_overdue.setVisibility(View.VISIBLE);
							holder.metting_overdue
									.setBackgroundResource(R.color.catalog_backgroud_color);
						} else {
							holder.metting_overdue.setVisibility(View.GONE);
						}
						holder.metting_title.setText(systemPushContentInfo
								.getTitle());
						holder.metting_time.setText(DateUtil
								.taskDateFormat(strTime)
								+ " "
								+ DateUtil.getHourAndMin(strTime));
						holder.metting_address
								.setText(systemPushContentInfo
										.getMettingAddress());
						holder.mettingImg
								.setImageResource(R.drawable.small_secret_metting);
						holder.mettingImg.setVisibility(View.VISIBLE);
					} else if ((!StringUtil.isNullOrEmpty(type) && "0"
							.equals(type))
							|| (!StringUtil.isNullOrEmpty(type) && "1"
									.equals(type))) {
						// 提醒adapter视图
						holder.small_secret_msg_layout.setVisibility(View.GONE);
						holder.task_linearLayout.setVisibility(View.GONE);
						holder.remind_linearLayout.setVisibility(View.VISIBLE);
						holder.metting_linearLayout.setVisibility(View.GONE);
						holder.small_secret_other_layout
								.setVisibility(View.GONE);
						// Types "0" and "1" read originPushTime, not pushTime, for both the marker
						// test and the time shown; the label shows only hour and minute after its
						// prefix.
						String strTime = systemPushContentInfo
								.getOriginPushTime();
						if (DateUtil.compareCurrentDay(strTime)) {
							holder.remind_overdue.setVisibility(View.VISIBLE);
							holder.remind_overdue
									.setBackgroundResource(R.color.catalog_backgroud_color);
						} else {
							holder.remind_overdue.setVisibility(View.GONE);
						}

						holder.remind_title.setText(systemPushContentInfo
								.getTitle());
						holder.remind_time.setText("提醒时间:"
								+ DateUtil.getHourAndMin(strTime));
						// The creator is resolved the same way as in the task branch: the parsed
						// id is compared with the login user, and a database name lookup is made
						// otherwise.
						int sendPersonId = Integer
								.parseInt(systemPushContentInfo
										.getCreateUserId());
						if (AppContext.getContext().getLoginUserId() == sendPersonId) {
							holder.remind_create_user.setText("发起人:"
									+ myContext.getResources().getString(
											R.string.my));
						} else {
							final PersonInfo personInfo = MobileSecretDBManage
									.getInstance()
									.getPersonInfoByUserId(
											sendPersonId + "");
							holder.remind_create_user.setText("发起人:"
									+ personInfo.getName());
						}
						holder.remindImg
								.setImageResource(R.drawable.small_secret_remind);
						holder.remindImg.setVisibility(View.VISIBLE);
					} else if ((!StringUtil.isNullOrEmpty(type) && "dayother"
							.equals(type))
							|| (!StringUtil.isNullOrEmpty(type) && "smallother"
									.equals(type))) {
						// The same placeholder handling as the system-push branch, reached when
						// isSysPush is false.
						holder.small_secret_msg_layout.setVisibility(View.GONE);
						holder.task_linearLayout.setVisibility(View.GONE);
						holder.remind_linearLayout.setVisibility(View.GONE);
						holder.metting_linearLayout.setVisibility(View.GONE);
						holder.small_secret_other_layout
								.setVisibility(View.VISIBLE);
						if (!StringUtil.isNullOrEmpty(type)
								&& "dayother"
										.equals(type)) {
							holder.small_secret_other_text
									.setText("^_^暂无今日日程 ");
						} else {
							holder.small_secret_other_text.setText("^_^暂无小秘书消息 ");
						}
					}
				}
				// Runs for every non-null item, whichever branch ran above. A null or empty
				// sortype hides the catalog header; otherwise the header shows the sortype text on
				// catalog_backgroud_color.
				String sortType = systemPushContentInfo.getSortype();
				if (StringUtil.isNullOrEmpty(sortType)) {
					holder.catalog.setVisibility(View.GONE);
				} else {
					holder.catalog.setVisibility(View.VISIBLE);
					holder.catalog.setText(sortType);
					holder.catalog
							.setBackgroundResource(R.color.catalog_backgroud_color);
				}
			}
		}
		// Returns the new or recycled row, including when no item was bound to it.
		return convertView;
	}

	/**
	 * Holds every child view that getView uses from the layout. One instance is created per
	 * inflated row and reached again through that row's tag.
	 */
	class ViewHolder {
		public TextView time;
		public TextView message;
		private ImageView img;
		private TextView catalog;
		private RelativeLayout small_secret_msg_layout;
		private RelativeLayout small_secret_other_layout;
		/**
		 * Looked up for every row but only hidden, in the system-push branch; the task, remind and
		 * meeting sections each use their own marker view.
		 */
		private View overdueTasks;
		private LinearLayout task_linearLayout;
		private TextView small_secret_other_text;
		private View task_overdue;
		private TextView task_title;
		private TextView task_create_user;
		private TextView task_time;
		private ImageView taskImg;
		private TextView end_task_time;
		/**
		 * The fields below belong to the reminder and meeting sections. Their visibility and
		 * content are rewritten only when the matching type branch runs.
		 */
		private LinearLayout remind_linearLayout;
		private View remind_overdue;
		private TextView remind_title;
		private TextView remind_time;
		private ImageView remindImg;
		private TextView remind_create_user;
		private LinearLayout metting_linearLayout;
		private View metting_overdue;
		private TextView metting_title;
		private TextView metting_time;
		private TextView metting_address;
		private ImageView mettingImg;
	}

}
