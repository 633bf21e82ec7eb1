/*
 * Activates an account. Once checkEdit passes, the button calls LoginFacade.activate with the name
 * and password. On a success message, apiHandler stores the company id, user id, password and
 * token in SharedPreferences, writes the returned companies to the local database, starts a
 * department download and opens MainActivity. The department response is compared by etag with the
 * value stored for the current company and user. The department table is replaced only when the
 * etag differs.
 */
package com.sylavex.sec.main.activity;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sylavex.sec.AppContext;
import com.sylavex.sec.R;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.common.ui.BaseActivity;
import com.sylavex.sec.common.util.SharedPreferencesUtil;
import com.sylavex.sec.common.util.StartActivityUtils;
import com.sylavex.sec.common.util.ToastUtil;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.api.secretFacade.ContactFacade;
import com.sylavex.sec.component.core.facade.api.secretFacade.LoginFacade;
import com.sylavex.sec.component.core.facade.bean.DepartmentInfo;
import com.sylavex.sec.component.core.facade.factory.APIHandler;
import com.sylavex.sec.component.core.facade.factory.FacadeFactory;
import com.sylavex.sec.component.core.http.entity.responseentity.ActivateResponseEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.GetDepartmentResponseEntity;

import java.util.List;

public class UserActiveActivity extends BaseActivity {
	private EditText name;
	private EditText pass;
	private EditText again_pass;
	private Button active_btn;
	private SharedPreferencesUtil spUtils;
	private LoginFacade loginFacade;
	private ContactFacade contactFacade;
	private String deptEtag;


	@Override
	public int getLayoutId() {
		return R.layout.user_active_activity;
	}

	@Override
	public void initViews() {
		name = (EditText) findViewById(R.id.user_active_activity_name);
		pass = (EditText) findViewById(R.id.user_active_activity_pass);
		again_pass = (EditText) findViewById(R.id.user_active_activity_again_pass);
		active_btn = (Button) findViewById(R.id.user_active_activity_active_button);

	}

	@Override
	public void setListener() {
		active_btn.setOnClickListener(this);
		
	}

	@Override
	public void initData() {
		spUtils = new SharedPreferencesUtil(this);
		// The login facade posts to apiHandler; loadContactData later creates the contact facade
		// with the same handler.
		loginFacade = FacadeFactory.getLoginFacade(apiHandler);
	}
	APIHandler apiHandler = new APIHandler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == UiConstants.ACTIVATE_SUCCESS_WHAT) {
				ActivateResponseEntity activeResponseEntity = (ActivateResponseEntity) msg.obj;
				// finish() only marks the screen to close, so the database write, the department
				// request and the MainActivity launch after it still run.
				if ("0".equals(activeResponseEntity.getRet_code())) {
					spUtils.saveIntValue("default_company_id", activeResponseEntity.getEntity().getDefault_company_id());
					spUtils.saveIntValue("login_user_id", activeResponseEntity.getEntity().getId());
					spUtils.saveStringValue("login_pass", pass.getText().toString());
					spUtils.saveStringValue("login_token", activeResponseEntity.getEntity().getToken());
					finish();
					MobileSecretDBManage.getInstance().batchreplaceCompany(activeResponseEntity.getEntity().getCompanys());
					loadContactData();
					StartActivityUtils.startActivity(UserActiveActivity.this, MainActivity.class);
					
				}
				// The server's message is shown for success and failure alike.
				ToastUtil.showShort(UserActiveActivity.this,activeResponseEntity.getUser_msg());
			
			}else if (msg.what == UiConstants.GETDEPARTMENT_SUCCESS_WHAT) {
				doGetDepartmentResponse(msg);
			}
		};
	};
	private void clickActive(){
		if(checkEdit()){
			if (loginFacade != null)
				loginFacade.activate(name.getText().toString(), pass.getText().toString());
		}else{
			ToastUtil.showShort(UserActiveActivity.this, R.string.wrong_input);
		}
	}
	private boolean checkEdit() {
		// All three fields must be non-empty and the two passwords must match exactly; otherwise
		// clickActive shows wrong_input and sends nothing.
		if(name != null &&!"".equals(name.getText().toString()) 
				&& pass != null && !"".equals(pass.getText().toString())
				&&again_pass != null && !"".equals(again_pass.getText().toString())
				&&pass.getText().toString().equals(again_pass.getText().toString())){
			return true;
		}
		return false;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_active_activity_active_button:
			clickActive();
			break;
		}
	}
	public void loadContactData() {
		if (spUtils == null)
			spUtils = new SharedPreferencesUtil(this);
		// The etag key joins company id, user id and "department_etag". deptEtag is kept in a
		// field because doGetDepartmentResponse compares against it, so it must be set before a
		// department response arrives.
		deptEtag = spUtils.readStringValue(AppContext.getContext().getCompanyId()+AppContext.getContext().getLoginUserId()+"department_etag", "");
		contactFacade = FacadeFactory.getContactFacade(apiHandler);
		if (contactFacade != null) {
			// The request uses the default_company_id saved moments earlier in the success branch;
			// clientReport is sent with a fixed string.
			contactFacade.getDepartment(spUtils.readIntValue("default_company_id", -1) + "", deptEtag);
			contactFacade.clientReport("android_push_id");
		}
	}
	private void doGetDepartmentResponse(Message msg) {
		GetDepartmentResponseEntity departmentResponseEntity = (GetDepartmentResponseEntity) msg.obj;
		// Non-"0" codes and a missing entity are ignored and leave the stored etag and tables
		// unchanged.
		if ("0".equals(departmentResponseEntity.getRet_code())) {
			if (departmentResponseEntity.getEntity() != null) {
				String netEtag = departmentResponseEntity.getEntity().getEtag();
				// A changed etag is saved first, then the whole department table is overwritten
				// with the returned list.
				if (!deptEtag.equals(netEtag)) {
					List<DepartmentInfo> departmentInfos = departmentResponseEntity.getEntity().getDepartments();
					spUtils.saveStringValue(AppContext.getContext().getCompanyId()+AppContext.getContext().getLoginUserId()+"department_etag", netEtag);
					// 覆盖部门表
					MobileSecretDBManage.getInstance().batchreplaceDepartment(departmentInfos);
				}
			}
		}
	}
	
}
