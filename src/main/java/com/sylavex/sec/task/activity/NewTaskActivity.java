/*
 * Builds a new task from a requirement text, a set of responsible people, an end time and a
 * reminder setting, then submits it through TaskFacade. The selection starts as the logged-in
 * user, plus an optional person passed in the intent. It can then be changed through the person
 * popup, whose picks arrive in apiHandler, or through onActivityResult. selectPersoninfos and
 * responsibleUserIds describe the same people and are rebuilt together by showPersonText.
 * createNewTask checks the fields one by one, then judgeTime, and the create reply triggers a
 * refresh of the main task list and a query of the new task.
 */
package com.sylavex.sec.task.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavex.sec.AppContext;
import com.sylavex.sec.R;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.common.ui.ActivityStack;
import com.sylavex.sec.common.ui.BaseActivity;
import com.sylavex.sec.common.util.DateTimePickDialogUtil;
import com.sylavex.sec.common.util.DateUtil;
import com.sylavex.sec.common.util.SharedPreferencesUtil;
import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.common.util.TimeInterface;
import com.sylavex.sec.common.util.ToastUtil;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.api.secretFacade.TaskFacade;
import com.sylavex.sec.component.core.facade.bean.PersonInfo;
import com.sylavex.sec.component.core.facade.bean.TaskDetailInfo;
import com.sylavex.sec.component.core.facade.factory.APIHandler;
import com.sylavex.sec.component.core.facade.factory.FacadeFactory;
import com.sylavex.sec.component.core.http.entity.responseentity.CreateTaskResponseEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.QueryTaskResponseEntity;
import com.sylavex.sec.main.activity.MainActivity;
import com.sylavex.sec.task.popup.SelectPersonPopupWindow;
import com.sylavex.sec.task.popup.SettingNotifyPopupWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class NewTaskActivity extends BaseActivity implements TimeInterface {

	private LinearLayout back_layout, ok_layout;
	private EditText task_text;
	/**
	 * hidden_Txt holds the machine-readable reminder value, either "AUTO_REMIND" or a value that
	 * DateUtil.notifySettingTimeToDate parses, while notify_text shows its label.
	 */
	private TextView hidden_Txt, person_text, time_text, notify_text;
	private SelectPersonPopupWindow person_popup;
	private SettingNotifyPopupWindow notify_popup;
	/**
	 * Server-format end time; endDateTime is the same moment as a Date, used for comparisons. Both
	 * are set only in getTime.
	 */
	private String end_time;
	private Date endDateTime;
	private String str_require_content;
	private TaskFacade taskFacade;
	private SharedPreferencesUtil spUtils;
	/**
	 * Chosen people in display order; responsibleUserIds holds their user ids at the same indices.
	 */
	private List<PersonInfo> selectPersoninfos;
	private int[] responsibleUserIds;
	/**
	 * Guards the time picker against repeated taps: a click clears it and TimeThread sets it again
	 * one second later.
	 */
	private boolean processFlag = true;
	private PersonInfo personInfo;

	private void setProcessFlag() {
		processFlag = false;
	}

	@Override
	public int getLayoutId() {
		return R.layout.new_task_activity;
	}

	@Override
	public void initViews() {
		hidden_Txt = (TextView) findViewById(R.id.hidden_notify_setting);
		back_layout = (LinearLayout) findViewById(R.id.base_top_ok_layout_back_layout);
		ok_layout = (LinearLayout) findViewById(R.id.base_top_ok_layout_ok);
		task_text = (EditText) findViewById(R.id.new_task_activity_task_require);
		person_text = (TextView) findViewById(R.id.new_task_activity_person);
		time_text = (TextView) findViewById(R.id.new_task_activity_time);
		notify_text = (TextView) findViewById(R.id.new_task_activity_notify);
	}

	@Override
	public void setListener() {
		back_layout.setOnClickListener(this);
		ok_layout.setOnClickListener(this);
		task_text.setOnClickListener(this);
		person_text.setOnClickListener(this);
		time_text.setOnClickListener(this);
		notify_text.setOnClickListener(this);
	}

	@Override
	public void initData() {
		person_text.setText("我");
		// By default only the logged-in user is responsible.
		responsibleUserIds = new int[1];

		responsibleUserIds[0] = AppContext.getContext().getLoginUserId();
		selectPersoninfos = new ArrayList<PersonInfo>();
		PersonInfo per = MobileSecretDBManage.getInstance().getPersonInfoByUserId(
				String.valueOf(AppContext.getContext().getLoginUserId()));
		per.setPhotoid(99L);
		selectPersoninfos.add(per);

		Intent intent = getIntent();
		if (intent != null) {
			str_require_content = intent.getStringExtra("require_content");
			task_text.setText(str_require_content);
			personInfo = (PersonInfo) intent.getSerializableExtra("personInfo");
			if (personInfo != null) {
				// The passed person is added only when they differ from the logged-in user. For
				// example, logged-in id 5 and passed id 8 give ids [5, 8] and the text "我," plus
				// the name, while a passed id of 5 leaves [5].
				if (personInfo.getUser_id() != AppContext.getContext().getLoginUserId()) {
					responsibleUserIds = new int[2];
					responsibleUserIds[0] = AppContext.getContext().getLoginUserId();
					person_text.setText("我" + "," + personInfo.getName());
					responsibleUserIds[1] = personInfo.getUser_id();
					if (selectPersoninfos.size() > 0 && selectPersoninfos != null) {
						selectPersoninfos.add(personInfo);
					}
				}
			}
		}
		// AUTO_REMIND is the default reminder, and judgeTime accepts it without any time check.
		hidden_Txt.setText("AUTO_REMIND");
		notify_text.setText(getResources().getString(R.string.default_remind));

		taskFacade = FacadeFactory.getTaskFacade(apiHandler);
		spUtils = new SharedPreferencesUtil(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_top_ok_layout_back_layout:
			finish();
			break;

		case R.id.base_top_ok_layout_ok:
			createNewTask();
			break;

		case R.id.new_task_activity_person:
			hideSoftInput();
			// 此处点击人物 弹出popup选择人物
			showPersonPopup(this, person_text);

			break;

		case R.id.new_task_activity_time:
			// 此处设置结束时间，跳到日期时间选择对话框
			if (processFlag) {
				setProcessFlag();
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
						this);
				dateTimePicKDialog.dateTimePicKDialog(time_text, this, true);
				new TimeThread().start();
			}

			break;

		case R.id.new_task_activity_notify:
			// 此处点击提醒设置，弹出popup窗口，供用户选择
			if (StringUtil.isNullOrEmpty(time_text.getText().toString())) {
				ToastUtil.showShort(this, R.string.choose_end_time);
				return;
			}
			showNotifyPopup(this);
			break;

		default:
			break;
		}
	}

	private void showNotifyPopup(Activity context) {
		notify_popup = new SettingNotifyPopupWindow(context, notify_text,
				hidden_Txt, endDateTime, null);
		notify_popup.setWidth(notify_text.getWidth());
		notify_popup.showAsDropDown(notify_text);
	}

	private void showPersonPopup(Activity context, TextView textView) {
		person_popup = new SelectPersonPopupWindow(context, textView,
				selectPersoninfos, apiHandler, "showPersonPopup");
		person_popup.setWidth(textView.getWidth());
		person_popup.showAsDropDown(person_text);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 returns new requirement text. Request code 2 returns a full replacement
		// person list, which showPersonText turns into new ids and display text.
		if (requestCode == 1) {
			if (data != null) {
				str_require_content = data.getStringExtra("require_content");
				task_text.setText(str_require_content);
			}
		} else if (requestCode == 2) {
			if (data != null) {
				selectPersoninfos = (List<PersonInfo>) data
						.getSerializableExtra("selectedPersonInfo");
				showPersonText(selectPersoninfos);

			}
		}
	}

	@Override
	public void getTime(Date date) {
		// Stores the end time with seconds and a literal ".0" suffix for the request, and shows it
		// without seconds in a year/month/day layout.
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.0");
		endDateTime = date;
		end_time = sdf1.format(date);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		String dateFormatTime = sdf.format(endDateTime);
		time_text.setText(dateFormatTime);
	}

	private void createNewTask() {
		// Checks run in order, and only the first failing one shows its toast. Text counts as
		// empty only when it is exactly "".
		if ("".equals(task_text.getText().toString())) {
			ToastUtil.showShort(this, R.string.task_request);
		} else if (responsibleUserIds == null || responsibleUserIds.length == 0) {
			ToastUtil.showShort(this, R.string.task_person);
		} else if ("".equals(end_time) || end_time == null) {
			ToastUtil.showShort(this, R.string.task_time);
		} else if ("".equals(hidden_Txt.getText().toString())) {
			ToastUtil.showShort(this, R.string.task_notify);
		} else if (judgeTime()) {
			// 新建任务的时候 createTaskInfo
			TaskDetailInfo taskDetailInfo = new TaskDetailInfo();
			// The company id comes from preferences with -1 as the default.
			taskDetailInfo.setCompany_id(spUtils.readIntValue(
					"default_company_id", -1));
			taskDetailInfo.setResponsible_user_ids(responsibleUserIds);
			// The same requirement text is sent as both title and content.
			taskDetailInfo.setTitle(task_text.getText().toString());
			taskDetailInfo.setContent(task_text.getText().toString());
			taskDetailInfo.setEnd_time(end_time);
			taskDetailInfo.setRemind_time(hidden_Txt.getText().toString());
			taskFacade.createTask(taskDetailInfo);

		}
	}

	/**
	 * Returns true only if the end time is still in the future and the reminder is either
	 * AUTO_REMIND or a time that is in the future and not after the end time. With the end two
	 * hours ahead, a reminder one hour ahead passes, three hours ahead gives choose_time_error,
	 * and one in the past gives notify_time_error. An empty reminder returns false with no toast.
	 */
	private boolean judgeTime() {
		boolean flag = false;
		if (endDateTime.getTime() > Calendar.getInstance().getTimeInMillis()) {
			String hidden_Txt_str = hidden_Txt.getText().toString();
			if (!StringUtil.isNullOrEmpty(hidden_Txt_str)) {
				if (!"AUTO_REMIND".equals(hidden_Txt_str)) {
					// 如果是自动提醒就不用判断时间了
					Date date = DateUtil.notifySettingTimeToDate(hidden_Txt_str);
					if (date.getTime() > Calendar.getInstance()
							.getTimeInMillis()) {
						// 如果提醒时间大于当前时间
						if (date.getTime() > endDateTime.getTime()) {
							ToastUtil.showShort(NewTaskActivity.this,
									R.string.choose_time_error);
							flag = false;
						} else {
							flag = true;
						}

					} else {
						ToastUtil.showShort(NewTaskActivity.this,
								R.string.notify_time_error);
						flag = false;
					}

				} else {
					flag = true;
				}
			}
		} else {
			ToastUtil.showShort(NewTaskActivity.this, R.string.end_time_error);
			flag = false;
		}
		return flag;
	}

	private void hideSoftInput() {
		// Closes the keyboard before the person popup drops down over the form.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(NewTaskActivity.this.getCurrentFocus()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Sleeps 1000 ms and then re-enables the time picker through processFlag.
	 */
	private class TimeThread extends Thread {
		public void run() {
			try {
				Thread.sleep(1000);
				processFlag = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	APIHandler apiHandler = new APIHandler() {

		public void handleMessage(android.os.Message msg) {

			// On success, the main task list is refreshed. The new task is queried by id, and its
			// reply in the QUERY_TASK_SUCCESS_WHAT branch stores the details locally.
			if (msg.what == UiConstants.CREATETASK_SUCCESS_WHAT) {
				CreateTaskResponseEntity createTaskResponseEntity = (CreateTaskResponseEntity) msg.obj;
				String failedMsg = createTaskResponseEntity.getFail_desc();
				if ("0".equals(createTaskResponseEntity.getRet_code())) {

					ToastUtil.showShort(NewTaskActivity.this,
							R.string.create_task_success);
					
					// 刷新主界面的TaskFragment
					Activity activity = ActivityStack.getInstance()
							.getMainActivity();
					if (activity instanceof MainActivity) {
						MainActivity mainActivity = (MainActivity) activity;
						mainActivity.refreshTaskFragment();
					}
					// Asks for the new task's details by its returned id, using AppContext's
					// company id and an empty third argument.
					taskFacade.queryTask(
							AppContext.getContext().getCompanyId() + "",
							createTaskResponseEntity.getEntity().getId() + "", "");
					NewTaskActivity.this.finish();
				} else if (StringUtil.isNullOrEmpty(failedMsg)) {
					ToastUtil.showShort(NewTaskActivity.this,
							R.string.create_task_faile);
				} else {
					ToastUtil.showShort(NewTaskActivity.this, failedMsg);
				}

			} else if (msg.what == UiConstants.SELECT_GENERAL_PERSON_SUCCESS_WHAT) {
				// 返回选中的联系人
				PersonInfo generalContactInfo = (PersonInfo) msg.obj;
				// Duplicate check by user id: the current ids are copied, sorted and
				// binary-searched. With ids [5, 8], picking 3 gives a negative result and is
				// appended, while picking 8 is found and changes nothing.
				if (selectPersoninfos != null && selectPersoninfos.size() > 0) {
					int[] myResponsibleUserIds = new int[selectPersoninfos.size()];
					for (int i = 0; i < selectPersoninfos.size(); i++) {
						myResponsibleUserIds[i] = selectPersoninfos.get(i)
								.getUser_id();
					}

					Arrays.sort(myResponsibleUserIds);
					int result = Arrays.binarySearch(myResponsibleUserIds,
							generalContactInfo.getUser_id());
					if (result < 0) {
						// 没找到 添加进selectPersoninfos，为popwindow添加
						selectPersoninfos.add(generalContactInfo);
						showPersonText(selectPersoninfos);
					} else {
						return;
					}
				} else {
					// 如果为空 直接赋
					selectPersoninfos = new ArrayList<PersonInfo>();
					selectPersoninfos.add(generalContactInfo);
					showPersonText(selectPersoninfos);
				}

			} else if (msg.what == UiConstants.QUERY_TASK_SUCCESS_WHAT) {
				final QueryTaskResponseEntity queryTaskResponseEntity = (QueryTaskResponseEntity) msg.obj;
				if (queryTaskResponseEntity != null
						&& queryTaskResponseEntity.getRet_code().equals("0")
						&& queryTaskResponseEntity.getEntity() != null) {
					final TaskDetailInfo detailInfo = queryTaskResponseEntity
							.getEntity().getTask();
					// The database write runs on a new thread, off the thread that handles these
					// messages.
					new Thread(new Runnable() {

						@Override
						public void run() {
							MobileSecretDBManage.getInstance()
									.replaceTaskDetailInfo(detailInfo);
						}
					}).start();
				}
			}
		}
	};

	/**
	 * Rebuilds responsibleUserIds from the list in the same order and writes a comma-separated
	 * label, showing the logged-in user as "我". For ids [5, 8] with 5 logged in, the ids become
	 * [5, 8] and the text is "我," followed by person 8's name.
	 */
	private void showPersonText(List<PersonInfo> selectPersoninfos) {
		StringBuilder stringBuffer = new StringBuilder();
		if (selectPersoninfos != null) {

			responsibleUserIds = new int[selectPersoninfos.size()];
			int index = 1;
			PersonInfo person = MobileSecretDBManage.getInstance()
					.getPersonInfoByUserId(
							String.valueOf(AppContext.getContext()
									.getLoginUserId()));
			for (int i = 0; i < selectPersoninfos.size(); i++) {
				responsibleUserIds[i] = selectPersoninfos.get(i).getUser_id();
				if (selectPersoninfos.get(i).getUser_id() == person.getUser_id()) {
					stringBuffer.append("我");
				} else {
					stringBuffer.append(selectPersoninfos.get(i).getName());
				}
				// index counts from 1, so no comma follows the last entry.
				if (index != responsibleUserIds.length) {
					stringBuffer.append(",");
				}
				index++;
			}
			String name = stringBuffer.toString();
			person_text.setText(name);
			// Recreates the person popup with the updated list and dismisses it at once, so
			// person_popup always refers to a popup built from the current selection.
			showPersonPopup(NewTaskActivity.this, person_text);
			person_popup.dismiss();
		}
	}

}
