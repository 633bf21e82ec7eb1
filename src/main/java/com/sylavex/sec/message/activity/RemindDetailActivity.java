/*
 * Shows one reminder's details and lets its creator edit the message, remind time, responsible
 * people and repeat rule while the remind time is still ahead. initData first fills the screen
 * from the locally stored reminder with the id passed in the intent. It then asks the remind
 * facade for the server copy, sending the stored etag. The apiHandler callback redraws the screen
 * with the reply and writes it back to the database on a worker thread. Each edit goes out through
 * a facade update call, and the handler turns the reply's ret_code and fail_desc into a toast.
 * isSupportEdit gates every edit click and depends on reminderInfo and strDate, which fillDataUI
 * sets.
 */
package com.sylavex.sec.message.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavex.sec.AppContext;
import com.sylavex.sec.R;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.common.ui.BaseActivity;
import com.sylavex.sec.common.util.AlarmUtil;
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
import com.sylavex.sec.component.core.facade.bean.ReminderInfo;
import com.sylavex.sec.component.core.facade.bean.ReminderSummaryInfo;
import com.sylavex.sec.component.core.facade.factory.APIHandler;
import com.sylavex.sec.component.core.facade.factory.FacadeFactory;
import com.sylavex.sec.component.core.http.entity.responseentity.QueryRemindResponseEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.UpdateRemindMsgResponseEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.UpdateRemindRepeatruleResponseEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.UpdateRemindResponsibleResponseEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.UpdateRemindTimeResponseEntity;
import com.sylavex.sec.task.activity.CircularReminderActivity;
import com.sylavex.sec.task.popup.SelectPersonPopupWindow;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class RemindDetailActivity extends BaseActivity implements TimeInterface {
	private LinearLayout back_layout;
	private TextView top_text;
	private TextView remind_require, send_person, remind_time;
	private TextView updateContent, updateTime,update_person,circular_time_txt;

	private TextView circular, initiating_time;
	private String str_require_content;
	private List<PersonInfo> selectPersoninfos;
	private SelectPersonPopupWindow person_popup;

	private String remindId;
	private RemindFacade remindFacade;
	private boolean isrefresh = false;

	private ReminderSummaryInfo reminderSummaryInfo;
	private ReminderInfo reminderInfo;
	private int[] responsibleIds;
	/**
	 * Parsed remind time, set in fillDataUI; isSupportEdit compares it with the current clock to
	 * decide whether editing is still allowed.
	 */
	private Date strDate = null;
	private Date endDate;
	private String end_time;
	/**
	 * Debounce for the time picker: a click clears it, and TimeThread sets it back after one
	 * second, so a second picker cannot open within that second.
	 */
	private boolean processFlag = true;
	private int CIRCULAR_REQUEST_CODE = 100;
	/**
	 * Ten flags: indexes 0–6 are the weekdays that repeat_days values 1–7 map to in getRepeat, 7
	 * means daily, 8 monthly and 9 yearly.
	 */
	private boolean[] repeat;
	private int[] repeatdays;
	/**
	 * Responsible user ids from the last showPersonText call; showPersonText compares a new
	 * selection against it to decide whether to send an update.
	 */
	private int[] originalValues;
	private SharedPreferencesUtil spUtils;

	/**
	 * 按钮焦点点击事件处理
	 */
	private void setProcessFlag() {
		processFlag = false;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.base_top_layout_back:
			// isrefresh is set only after a successful message or time update; result 200 and the
			// refresh call let the previous screen reload.
			if(isrefresh){
				setResult(200);
				RefreshUIUtils.getInstance().refreshSmallSecretData();
			}
			finish();
			break;
		case R.id.remind_detail_activity_content:
			if (isSupportEdit()) {
				str_require_content = remind_require.getText().toString();
				Intent contentIntent = new Intent(this,
						RemindRequireActivity.class);
				contentIntent.putExtra("require_content", str_require_content);
				contentIntent.putExtra("fromPage", "RemindDetailActivity");
				// Request code 5 is matched in onActivityResult together with result code 200.
				startActivityForResult(contentIntent, 5);
			}
			break;
		// 选择相关人员
		case R.id.remind_detail_activity_person: {
			if (isSupportEdit()) {
				showPersonPopup(this, send_person);
			}
		}
			break;
		// 时间控件
		case R.id.remind_detail_activity_time:
			if (isSupportEdit() && processFlag) {
				setProcessFlag();
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
						this);
				// The chosen date comes back through getTime, because this activity implements
				// TimeInterface.
				dateTimePicKDialog.dateTimePicKDialog(remind_time, this, false);
				new TimeThread().start();
			}
			break;
		// 重复规则设置界面
		case R.id.remind_detail_activity_circular:
			if (isSupportEdit()) {
				intent = new Intent(this, CircularReminderActivity.class);
				intent.putExtra("repeat", repeat);
				// The current flags are passed so the repeat screen starts from them; the reply is
				// accepted when the result code is -1, the value of RESULT_OK.
				startActivityForResult(intent, CIRCULAR_REQUEST_CODE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.remind_detail_activity;
	}

	@Override
	public void initViews() {
		back_layout = (LinearLayout) findViewById(R.id.base_top_layout_back);
		top_text = (TextView) findViewById(R.id.base_top_layout_text);
		remind_require = (TextView) findViewById(R.id.remind_detail_activity_content);
		send_person = (TextView) findViewById(R.id.remind_detail_activity_person);
		remind_time = (TextView) findViewById(R.id.remind_detail_activity_time);
		updateContent = (TextView) findViewById(R.id.remind_detail_update_content_txt);
		updateTime = (TextView) findViewById(R.id.remind_detail_update_time_txt);
		circular = (TextView) findViewById(R.id.remind_detail_activity_circular);
		initiating_time = (TextView) findViewById(R.id.remind_detail_activity_initiating_time);
		update_person = (TextView) findViewById(R.id.remind_detail_update_person);
		circular_time_txt = (TextView) findViewById(R.id.remind_detail_circular_time_txt);
	}

	@Override
	public void setListener() {
		back_layout.setOnClickListener(this);
		remind_require.setOnClickListener(this);
		remind_time.setOnClickListener(this);
		send_person.setOnClickListener(this);
		circular.setOnClickListener(this);
	}

	@Override
	public void initData() {
		spUtils = new SharedPreferencesUtil(this);
		loadLocalData();
		loadNetData();
	}

	/**
	 * If no cached row exists for the id, reminderInfo stays null and isSupportEdit returns false
	 * until the network reply fills it.
	 */
	public void loadLocalData() {
		if (getIntent() != null) {
			reminderSummaryInfo = (ReminderSummaryInfo) getIntent()
					.getSerializableExtra("reminderSummaryInfo");
			if (reminderSummaryInfo != null) {
				remindId = reminderSummaryInfo.getId() + "";
				List<ReminderInfo> reminderInfos = MobileSecretDBManage
						.getInstance().getReminderInfoById(remindId);
				if (null != reminderInfos && reminderInfos.size() > 0) {
					reminderInfo = MobileSecretDBManage.getInstance()
							.getReminderInfoById(remindId).get(0);
					fillDataUI(reminderInfo);
				}
			}
		}
	}

	public void loadNetData() {
		if (remindFacade == null) {
			remindFacade = FacadeFactory.getRemindFacade(apiHandler);
		}

		// Company id comes from preferences; with no stored value it becomes the string "-1".
		String companyId = spUtils.readIntValue(
				"default_company_id", -1) + "";
		String remindLocalEtag = "";
		if (reminderSummaryInfo != null) {
			remindId = reminderSummaryInfo.getId() + "";
			List<ReminderInfo> reminderInfos = MobileSecretDBManage
					.getInstance().getReminderInfoById(remindId);
			if (null != reminderInfos && reminderInfos.size() > 0) {
				// The cached row's etag is sent with the query; it stays an empty string when
				// nothing is cached.
				remindLocalEtag = reminderInfos.get(0).getEtag();
			}
			remindFacade.queryRemind(companyId, remindId, remindLocalEtag);
		}
	}

	APIHandler apiHandler = new APIHandler() {
		@Override
		public void handleMessage(Message msg) {
			// Each branch is chosen by msg.what, and in every reply branch ret_code "0" counts as
			// success.
			if (msg.what == UiConstants.QUERY_REMIND_SUCCESS_WHAT) {
				QueryRemindResponseEntity resp = (QueryRemindResponseEntity) msg.obj;
				if (null != resp && resp.getRet_code().equals("0")) {
					reminderInfo = resp.getEntity().getReminder();

					fillDataUI(reminderInfo);
					// The database write runs off the main thread, and it reads the reminderInfo
					// field at the moment it runs.
					new Thread(new Runnable() {
						@Override
						public void run() {
							MobileSecretDBManage.getInstance()
									.replaceReminderInfo(reminderInfo);
						}
					}).start();
				}
			} else if (msg.what == UiConstants.UPDATE_REMIND_MSG_SUCCESS_WHAT) {
				UpdateRemindMsgResponseEntity rsp = (UpdateRemindMsgResponseEntity) msg.obj;
				if (rsp != null) {
					String retCode = rsp.getRet_code();
					String failedMsg = rsp.getFail_desc();
					// On failure the server's fail_desc is shown if it is non-empty; otherwise a
					// generic failure string resource is shown.
					if ("0".equals(retCode)) {
						isrefresh = true;
						ToastUtil.showShort(RemindDetailActivity.this,
								R.string.modify_remind_content_stauts_ok);
					} else if (StringUtil.isNullOrEmpty(failedMsg)) {
						ToastUtil
								.showShort(
										RemindDetailActivity.this,
										R.string.modify_remind_content_stauts_faild);
					} else {
						ToastUtil.showShort(RemindDetailActivity.this,
								failedMsg);
					}
				}
			} else if (msg.what == UiConstants.UPDATE_REMIND_TIME_SUCCESS_WHAT) {
				UpdateRemindTimeResponseEntity rsp = (UpdateRemindTimeResponseEntity) msg.obj;
				if (rsp != null) {
					String retCode = rsp.getRet_code();
					String failedMsg = rsp.getFail_desc();
					if ("0".equals(retCode)) {
						isrefresh = true;
						ToastUtil.showShort(RemindDetailActivity.this,
								R.string.modify_remind_time_stauts_ok);
					} else if (StringUtil.isNullOrEmpty(failedMsg)) {
						ToastUtil.showShort(RemindDetailActivity.this,
								R.string.modify_remind_time_stauts_faild);
					} else {
						ToastUtil.showShort(RemindDetailActivity.this,
								failedMsg);
					}
				}
			} else if (msg.what == UiConstants.SELECT_GENERAL_PERSON_SUCCESS_WHAT) {
				// A person picked in the popup arrives here and is added only if their user id is
				// not already selected; any change then goes to showPersonText with isUpdate true,
				// which may send an update.
				PersonInfo generalContactInfo = (PersonInfo) msg.obj;
				if (selectPersoninfos != null && selectPersoninfos.size() > 0) {
					int[] myResponsibleUserIds = new int[selectPersoninfos
							.size()];
					for (int i = 0; i < selectPersoninfos.size(); i++) {
						myResponsibleUserIds[i] = selectPersoninfos.get(i)
								.getUser_id();
					}
					// binarySearch needs sorted input. Example: ids {7,3} sort to {3,7}; picking
					// id 5 returns -2, so the person is added, while picking id 3 returns 0 and is
					// ignored.
					Arrays.sort(myResponsibleUserIds);
					int result = Arrays.binarySearch(myResponsibleUserIds,
							generalContactInfo.getUser_id());
					if (result < 0) {
						selectPersoninfos.add(generalContactInfo);
						showPersonText(selectPersoninfos, true);
					}

				} else {
					selectPersoninfos = new ArrayList<PersonInfo>();
					selectPersoninfos.add(generalContactInfo);
					showPersonText(selectPersoninfos, true);
				}
			} else if (msg.what == UiConstants.UPDATE_REMIND_RESPONSIBLE_SUCCESS_WHAT) {
				UpdateRemindResponsibleResponseEntity updateRemindResponsibleResponseEntity = (UpdateRemindResponsibleResponseEntity) msg.obj;
				if (updateRemindResponsibleResponseEntity != null) {
					String retCode = updateRemindResponsibleResponseEntity
							.getRet_code();
					String failedMsg = updateRemindResponsibleResponseEntity
							.getFail_desc();
					// Unlike the message and time branches, a successful responsible update does
					// not set isrefresh.
					if ("0".equals(retCode)) {
						ToastUtil.showShort(RemindDetailActivity.this,
								R.string.modify_respon_person_stauts_ok);
					} else if (StringUtil.isNullOrEmpty(failedMsg)) {
						ToastUtil.showShort(RemindDetailActivity.this,
								R.string.modify_respon_person_stauts_faild);
					} else {
						ToastUtil.showShort(RemindDetailActivity.this,
								failedMsg);
					}
				}
			} else if (msg.what == UiConstants.UPDATE_REMIND_REPEATRULE_SUCCESS_WHAT) {
				UpdateRemindRepeatruleResponseEntity updateRemindRepeatruleResponseEntity = (UpdateRemindRepeatruleResponseEntity) msg.obj;
				if (updateRemindRepeatruleResponseEntity != null) {
					String retCode = updateRemindRepeatruleResponseEntity
							.getRet_code();
					String failedMsg = updateRemindRepeatruleResponseEntity
							.getFail_desc();
					if ("0".equals(retCode)) {
						ToastUtil.showShort(RemindDetailActivity.this,
								"重复规则修改成功");
					} else if (StringUtil.isNullOrEmpty(failedMsg)) {
						ToastUtil.showShort(RemindDetailActivity.this,
								"重复规则修改失败");
					} else {
						ToastUtil.showShort(RemindDetailActivity.this,
								failedMsg);
					}
				}
			}
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 5 && resultCode == 200) {
			if (data != null) {
				str_require_content = data.getStringExtra("require_content");
				remind_require.setText(str_require_content);

				int companyId = spUtils.readIntValue(
						"default_company_id", -1);
				// The message update sends the whole cached reminderInfo with the company id taken
				// from preferences.
				reminderInfo.setCompany_id(companyId);
				reminderInfo.setId(reminderInfo.getId());
				reminderInfo.setMessage(str_require_content);
				remindFacade.updateRemindMessage(reminderInfo);
			}
		} else if (requestCode == 2) {
			if (data != null) {
				// The selection list is replaced wholesale, and showPersonText sends an update if
				// the ids changed.
				selectPersoninfos = (List<PersonInfo>) data
						.getSerializableExtra("selectedPersonInfo");
				showPersonText(selectPersoninfos, true);
			}
		} else if (requestCode == CIRCULAR_REQUEST_CODE && resultCode == -1) {
			// A fresh ReminderInfo carries only the repeat fields, company id and reminder id to
			// updateRemindRepeatrule.
			ReminderInfo info = new ReminderInfo();
			Boolean[] repeatFirst = new Boolean[repeat.length];
			boolean[] repeatReturn = data.getBooleanArrayExtra("repeat");
			Boolean[] repeatLast = new Boolean[repeatReturn.length];
			for (int i = 0; i < repeat.length; i++) {
				repeatFirst[i] = repeat[i];
			}
			for (int i = 0; i < repeatReturn.length; i++) {
				repeatLast[i] = repeatReturn[i];
			}
			// The old and returned flags are boxed and compared element by element; when they are
			// equal, nothing is sent.
			if (!Arrays.equals(repeatFirst, repeatLast)) {
				repeat = data.getBooleanArrayExtra("repeat");
				// The checks run in this order: daily, monthly, yearly, no repeat, then weekly, so
				// a set daily flag wins even when weekday flags are also set.
				if (repeat[7]) {
					circular.setText("每天");
					info.setType("1");
					info.setRepeat_period("d");
				} else if (repeat[8]) {
					circular.setText("每月");
					info.setType("1");
					info.setRepeat_period("m");
				} else if (repeat[9]) {
					circular.setText("每年");
					info.setType("1");
					info.setRepeat_period("y");
				} else if (repeat[0] == false && repeat[1] == false
						&& repeat[2] == false && repeat[3] == false
						&& repeat[4] == false && repeat[5] == false
						&& repeat[6] == false && repeat[7] == false
						&& repeat[8] == false && repeat[9] == false) {
					circular.setText("无重复");
					// No repeat is sent as type "0" with no period or days.
					info.setType("0");
				} else {
					info.setType("1");
					info.setRepeat_period("w");
					// Each weekday label gets a trailing comma, and the last comma is trimmed for
					// display. Example: flags 0 and 2 give two labels; split drops the trailing
					// empty piece and yields two names, which AlarmUtil.getDayOfNum turns into
					// repeat_days.
					String repeatStr = "";
					if (repeat[0]) {
						repeatStr += "周一,";
					}
					if (repeat[1]) {
						repeatStr += "周二,";
					}
					if (repeat[2]) {
						repeatStr += "周三,";
					}
					if (repeat[3]) {
						repeatStr += "周四,";
					}
					if (repeat[4]) {
						repeatStr += "周五,";
					}
					if (repeat[5]) {
						repeatStr += "周六,";
					}
					if (repeat[6]) {
						repeatStr += "周日,";
					}
					if (repeatStr.indexOf(",") != -1) {
						circular.setText(repeatStr.substring(0, repeatStr
								.lastIndexOf(",")));
					}
					String[] cla = repeatStr.split(",");
					repeatdays = new int[cla.length];
					repeatdays = AlarmUtil.getDayOfNum(cla);
					// All seven weekdays are shown with the daily label but are still sent as a
					// weekly rule carrying seven days.
					if (repeat[0] && repeat[1] && repeat[2] && repeat[3]
							&& repeat[4] && repeat[5] && repeat[6]) {
						circular.setText("每天");
					}
					if (repeatdays != null) {
						info.setRepeat_days(repeatdays);
					}
				}
				// Here the company id comes from AppContext, whereas the other update calls read
				// it from preferences.
				info.setCompany_id(AppContext.getContext().getCompanyId());
				info.setId(reminderInfo.getId());

				remindFacade.updateRemindRepeatrule(info);
			}
		}
	}

	@SuppressLint("SimpleDateFormat")
	private void fillDataUI(ReminderInfo reminderInfo) {
		// The remind time is parsed with this pattern into strDate; if parsing fails, strDate
		// keeps its earlier value.
		SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String strTime = reminderInfo.getRemind_time();
		String initiatingTime = reminderInfo.getCreate_time();
		try {
			strDate = date.parse(strTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat time = new SimpleDateFormat("HH:mm");
		// 提醒日期
		top_text.setText("  " + DateUtil.taskDateFormat(strTime) + " "
				+ time.format(strDate) + " "
				+ getResources().getString(R.string.remind));
		// 提醒内容
		remind_require.setText(reminderInfo.getMessage());
		// 相关人员
		selectPersoninfos = new ArrayList<PersonInfo>();
		// Each responsible id is looked up in the local database. showPersonText is called with
		// isUpdate false, so loading only records the ids and sends nothing.
		responsibleIds = reminderInfo.getResponsible_user_ids();
		for (int i = 0; i < responsibleIds.length; i++) {
			PersonInfo personInfo = MobileSecretDBManage.getInstance()
					.getPersonInfoByUserId(responsibleIds[i] + "");
			selectPersoninfos.add(personInfo);
		}
		showPersonText(selectPersoninfos, false);

		// parseDateTime expects seconds in the stored string and returns an empty string when it
		// cannot parse it.
		initiating_time.setText(parseDateTime(initiatingTime));
		remind_time.setText(parseDateTime(strTime));
		// 获取重复规则
		getRepeat(reminderInfo);

		// The edit hints are made visible for an editable reminder; this method never hides them
		// again.
		if (isSupportEdit()) {
			updateContent.setVisibility(View.VISIBLE);
			updateTime.setVisibility(View.VISIBLE);
			update_person.setVisibility(View.VISIBLE);
			circular_time_txt.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Editable only when the logged-in user id equals the creator id and the remind time is not
	 * earlier than now. Example: a reminder set for 10:00 is editable at 09:59 but not at 10:01.
	 */
	private boolean isSupportEdit() {
		boolean bFlag = false;
		if (null != reminderInfo) {
			int loginUserId = spUtils.readIntValue(
					"login_user_id", -1);
			int createUserId = reminderInfo.getCreate_user_id();
			if (loginUserId == createUserId) {
				if (strDate.getTime() >= System.currentTimeMillis()) {
					bFlag = true;
				}
			}
		}
		return bFlag;
	}

	/**
	 * Sleeps 1000 ms and then re-enables the time picker click by setting processFlag from this
	 * background thread.
	 */
	private class TimeThread extends Thread {

		@Override
		public void run() {
			try {
				sleep(1000);
				processFlag = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void getTime(Date date) {
		// The ".0" in the pattern is literal text, so a picked 14:30 is sent as 14:30:00.0 after
		// the date part.
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.0");
		endDate = date;
		end_time = sdf1.format(date);
		String companyId = spUtils.readIntValue(
				"default_company_id", -1) + "";
		remindFacade.updateRemindTime(companyId, reminderInfo.getId() + "",
				end_time);
	}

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
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		String endtime = null;
		endtime = sdf2.format(date);
		return endtime;
	}

	public String getRemindId() {
		return this.remindId;
	}

	/**
	 * 选择相关人员
	 */
	private void showPersonPopup(Activity context, TextView textView) {
		// A new popup is built on each call with the current list and apiHandler, so a person
		// picked in it comes back as a SELECT_GENERAL_PERSON message; its width matches the text
		// view.
		person_popup = new SelectPersonPopupWindow(context, textView,
				selectPersoninfos, apiHandler, "showPersonPopup");
		person_popup.setWidth(textView.getWidth());
		person_popup.showAsDropDown(send_person);
	}

	/**
	 * 显示相关人员
	 */
	private void showPersonText(List<PersonInfo> selectPersoninfos,
			boolean isUpdate) {
		// Joins the names with commas and rebuilds responsibleIds from the list; an empty or null
		// list leaves the text and responsibleIds unchanged.
		int index = 1;
		StringBuilder stringBuilder = new StringBuilder();
		if (selectPersoninfos != null && selectPersoninfos.size() > 0) {
			responsibleIds = new int[selectPersoninfos.size()];
			for (int i = 0; i < selectPersoninfos.size(); i++) {
				responsibleIds[i] = selectPersoninfos.get(i).getUser_id();
				stringBuilder.append(selectPersoninfos.get(i).getName());
				if (index != selectPersoninfos.size()) {
					stringBuilder.append(",");
				}
				index++;
			}
			String name = stringBuilder.toString();
			send_person.setText(name);
		}
		// Both id arrays are sorted before comparing, so order does not matter. Example: {3,7}
		// against {7,3,5} differs, and an update is sent.
		if (isUpdate) {
			if (originalValues != null && originalValues.length > 0) {
				Arrays.sort(originalValues);
			} else {
				originalValues = new int[] {};
			}
			// Sorting happens in place, so updateRemindResponsible sends the ids in ascending
			// order.
			Arrays.sort(responsibleIds);
			boolean equals = Arrays.equals(originalValues, responsibleIds);
			if (!equals) {
				showPersonPopup(this, send_person);
				person_popup.dismiss();
				updateRemindResponsible();
			}
		}
		// originalValues now shares the responsibleIds array, so the next comparison is made
		// against this selection.
		originalValues = responsibleIds;
	}

	/**
	 * 获取重复规则
	 */
	public void getRepeat(ReminderInfo reminderInfo) {
		repeat = new boolean[10];
		if ("0".equals(reminderInfo.getType())) {
			repeat = new boolean[10];
			circular.setText("无重复");
		} else {
			if (reminderInfo.getRepeat_period().equals("d")) {
				// A daily rule sets the seven weekday flags as well as flag 7.
				boolean[] zs = new boolean[10];
				zs[0] = true;
				zs[1] = true;
				zs[2] = true;
				zs[3] = true;
				zs[4] = true;
				zs[5] = true;
				zs[6] = true;
				zs[7] = true;
				repeat = zs;
				circular.setText("每天");
			} else if (reminderInfo.getRepeat_period().equals("w")) {
				repeatdays = reminderInfo.getRepeat_days();
				String repeatStr = "";
				// Values 1–7 map to flags 0–6 and other values are skipped. Example: repeat_days
				// {1,3} sets flags 0 and 2 and shows two labels without the final comma.
				for (int i = 0; i < repeatdays.length; i++) {
					if (repeatdays[i] == 1) {
						repeatStr += "每周一,";
						repeat[0] = true;
					} else if (repeatdays[i] == 2) {
						repeatStr += "每周二,";
						repeat[1] = true;
					} else if (repeatdays[i] == 3) {
						repeatStr += "每周三,";
						repeat[2] = true;
					} else if (repeatdays[i] == 4) {
						repeatStr += "每周四,";
						repeat[3] = true;
					} else if (repeatdays[i] == 5) {
						repeatStr += "每周五,";
						repeat[4] = true;
					} else if (repeatdays[i] == 6) {
						repeatStr += "每周六,";
						repeat[5] = true;
					} else if (repeatdays[i] == 7) {
						repeatStr += "每周日,";
						repeat[6] = true;
					}
				}
				repeat[7] = false;
				repeat[8] = false;
				repeat[9] = false;
				if (repeatStr.indexOf(",") != -1) {
					circular.setText(repeatStr.substring(0,
							repeatStr.lastIndexOf(",")));
				}
			} else if (reminderInfo.getRepeat_period().equals("m")) {
				boolean[] zs = new boolean[10];
				zs[8] = true;
				repeat = zs;
				circular.setText("每月");
			} else if (reminderInfo.getRepeat_period().equals("y")) {
				boolean[] zs = new boolean[10];
				zs[9] = true;
				repeat = zs;
				circular.setText("每年");
			}
		}
	}

	/**
	 * 更改相关人员
	 */
	private void updateRemindResponsible() {
		// Sends only the company id, reminder id and current responsibleIds, as set by
		// showPersonText.
		ReminderInfo info = new ReminderInfo();
		int companyId = spUtils.readIntValue(
				"default_company_id", -1);
		info.setCompany_id(companyId);
		info.setId(reminderInfo.getId());
		info.setResponsible_user_ids(responsibleIds);
		remindFacade.updateRemindResponsible(info);
	}

}
