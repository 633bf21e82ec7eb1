/*
 * Shows the user's personal meeting reminders from the local database, then checks the server with
 * an etag and lets a long press delete one. initData starts getAllRemindAsync, which reads type
 * "2" reminder summaries and posts them to apiHandler with arg1 set to 1. The handler shows them
 * and, because of that flag, calls loadData to query the server. When the server's etag differs,
 * the new reminders are written to the database on a worker thread and read back with arg1 0, so
 * no second server query follows. A delete records delRemindId, and on success the handler removes
 * the row, cancels its alarm and deletes its stored records.
 */
package com.sylavex.sec.meeting.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sylavex.sec.AppContext;
import com.sylavex.sec.R;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.common.ui.BaseActivity;
import com.sylavex.sec.common.util.RefreshUIUtils;
import com.sylavex.sec.common.util.SharedPreferencesUtil;
import com.sylavex.sec.common.util.StartActivityUtils;
import com.sylavex.sec.common.util.ToastUtil;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.api.secretFacade.RemindFacade;
import com.sylavex.sec.component.core.facade.bean.ReminderSummaryInfo;
import com.sylavex.sec.component.core.facade.factory.APIHandler;
import com.sylavex.sec.component.core.facade.factory.FacadeFactory;
import com.sylavex.sec.component.core.http.entity.responseentity.DelRemindResponseEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.QueryAllRemindResponseEntity;
import com.sylavex.sec.main.receiver.AlarmReceiver;
import com.sylavex.sec.meeting.adapter.MeetingListAdapter;
import com.sylavex.sec.message.adapter.MsgFragmentClickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询个人会议及个人会议创建
 */
public class QueryPersonMeetingActivity extends BaseActivity {
	private LinearLayout meetingBack;
	private ListView meetingList;
	private ImageView addImage;
	private TextView title;
	private RemindFacade remindFacade;
	private SharedPreferencesUtil spUtils;
	private String companyId;
	private String localEtag;
	private List<ReminderSummaryInfo> reminderInfosbytype = new ArrayList<>();
	private MeetingListAdapter adapter;
	private int delRemindId;

	/**
	 * Takes the server replies and the local-load results on one handler and tells them apart by
	 * msg.what, so each branch casts msg.obj to its own type.
	 */
	APIHandler apiHandler = new APIHandler() {
		@Override
		public void handleMessage(Message msg) {
			// query all reminders response
			if (msg.what == UiConstants.QUERY_ALL_REMIND_SUCCESS_WHAT) {
				final QueryAllRemindResponseEntity resp = (QueryAllRemindResponseEntity) msg.obj;
				// Only a ret_code of "0" with an entity is used; any other reply leaves the shown
				// list unchanged.
				if (resp.getRet_code().equals("0") && resp.getEntity() != null) {
					String netEtag = resp.getEntity().getEtag();
					// localEtag is set by loadData just before the query, so an equal etag means
					// the stored list is current and nothing is rewritten.
					if (!localEtag.equals(netEtag)) {
						// Clearing the first-in flag makes later loadData calls send this saved
						// etag instead of ignoring it.
						spUtils.saveBooleanValue(AppContext.getContext().getCompanyId() + AppContext.getContext().getLoginUserId() + "is_first_in_reminder", false);
						spUtils.saveStringValue(AppContext.getContext().getCompanyId() + AppContext.getContext().getLoginUserId() + "remind_summmary_etag", netEtag);
						// The database replace runs off the main thread; loadLocalData(false) then
						// re-reads it so the list shows stored data, and false stops another
						// server query from starting.
						new Thread(new Runnable() {
							@Override
							public void run() {
								MobileSecretDBManage.getInstance().batchreplaceReminderSummaryInfo(
										resp.getEntity().getReminders());
								loadLocalData(false);
							}
						}).start();
					}
				}
			// local reminder summaries loaded
			} else if (msg.what == UiConstants.QUERY_LOCAL_REMINDSUMMARY_SUCCESS_WHAT) {
				// The old list is emptied before the loaded list takes its place in the field and
				// the adapter.
				if (reminderInfosbytype != null && reminderInfosbytype.size() != 0) {
					reminderInfosbytype.clear();
				}
				reminderInfosbytype = (List<ReminderSummaryInfo>) msg.obj;
				adapter.setReminderSummaryInfo(reminderInfosbytype);
				adapter.notifyDataSetChanged();
				// The flag is set only for the load started in initData, so the network
				// check runs once, after local data is already shown.
				if (msg.arg1 == 1) {
					loadData();
				}
			// delete reminder response
			} else if (msg.what == UiConstants.DEL_REMIND_SUCCESS_WHAT) {
				DelRemindResponseEntity delRemindResponseEntity = (DelRemindResponseEntity) msg.obj;
				if (delRemindResponseEntity != null && delRemindResponseEntity.getRet_code().equals("0")) {
					ToastUtil.showShort(QueryPersonMeetingActivity.this, R.string.del_remind_success);
					// The row is found by delRemindId, since the list may have been reloaded
					// after the long press and rows may have shifted.
					for (int i = 0; i < reminderInfosbytype.size(); i++) {
						if (reminderInfosbytype.get(i).getId() == delRemindId) {
							reminderInfosbytype.remove(i);
							break;
						}
					}
					adapter.setReminderSummaryInfo(reminderInfosbytype);
					adapter.notifyDataSetChanged();
					// The alarm is cancelled with the same id it is keyed by, then the reminder,
					// its summary and its push record are deleted by that id as a string.
					AlarmReceiver alarmReceiver = new AlarmReceiver();
					alarmReceiver.cancelArlem(delRemindId, "reminder", QueryPersonMeetingActivity.this);
					MobileSecretDBManage.getInstance().delRemindValueById(delRemindId + "");
					MobileSecretDBManage.getInstance().delRemindSummayValueById(delRemindId + "");
					MobileSecretDBManage.getInstance().delSysPushInfo(delRemindId + "", "reminder");
					RefreshUIUtils.getInstance().refreshSmallSecretData();
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.query_person_meeting_list) {

		} else if (v.getId() == R.id.query_person_back_layout) {
			finish();
		} else if (v.getId() == R.id.query_person_create_img) {
			StartActivityUtils.startActivity(this, CreateMeetingActivity.class);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.query_person_meeting_activity;
	}

	@Override
	public void initViews() {
		meetingList = (ListView) findViewById(R.id.query_person_meeting_list);
		title = (TextView) findViewById(R.id.query_person_top_text);
		meetingBack = (LinearLayout) findViewById(R.id.query_person_back_layout);
		addImage = (ImageView) findViewById(R.id.query_person_create_img);
	}

	@Override
	public void setListener() {
		addImage.setOnClickListener(this);
		meetingBack.setOnClickListener(this);
		meetingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes reminderInfosbytype, the same list handed to the adapter, so
				// rows and entries line up.
				ReminderSummaryInfo rInfo = reminderInfosbytype.get(position);
				Intent intent = new Intent(QueryPersonMeetingActivity.this, MeetingDetailActivity.class);
				intent.putExtra("reminderSummaryInfo", rInfo);
				// Request code 10 is the one onActivityResult checks before reloading.
				startActivityForResult(intent, 10);
			}
		});
		meetingList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int listPosition, long id) {
				// The reminder is captured now, so the dialog deletes this row's id even if the
				// list changes before an item is chosen.
				final ReminderSummaryInfo reminderSummaryInfo = reminderInfosbytype.get(listPosition);
				View dialogView = LayoutInflater.from(QueryPersonMeetingActivity.this).inflate(
						R.layout.msg_detail_list_click_dialog, null);
				// The custom view is set after show(), since the dialog fills its window with its
				// own content when first shown and would replace an earlier view.
				final AlertDialog alertDialog = new AlertDialog.Builder(QueryPersonMeetingActivity.this).create();
				alertDialog.show();
				alertDialog.getWindow().setContentView(dialogView);
				ListView list = (ListView) dialogView.findViewById(R.id.msg_detail_click_dialog_list);
				MsgFragmentClickAdapter msgFragmentClickAdapter = new MsgFragmentClickAdapter(
						QueryPersonMeetingActivity.this);
				// With one item, position 0 in doDialogSelect always means delete.
				String[] Items = { "删除"};
				msgFragmentClickAdapter.setItems(Items);
				list.setAdapter(msgFragmentClickAdapter);
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						doDialogSelect(position, reminderSummaryInfo.getId());
						if (alertDialog != null) {
							alertDialog.dismiss();
						}
					}
				});
				return true;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only a result of 200 from the detail screen triggers a server query; any other result
		// leaves the list as it is.
		if (requestCode == 10 && resultCode == 200) {
			loadData();
		}
	}

	@Override
	public void initData() {
		title.setText(R.string.my_meeting);
		if (spUtils == null) {
			spUtils = new SharedPreferencesUtil(this);
		}
		// The company id is stored as an int; when it is absent the default gives "-1".
		companyId = spUtils.readIntValue("default_company_id", -1) + "";
		adapter = new MeetingListAdapter(this);
		meetingList.setAdapter(adapter);
		// true asks for the server query once the local list has been shown.
		loadLocalData(true);

	}

	/**
	 * 获取本地数据
	 */
	public void loadLocalData(boolean isLoadNetData) {
		new getAllRemindAsync().execute(isLoadNetData);
	}

	/**
	 * 获取网络数据
	 */
	public void loadData() {
		// Both keys combine company id and user id, so each user in each company keeps a separate
		// flag and etag.
		boolean firstTag = spUtils.readBooleanValue(AppContext.getContext().getCompanyId() + AppContext.getContext().getLoginUserId() + "is_first_in_reminder", true);
		if(firstTag){
			localEtag = "";
		}else{
			localEtag = spUtils.readStringValue(AppContext.getContext().getCompanyId() + AppContext.getContext().getLoginUserId() + "remind_summmary_etag", "");
		}
		// The facade is created once, bound to apiHandler, and reused by doDialogSelect for
		// deletes.
		if (remindFacade == null) {
			remindFacade = FacadeFactory.getRemindFacade(apiHandler);
		}
		remindFacade.queryAllRemind(companyId, localEtag);
	}
	
	/**
	 * delRemindId is kept so the delete reply, which arrives later on apiHandler, can find the
	 * row, alarm and records to remove.
	 */
	private void doDialogSelect(int position, int id) {
		if (position == 0) {
			remindFacade.delRemind(companyId, id + "");
			delRemindId = id;
		}
	}

	/**
	 * Reads the summaries on a background thread and posts them back to the handler on completion.
	 */
	class getAllRemindAsync extends AsyncTask<Boolean, Void, List<ReminderSummaryInfo>> {

		private boolean loadNet;

		@Override
		protected List<ReminderSummaryInfo> doInBackground(Boolean... params) {
			// The flag goes with the QUERY_LOCAL_REMINDSUMMARY_SUCCESS_WHAT message, so each load keeps its own.
			loadNet = params[0];
			return MobileSecretDBManage.getInstance().getReminderSummaryInfoBytype("2");
		}

		@Override
		protected void onPostExecute(List<ReminderSummaryInfo> result) {
			super.onPostExecute(result);
			Message message = apiHandler.obtainMessage();
			message.what = UiConstants.QUERY_LOCAL_REMINDSUMMARY_SUCCESS_WHAT;
			// The load flag travels as arg1, 1 for true and 0 for false.
			message.arg1 = loadNet ? 1 : 0;
			message.obj = result;
			apiHandler.sendMessage(message);
		}
	}
}
