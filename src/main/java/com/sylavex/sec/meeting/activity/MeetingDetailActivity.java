/*
 * Shows one meeting reminder and lets its creator edit the subject, participants, compere, start
 * time, duration, address and reminder time. The record is first read from the local database
 * using the id in the intent's reminderSummaryInfo. A server query then refreshes it, saves it
 * back on a background thread and triggers a read-state query that recolors the participant line.
 * Every edit is sent through RemindFacade, and the replies arrive as messages on apiHandler; each
 * update reply shows a toast, and any success sets isRefresh so the back button returns 200. Edit
 * controls work only when the stored login user id equals the record's creator id.
 */
package com.sylavex.sec.meeting.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavex.sec.AppContext;
import com.sylavex.sec.R;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.common.ui.BaseActivity;
import com.sylavex.sec.common.util.DateTimePickDialogUtil;
import com.sylavex.sec.common.util.DateUtil;
import com.sylavex.sec.common.util.RefreshUIUtils;
import com.sylavex.sec.common.util.SharedPreferencesUtil;
import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.common.util.TimeInterface;
import com.sylavex.sec.common.util.ToastUtil;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.api.secretFacade.RemindFacade;
import com.sylavex.sec.component.core.facade.bean.PersonInfo;
import com.sylavex.sec.component.core.facade.bean.ReadstatusInfo;
import com.sylavex.sec.component.core.facade.bean.ReminderInfo;
import com.sylavex.sec.component.core.facade.bean.ReminderSummaryInfo;
import com.sylavex.sec.component.core.facade.factory.APIHandler;
import com.sylavex.sec.component.core.facade.factory.FacadeFactory;
import com.sylavex.sec.component.core.http.entity.responseentity.QueryMeetingReadStateResponseEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.QueryRemindResponseEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.UpdateMeetingAddressResponseEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.UpdateMeetingCompereResponseEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.UpdateMeetingDurationResponseEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.UpdateMeetingStartTimeResponseEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.UpdateMeetingSubjectResponseEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.UpdateRemindResponsibleResponseEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.UpdateRemindTimeResponseEntity;
import com.sylavex.sec.task.activity.TaskRequireActivity;
import com.sylavex.sec.task.popup.SelectPersonPopupWindow;
import com.sylavex.sec.task.popup.SettingNotifyPopupWindow;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Implements TimeInterface so the start-time picker, which receives this activity, can hand the
 * chosen Date back through getTime.
 */
public class MeetingDetailActivity extends BaseActivity implements
		TimeInterface {

	/**
	 * String form of the summary id; it is the key for the database lookup and for the subject,
	 * address and read-state calls.
	 */
	private String remindId;
	/**
	 * Current full record, taken from the database cache or the server; it stays null until one of
	 * them supplies it, which keeps isSupportEdit false.
	 */
	private ReminderInfo reminderInfo;
	private RemindFacade remindFacade;
	/**
	 * Set by any successful update reply; decides whether leaving through the back button reports
	 * result 200.
	 */
	private boolean isRefresh = false;
	private LinearLayout back_layout;
	private TextView top_text, theme_edt;
	private TextView longtime;
	/**
	 * hidden_Txt holds the reminder setting chosen in the notify popup;
	 * SEND_UPDATE_TASK_NOTIFY_WHAT sends its text, and getTime checks the start time against it.
	 */
	private TextView participants, hidden_Txt;
	private TextView start_time;
	private TextView address;
	private TextView summon;
	/**
	 * Start time as a Date, either parsed from the displayed start text in fillDataUI or set
	 * directly in getTime; it is passed to the notify popup.
	 */
	private Date endDateTime;

	private String meeting_subject_content;
	private String meeting_address_content;

	private String end_time;// formatted start time sent with the update
	private String compere_name;
	private int compere_user_id;
	/**
	 * Compere id last loaded or sent; a new choice calls updateMeetingCompere only when it differs
	 * from this value.
	 */
	private int firstCompere_user_id;

	private String strDuration;

	private TextView update_new_meeting_theme, update_participants,
			update_new_meeting_start_time, update_new_meeting_time,
			update_meeting_address, update_meeting_notify_activity_time,
			update_summon;
	private TextView meeting_reminder_time;

	private ReminderSummaryInfo reminderSummaryInfo;
	private List<PersonInfo> selectPersoninfos;
	/**
	 * Ids of the current participants, rebuilt by showPersonText in list order and sorted in place
	 * when a change is compared.
	 */
	private int[] responsibleIds;
	/**
	 * Participant ids from the previous showPersonText call, the baseline that decides whether a
	 * responsible-user update must be sent.
	 */
	private int[] originalValues;
	private SharedPreferencesUtil spUtils;

	private SelectPersonPopupWindow person_popup;
	private List<PersonInfo> selectSummoninfos;
	/**
	 * Reminder time string from the record, used by getTime when hidden_Txt is empty.
	 */
	private String remind_time;
	private SettingNotifyPopupWindow notify_popup;
	/**
	 * User id of the creator when the creator is one of the participants, set in showPersonText;
	 * otherwise it stays 0.
	 */
	private int createId;

	/**
	 * Guards the start-time picker against repeated taps; cleared when a picker opens and set back
	 * by TimeThread.
	 */
	private boolean processFlag = true;

	private void setProcessFlag() {
		processFlag = false;
	}

	/**
	 * Dispatches every facade reply and popup event by msg.what. The update replies share one
	 * pattern: ret_code "0" means success; otherwise the server's fail_desc is shown, or a fixed
	 * failure string when fail_desc is empty.
	 */
	APIHandler apiHandler = new APIHandler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == UiConstants.QUERY_REMIND_SUCCESS_WHAT) {
				QueryRemindResponseEntity resp = (QueryRemindResponseEntity) msg.obj;
				// On success the UI is refilled from the server copy, and that copy is written to
				// the database off the main thread; loadLocalData reads this cache on a later
				// open.
				if (resp != null && resp.getRet_code().equals("0")) {
					reminderInfo = resp.getEntity().getReminder();
					fillDataUI(reminderInfo);
					new Thread(new Runnable() {
						public void run() {
							MobileSecretDBManage.getInstance()
									.replaceReminderInfo(reminderInfo);
						}
					}).start();
				}
				// Runs whether or not the query succeeded, so a read-state request follows every
				// remind reply; its handler iterates selectPersoninfos, which fillDataUI builds.
				remindFacade.queryMeetingReadState(AppContext.getContext()
						.getCompanyId() + "", remindId);
			} else if (msg.what == UiConstants.QUERY_MEETING_READ_STATE_WHAT) {
				QueryMeetingReadStateResponseEntity resp = (QueryMeetingReadStateResponseEntity) msg.obj;
				if (resp != null && resp.getRet_code().equals("0")) {
					List<ReadstatusInfo> readstatusInfos = resp.getEntity()
							.getUser_read_statuses();
					// createFlag stays true when createId is 0 (the creator is not among the
					// participants) or when the login user is the creator.
					boolean createFlag = true;
					StringBuilder haveReadName = new StringBuilder();
					StringBuilder UnreadName = new StringBuilder();
					List<String> list = new ArrayList<String>();
					// If the login user is a participant, they go straight to the read list under
					// the fixed self label; every other participant name starts in the unread
					// list.
					for (int i = 0; i < selectPersoninfos.size(); i++) {
						if (selectPersoninfos.get(i).getUser_id() == AppContext
								.getContext().getLoginUserId()) {
							haveReadName.append("\u6211");
							haveReadName.append(",");
						} else {
							list.add(selectPersoninfos.get(i).getName());
						}
					}
					if (createId != 0) {
						if (AppContext.getContext().getLoginUserId() == createId) {
							createFlag = true;
						} else {
							createFlag = false;
						}
					}
					// When someone else created the meeting, the creator is shown as read and
					// dropped from the unread names; list.remove removes only the first entry with
					// that name.
					if (!createFlag) {
						PersonInfo per = MobileSecretDBManage.getInstance()
								.getPersonInfoByUserId(createId + "");
						String createUserName = per.getName();
						haveReadName.append(createUserName);
						haveReadName.append(",");
						list.remove(createUserName);
					}

					// With no read-state entries, only the self and creator entries end up in the
					// read list.
					if (readstatusInfos != null && readstatusInfos.size() > 0) {
						// comparisonId skips an entry only when its user id equals the entry just
						// before it, so repeated ids collapse only when they are adjacent. The
						// login user and the creator are skipped because they are already in the
						// read list, and only read_status "1" counts as read.
						int comparisonId = 0;
						for (int i = 0; i < readstatusInfos.size(); i++) {
							ReadstatusInfo readstatusInfo = readstatusInfos
									.get(i);
							int user_id = readstatusInfo.getUser_id();
							if (comparisonId != user_id) {
								if (user_id != AppContext.getContext()
										.getLoginUserId()
										&& user_id != createId
										&& "1".equals(readstatusInfo
												.getRead_status())) {
									PersonInfo personInfo = MobileSecretDBManage
											.getInstance()
											.getPersonInfoByUserId(
													user_id + "");
									String name = personInfo.getName();
									haveReadName.append(name);
									haveReadName.append(",");
									list.remove(name);
								}
								comparisonId = user_id;
							}

						}
					}
					// Every name still in list is unread; each one is followed by a comma.
					for (int i = 0; i < list.size(); i++) {
						UnreadName.append(list.get(i));
						UnreadName.append(",");
					}
					// Only one trailing comma is cut. If anyone is read, the unread text keeps its
					// final comma as the separator: unread A,B plus read self gives "A,B," then
					// "self", so "A,B,self". If nobody is read, the unread text loses its final
					// comma instead.
					if (haveReadName.length() != 0) {
						haveReadName.delete(haveReadName.length() - 1,
								haveReadName.length());
					} else if (UnreadName.length() != 0) {
						UnreadName.delete(UnreadName.length() - 1,
								UnreadName.length());
					}
					SpannableStringBuilder spsb = new SpannableStringBuilder();
					spsb.append(UnreadName);
					spsb.append(haveReadName);
					// Colors only the unread prefix with pager_top; the read names after it keep
					// the default color.
					StringUtil.ChangeCharacter(0, UnreadName.length(),
							MeetingDetailActivity.this.getResources().getColor(
									R.color.pager_top), spsb);
					participants.setText(spsb);
				}

			} else if (msg.what == UiConstants.UPDATE_MEETING_SUBJECT_SUCCESS_WHAT) {
				UpdateMeetingSubjectResponseEntity updateMeetingSubjectResponseEntity = (UpdateMeetingSubjectResponseEntity) msg.obj;
				String retCode = updateMeetingSubjectResponseEntity
						.getRet_code();
				String failedMsg = updateMeetingSubjectResponseEntity
						.getFail_desc();
				if ("0".equals(retCode)) {
					isRefresh = true;
					ToastUtil.showShort(MeetingDetailActivity.this,
							R.string.modify_task_stauts_ok);
				} else {
					if (StringUtil.isNullOrEmpty(failedMsg)) {
						ToastUtil
								.showShort(MeetingDetailActivity.this,
										R.string.modify_task_stauts_faild);
					} else {
						ToastUtil.showShort(MeetingDetailActivity.this,
								failedMsg);
					}
				}

			} else if (msg.what == UiConstants.UPDATE_MEETING_COMPERE_SUCCESS_WHAT) {
				UpdateMeetingCompereResponseEntity updateMeetingCompereResponseEntity = (UpdateMeetingCompereResponseEntity) msg.obj;
				String retCode = updateMeetingCompereResponseEntity
						.getRet_code();
				String failedMsg = updateMeetingCompereResponseEntity
						.getFail_desc();
				if ("0".equals(retCode)) {
					isRefresh = true;
					ToastUtil.showShort(MeetingDetailActivity.this,
							R.string.modify_respon_person_stauts_ok);
				} else {
					if (StringUtil.isNullOrEmpty(failedMsg)) {
						ToastUtil
								.showShort(MeetingDetailActivity.this,
										R.string.modify_respon_person_stauts_faild);
					} else {
						ToastUtil.showShort(MeetingDetailActivity.this,
								failedMsg);
					}
				}

			} else if (msg.what == UiConstants.UPDATE_MEETING_ADDRESS_SUCCESS_WHAT) {
				UpdateMeetingAddressResponseEntity updateMeetingAddressResponseEntity = (UpdateMeetingAddressResponseEntity) msg.obj;
				String retCode = updateMeetingAddressResponseEntity
						.getRet_code();
				String failedMsg = updateMeetingAddressResponseEntity
						.getFail_desc();
				if ("0".equals(retCode)) {
					isRefresh = true;
					ToastUtil.showShort(MeetingDetailActivity.this,
							R.string.modify_task_stauts_ok);
				} else {
					if (StringUtil.isNullOrEmpty(failedMsg)) {
						ToastUtil
								.showShort(MeetingDetailActivity.this,
										R.string.modify_task_stauts_faild);
					} else {
						ToastUtil.showShort(MeetingDetailActivity.this,
								failedMsg);
					}
				}

			} else if (msg.what == UiConstants.SELECT_GENERAL_PERSON_SUCCESS_WHAT) {
				// Adds the contact chosen in the person popup unless its user id is already a
				// participant. The sorted copy of the ids makes binarySearch valid, and a negative
				// result means the id was not found.
				PersonInfo generalContactInfo = (PersonInfo) msg.obj;

				if (selectPersoninfos != null && selectPersoninfos.size() > 0) {
					int[] myResponsibleUserIds = new int[selectPersoninfos
							.size()];
					for (int i = 0; i < selectPersoninfos.size(); i++) {
						myResponsibleUserIds[i] = selectPersoninfos.get(i)
								.getUser_id();
					}
					Arrays.sort(myResponsibleUserIds);
					int result = Arrays.binarySearch(myResponsibleUserIds,
							generalContactInfo.getUser_id());
					if (result < 0) {
						selectPersoninfos.add(generalContactInfo);
						showPersonText(selectPersoninfos, true);
					}
				} else {
					// With no participants yet, the list is created holding only the chosen
					// contact, and the change is sent.
					selectPersoninfos = new ArrayList<PersonInfo>();
					selectPersoninfos.add(generalContactInfo);
					showPersonText(selectPersoninfos, true);
				}
			} else if (msg.what == UiConstants.UPDATE_REMIND_RESPONSIBLE_SUCCESS_WHAT) {
				UpdateRemindResponsibleResponseEntity updateRemindResponsibleResponseEntity = (UpdateRemindResponsibleResponseEntity) msg.obj;
				String retCode = updateRemindResponsibleResponseEntity
						.getRet_code();
				String failedMsg = updateRemindResponsibleResponseEntity
						.getFail_desc();
				if ("0".equals(retCode)) {
					isRefresh = true;
					ToastUtil.showShort(MeetingDetailActivity.this,
							R.string.modify_respon_person_stauts_ok);
				} else {
					if (StringUtil.isNullOrEmpty(failedMsg)) {
						ToastUtil
								.showShort(MeetingDetailActivity.this,
										R.string.modify_respon_person_stauts_faild);
					} else {
						ToastUtil.showShort(MeetingDetailActivity.this,
								failedMsg);
					}
				}
			} else if (msg.what == UiConstants.SELECT_GENERAL_SUMMOM_SUCCESS_WHAT) {
				// A compere pick replaces the single-entry list. The popup is then rebuilt around
				// the new list and closed, and the server is told only if the id changed from the
				// baseline.
				PersonInfo generalContactInfo = (PersonInfo) msg.obj;
				selectSummoninfos = new ArrayList<PersonInfo>();
				selectSummoninfos.add(generalContactInfo);
				compere_name = selectSummoninfos.get(0).getName();
				compere_user_id = selectSummoninfos.get(0).getUser_id();
				summon.setText(compere_name);
				showSummonPopup(MeetingDetailActivity.this, summon);
				person_popup.dismiss();
				if (firstCompere_user_id != compere_user_id) {
					remindFacade.updateMeetingCompere(AppContext.getContext()
							.getCompanyId() + "", reminderInfo.getId() + "",
							compere_user_id);
				}
				firstCompere_user_id = compere_user_id;
			} else if (msg.what == UiConstants.UPDATE_MEETING_START_TIME_SUCCESS_WHAT) {
				UpdateMeetingStartTimeResponseEntity updateMeetingStartTimeResponseEntity = (UpdateMeetingStartTimeResponseEntity) msg.obj;
				String retCode = updateMeetingStartTimeResponseEntity
						.getRet_code();
				String failedMsg = updateMeetingStartTimeResponseEntity
						.getFail_desc();
				if ("0".equals(retCode)) {
					isRefresh = true;
					ToastUtil.showShort(MeetingDetailActivity.this,
							R.string.modify_remind_time_stauts_ok);
				} else {
					if (StringUtil.isNullOrEmpty(failedMsg)) {
						ToastUtil
								.showShort(MeetingDetailActivity.this,
										R.string.modify_remind_time_stauts_faild);
					} else {
						ToastUtil.showShort(MeetingDetailActivity.this,
								failedMsg);
					}
				}

			}

			else if (msg.what == UiConstants.UPDATE_REMIND_TIME_SUCCESS_WHAT) {
				UpdateRemindTimeResponseEntity updateRemindTimeResponseEntity = (UpdateRemindTimeResponseEntity) msg.obj;
				String retCode = updateRemindTimeResponseEntity.getRet_code();
				String failedMsg = updateRemindTimeResponseEntity
						.getFail_desc();
				if ("0".equals(retCode)) {
					isRefresh = true;
					ToastUtil.showShort(MeetingDetailActivity.this,
							R.string.modify_deadline_stauts_ok);
				} else {
					if (StringUtil.isNullOrEmpty(failedMsg)) {
						ToastUtil.showShort(MeetingDetailActivity.this,
								R.string.modify_deadline_stauts_faild);
					} else {
						ToastUtil.showShort(MeetingDetailActivity.this,
								failedMsg);
					}
				}
			} else if (msg.what == UiConstants.SEND_UPDATE_TASK_NOTIFY_WHAT) {
				// Sends the text of hidden_Txt as the new reminder time; companyId comes from
				// preferences and becomes "-1" when the key is missing.
				String companyId = spUtils.readIntValue(
						"default_company_id", -1) + "";
				remindFacade.updateRemindTime(companyId,
						reminderInfo.getId() + "", hidden_Txt.getText()
								.toString());
			} else if (msg.what == UiConstants.UPDATE_MEETING_DURATION_SUCCESS_WHAT) {
				UpdateMeetingDurationResponseEntity updateNewMeetingLongtimeResponseEntity = (UpdateMeetingDurationResponseEntity) msg.obj;
				String retCode = updateNewMeetingLongtimeResponseEntity
						.getRet_code();
				String failedMsg = updateNewMeetingLongtimeResponseEntity
						.getFail_desc();
				if ("0".equals(retCode)) {
					isRefresh = true;
					ToastUtil.showShort(MeetingDetailActivity.this,
							R.string.modify_deadline_stauts_ok);
				} else {
					if (StringUtil.isNullOrEmpty(failedMsg)) {
						ToastUtil.showShort(MeetingDetailActivity.this,
								R.string.modify_deadline_stauts_faild);
					} else {
						ToastUtil.showShort(MeetingDetailActivity.this,
								failedMsg);
					}
				}
			} else if (msg.what == UiConstants.SEND_MEETING_DURATION) {
				// msg.obj is cast to the duration string and passed on unchanged; onClick handed
				// apiHandler to the duration picker.
				remindFacade.updateMeetingDuration(AppContext.getContext()
						.getCompanyId() + "", reminderInfo.getId() + "",
						(String) msg.obj);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_top_layout_back:
			// Reports 200 to the caller and refreshes shared data only if at least one update
			// succeeded during this visit.
			if (isRefresh) {
				setResult(200);
				RefreshUIUtils.getInstance().refreshSmallSecretData();
			}
			finish();
			break;
		case R.id.meeting_detail_activity_theme_edt:
			// Subject edits go through TaskRequireActivity with request code 8; onActivityResult
			// applies the returned text and sends it to the server.
			if (isSupportEdit()) {
				meeting_subject_content = theme_edt.getText().toString();
				Intent contentIntent = new Intent(this,
						TaskRequireActivity.class);
				String fromTag = getResources().getString(
						R.string.new_meeting_theme);
				contentIntent.putExtra("from_tag", fromTag);
				contentIntent.putExtra("require_content",
						meeting_subject_content);
				startActivityForResult(contentIntent, 8);
			}

			break;

		case R.id.meeting_detail_activity_participants:
			if (isSupportEdit()) {
				showPersonPopup(MeetingDetailActivity.this, participants);
			}
			break;
		case R.id.meeting_detail_activity_start_time:
			// processFlag turns taps within about one second of opening the picker into no-ops;
			// TimeThread sets it back after 1000 ms.
			if (isSupportEdit() && processFlag) {
				setProcessFlag();
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
						MeetingDetailActivity.this);
				dateTimePicKDialog.dateTimePicKDialog(start_time,
						MeetingDetailActivity.this, true);
				new TimeThread().start();
			}

			break;
		case R.id.meeting_detail_activity_longtime:
			if (isSupportEdit()) {
				// The duration picker also clears processFlag and starts TimeThread, so the
				// start-time picker stays blocked for that second.
				setProcessFlag();
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
						MeetingDetailActivity.this);
				dateTimePicKDialog.dateTimePicKDialog(longtime, apiHandler,
						"1:0", "MeetingDetailActivity");
				new TimeThread().start();
			}

			break;
		case R.id.meeting_detail_activity_addres:
			// Address edits use the same editor screen with request code 9.
			if (isSupportEdit()) {
				meeting_address_content = address.getText().toString();
				Intent contentIntent = new Intent(this,
						TaskRequireActivity.class);
				String fromTag = getResources().getString(
						R.string.meeting_address);
				contentIntent.putExtra("from_tag", fromTag);
				contentIntent.putExtra("require_content",
						meeting_address_content);
				startActivityForResult(contentIntent, 9);
			}

			break;
		case R.id.meeting_detail_activity_reminder_time:
			if (isSupportEdit()) {
				// The reminder popup opens only once start_time shows a value; otherwise a toast
				// asks for the time first.
				if (!StringUtil.isNullOrEmpty(start_time.getText().toString())) {
					showNotifyPopup(this);
				} else {
					ToastUtil.showShort(this, R.string.choose_end_time);
				}

			}
			break;
		case R.id.meeting_detail_activity_summon:
			if (isSupportEdit()) {
				showSummonPopup(MeetingDetailActivity.this, summon);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.meeting_detail_activity;
	}

	@Override
	public void initViews() {
		hidden_Txt = (TextView) findViewById(R.id.hidden_notify_setting);
		back_layout = (LinearLayout) findViewById(R.id.base_top_layout_back);
		top_text = (TextView) findViewById(R.id.base_top_layout_text);
		theme_edt = (TextView) findViewById(R.id.meeting_detail_activity_theme_edt);
		summon = (TextView) findViewById(R.id.meeting_detail_activity_summon);
		longtime = (TextView) findViewById(R.id.meeting_detail_activity_longtime);
		participants = (TextView) findViewById(R.id.meeting_detail_activity_participants);
		start_time = (TextView) findViewById(R.id.meeting_detail_activity_start_time);
		address = (TextView) findViewById(R.id.meeting_detail_activity_addres);
		meeting_reminder_time = (TextView) findViewById(R.id.meeting_detail_activity_reminder_time);

		update_new_meeting_theme = (TextView) findViewById(R.id.update_new_meeting_theme);
		update_participants = (TextView) findViewById(R.id.update_participants);
		update_new_meeting_start_time = (TextView) findViewById(R.id.update_new_meeting_start_time);
		update_new_meeting_time = (TextView) findViewById(R.id.update_new_meeting_time);
		update_meeting_address = (TextView) findViewById(R.id.update_meeting_address);
		update_meeting_notify_activity_time = (TextView) findViewById(R.id.update_meeting_notify_activity_time);
		update_summon = (TextView) findViewById(R.id.update_summon);
	}

	@Override
	public void setListener() {
		back_layout.setOnClickListener(this);
		summon.setOnClickListener(this);
		theme_edt.setOnClickListener(this);
		longtime.setOnClickListener(this);
		participants.setOnClickListener(this);
		start_time.setOnClickListener(this);
		address.setOnClickListener(this);
		meeting_reminder_time.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// spUtils must exist before loadLocalData, because fillDataUI calls isSupportEdit, which
		// reads the login user id from it. Cached data is shown first, then the server query
		// replaces it.
		spUtils = new SharedPreferencesUtil(this);
		loadLocalData();
		loadNetData();
	}

	public void loadLocalData() {
		if (getIntent() != null) {
			reminderSummaryInfo = (ReminderSummaryInfo) getIntent()
					.getSerializableExtra("reminderSummaryInfo");
			if (reminderSummaryInfo != null) {
				remindId = reminderSummaryInfo.getId() + "";
				List<ReminderInfo> reminderInfos = MobileSecretDBManage
						.getInstance().getReminderInfoById(remindId);
				if (reminderInfos != null && reminderInfos.size() > 0) {
					reminderInfo = reminderInfos.get(0);
					fillDataUI(reminderInfo);
				}
			}
		}
	}

	/**
	 * Creates the facade on first use with apiHandler as its reply target; the other methods use
	 * remindFacade with no null check, so this must run first, as initData ensures.
	 */
	public void loadNetData() {
		if (remindFacade == null) {
			remindFacade = FacadeFactory.getRemindFacade(apiHandler);
		}
		String companyId = spUtils.readIntValue(
				"default_company_id", -1) + "";
		// The cached record's etag is sent with the query; it stays empty when there is no cached
		// copy.
		String remindLocalEtag = "";
		if (reminderSummaryInfo != null) {
			remindId = reminderSummaryInfo.getId() + "";
			List<ReminderInfo> reminderInfos = MobileSecretDBManage
					.getInstance().getReminderInfoById(remindId);
			if (reminderInfos != null && reminderInfos.size() > 0) {
				remindLocalEtag = reminderInfos.get(0).getEtag();
			}
			remindFacade.queryRemind(companyId, remindId, remindLocalEtag);
		}
	}

	/**
	 * Copies a record into the views and rebuilds the compere and participant lists from the local
	 * person table. It relies on the field reminderInfo already holding the record, because
	 * showPersonText reads the creator id from that field; both callers set it first.
	 */
	private void fillDataUI(ReminderInfo reminderInfo) {

		boolean isSuppotEdit = isSupportEdit();
		setUpdateTipVisible(isSuppotEdit);

		String strTime = reminderInfo.getStart_time();
		String strRemindertime = reminderInfo.getRemind_time();
		top_text.setText(reminderInfo.getSubject() + "\u4f1a\u8bae");
		address.setText(reminderInfo.getAddress());
		if (!StringUtil.isNullOrEmpty(strTime)) {
			start_time.setText(parseDateTime(strTime));
		} else {
			start_time.setText("");
		}
		// endDateTime is parsed back from the displayed start text, which has minute precision.
		String endDate = start_time.getText().toString();
		endDateTime = DateUtil.stringToDate(endDate);
		remind_time = reminderInfo.getRemind_time();
		if (!StringUtil.isNullOrEmpty(strRemindertime)) {
			meeting_reminder_time.setText(parseDateTime(strRemindertime));
		} else {
			meeting_reminder_time.setText("");
		}
		theme_edt.setText(reminderInfo.getSubject());

		strDuration = reminderInfo.getDuration();
		// The duration is split on colons. For "1:30" the pieces are 1 and 30, so the text becomes
		// 1, the hour label, 30, the minute label. Any count other than two pieces leaves the old
		// text in place.
		String[] cla = strDuration.split(":");
		List<String> cls = new ArrayList<String>();
		for (int i = 0; i < cla.length; i++) {
			if (!":".equals(cla[i]) && !" ".equals(cla[i])) {
				cls.add(cla[i]);
			}
		}
		if (cls.size() == 2) {
			longtime.setText(cls.get(0) + "\u5c0f\u65f6" + cls.get(1) + "\u5206\u949f");
		}
		// The loaded compere becomes the baseline for later change checks.
		firstCompere_user_id = reminderInfo.getCompere_user_id();
		PersonInfo ComperePerson = MobileSecretDBManage.getInstance()
				.getPersonInfoByUserId(reminderInfo.getCompere_user_id() + "");
		summon.setText(ComperePerson.getName());
		selectSummoninfos = new ArrayList<PersonInfo>();
		selectSummoninfos.add(ComperePerson);

		responsibleIds = reminderInfo.getResponsible_user_ids();
		selectPersoninfos = new ArrayList<PersonInfo>();
		for (int i = 0; i < responsibleIds.length; i++) {
			PersonInfo personInfo = MobileSecretDBManage.getInstance()
					.getPersonInfoByUserId(responsibleIds[i] + "");
			selectPersoninfos.add(personInfo);
		}
		// With isUpdate false this only draws the names and sets originalValues to the loaded ids,
		// so no server update is sent.
		showPersonText(selectPersoninfos, false);
	}

	public String getRemindId() {
		return remindId;
	}

	/**
	 * Converts server time text in yyyy-MM-dd HH:mm:ss to the minute-precision display pattern,
	 * dropping the seconds. A parse failure is printed and returns an empty string, so the view
	 * shows blank.
	 */
	@SuppressLint("SimpleDateFormat")
	private String parseDateTime(String dateStr) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = sdf.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (date == null) {
			return "";
		}
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5 HH:mm");
		String endtime = sdf2.format(date);
		return endtime;
	}

	/**
	 * Draws the participant names with the login user last under the self label and refreshes
	 * responsibleIds and createId. When isUpdate is true, it sends the new ids if they differ from
	 * the previous set.
	 */
	private void showPersonText(List<PersonInfo> selectPersoninfos,
			boolean isUpdate) {
		String stringMe = "";
		StringBuilder stringBuffer = new StringBuilder();
		if (selectPersoninfos != null) {
			responsibleIds = new int[selectPersoninfos.size()];
			for (int i = 0; i < selectPersoninfos.size(); i++) {

				if (selectPersoninfos.get(i).getUser_id() == reminderInfo
						.getCreate_user_id()) {
					createId = selectPersoninfos.get(i).getUser_id();
				}
				responsibleIds[i] = selectPersoninfos.get(i).getUser_id();
				if (responsibleIds[i] == AppContext.getContext()
						.getLoginUserId()) {
					stringMe = "\u6211";
				} else {
					stringBuffer.append(selectPersoninfos.get(i).getName());
					stringBuffer.append(",");
				}
			}
			// The trailing comma is kept only when the self label follows it as the separator: A,
			// B and self give "A,B,self", while A and B alone give "A,B".
			if (stringMe.length() == 0 && stringBuffer.length() > 0
					&& stringBuffer.substring(stringBuffer.length() - 1)
							.equals(",")) {
				stringBuffer.delete(stringBuffer.length() - 1,
						stringBuffer.length());
			}
			SpannableStringBuilder spsb = new SpannableStringBuilder();
			spsb.append(stringBuffer);
			spsb.append(stringMe);
			StringUtil.ChangeCharacter(0, stringBuffer.length(),
					MeetingDetailActivity.this.getResources().getColor(
							R.color.pager_top), spsb);
			participants.setText(spsb);
			if (isUpdate) {
				// Both arrays are sorted so that Arrays.equals compares the sets of ids regardless
				// of selection order. A missing baseline counts as empty, so any non-empty
				// selection is treated as a change.
				if (originalValues != null && originalValues.length > 0) {
					Arrays.sort(originalValues);
				} else {
					originalValues = new int[] {};
				}
				Arrays.sort(responsibleIds);
				if (!Arrays.equals(originalValues, responsibleIds)) {
					// The popup is recreated around the new list and dismissed at once, before the
					// update is sent.
					showPersonPopup(MeetingDetailActivity.this, participants);
					person_popup.dismiss();
					updateRemindResponsible();
				}
			}
			// The baseline now shares the responsibleIds array itself, so the next comparison is
			// made against this selection.
			originalValues = responsibleIds;
		}
	}

	/**
	 * Only the creator may edit. The login id defaults to -1 when missing, and a null record
	 * always returns false.
	 */
	private boolean isSupportEdit() {
		boolean z = false;
		if (reminderInfo != null) {
			int loginUserId = spUtils.readIntValue("login_user_id", -1);
			int createUserId = reminderInfo.getCreate_user_id();
			if (loginUserId == createUserId) {
				z = true;
			}
		}
		return z;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Codes 8 and 9 answer the subject and address launches in onClick; resultCode is not
		// checked, only that an intent came back.
		if (requestCode == 8) {
			if (intent != null) {
				meeting_subject_content = intent.getStringExtra("require_content");
				theme_edt.setText(meeting_subject_content);
				remindFacade.updateMeetingSubject(AppContext.getContext()
						.getCompanyId()
						+ "", remindId, meeting_subject_content);
			}
		} else if (requestCode == 9) {
			if (intent != null) {
				meeting_address_content = intent.getStringExtra("require_content");
				address.setText(meeting_address_content);
				remindFacade.updateMeetingAddress(AppContext.getContext()
						.getCompanyId()
						+ "", remindId, meeting_address_content);
			}
		} else if (requestCode == 2) {
			// Code 2 replaces the whole participant list with the returned one and sends an update
			// if the ids changed.
			if (intent != null) {
				selectPersoninfos = (List<PersonInfo>) intent
						.getSerializableExtra("selectedPersonInfo");
				showPersonText(selectPersoninfos, true);
			}
		} else if (requestCode == 7) {
			// Code 7 sets the compere the same way as the popup path: clear, add, redraw, rebuild
			// the popup, and call the server only when the id differs from the baseline.
			if (intent != null) {
				PersonInfo personInfo = (PersonInfo) intent
						.getSerializableExtra("selectSummoninfos");
				selectSummoninfos.clear();
				selectSummoninfos.add(personInfo);
				compere_user_id = personInfo.getUser_id();
				compere_name = personInfo.getName();
				summon.setText(compere_name);
				showSummonPopup(MeetingDetailActivity.this, summon);
				person_popup.dismiss();
				if (firstCompere_user_id != compere_user_id) {
					remindFacade.updateMeetingCompere(AppContext.getContext()
							.getCompanyId() + "", reminderInfo.getId() + "",
							compere_user_id);
				}
				firstCompere_user_id = compere_user_id;
			}
		}
	}

	/**
	 * Shows or hides all the edit hints together, following isSupportEdit.
	 */
	private void setUpdateTipVisible(boolean isSuppotEdit) {
		if (isSuppotEdit) {
			update_new_meeting_theme.setVisibility(View.VISIBLE);
			update_participants.setVisibility(View.VISIBLE);
			update_new_meeting_start_time.setVisibility(View.VISIBLE);
			update_new_meeting_time.setVisibility(View.VISIBLE);
			update_meeting_address.setVisibility(View.VISIBLE);
			update_meeting_notify_activity_time.setVisibility(View.VISIBLE);
			update_summon.setVisibility(View.VISIBLE);
		} else {
			update_new_meeting_theme.setVisibility(View.GONE);
			update_participants.setVisibility(View.GONE);
			update_new_meeting_start_time.setVisibility(View.GONE);
			update_new_meeting_time.setVisibility(View.GONE);
			update_meeting_address.setVisibility(View.GONE);
			update_meeting_notify_activity_time.setVisibility(View.GONE);
			update_summon.setVisibility(View.GONE);
		}

	}

	/**
	 * Each call creates a fresh popup over the current participant list and replaces person_popup;
	 * its width follows the given view, and it drops below participants.
	 */
	private void showPersonPopup(Activity context, TextView textView) {
		person_popup = new SelectPersonPopupWindow(context, textView,
				selectPersoninfos, apiHandler, "showPersonPopup");
		person_popup.setWidth(textView.getWidth());
		person_popup.showAsDropDown(participants);
	}

	private void showSummonPopup(Activity context, TextView textView) {
		person_popup = new SelectPersonPopupWindow(context, textView,
				selectSummoninfos, apiHandler, "showSummonPopup");
		person_popup.setWidth(textView.getWidth());
		person_popup.showAsDropDown(summon);
	}

	/**
	 * Sends only the company id, the record id and the current responsibleIds; the company id
	 * comes from preferences, with -1 as the default.
	 */
	private void updateRemindResponsible() {
		ReminderInfo info = new ReminderInfo();
		int companyId = spUtils.readIntValue("default_company_id", -1);
		info.setCompany_id(companyId);
		info.setId(reminderInfo.getId());
		info.setResponsible_user_ids(responsibleIds);
		remindFacade.updateRemindResponsible(info);
	}

	// Re-enables the time picker one second after it was opened
	private class TimeThread extends Thread {
		@Override
		public void run() {
			try {
				Thread.sleep(1000);
				processFlag = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Receives the Date chosen in the start-time picker. end_time keeps the server pattern with a
	 * literal .0 suffix. A concrete reminder setting other than AUTO_REMIND is converted to
	 * milliseconds by DateUtil, and the new start must be strictly later; an equal or earlier
	 * start is rejected with a toast and nothing changes.
	 */
	@Override
	public void getTime(Date date) {
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.0");
		end_time = sdf1.format(date);
		String hiddenStr = hidden_Txt.getText().toString();
		// An untouched hidden field falls back to the record's remind_time.
		if (StringUtil.isNullOrEmpty(hiddenStr)) {
			hiddenStr = remind_time;
		}
		if (!StringUtil.isNullOrEmpty(hiddenStr)
				&& !"AUTO_REMIND".equals(hiddenStr)) {
			if (DateUtil.taskDetailNotifyTimeToDate(hiddenStr,
					MeetingDetailActivity.this,
					meeting_reminder_time.getText().toString()) >= date
					.getTime()) {
				ToastUtil.showShort(MeetingDetailActivity.this,
						R.string.task_endtime_error);
			} else {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy\u5e74MM\u6708dd\u65e5 HH:mm");
				endDateTime = date;
				String dateFormatTime = sdf.format(endDateTime);
				start_time.setText(dateFormatTime);
				String companyId = spUtils.readIntValue(
						"default_company_id", -1) + "";
				remindFacade.updateMeetingStartTime(companyId, reminderInfo
						.getId() + "", end_time);
			}

		} else {
			// With no reminder set, or with AUTO_REMIND, no check applies and the chosen start
			// time is accepted as is.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5 HH:mm");
			endDateTime = date;
			String dateFormatTime = sdf.format(endDateTime);
			start_time.setText(dateFormatTime);
			String companyId = spUtils.readIntValue(
					"default_company_id", -1) + "";
			remindFacade.updateMeetingStartTime(companyId,
					reminderInfo.getId() + "", end_time);

		}
	}

	/**
	 * The popup receives the reminder view, the hidden field and the current endDateTime, and
	 * reports back through apiHandler.
	 */
	private void showNotifyPopup(Activity context) {
		notify_popup = new SettingNotifyPopupWindow(context,
				meeting_reminder_time, hidden_Txt, endDateTime, apiHandler);
		notify_popup.setWidth(meeting_reminder_time.getWidth());
		notify_popup.showAsDropDown(meeting_reminder_time);
	}

}
