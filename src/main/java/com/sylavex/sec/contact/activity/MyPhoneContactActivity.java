/*
 * Lists the phone's own contacts with a side letter index. initData sets up the adapter and starts
 * ContactAsync, which reads the contacts provider off the UI thread. For each number that has one,
 * a stored person for the current company is looked up by its last 11 digits, and when found that
 * record replaces the plain contact. The resulting list returns through apiHandler, is held in
 * localPersonInfos and shown by the adapter, and item clicks index into it.
 */
package com.sylavex.sec.contact.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sylavex.sec.AppContext;
import com.sylavex.sec.R;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.common.constant.UtilConstants;
import com.sylavex.sec.common.ui.BaseActivity;
import com.sylavex.sec.common.view.SideBar;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.bean.PersonInfo;
import com.sylavex.sec.component.core.facade.factory.APIHandler;
import com.sylavex.sec.contact.adapter.ContactListAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 *  手机联系人界面
 */
public class MyPhoneContactActivity extends BaseActivity {
	/**
	 * Letter overlay that the side bar shows while it is touched, wired up through setTextView.
	 */
	public TextView dialog;
	private FrameLayout arrow_layout;
	private ListView contact_list;
	private SideBar indexBar;
	private ContactListAdapter contactAdapter;
	private List<PersonInfo> localPersonInfos;
	private MobileSecretDBManage dbManager;
	private ContentResolver resolver;
	private LinearLayout back_layout;
	private TextView base_top_ok_layout_text;
	private LinearLayout base_top_ok_layout_ok;
	
	/**
	 * A pool of three threads handed to the adapter and shut down in onDestroy.
	 */
	private ExecutorService upLoadEs;
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_top_ok_layout_back_layout:
			this.finish();
			break;
		default:
			break;

		}
	}


	@Override
	public int getLayoutId() {
		return R.layout.my_phone_contact_activity;
	}


	@Override
	public void setListener() {
		back_layout.setOnClickListener(this);
	}

	@Override
	public void initViews() {
		arrow_layout = (FrameLayout) findViewById(R.id.contact_fragment_arrow_layout);
		contact_list = (ListView) findViewById(R.id.contact_fragment_listView);
		indexBar = (SideBar) findViewById(R.id.contact_fragment_sideBar);
		dialog = (TextView) findViewById(R.id.contact_fragment_dialog);
		back_layout = (LinearLayout) findViewById(R.id.base_top_ok_layout_back_layout);
		base_top_ok_layout_text = (TextView) findViewById(R.id.base_top_ok_layout_text);
		base_top_ok_layout_ok = (LinearLayout) findViewById(R.id.base_top_ok_layout_ok);
	}

	@Override
	public void initData() {
		upLoadEs = Executors.newFixedThreadPool(3);
		base_top_ok_layout_text.setText("手机通讯录");
		base_top_ok_layout_ok.setVisibility(View.GONE);
		dbManager = MobileSecretDBManage.getInstance();
		arrow_layout.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// Touching the arrow jumps to the first row. Returning false lets the touch
				// continue to other handlers.
				contact_list.setSelection(0);
				return false;
			}
		});

		contactAdapter = new ContactListAdapter(this, 0, "MyPhoneContactActivity");
		contactAdapter.setListView(contact_list);
		contactAdapter.setUpLoadEs(upLoadEs);
		contact_list.setAdapter(contactAdapter);
		contact_list.setCacheColorHint(Color.TRANSPARENT);
		indexBar.setListView(contact_list,contactAdapter);
		indexBar.setTextView(dialog);

		contact_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
				Intent intent = new Intent(MyPhoneContactActivity.this,PersonDetailInfoActivity.class);
				// position indexes localPersonInfos, the same list that was handed to the adapter.
				intent.putExtra("personInfo", (Serializable) localPersonInfos.get(position));
				startActivity(intent);
			}

		});

		loadData(false);
	}

	public void loadData(boolean isRefreshNetData) {
		// Each call starts a new ContactAsync. The argument does not affect what is loaded.
		new ContactAsync().execute();
	}

	// 获取手机联系人列表
	private List<PersonInfo> getPhoneContacts() {
		PersonInfo Info = null;
		List<PersonInfo> listInfos = new ArrayList<PersonInfo>();
		resolver = MyPhoneContactActivity.this.getContentResolver();
		// 获取手机联系人
		Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, UtilConstants.PHONES_PROJECTION, null, null,"sort_key");

		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {
				// 得到手机号码
				Info = new PersonInfo();
				String phoneNumber = phoneCursor.getString(1);
				// 得到联系人名称
				String contactName = phoneCursor.getString(0);
				// 其他属性。
				phoneCursor.getString(4);
				long contactid = phoneCursor.getLong(3);
				// 得到联系人头像ID
				long photoid = phoneCursor.getLong(2);
				// photoid 大于0 表示联系人有头像
				if (contactName != null) {
					Info.setName(contactName);
				}
				if (phoneNumber != null) {
					// Spaces are removed and only the last 11 characters are kept. For example,
					// "+86 138 0000 0000" becomes "+8613800000000" (14 characters) and then
					// "13800000000".
					String myPhoneNumber = phoneNumber.replace(" ", "");
					//超过11位时只取后11位
					if (myPhoneNumber.length() > 11) {
						myPhoneNumber = myPhoneNumber.substring(myPhoneNumber.length() - 11);
					}
					// The lookup uses the current company id and the trimmed number.
					PersonInfo person = dbManager.getPersonInfoWithPhoneNum(new String[] { AppContext.getContext().getCompanyId() + "", myPhoneNumber });
					if (person != null) {
						//服务器上存在此电话号码,使用服务器的人员信息
						person.setMsisdn(phoneNumber);
						listInfos.add(person);
						continue;
					} else {
						//服务器不存在有此电话号码,即通讯录电话在服务器对应的后台不存在此人
						Info.setMsisdn(phoneNumber);

					}
				}
				if (contactid > 0)
					Info.setContactid(contactid);
				if (photoid > 0) {
					Info.setPhotoid(photoid);
				}
				// A contact with no number is still listed, carrying its name and ids.
				listInfos.add(Info);
			}
			phoneCursor.close();
		}

		return listInfos;
	}

	class ContactAsync extends AsyncTask<Void, Void, List<PersonInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<PersonInfo> doInBackground(Void... params) {
			return getPhoneContacts();
		}

		@Override
		protected void onPostExecute(List<PersonInfo> result) {
			super.onPostExecute(result);
			Message message = apiHandler.obtainMessage();
			message.what = UiConstants.QUERY_LOCAL_CONTACT_SUMMARY_SUCCESS_WHAT;
			message.obj = result;
			apiHandler.sendMessage(message);

		}

	}
	APIHandler apiHandler = new APIHandler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == UiConstants.QUERY_LOCAL_CONTACT_SUMMARY_SUCCESS_WHAT) {
				//本地联系人信息刷新显示到界面
				if ((localPersonInfos != null && localPersonInfos.size() != 0)) {
					localPersonInfos.clear();
				}
				localPersonInfos = (List<PersonInfo>) msg.obj;
				if ((localPersonInfos != null && localPersonInfos.size() != 0)) {

					contactAdapter.setPersonInfos(localPersonInfos,resolver);
					contactAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		// shutdown lets queued adapter tasks finish but refuses new ones.
		upLoadEs.shutdown();
		upLoadEs = null;
		super.onDestroy();

	}

}
