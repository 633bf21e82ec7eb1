/*
 * Lets the user choose a convener from the address book and returns that person to the caller with
 * result code 200. initData starts ContactAsync, which reads cached contacts from the database and
 * posts them to apiHandler. The handler shows them when there are any and then calls loadNetData,
 * which requests the address book with the saved contact etag. A reply tagged with action 4 and
 * carrying a new etag replaces the shown list, saves the etag, and rewrites the stored contacts on
 * a worker thread. The item click listener indexes the same personInfos list the adapter shows.
 */
package com.sylavex.sec.meeting.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Message;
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
import com.sylavex.sec.common.ui.BaseActivity;
import com.sylavex.sec.common.util.SharedPreferencesUtil;
import com.sylavex.sec.common.view.SideBar;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.api.secretFacade.ContactFacade;
import com.sylavex.sec.component.core.facade.bean.PersonInfo;
import com.sylavex.sec.component.core.facade.factory.APIHandler;
import com.sylavex.sec.component.core.facade.factory.FacadeFactory;
import com.sylavex.sec.component.core.http.entity.responseentity.GetaddressbookResponseEntity;
import com.sylavex.sec.contact.adapter.ContactListAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectSummonActivity extends BaseActivity {
	/** 通讯录列表 */
	private ListView contact_list;
	/** 联系人集合 */
	private List<PersonInfo> personInfos;

	/** 适配器 */
	private ContactListAdapter contactAdapter;
	/** 侧边 */
	private SideBar indexBar;
	/** 侧边 放大显示字母的控件 */
	private TextView dialog;
	/** 顶部内容 返回键 左上角 */
	private LinearLayout back_layout;
	/** 顶部内容 标题 */
	private TextView top_text;
	/** 上升到顶部 */
	private FrameLayout arrow_layout;
	private MobileSecretDBManage dbManager;
	private ContactFacade contactFacade;
	private String localEtag;
	private SharedPreferencesUtil spUtils;
	/**
	 * This action code goes out with the request and is compared with msg.arg1, so only replies to
	 * this request are used.
	 */
	private int getAddressAction = 4;

	APIHandler apiHandler = new APIHandler() {

		@Override
		public void handleMessage(Message msg) {
			// local contacts loaded
			if (msg.what == UiConstants.GET_CONTACT_SUCCESS_WHAT) {
				// The old list is emptied before the loaded one replaces it.
				if (personInfos != null && personInfos.size() != 0) {
					personInfos.clear();
				}
				personInfos = (List<PersonInfo>) msg.obj;
				// The adapter and side index are wired only when the cache has contacts; an empty
				// cache leaves the list blank until the server replies.
				if (personInfos != null && personInfos.size() != 0) {
					contactAdapter.setPersonInfo(personInfos);
					contact_list.setAdapter(contactAdapter);
					indexBar.setListView(contact_list, contactAdapter);
					indexBar.setTextView(dialog);
				}
				// Runs whether or not local contacts were found, so the server is always asked for
				// changes.
				loadNetData();
			// address book response
			} else if (msg.what == UiConstants.GETADDRESSBOOK_SUCCESS_WHAT) {
				if (msg.arg1 == getAddressAction) {
					final GetaddressbookResponseEntity getaddressbookResponseEntity = (GetaddressbookResponseEntity) msg.obj;
					if ("0".equals(getaddressbookResponseEntity.getRet_code())) {
						if (getaddressbookResponseEntity.getEntity() != null) {
							String netEtag = getaddressbookResponseEntity.getEntity().getEtag();
							// An equal etag means the cached contacts are current, so the screen
							// and database are left alone.
							if (!localEtag.equals(netEtag)) {
								personInfos = getaddressbookResponseEntity.getEntity().getPersons();
								// A missing person list becomes an empty list, so the adapter and
								// click handler always get a list.
								if (personInfos == null) {
									personInfos = new ArrayList<PersonInfo>();
								}
								contactAdapter.setPersonInfo(personInfos);
								contact_list.setAdapter(contactAdapter);
								indexBar.setListView(contact_list, contactAdapter);
								indexBar.setTextView(dialog);
								contactAdapter.notifyDataSetChanged();
								spUtils.saveStringValue(AppContext.getContext().getCompanyId() + AppContext.getContext().getLoginUserId() + "contact_etag",
										netEtag);
								// All stored contacts are deleted before the new ones are written,
								// so people dropped on the server do not remain in the cache.
								new Thread(new Runnable() {

									@Override
									public void run() {
										dbManager.batchDeletePersonInfo();
										dbManager.batchreplacePersonInfo(getaddressbookResponseEntity
												.getEntity().getPersons());

									}
								}).start();
							}
						}
					}
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.base_top_layout_back) {
			finish();
		}

	}

	@Override
	public int getLayoutId() {
		return R.layout.select_summon_activity;
	}

	@Override
	public void initViews() {
		back_layout = (LinearLayout) findViewById(R.id.base_top_layout_back);
		top_text = (TextView) findViewById(R.id.base_top_layout_text);
		contact_list = (ListView) findViewById(R.id.contact_fragment_listView);
		indexBar = (SideBar) findViewById(R.id.contact_fragment_sideBar);
		dialog = (TextView) findViewById(R.id.contact_fragment_dialog);
		arrow_layout = (FrameLayout) findViewById(R.id.contact_fragment_arrow_layout);
	}

	@Override
	public void setListener() {
		back_layout.setOnClickListener(this);
		contact_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// An empty list ignores clicks, so no selection is returned.
				if (personInfos.size() != 0) {
					Intent intent  = new Intent();
					// The chosen person is passed as a Serializable extra under
					// "selectSummoninfos" with result code 200.
					intent.putExtra("selectSummoninfos", (Serializable) personInfos.get(position));
					setResult(200, intent);
					finish();
				}
			}
		});
		// Touching the arrow jumps the list to the first row; returning false leaves the touch
		// unconsumed.
		arrow_layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				contact_list.setSelection(0);
				return false;
			}
		});
	}

	@Override
	public void initData() {
		dbManager = MobileSecretDBManage.getInstance();
		top_text.setText("选择召集人");
		contactAdapter = new ContactListAdapter(SelectSummonActivity.this, 0, "ContactFragment");
		new ContactAsync().execute();
	}

	public void loadNetData() {
		if (spUtils == null) {
			spUtils = new SharedPreferencesUtil(this);
		}
		localEtag = spUtils.readStringValue(AppContext.getContext().getCompanyId() + AppContext.getContext().getLoginUserId() + "contact_etag", "");
		contactFacade = FacadeFactory.getContactFacade(apiHandler);
		if (contactFacade != null) {
			// The company id defaults to -1 when none is stored, and is sent as a string with the
			// etag and action code.
			contactFacade.getAddressbook(spUtils.readIntValue("default_company_id", -1) + "", localEtag, getAddressAction);
		}

	}

	class ContactAsync extends AsyncTask<Void, Void, List<PersonInfo>> {

		@Override
		protected List<PersonInfo> doInBackground(Void... params) {
			return dbManager.getPersonInfo();
		}

		@Override
		protected void onPostExecute(List<PersonInfo> result) {
			super.onPostExecute(result);
			Message message = apiHandler.obtainMessage();
			message.what = UiConstants.GET_CONTACT_SUCCESS_WHAT;
			message.obj = result;
			apiHandler.sendMessage(message);
		}
	}
}
