/*
 * Shows one contact's details, received as the "personInfo" intent extra, and offers actions on
 * that contact. initData reads the extra through initPage, fills the views and greys out actions
 * that do not apply; setListener routes every row to onClick, which starts another activity or a
 * system call or SMS intent. A person with a user id above zero gets title, duty, email, gender
 * icon and a downloaded logo. Anyone else shows the device contact photo and loses four actions.
 * The logged-in user's own page also loses call and both message actions, using the id stored
 * under "login_user_id" in spUtils.
 */
package com.sylavex.sec.contact.activity;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavex.sec.R;
import com.sylavex.sec.common.ui.BaseActivity;
import com.sylavex.sec.common.util.BitmapUtils;
import com.sylavex.sec.common.util.DownloadFillUtils;
import com.sylavex.sec.common.util.SharedPreferencesUtil;
import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.common.view.largeimage.LoadLargerViewActivity;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.bean.PersonInfo;
import com.sylavex.sec.component.core.xutils.util.IOUtils;
import com.sylavex.sec.main.activity.SettingNotifyActivity;
import com.sylavex.sec.message.activity.MsgDetailActivity;
import com.sylavex.sec.message.facade.GroupMsgUtil;
import com.sylavex.sec.setting.activity.QueryPersonTaskActivity;
import com.sylavex.sec.task.activity.NewTaskActivity;

import java.io.InputStream;
import java.util.List;

/**
 * 个人详细信息
 * 
 */
public class PersonDetailInfoActivity extends BaseActivity {

	private TextView top_text;
	private LinearLayout back_layout;
	private LinearLayout distribute_task;// 分配任务
	private LinearLayout send_ems;// 发送短信
	private LinearLayout send_notify;// 发起传阅
	private LinearLayout call_phone;
	private LinearLayout send_message;// 发系统短信

	private TextView name_text;
	private TextView phone_text;
	private TextView work_text;
	private TextView jobs_text;

	private TextView emails_text;
	private ImageView sex_image;
	private ImageView user_icon;
	private LinearLayout look_task;

	/**
	 * Stays null when the intent carries no "personInfo" extra; most click branches check it
	 * before use.
	 */
	private PersonInfo personInfo;

	private TextView no_person;
	/**
	 * Used only to read the device contact photo of a person without a user id.
	 */
	private ContentResolver resolver;
	/**
	 * Created in initData; isMe and isSupportLookTask read "login_user_id" through it, so both
	 * must run after initData has set it.
	 */
	private SharedPreferencesUtil spUtils;

	@Override
	public int getLayoutId() {
		return R.layout.person_detail_info_activity;
	}

	@Override
	public void initViews() {
		back_layout = (LinearLayout) findViewById(R.id.base_top_layout_back);
		distribute_task = (LinearLayout) findViewById(R.id.person_detail_info_activity_distribute_task);
		send_ems = (LinearLayout) findViewById(R.id.person_detail_info_activity_send_ems);
		send_notify = (LinearLayout) findViewById(R.id.person_detail_info_activity_send_notify);
		call_phone = (LinearLayout) findViewById(R.id.person_detail_info_activity_call_phone);
		look_task = (LinearLayout) findViewById(R.id.person_detail_info_activity_look_task);
		send_message = (LinearLayout) findViewById(R.id.person_detail_info_activity_send_message);

		top_text = (TextView) findViewById(R.id.base_top_layout_text);
		name_text = (TextView) findViewById(R.id.person_detail_info_activity_name);
		phone_text = (TextView) findViewById(R.id.person_detail_info_activity_phone_num);
		work_text = (TextView) findViewById(R.id.person_detail_info_activity_work);
		jobs_text = (TextView) findViewById(R.id.person_detail_info_activity_jobs);

		emails_text = (TextView) findViewById(R.id.person_detail_info_activity_emails);
		sex_image = (ImageView) findViewById(R.id.person_detail_info_activity_sex_image);
		user_icon = (ImageView) findViewById(R.id.user_icon);
		no_person = (TextView) findViewById(R.id.no_person);

	}

	@Override
	public void initData() {
		// Set before initPage, because the non-member branch there opens the contact photo stream
		// with it.
		resolver = getContentResolver();
		top_text.setText(R.string.detail_info);

		if (spUtils == null)
			spUtils = new SharedPreferencesUtil(this);

		initPage();

	}

	/** 
	 * 初始化数据 
	 */
	private void initPage() {

		// Without the extra, personInfo stays null, only the no_person text is shown and every
		// action row keeps its enabled layout state.
		Intent intent = getIntent();
		if (intent != null) {
			personInfo = (PersonInfo) intent.getSerializableExtra("personInfo");
		}

		if (personInfo != null) {
			no_person.setVisibility(View.GONE);
			name_text.setText(personInfo.getName());
			phone_text.setText(personInfo.getMsisdn());

			if (isDaMiPerson(personInfo)) {
				// 大米联系人
				work_text.setText(personInfo.getTitle());
				jobs_text.setText(personInfo.getDuty());
				emails_text.setText(personInfo.getEmail());
				sex_image.setVisibility(View.VISIBLE);
				// Only the exact string "0" picks the man icon; any other value, null included,
				// picks the women icon.
				if ("0".equals(personInfo.getGender())) {
					sex_image
							.setImageResource(R.drawable.person_detail_info_sex_man);
				} else {
					sex_image
							.setImageResource(R.drawable.person_detail_info_sex_women);
				}

				// 是否有查看任务功能 ， 默认是有的
				if (!isSupportLookTask(personInfo)) {
					// The look-task row is enabled by default and disabled only here, when
					// isSupportLookTask denies it.
					look_task.setEnabled(false);
					look_task
							.setBackgroundResource(R.color.person_enable_color);
				}

				// A non-empty logo is downloaded into user_icon; an empty or null one falls back
				// to the contact_default drawable.
				if (!StringUtil.isNullOrEmpty(personInfo.getLogo())) {
					DownloadFillUtils.downloadPersonLogo(user_icon, personInfo);

				} else {
					user_icon.setImageResource(R.drawable.contact_default);
				}

			} else {

				// 不是大米联系人

				if (personInfo.getContactid() > 0) {
					// defaultLogo starts as the contact_default drawable and is replaced by a
					// rounded copy of the device photo only when a photo stream exists; with
					// contactid 0 or below user_icon keeps its layout image.
					Bitmap defaultLogo = BitmapFactory.decodeResource(
							getResources(), R.drawable.contact_default);

					Uri userPhoneUri = ContentUris.withAppendedId(
							ContactsContract.Contacts.CONTENT_URI,
							personInfo.getContactid());
					InputStream input = ContactsContract.Contacts
							.openContactPhotoInputStream(resolver,
									userPhoneUri);
					if (input != null) {
						Bitmap bm = BitmapFactory.decodeStream(input);
						// The stream is closed once decoded, and the square bitmap is recycled
						// after rounding so only the rounded one is shown.
						IOUtils.closeQuietly(input);
						defaultLogo = BitmapUtils.toRoundBitmap(bm);
						bm.recycle();
					}

					user_icon.setImageBitmap(defaultLogo);
				}

				// 部分功能失效
				distribute_task.setEnabled(false);
				distribute_task.setBackgroundResource(R.color.person_enable_color);

				send_ems.setEnabled(false);
				send_ems.setBackgroundResource(R.color.person_enable_color);

				send_notify.setEnabled(false);
				send_notify.setBackgroundResource(R.color.person_enable_color);

				look_task.setEnabled(false);
				look_task.setBackgroundResource(R.color.person_enable_color);

			}
			
			
			//如果是本人，那么就不能打电话，发短信
			if(isMe(personInfo)){
				// A disabled row no longer delivers clicks to onClick, so the tint and the
				// disabled state together block the action. This check runs for both branches:
				// with no stored login id, readIntValue returns -1 and a person whose user id is
				// -1 counts as the user.
				call_phone.setEnabled(false);
				call_phone.setBackgroundResource(R.color.person_enable_color);

				send_message.setEnabled(false);
				send_message.setBackgroundResource(R.color.person_enable_color);

				send_ems.setEnabled(false);
				send_ems.setBackgroundResource(R.color.person_enable_color);
			}

		} else {

			no_person.setVisibility(View.VISIBLE);

		}

	}

	@Override
	public void setListener() {
		// All eight clickable views share this activity as listener and are told apart by view id
		// in onClick.
		back_layout.setOnClickListener(this);
		distribute_task.setOnClickListener(this);
		send_ems.setOnClickListener(this);
		send_notify.setOnClickListener(this);
		call_phone.setOnClickListener(this);
		look_task.setOnClickListener(this);
		send_message.setOnClickListener(this);
		user_icon.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_top_layout_back:
			this.finish();
			break;
		case R.id.user_icon:
			if (personInfo != null) {
				// The viewer gets the person under the key "PersonDetailInfoActivity" plus a
				// "fromTag" naming this page.
				Intent loadIntent = new Intent(PersonDetailInfoActivity.this,
						LoadLargerViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("fromTag", "PersonDetailInfoActivity");
				bundle.putSerializable("PersonDetailInfoActivity", personInfo);
				loadIntent.putExtras(bundle);
				startActivity(loadIntent);
			}

			break;
		case R.id.person_detail_info_activity_distribute_task:
			Intent distributeIntent = new Intent(this, NewTaskActivity.class);
			// The person is forwarded under the same "personInfo" key it arrived with.
			distributeIntent.putExtra("personInfo", personInfo);
			startActivity(distributeIntent);
			break;
		case R.id.person_detail_info_activity_send_ems:
			if (personInfo != null) {

				Intent msgIntent = new Intent(this, MsgDetailActivity.class);
				// The user id is turned into a string by concatenation, and the chat title comes
				// from GroupMsgUtil for this person.
				msgIntent.putExtra("userID",
						personInfo.getUser_id() + "");
				msgIntent.putExtra("title", GroupMsgUtil.getInstance()
						.getChatSendMsgTitle(personInfo));
				startActivity(msgIntent);
			}

			break;
		case R.id.person_detail_info_activity_look_task:
			if (personInfo != null) {
				Intent lookTaskIntent = new Intent(this, QueryPersonTaskActivity.class);
				lookTaskIntent.putExtra("personInfo", personInfo);
				startActivity(lookTaskIntent);
			}
			break;
		case R.id.person_detail_info_activity_send_message:
			if (personInfo != null) {
				// ACTION_SENDTO with an "smsto:" URI opens the system messaging app addressed to
				// the phone number, with an empty body.
				Intent smsIntent = new Intent(Intent.ACTION_SENDTO,
						Uri.parse("smsto:" + personInfo.getMsisdn()));
				smsIntent.putExtra("sms_body", "");
				startActivity(smsIntent);
			}
			break;
		case R.id.person_detail_info_activity_send_notify:
			Intent lookIntent = new Intent(this, SettingNotifyActivity.class);
			lookIntent.putExtra("personInfo", personInfo);
			startActivity(lookIntent);
			break;
		case R.id.person_detail_info_activity_call_phone:
			if (personInfo != null) {
				// ACTION_CALL dials at once rather than opening the dialer, which needs the
				// CALL_PHONE permission on Android.
				Intent callIntent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + personInfo.getMsisdn()));
				startActivity(callIntent);
			}

			break;
		default:
			break;
		}

	}

	/**
	 * @describe 该人是否有查看任务的功能权限
	 * @param personInfo
	 * @return 
	 */
	private boolean isSupportLookTask(PersonInfo personInfo) {

		int loginUserId = spUtils.readIntValue("login_user_id", -1);

		// The logged-in user's record is read from the local database, and its user id is compared
		// with the person's director ids and boss id.
		PersonInfo currentPer = MobileSecretDBManage.getInstance()
				.getPersonInfoByUserId(loginUserId + "");
		
		List<Integer> director_ids = GroupMsgUtil.getInstance().getDirectorIds(personInfo);
		int boss_id = GroupMsgUtil.getInstance().getPersonBossId(personInfo);
		
		int current_per_id = currentPer.getUser_id();
		
		// True when the person is the logged-in user, or when the logged-in user's id is one of
		// the person's director ids or equals the boss id.
		return  personInfo.getUser_id() == loginUserId || director_ids.contains(current_per_id) || current_per_id==boss_id;

	}

	/** 
	 * 是否为大米联系人
	 * @param personInfo
	 * @return 
	 */
	private boolean isDaMiPerson(PersonInfo personInfo) {

		// A user id of 0 or below marks a contact that exists only in the device address book.
		return personInfo.getUser_id() > 0;
	}
	
	
	private boolean isMe(PersonInfo personInfo) {

		// -1 is returned when no login id has been stored.
		int loginUserId = spUtils.readIntValue("login_user_id", -1);
		
		if(personInfo!=null && (personInfo.getUser_id() == loginUserId))
			return true;

		return false;
	}
	

	/**
	 * Returns the record id from getId, not the user id, as a string, or "" when no person was
	 * passed.
	 */
	public String getPersonId() {
		return personInfo != null ? personInfo.getId() + "" : "";
	}



}
