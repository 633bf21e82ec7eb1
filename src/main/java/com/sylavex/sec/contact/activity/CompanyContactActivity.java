/*
 * Shows the company directory as an expandable tree of departments and people. At start a
 * background task rebuilds all rows from the local database, and the handler then gives the
 * top-level rows to the adapter and asks the server for departments with the stored etag. When the
 * server's etag differs from the stored one, the departments are written to the database, the etag
 * is saved, and the same rebuild runs again with the network step turned off.
 * companyContactOutlines keeps every row, and companyContactOutlinesCount keeps the rows now
 * shown. Tapping a department inserts its children into the shown list or removes them from it.
 */
package com.sylavex.sec.contact.activity;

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
import com.sylavex.sec.common.ui.BaseActivity;
import com.sylavex.sec.common.util.SharedPreferencesUtil;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.api.secretFacade.ContactFacade;
import com.sylavex.sec.component.core.facade.bean.CompanyContactPersonInfo;
import com.sylavex.sec.component.core.facade.bean.DepartmentInfo;
import com.sylavex.sec.component.core.facade.bean.PersonInfo;
import com.sylavex.sec.component.core.facade.factory.APIHandler;
import com.sylavex.sec.component.core.facade.factory.FacadeFactory;
import com.sylavex.sec.component.core.http.entity.responseentity.GetDepartmentResponseEntity;
import com.sylavex.sec.contact.adapter.CompanyContactListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 公司联系人界面
 */
public class CompanyContactActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView company_contact_listView;
	private LinearLayout back_layout;
	private TextView base_top_ok_layout_text;
	private LinearLayout base_top_ok_layout_ok;

	private SharedPreferencesUtil spUtils;
	private ContactFacade contactFacade;

	/**
	 * Read in loadNetData and compared with the server's etag in doGetDepartmentResponse, so
	 * loadNetData must run before a department response is handled.
	 */
	private String localEtag;

	/**
	 * Replaced by the server's department list and then written to the database on a worker
	 * thread.
	 */
	private List<DepartmentInfo> departmentInfos = new ArrayList<DepartmentInfo>();

	private CompanyContactListAdapter companyContactListAdapter;

	/**
	 * Rows now on screen, in display order. The adapter is given this list object, so changing it
	 * and then calling notifyDataSetChanged redraws the list. onItemClick positions index into it.
	 */
	private ArrayList<CompanyContactPersonInfo> companyContactOutlinesCount = new ArrayList<CompanyContactPersonInfo>();
	/**
	 * Every person and department row built from the database, in that order. Expanding a
	 * department searches this list for the rows to insert.
	 */
	private ArrayList<CompanyContactPersonInfo> companyContactOutlines = new ArrayList<CompanyContactPersonInfo>();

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
		base_top_ok_layout_text.setText("公司通讯录");
		base_top_ok_layout_ok.setVisibility(View.GONE);
		companyContactListAdapter = new CompanyContactListAdapter(this);
		company_contact_listView.setAdapter(companyContactListAdapter);
		// A zero cache colour hint is transparent, so the list background shows while scrolling.
		company_contact_listView.setCacheColorHint(0);

		// true lets the handler call loadNetData after the local rows are shown.
		new GetDepartpentAsync().execute(true);

	}

	public void loadNetData() {
		if (spUtils == null)
			spUtils = new SharedPreferencesUtil(this);
		// The key joins company id, login user id and a suffix, so each user in each company keeps
		// a separate etag. "" is returned when nothing has been saved.
		localEtag = spUtils.readStringValue(AppContext.getContext().getCompanyId() + AppContext.getContext().getLoginUserId() + "department_etag", "");// 取到当前登陆用户的etag
		contactFacade = FacadeFactory.getContactFacade(apiHandler);
		// The company id sent here comes from the "default_company_id" preference (-1 when
		// absent), not from AppContext as in the etag key.
		if (contactFacade != null) {
			// 根据company id和etag获取部门
			contactFacade.getDepartment(spUtils.readIntValue("default_company_id", -1) + "", localEtag);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_top_ok_layout_back_layout:
			this.finish();
			break;
		}
	}

	APIHandler apiHandler = new APIHandler() {

		@Override
		public void handleMessage(Message msg) {
			// GETDEPARTMENT_SUCCESS_WHAT carries a GetDepartmentResponseEntity. QUERY_LOCAL_DEPARTMENT_SUCCESS_WHAT is posted by GetDepartpentAsync
			// with its Boolean flag.
			if (msg.what == UiConstants.GETDEPARTMENT_SUCCESS_WHAT) {
				doGetDepartmentResponse(msg);// 获取部门通知
			} else if (msg.what == UiConstants.QUERY_LOCAL_DEPARTMENT_SUCCESS_WHAT) {
				// The flag is true only for the task started in initData. Rebuilds after a server
				// update pass false, so they do not start another request.
				boolean isloadNet = (Boolean) msg.obj;
				// onPostExecute has just replaced the field with a new list, so the adapter must
				// be given the new object.
				companyContactListAdapter.setCompanyContactOutlinesCount(companyContactOutlinesCount);
				companyContactListAdapter.notifyDataSetChanged();
				if (isloadNet) {
					loadNetData();
				}
			} else {
				int what = msg.what;
			}
		}
	};

	/**
	 * 获取部门通知
	 * 
	 * @param msg
	 */
	private void doGetDepartmentResponse(Message msg) {
		GetDepartmentResponseEntity departmentResponseEntity = (GetDepartmentResponseEntity) msg.obj;
		// Any other ret_code, or a missing entity, leaves the database, the etag and the screen
		// unchanged.
		if ("0".equals(departmentResponseEntity.getRet_code()) && departmentResponseEntity.getEntity() != null) {
			String netEtag = departmentResponseEntity.getEntity().getEtag();
			// Equal etags mean the stored departments are current, so nothing is written or
			// rebuilt.
			if (!localEtag.equals(netEtag)) {
				departmentInfos = departmentResponseEntity.getEntity().getDepartments();

				spUtils.saveStringValue(AppContext.getContext().getCompanyId() + AppContext.getContext().getLoginUserId() + "department_etag",
						netEtag);
				// The database write and the following rebuild run in this order on one thread, so
				// the rebuild reads the new departments.
				new Thread(new Runnable() {

					@Override
					public void run() {
						MobileSecretDBManage.getInstance().batchreplaceDepartment(departmentInfos);
						new GetDepartpentAsync().execute(false);
					}
				}).start();

			}
		}
	}

	/**
	 * Both new lists passed in are filled from the database: people first, then departments.
	 * Only people with department_id 0 and departments with parent_id 0 become visible top rows.
	 */
	private List<CompanyContactPersonInfo> getCompanyContactData(ArrayList<CompanyContactPersonInfo> companyContactOutlines,
			ArrayList<CompanyContactPersonInfo> companyContactOutlinesCount) {
		// Runs inside doInBackground, off the UI thread. Every row below also costs further
		// database queries.
		List<DepartmentInfo> departList = MobileSecretDBManage.getInstance().getAllDepartmentInfo();
		List<PersonInfo> personInfos = MobileSecretDBManage.getInstance().getPersonInfo();

		for (int i = 0; i < personInfos.size(); i++) {
			PersonInfo info = personInfos.get(i);
			CompanyContactPersonInfo companyContactPersonInfo = new CompanyContactPersonInfo();
			companyContactPersonInfo.setCurrentId("");
			// A person's level is the depth of their department, not one deeper. For example,
			// department 5 under the root gives both the department and its people level 0.
			// Expansion later overwrites the level.
			companyContactPersonInfo.setMhasParent(info.getDepartment_id() > 0);
			companyContactPersonInfo.setMhasChild(false);
			companyContactPersonInfo.setParent(info.getDepartment_id() + "");
			companyContactPersonInfo.setLevel(getLevel(info.getDepartment_id() + "", false));
			companyContactPersonInfo.setExpanded(false);
			companyContactPersonInfo.setId(info.getId());
			companyContactPersonInfo.setUser_id(info.getUser_id());
			companyContactPersonInfo.setDepartment_id(info.getDepartment_id());
			companyContactPersonInfo.setGender(info.getGender());
			// The logged-in user's own row is labelled "我" instead of showing their name.
			if (AppContext.getContext().getLoginUserId() == info.getUser_id()) {
				companyContactPersonInfo.setName("我");
			} else {
				companyContactPersonInfo.setName(info.getName());
			}

			companyContactPersonInfo.setLogo(info.getLogo());
			companyContactPersonInfo.setMsisdn(info.getMsisdn());
			companyContactPersonInfo.setTitle(info.getTitle());
			companyContactPersonInfo.setDuty(info.getDuty());
			companyContactPersonInfo.setRemark(info.getRemark());
			companyContactPersonInfo.setPhones(info.getPhones());
			companyContactPersonInfo.setEmail(info.getEmail());
			companyContactPersonInfo.setEmails(info.getEmails());
			companyContactPersonInfo.setEtag(info.getEtag());
			companyContactOutlines.add(companyContactPersonInfo);
			// People with no department are top-level rows from the start.
			if (info.getDepartment_id() == 0) {
				companyContactOutlinesCount.add(companyContactPersonInfo);
			}
		}
		for (int i = 0; i < departList.size(); i++) {
			DepartmentInfo info = departList.get(i);
			CompanyContactPersonInfo companyContactPersonInfo = new CompanyContactPersonInfo();
			// currentId holds the department id. During expansion, child rows are found by
			// comparing their parent string with this value. Person rows get "" here.
			companyContactPersonInfo.setCurrentId(info.getId() + "");
			companyContactPersonInfo.setDepartName(info.getName());
			companyContactPersonInfo.setParent_id(info.getParent_id());
			companyContactPersonInfo.setMhasParent(info.getParent_id() > 0);
			// One database query pair per department decides whether it can be expanded.
			companyContactPersonInfo.setMhasChild(isHasChild(info.getId() + ""));
			companyContactPersonInfo.setParent(info.getParent_id() + "");
			companyContactPersonInfo.setLevel(getLevel(info.getId() + "", true));
			companyContactPersonInfo.setExpanded(false);
			companyContactOutlines.add(companyContactPersonInfo);
			if (info.getParent_id() == 0) {
				companyContactOutlinesCount.add(companyContactPersonInfo);
			}
		}
		return null;
	}

	/**
	 * 判断部门下是否有子部门或人员
	 * 
	 * @param departId
	 * @return
	 */
	private boolean isHasChild(String departId) {
		boolean flag = false;
		List<DepartmentInfo> infos = MobileSecretDBManage.getInstance().getDepartmentInfoByParentId(departId);
		List<PersonInfo> personInfos = MobileSecretDBManage.getInstance().getPersonInfoByDpartId(departId);
		// Both sub-departments and people count, so a department that holds only people is still
		// expandable.
		int count = infos.size() + personInfos.size();
		if (count > 0) {
			flag = true;
		}
		return flag;
	}

	/**
	 * 获取部门所处等级
	 * 
	 * @param departId
	 * @param isPart 是否为部门
	 * @return
	 */
	private int getLevel(String departId, boolean isPart) {
		int level = 0;
		if (isPart) {
			level = 0;// 根部门所处部门
		} else {
			level = 0;// 根部门所处部门
		}
		// The level is found by walking up the parent_id chain with one lookup per ancestor. For
		// example, department 7 with parent 3, and 3 with parent 0, gives level 1. An id that is
		// not found gives 0.
		List<DepartmentInfo> infos = MobileSecretDBManage.getInstance().getDepartmentInfoById(departId);
		if (infos == null || infos.size() <= 0) {

		} else {
			int parentDepartId = infos.get(0).getParent_id();

			while (parentDepartId != 0) {
				level++;
				DepartmentInfo departmentInfo = MobileSecretDBManage.getInstance().getDepartmentInfoById(parentDepartId + "").get(0);
				parentDepartId = departmentInfo.getParent_id();
			}

		}

		return level;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
		// position indexes the shown list, not companyContactOutlines.
		CompanyContactPersonInfo companyContactPersonInfo = companyContactOutlinesCount.get(position);
		// A row with children, or one without a positive user id, is handled as a tree node. Only
		// other rows open the person detail screen.
		if (companyContactOutlinesCount.get(position).isMhasChild() || companyContactOutlinesCount.get(position).getUser_id() <= 0) {// 人员id合法才可以进入详情页
			if (companyContactOutlinesCount.get(position).isExpanded()) {// 判断是否是展开部门
				// 已经展开部门，现在点击就是关闭
				companyContactOutlinesCount.get(position).setExpanded(false);
				CompanyContactPersonInfo pdfOutlineElement = companyContactOutlinesCount.get(position);
				ArrayList<CompanyContactPersonInfo> temp = new ArrayList<CompanyContactPersonInfo>();

				// The rows directly after the clicked one that have a deeper level are removed,
				// stopping at the first row at the same or a shallower level. For example, with a
				// level 0 row at 2, level 1 rows at 3 and 4, and a level 0 row at 5, rows 3 and 4
				// go, together with any deeper expanded descendants among them.
				for (int i = position + 1; i < companyContactOutlinesCount.size(); i++) {
					if (pdfOutlineElement.getLevel() < companyContactOutlinesCount.get(i).getLevel()) {
						temp.add(companyContactOutlinesCount.get(i));
					} else {
						break;
					}
				}
				companyContactOutlinesCount.removeAll(temp);
				companyContactListAdapter.notifyDataSetChanged();
			} else {
				// 展开当前部门，要获取下一级部门的level，设置为+1
				companyContactOutlinesCount.get(position).setExpanded(true);
				int level = companyContactOutlinesCount.get(position).getLevel();
				// Inserted children get the clicked row's level plus one, whatever getLevel
				// computed for them.
				int nextLevel = level + 1;
				int j = 1;
				// 遍历所有部门list
				for (CompanyContactPersonInfo pdfOutlineElement : companyContactOutlines) {
					if (pdfOutlineElement.getParent().equals(companyContactOutlinesCount.get(position).getCurrentId() + "")) {
						pdfOutlineElement.setLevel(nextLevel);
						pdfOutlineElement.setExpanded(false);
						// Inserting at position + j keeps the children in scan order directly
						// under the clicked row.
						companyContactOutlinesCount.add(position + j, pdfOutlineElement);
						j++;
					}
				}
				companyContactListAdapter.notifyDataSetChanged();
			}
		} else {
			// 人员信息，跳到人员的详细信息界面
			PersonInfo personInfo = new PersonInfo();
			if (companyContactPersonInfo != null) {
				personInfo.setId(companyContactPersonInfo.getId());
				personInfo.setUser_id(companyContactPersonInfo.getUser_id());
				personInfo.setDepartment_id(companyContactPersonInfo.getDepartment_id());
				personInfo.setGender(companyContactPersonInfo.getGender());
				personInfo.setName(companyContactPersonInfo.getName());
				personInfo.setLogo(companyContactPersonInfo.getLogo());
				personInfo.setMsisdn(companyContactPersonInfo.getMsisdn());
				personInfo.setTitle(companyContactPersonInfo.getTitle());
				personInfo.setDuty(companyContactPersonInfo.getDuty());
				personInfo.setRemark(companyContactPersonInfo.getRemark());
				personInfo.setPhones(companyContactPersonInfo.getPhones());
				personInfo.setEmail(companyContactPersonInfo.getEmail());
				personInfo.setEmails(companyContactPersonInfo.getEmails());
				personInfo.setEtag(companyContactPersonInfo.getEtag());
			}
			Intent intent = new Intent(this, PersonDetailInfoActivity.class);
			intent.putExtra("personInfo", personInfo);
			startActivity(intent);
		}
	}

	/**
	 * The Boolean argument says whether to fetch departments from the network after the rebuild.
	 * The rebuild fills new lists off the UI thread; onPostExecute puts them in place of the shown
	 * ones and hands the flag to the handler as QUERY_LOCAL_DEPARTMENT_SUCCESS_WHAT.
	 */
	class GetDepartpentAsync extends AsyncTask<Boolean, Void, Boolean> {
		/**
		 * Each task fills its own lists, so the lists on screen are not changed while the task
		 * runs in the background.
		 */
		private ArrayList<CompanyContactPersonInfo> outlines = new ArrayList<CompanyContactPersonInfo>();
		private ArrayList<CompanyContactPersonInfo> outlinesCount = new ArrayList<CompanyContactPersonInfo>();

		@Override
		protected Boolean doInBackground(Boolean... params) {
			getCompanyContactData(outlines, outlinesCount);
			// The incoming flag is passed through unchanged to onPostExecute.
			return params[0];
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The fields are replaced on the UI thread, before the handler gives the adapter the
			// new shown list.
			companyContactOutlines = outlines;
			companyContactOutlinesCount = outlinesCount;
			Message message = apiHandler.obtainMessage();
			message.what = UiConstants.QUERY_LOCAL_DEPARTMENT_SUCCESS_WHAT;
			message.obj = result;
			apiHandler.sendMessage(message);
		}

	}

}
