/*
 * Lists departments so the user can pick one, loading the local database first and then refreshing
 * from the server. GetDepartpentAsync reads departments off the main thread and posts
 * QUERY_LOCAL_DEPARTMENT_SUCCESS_WHAT to apiHandler, which fills the adapter and, on the first
 * load only, calls loadNetData. When the server's etag differs from the saved one,
 * doGetDepartmentResponse saves it, replaces the departments in the database on a new thread and
 * reloads locally without another network call. A tapped row either adds that department's
 * not-yet-selected members to the open GroupPersonActivity or opens a department chat in
 * MsgDetailActivity.
 */
package com.sylavex.sec.contact.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sylavex.sec.AppContext;
import com.sylavex.sec.R;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.common.ui.ActivityStack;
import com.sylavex.sec.common.ui.BaseActivity;
import com.sylavex.sec.common.util.SharedPreferencesUtil;
import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.api.secretFacade.ContactFacade;
import com.sylavex.sec.component.core.facade.bean.DepartmentInfo;
import com.sylavex.sec.component.core.facade.bean.PersonInfo;
import com.sylavex.sec.component.core.facade.factory.APIHandler;
import com.sylavex.sec.component.core.facade.factory.FacadeFactory;
import com.sylavex.sec.component.core.http.entity.responseentity.GetDepartmentResponseEntity;
import com.sylavex.sec.contact.adapter.SelectDeptAdapter;
import com.sylavex.sec.message.activity.GroupPersonActivity;
import com.sylavex.sec.message.activity.MsgDetailActivity;
import com.sylavex.sec.message.facade.GroupMsgUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择部门
 * 
 */
public class SelectDeptActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ListView company_contact_listView;
	private LinearLayout back_layout;
	private LinearLayout base_top_ok_layout_ok;
	private TextView base_top_ok_layout_text;
	private SelectDeptAdapter selectDeptAdapter;
	/**
	 * Each background load replaces this list; the adapter and onItemClick index into it by row
	 * position.
	 */
	private List<DepartmentInfo> departmentInfos = new ArrayList<DepartmentInfo>();
	private ContactFacade contactFacade;
	private SharedPreferencesUtil spUtils;
	/**
	 * Set in loadNetData and compared in doGetDepartmentResponse, so a response is only handled
	 * after loadNetData has run.
	 */
	private String localEtag;
	/**
	 * Only the value "groupPersonActivity" selects the add-members branch of onItemClick.
	 */
	private String page_from;
	/**
	 * People the calling page has already chosen; their user ids are skipped when adding
	 * department members.
	 */
	private List<PersonInfo> selectPersoninfos;

	@Override
	public int getLayoutId() {
		return R.layout.company_contact_layout;
	}

	@Override
	public void initViews() {
		company_contact_listView = (ListView) findViewById(R.id.company_contact_listView);
		back_layout = (LinearLayout) findViewById(R.id.base_top_ok_layout_back_layout);
		base_top_ok_layout_text = (TextView) findViewById(R.id.base_top_ok_layout_text);
		base_top_ok_layout_ok = (LinearLayout) findViewById(R.id.base_top_ok_layout_ok);

	}

	@Override
	public void setListener() {

		back_layout.setOnClickListener(this);
		company_contact_listView.setOnItemClickListener(this);

	}

	@Override
	public void initData() {

		base_top_ok_layout_text.setText("选择部门进入群聊");
		// The OK button is hidden because a choice is made by tapping a row.
		base_top_ok_layout_ok.setVisibility(View.GONE);

		selectDeptAdapter = new SelectDeptAdapter(this);
		company_contact_listView.setAdapter(selectDeptAdapter);
		company_contact_listView.setCacheColorHint(0);

		if (getIntent() != null) {
			selectPersoninfos = (List<PersonInfo>) getIntent()
					.getSerializableExtra("selectedPersonInfo");
			page_from = getIntent().getStringExtra("pageFrom");
		}

		// true asks for a network refresh once the local load has been shown.
		new GetDepartpentAsync().execute(true);

	}

	APIHandler apiHandler = new APIHandler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			// GETDEPARTMENT_SUCCESS_WHAT: 部门信息网络请求返回；QUERY_LOCAL_DEPARTMENT_SUCCESS_WHAT: 本地部门数据加载完成
			if (msg.what == UiConstants.GETDEPARTMENT_SUCCESS_WHAT) {
				doGetDepartmentResponse(msg);
			} else if (msg.what == UiConstants.QUERY_LOCAL_DEPARTMENT_SUCCESS_WHAT) {

				// The flag passed through GetDepartpentAsync is true on the first load and false
				// on the reload after a database replace, which stops a repeating cycle of network
				// requests.
				boolean isloadNet = (Boolean) msg.obj;
				selectDeptAdapter.setDepartmentInfos(departmentInfos);
				selectDeptAdapter.notifyDataSetChanged();

				if (isloadNet) {
					loadNetData();
				}

			}
		}

	};

	public void loadNetData() {

		if (spUtils == null) {
			spUtils = new SharedPreferencesUtil(this);
		}

		// The etag key joins company id, login user id and "department_etag"; for company 3 and
		// user 12 it is "312department_etag". An empty string is used when none is saved.
		localEtag = spUtils.readStringValue(
				AppContext.getContext().getCompanyId()
						+ AppContext.getContext().getLoginUserId()
						+ "department_etag", "");
		contactFacade = FacadeFactory.getContactFacade(apiHandler);

		if (contactFacade != null) {
			contactFacade
					.getDepartment(spUtils.readIntValue(
							"default_company_id", -1) + "", localEtag);

		}

	}

	class GetDepartpentAsync extends AsyncTask<Boolean, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Boolean... params) {

			PersonInfo personInfo = MobileSecretDBManage.getInstance()
					.getPersonInfoByUserId(
							AppContext.getContext().getLoginUserId() + "");
			// Both ids stay -1 when the logged-in user has no row in the local database.
			int departId = -1;
			int userId = -1;
			if (personInfo != null) {
				departId = personInfo.getDepartment_id();
				userId = personInfo.getUser_id();
			}

			departmentInfos = GroupMsgUtil.getInstance().getCompanyContactData(
					departId + "", userId);
			// Returns the caller's flag unchanged, so onPostExecute can tell apiHandler whether to
			// go to the network.
			return params[0];
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// The result goes through apiHandler so the local load and the network reply are
			// handled in the same handleMessage.
			Message message = apiHandler.obtainMessage();
			message.what = UiConstants.QUERY_LOCAL_DEPARTMENT_SUCCESS_WHAT;
			message.obj = result;
			apiHandler.sendMessage(message);
		}

	}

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

	private void doGetDepartmentResponse(Message msg) {
		GetDepartmentResponseEntity departmentResponseEntity = (GetDepartmentResponseEntity) msg.obj;
		// Only ret_code "0" with a non-null entity is processed; any other reply leaves the
		// locally loaded list on screen.
		if ("0"
				.equals(departmentResponseEntity.getRet_code())) {
			if (departmentResponseEntity.getEntity() != null) {

				String netEtag = departmentResponseEntity.getEntity().getEtag();
				// Matching etags mean the saved departments are current, so nothing is written or
				// reloaded.
				if (!localEtag.equals(netEtag)) { // 网络etag 和 本地的etag 不相等
													// 则重新获取
					final List<DepartmentInfo> myDepartments = departmentResponseEntity
							.getEntity().getDepartments();

					spUtils.saveStringValue(
							AppContext.getContext().getCompanyId()
									+ AppContext.getContext().getLoginUserId()
									+ "department_etag",
							netEtag);

					// The database replace runs on its own thread; the follow-up load passes false
					// so no second network request is made.
					new Thread(new Runnable() {

						@Override
						public void run() {

							MobileSecretDBManage.getInstance()
									.batchreplaceDepartment(myDepartments);

							new GetDepartpentAsync().execute(false);
						}
					}).start();

				}

			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

		if (!StringUtil.isNullOrEmpty(page_from)
				&& "groupPersonActivity".equals(page_from)) {

			// The tapped department's members are read from the local database by department id.
			DepartmentInfo rInfo = departmentInfos.get(position);
			List<PersonInfo> currentDeptPersonInfos = MobileSecretDBManage
					.getInstance().getPersonInfoByDpartId(rInfo.getId() + "");

			if (currentDeptPersonInfos != null
					&& currentDeptPersonInfos.size() > 0) {

				List<PersonInfo> returnPersonInfos = null;

				if (selectPersoninfos != null && selectPersoninfos.size() > 0) {

					returnPersonInfos = new ArrayList<PersonInfo>();
					// Each department member is kept only if no selected person has the same user
					// id; with members 1, 2, 3 and selected 2, the result is 1 and 3.
					for (int i = 0; i < currentDeptPersonInfos.size(); i++) {

						boolean isExist = false;
						PersonInfo currentDeptPerson = currentDeptPersonInfos
								.get(i);
						for (int j = 0; j < selectPersoninfos.size(); j++) {
							PersonInfo selectedPerson = selectPersoninfos
									.get(j);
							if (currentDeptPerson.getUser_id() == selectedPerson
									.getUser_id()) {
								isExist = true;
							}
						}

						if (!isExist) {
							returnPersonInfos.add(currentDeptPerson);
						}

					}

				} else {

					// With nothing selected yet, every department member is returned.
					returnPersonInfos = new ArrayList<PersonInfo>();
					returnPersonInfos.addAll(currentDeptPersonInfos);
				}

				if (returnPersonInfos != null && returnPersonInfos.size() > 0) {

					// Members are added straight to the live GroupPersonActivity found in
					// ActivityStack; the result carries only RESULT_OK and no data.
					Activity activity = ActivityStack.getInstance()
							.getGroupPersonActivity();

					if (activity != null
							&& activity instanceof GroupPersonActivity) {
						GroupPersonActivity groupPersonActivity = (GroupPersonActivity) activity;
						groupPersonActivity.addRoomMember(returnPersonInfos);
					}
				}

				setResult(RESULT_OK);
				finish();

			} else {
				// A department with no members still finishes with RESULT_OK.
				setResult(RESULT_OK);
				finish();
			}

		} else {
			DepartmentInfo rInfo = departmentInfos.get(position);
			// Any other caller opens a chat for the whole department, passed as "deptInfo", and
			// this picker is closed.
			Intent intent = new Intent(this, MsgDetailActivity.class);
			intent.putExtra("deptInfo", rInfo);
			startActivity(intent);

			finish();
		}

	}
}
