/*
 * Composes a reminder: the user types content, picks responsible people, a date-time and an
 * optional repeat rule, then submits it through RemindFacade. initData seeds the people list with
 * the logged-in user, plus an optional person passed in the Intent. The shared apiHandler receives
 * both the create-remind result and contacts picked in SelectPersonPopupWindow. onClick,
 * onActivityResult, getTime and showPersonText fill in responsibleUserIds, selectPersoninfos,
 * end_time, repeat and repeatdays, which createNewRemind reads to build a ReminderInfo. A
 * successful create reloads an open RemindActivity and closes this screen.
 */
package com.sylavex.sec.main.activity;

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
import com.sylavex.sec.common.util.AlarmUtil;
import com.sylavex.sec.common.util.DateTimePickDialogUtil;
import com.sylavex.sec.common.util.SharedPreferencesUtil;
import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.common.util.TimeInterface;
import com.sylavex.sec.common.util.ToastUtil;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.api.secretFacade.RemindFacade;
import com.sylavex.sec.component.core.facade.bean.PersonInfo;
import com.sylavex.sec.component.core.facade.bean.ReminderInfo;
import com.sylavex.sec.component.core.facade.factory.APIHandler;
import com.sylavex.sec.component.core.facade.factory.FacadeFactory;
import com.sylavex.sec.component.core.http.entity.responseentity.CreateRemindResponseEntity;
import com.sylavex.sec.message.activity.RemindActivity;
import com.sylavex.sec.task.activity.CircularReminderActivity;
import com.sylavex.sec.task.popup.SelectPersonPopupWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class SettingNotifyActivity extends BaseActivity implements TimeInterface{
	private EditText content_text;
	private TextView person_text;
	private TextView time_text;
	private TextView circular_text;
	private TextView top_text;
	private String str_require_content;
	/**
	 * Gate for the time button: it is cleared when the picker opens and set again by TimeThread
	 * about a second later, so rapid taps open a single dialog.
	 */
	private boolean processFlag = true;
	private String end_time;
	/**
	 * Weekday numbers from AlarmUtil.getDayOfNum, set only when the repeat result falls into the
	 * per-weekday branch of onActivityResult.
	 */
	private int[] repeatdays;
	/**
	 * Ten repeat flags exchanged with CircularReminderActivity: indices 0 to 6 are Monday to
	 * Sunday, in the order the labels are built; 7 is daily, 8 monthly and 9 yearly.
	 */
	private boolean[] repeat;
	private SharedPreferencesUtil spUtils;
	private RemindFacade remindFacade;
	private List<PersonInfo> selectPersoninfos;
	private SelectPersonPopupWindow person_popup;
	private int CIRCULAR_REQUEST_CODE = 100;
	private LinearLayout back_layout;
	private LinearLayout ok_layout;
	/**
	 * User ids sent with the reminder; showPersonText rebuilds them from selectPersoninfos, so
	 * they follow the names shown in person_text.
	 */
	private int responsibleUserIds[];
	private PersonInfo personInfo;

	/**
	 * Runs on the UI thread when the picker opens; TimeThread sets the flag back.
	 */
	private synchronized void setProcessFlag() {
		processFlag = false;
	}

	@Override
	public int getLayoutId() {
		return R.layout.setting_notify_activity;
	}

	@Override
	public void initViews() {
		back_layout = (LinearLayout)findViewById(R.id.base_top_ok_layout_back_layout);
		ok_layout = (LinearLayout)findViewById(R.id.base_top_ok_layout_ok);
		top_text = (TextView)findViewById(R.id.base_top_ok_layout_text);
		content_text = (EditText)findViewById(R.id.setting_notify_activity_notify_content);
		person_text = (TextView)findViewById(R.id.setting_notify_activity_person);
		time_text = (TextView)findViewById(R.id.setting_notify_activity_time);
		circular_text = (TextView) findViewById(R.id.setting_notify_activity_set_circular);

	}

	@Override
	public void setListener() {
		back_layout.setOnClickListener(this);
		ok_layout.setOnClickListener(this);
		content_text.setOnClickListener(this);
		person_text.setOnClickListener(this);
		time_text.setOnClickListener(this);
		circular_text.setOnClickListener(this);	
	}

	@Override
	public void initData() {
		person_text.setText(getResources().getString(R.string.my));
		// Default state: only the logged-in user is responsible and the label shows R.string.my.
		responsibleUserIds = new int[1];
		responsibleUserIds[0] = AppContext.getContext().getLoginUserId();
		selectPersoninfos = new ArrayList<PersonInfo>();
		// The logged-in user's own record from the local database is the first entry of the
		// selection list handed to the popup; it is given photo id 99 before being added.
		PersonInfo per = MobileSecretDBManage.getInstance().getPersonInfoByUserId(AppContext.getContext().getLoginUserId()+"");
		per.setPhotoid(99L);
		selectPersoninfos.add(per);
		Intent intent = getIntent();
		if(intent != null){
			str_require_content = intent.getStringExtra("require_content");
			content_text.setText(str_require_content);
			
			personInfo = (PersonInfo) intent.getSerializableExtra("personInfo");
			if(personInfo != null){
				// A passed-in person other than the logged-in user gives a two-entry list, self
				// first; passing the user themself keeps the single default.
				if(personInfo.getUser_id() != AppContext.getContext().getLoginUserId()){
					responsibleUserIds = new int[2];
					responsibleUserIds[0] = AppContext.getContext().getLoginUserId();
					person_text.setText("我,"+personInfo.getName());
					responsibleUserIds[1] = personInfo.getUser_id();
					if(selectPersoninfos != null && selectPersoninfos.size()>0){
						selectPersoninfos.add(personInfo);
					}
				}
			}
		}
		// All flags start false, so the repeat screen opens with nothing chosen.
		repeat = new boolean[10];
		// The remind facade posts its results to apiHandler, a field initialised at construction,
		// so it already exists when initData runs.
		remindFacade = FacadeFactory.getRemindFacade(apiHandler);
		spUtils = new SharedPreferencesUtil(this);
		top_text.setText(R.string.setting_notify);
	}

	@SuppressLint("SimpleDateFormat")
	APIHandler apiHandler = new APIHandler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == UiConstants.CREATE_REMIND_SUCCESS_WHAT) {
				CreateRemindResponseEntity createRemindResponseEntity = (CreateRemindResponseEntity) msg.obj;
				// ret_code "0" means success; any other code shows the server's message and leaves
				// the screen open for another try.
				if ("0".equals(createRemindResponseEntity.getRet_code())) {
					ToastUtil.showShort(SettingNotifyActivity.this,
							R.string.create_remind_success);
					
					// If a RemindActivity is on the activity stack, its list is reloaded so the
					// new reminder is there on return.
					Activity activity = ActivityStack.getInstance().getRemindActivity();
					if (activity != null && activity instanceof RemindActivity) {
						RemindActivity remindActivity = (RemindActivity) activity;
						remindActivity.loadData();
					}
					
					finish();
				} else {
					ToastUtil.showShort(SettingNotifyActivity.this,createRemindResponseEntity.getUser_msg());
				}
			} else if (msg.what == UiConstants.SELECT_GENERAL_PERSON_SUCCESS_WHAT) {
				PersonInfo generalContactInfo = (PersonInfo) msg.obj;
				// Duplicate check: current ids are copied, sorted and binary-searched, and a
				// negative result means the contact is absent. Example: ids [7,3] sort to [3,7];
				// picking 5 returns -2 and is added, while picking 3 returns 0 and nothing
				// changes.
				if (selectPersoninfos != null && selectPersoninfos.size() > 0) {
					int[] myResponsibleUserIds = new int[selectPersoninfos.size()];

					for (int i = 0; i < selectPersoninfos.size(); i++) {
						myResponsibleUserIds[i] = selectPersoninfos.get(i).getUser_id();
					}
					Arrays.sort(myResponsibleUserIds);
					int result = Arrays.binarySearch(myResponsibleUserIds,
							generalContactInfo.getUser_id());
					if (result < 0) {
						selectPersoninfos.add(generalContactInfo);
						showPersonText(selectPersoninfos);
					}
				} else {
					// A null or empty list starts over with only the picked contact.
					selectPersoninfos = new ArrayList<PersonInfo>();
					selectPersoninfos.add(generalContactInfo);
					showPersonText(selectPersoninfos);

				}
			}
		};

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		  case R.id.base_top_ok_layout_back_layout:
				finish();
			break;
		  case R.id.base_top_ok_layout_ok:
				createNewRemind();
			break;
		   case R.id.setting_notify_activity_person:
			hideSoftInput();
			showPersonPopup(this);
			break;
		   case R.id.setting_notify_activity_time:
			// The picker receives time_text and this activity as its TimeInterface, so the chosen
			// moment comes back through getTime.
			if (processFlag) {
				setProcessFlag();
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
						this);// 调用dialog的开始函数就是时间选择器
				dateTimePicKDialog.dateTimePicKDialog(time_text, this,false);
				TimeThread timeThread = new TimeThread();
				timeThread.start();
			}
			break;
			
		   case R.id.setting_notify_activity_set_circular:
			// The current flags go along so the repeat screen shows the prior choice; the answer
			// returns to onActivityResult under CIRCULAR_REQUEST_CODE.
			Intent intent = new Intent(this, CircularReminderActivity.class);
				intent.putExtra("repeat", repeat);
				startActivityForResult(intent, CIRCULAR_REQUEST_CODE);

			break;
		default:
			break;
		}
		
	}
	private void showPersonPopup(Activity context) {
		// The popup gets the current selection and apiHandler, so picked contacts arrive as
		// SELECT_GENERAL_PERSON_SUCCESS_WHAT messages.
		person_popup = new SelectPersonPopupWindow(context, person_text,selectPersoninfos, apiHandler,"showPersonPopup");
		person_popup.setWidth(person_text.getWidth());
		person_popup.showAsDropDown(person_text);
	}
	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Closes the keyboard of the focused view before the popup drops down.
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Code 3 returns new reminder text. Code 2 returns a whole replacement selection list, and
		// showPersonText then also rebuilds responsibleUserIds.
		if (requestCode == 3) {
			if (intent != null) {
				str_require_content = intent.getStringExtra("require_content");
				content_text.setText(str_require_content);
			}
		} else if (requestCode == 2) {
			if (intent != null) {
				selectPersoninfos = (List<PersonInfo>) intent.getSerializableExtra("selectedPersonInfo");
				showPersonText(selectPersoninfos);
			}
		} else if (requestCode == CIRCULAR_REQUEST_CODE) {
			// Only RESULT_OK replaces the flags; a cancelled result keeps the previous flags and
			// label.
			if (resultCode == Activity.RESULT_OK) {
				repeat = intent.getBooleanArrayExtra("repeat");
				for (int i = 0; i < repeat.length; i++) {
					// Precedence: the daily, monthly and yearly flags win over weekdays. All ten
					// false gives the no-repeat label, which createNewRemind treats as a one-off
					// reminder.
					if (repeat[7]) {
						circular_text.setText("每天");
					} else if (repeat[8]) {
						circular_text.setText("每月");
					} else if (repeat[9]) {
						circular_text.setText("每年");
					} else if (!repeat[0] && !repeat[1] && !repeat[2] && !repeat[3] && !repeat[4] && !repeat[5] && !repeat[6] && !repeat[7] && !repeat[8] && !repeat[9]) {
						circular_text.setText("无重复");
					} else {
						// Weekday names are joined with commas and the trailing comma is cut for
						// the label. Example: flags 0 and 2 build "周一,周三,", which shows as
						// "周一,周三"; split drops the trailing empty piece, so getDayOfNum gets two
						// names.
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
							circular_text.setText(repeatStr.substring(0, repeatStr.lastIndexOf(",")));
						}
						String[] cla = repeatStr.split(",");
						repeatdays = new int[cla.length];
						repeatdays = AlarmUtil.getDayOfNum(cla);
						// All seven days show the daily label, but repeat[7] stays false.
						// createNewRemind therefore sends this choice as weekly with all seven
						// repeatdays.
						if (repeat[0] && repeat[1] && repeat[2] && repeat[3]&& repeat[4] && repeat[5] && repeat[6]) {
							circular_text.setText("每天");
						}
					}
				}
			}

		} 
	}
	@SuppressLint("SimpleDateFormat")
	@Override
	public void getTime(Date date) {
		// The pattern gives the date, a 24-hour time and a literal ".0" suffix. end_time stays
		// null until a time is picked, and createNewRemind rejects a null end_time.
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.0");
		end_time = sdf1.format(date);
	}
	
	private class TimeThread extends Thread {
		@Override
		public void run() {
			try {
				// Runs off the UI thread and reopens the time button one second after the picker
				// was shown.
				sleep(1000);
				processFlag = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 创建新的提醒
	 */
	private void createNewRemind() {
		// Checks run in order: content, then people, then time. The first failure shows a toast
		// and nothing is sent.
		if("".equals(content_text.getText().toString())){
			ToastUtil.showShort(SettingNotifyActivity.this,R.string.notify_content);
		}else if(responsibleUserIds==null || responsibleUserIds.length==0){
			ToastUtil.showShort(SettingNotifyActivity.this,R.string.notify_person);
		}else if(end_time == null || "".equals(end_time)){
			ToastUtil.showShort(SettingNotifyActivity.this,R.string.notify_time);
		}else{
			ReminderInfo reminderInfo = new ReminderInfo();
			// The company id comes from preferences, as saved by UserActiveActivity on activation;
			// it is -1 when none is stored.
			reminderInfo.setCompany_id(spUtils.readIntValue("default_company_id", -1));
			reminderInfo.setMessage(content_text.getText().toString());
			reminderInfo.setResponsible_user_ids(responsibleUserIds);
			reminderInfo.setRemind_time(end_time);
			// The type is taken from the label text, not the flags: an empty or no-repeat label
			// sends "0". Any other label sends "1", with period d, m or y from flags 7 to 9, or
			// else "w" plus repeatdays when set.
			String circularStr = circular_text.getText().toString();
			if(StringUtil.isNullOrEmpty(circularStr) || "无重复".equals(circularStr)){
				reminderInfo.setType("0");
			}else{
				reminderInfo.setType("1");
				if(repeat[7]){
					reminderInfo.setRepeat_period("d");
				}else if(repeat[8]){
					reminderInfo.setRepeat_period("m");
				}else if(repeat[9]){
					reminderInfo.setRepeat_period("y");
				}else{
					reminderInfo.setRepeat_period("w");
					if(repeatdays!=null){
						reminderInfo.setRepeat_days(repeatdays);
					}
				}
			}
			// The outcome arrives later at apiHandler as CREATE_REMIND_SUCCESS_WHAT.
			remindFacade.createRemind(reminderInfo);
		}
	}
	
	private void showPersonText(List<PersonInfo> selectPersoninfos) {

		StringBuilder stringBuffer = new StringBuilder();
		String name;
		// The entry whose id matches the logged-in user shows as "我" and the others by name,
		// separated by commas. Example: [self, contact A] gives "我,A" and ids [self id, A's id].
		PersonInfo person = MobileSecretDBManage.getInstance().getPersonInfoByUserId(AppContext.getContext().getLoginUserId()+"");
		if (selectPersoninfos != null) {

			int index = 1;
			responsibleUserIds = new int[selectPersoninfos.size()];
			for (int i = 0; i < selectPersoninfos.size(); i++) {
				responsibleUserIds[i] = selectPersoninfos.get(i).getUser_id();
				if (selectPersoninfos.get(i).getUser_id() == person.getUser_id()) {
					stringBuffer.append("我");
				} else {
					stringBuffer.append(selectPersoninfos.get(i).getName());
				}
				if (index != responsibleUserIds.length) {
					stringBuffer.append(",");
				}
				index++;
			}
			name = stringBuffer.toString();
			person_text.setText(name);
			// This builds a new popup bound to the updated list and dismisses it at once, so
			// person_popup holds the current selection.
			showPersonPopup(this);
			person_popup.dismiss();
		}

	}
}
