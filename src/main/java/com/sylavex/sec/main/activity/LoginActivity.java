/*
 * Takes an account and password, stores both in preferences, and starts a login through
 * LoginFacade; the result arrives as a Message on apiHandler. On success the handler saves the
 * company ID, user ID, token and linked companies, requests departments and a client report
 * through ContactFacade, and opens MainActivity. The department reply comes back through the same
 * handler, where its etag is compared with the stored one to decide whether to replace local data.
 * A long press on the icon emails three log files, and the registration text shows a dialog with a
 * close button.
 */
package com.sylavex.sec.main.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextPaint;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavex.sec.AppContext;
import com.sylavex.sec.R;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.common.ui.BaseActivity;
import com.sylavex.sec.common.util.DialogCallback;
import com.sylavex.sec.common.util.DialogUtil;
import com.sylavex.sec.common.util.FileUtils;
import com.sylavex.sec.common.util.SharedPreferencesUtil;
import com.sylavex.sec.common.util.StartActivityUtils;
import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.common.util.ToastUtil;
import com.sylavex.sec.common.view.WaitView;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.api.secretFacade.ContactFacade;
import com.sylavex.sec.component.core.facade.api.secretFacade.LoginFacade;
import com.sylavex.sec.component.core.facade.bean.DepartmentInfo;
import com.sylavex.sec.component.core.facade.factory.APIHandler;
import com.sylavex.sec.component.core.facade.factory.FacadeFactory;
import com.sylavex.sec.component.core.http.entity.responseentity.GetDepartmentResponseEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.LoginResponseEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseActivity {

	private LinearLayout login_layout;
	private LoginFacade loginFacade;
	private SharedPreferencesUtil spUtils;
	private EditText name_edit, pass_edit;
	private TextView registered;
	private WaitView waitView;
	/**
	 * deptEtag is set in loadContactData and compared in doGetDepartmentResponse, so the
	 * department request must be made before its reply is handled.
	 */
	private String deptEtag;
	private String beforLoginAccount;

	private ContactFacade contactFacade;

	/** 登录按钮过长按事件发送邮件 */
	private ImageView emai_icon;

	@Override
	public void setListener() {
		login_layout.setOnClickListener(this);
		registered.setOnClickListener(this);

		// Returning false leaves the long press unconsumed by this listener.
		emai_icon.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				sendLogEmai();

				return false;
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_layout_activity_login:
			clickLogin();
			break;

		case R.id.login_layout_activity_registered:

			DialogUtil.createCommonAlphaListenerDialog(this, R.layout.registered_dialog, 1f, new DialogCallback() {
				@Override
				public void getView(View view, final AlertDialog dialog) {
					ImageView cancel_img = (ImageView) view.findViewById(R.id.registered_dialog_cancel);
					cancel_img.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
						}
					});
				}
			});

			break;
		default:
			break;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.login_layout_activity;
	}

	@Override
	public void initViews() {
		login_layout = (LinearLayout) findViewById(R.id.login_layout_activity_login);
		name_edit = (EditText) findViewById(R.id.login_layout_activity_name_edit);
		pass_edit = (EditText) findViewById(R.id.login_layout_activity_pass_edit);
		registered = (TextView) findViewById(R.id.login_layout_activity_registered);
		emai_icon = (ImageView) findViewById(R.id.login_icon);
	}

	@Override
	public void initData() {
		// apiHandler is a field initializer, so it already exists when initData runs; every facade
		// result for this screen is delivered to it.
		loginFacade = FacadeFactory.getLoginFacade(apiHandler);

		spUtils = new SharedPreferencesUtil(this);
		// This fills in the last saved account, or an empty field if none has been saved.
		String account = spUtils.readStringValue("login_name", "");
		name_edit.setText(account);

		// The wait popup created here is shown on login and dismissed by the handler on any
		// message.
		waitView = new WaitView(this, false, true);

		TextPaint registeredtp = registered.getPaint();
		registeredtp.setFakeBoldText(true);
	}

	private boolean checkEdit() {
		// Returns true only when both fields exist and are non-empty; whitespace counts as input,
		// so " " for the password passes.
		return ((name_edit != null) && !"".equals(name_edit.getText().toString())
				&& (pass_edit != null) && !"".equals(pass_edit.getText().toString()));
	}

	private void clickLogin() {
		if (checkEdit()) {
			if (loginFacade != null) {
				String account = spUtils.readStringValue("login_name", "");
				beforLoginAccount = account;
				// The credentials are written before execLogin and before its result is known, so
				// a failed login still leaves them stored.
				spUtils.saveStringValue("login_name", name_edit.getText().toString());
				spUtils.saveStringValue("login_pass", pass_edit.getText().toString());
				loginFacade.execLogin();
				waitView.showWaitPop();
			}
		} else {
			ToastUtil.showShort(this, R.string.input_error);
		}
	}

	/***
	 * 加载用户联系人信息，部门，工作人员
	 */
	public void loadContactData() {
		if(spUtils == null){
			spUtils = new SharedPreferencesUtil(this);
		}
		// The etag key joins the company ID and the user ID in front of "department_etag";
		// doGetDepartmentResponse rebuilds the same expression, so the two must stay identical.
		deptEtag =  spUtils.readStringValue(AppContext.getContext().getCompanyId() + AppContext.getContext().getLoginUserId() + "department_etag", "");
		contactFacade = FacadeFactory.getContactFacade(apiHandler);
		// If default_company_id was never saved, the department request uses "-1" as the company
		// ID.
		if (contactFacade != null) {

			// 部门
			contactFacade.getDepartment(String.valueOf(spUtils.readIntValue("default_company_id",-1)),deptEtag);
			name_edit.getText().toString();
			contactFacade.clientReport("android_push_id");

		}
	}

	APIHandler apiHandler = new APIHandler() {
		@Override
		public void handleMessage(Message msg) {
			// The popup is dismissed for every message, including department replies, before the
			// message type is checked.
			waitView.dismiss();
			// LOGING_SUCCESS_WHAT: 登录结果
			if (msg.what == UiConstants.LOGING_SUCCESS_WHAT) {
				LoginResponseEntity loginResponseEntity = (LoginResponseEntity) msg.obj;
				// A ret_code of "0" is success, "3" opens UserActiveActivity and also shows the
				// server message, and any other code only shows the message.
				if ("0".equals(loginResponseEntity.getRet_code())) {

					//保存默认公司ID
					spUtils.saveIntValue("default_company_id", loginResponseEntity.getEntity().getDefault_company_id());
					//保存用户ID
					spUtils.saveIntValue("login_user_id",loginResponseEntity.getEntity().getId());
					//保存Token值
					if(!StringUtil.isNullOrEmpty(loginResponseEntity.getEntity().getToken())){
						// The token is saved only when it is non-empty, so an earlier stored token
						// survives a reply that has no token.
						spUtils.saveStringValue("login_token",loginResponseEntity.getEntity().getToken());
					}
					//保存用户关联的公司到DB
					MobileSecretDBManage.getInstance().batchreplaceCompany(loginResponseEntity.getEntity().getCompanys());
					//加载联系人
					loadContactData();

					// MainActivity starts right away, without waiting for the contact requests;
					// their replies still arrive on this activity's handler.
					StartActivityUtils.startActivity(LoginActivity.this, MainActivity.class);
				} else if ("3".equals(loginResponseEntity.getRet_code())){
					StartActivityUtils.startActivity(LoginActivity.this, UserActiveActivity.class);
					ToastUtil.showShort(LoginActivity.this, loginResponseEntity.getUser_msg());
				}else {
					ToastUtil.showShort(LoginActivity.this, loginResponseEntity.getUser_msg());
				}
			} else if (msg.what == UiConstants.GETDEPARTMENT_SUCCESS_WHAT) {
				// GETDEPARTMENT_SUCCESS_WHAT: 部门信息
				doGetDepartmentResponse(msg);
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// The password is cleared on every resume, so returning to this screen always shows an
		// empty password field.
		pass_edit.setText("");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the whole process once this activity is destroyed.
		System.exit(0);
	}

	/***
	 * 部门信息
	 *
	 * @param msg
	 */
	private void doGetDepartmentResponse(Message msg) {
		GetDepartmentResponseEntity departmentResponseEntity = (GetDepartmentResponseEntity) msg.obj;
		// Departments are handled only when ret_code is "0" and an entity is present; otherwise
		// the reply is ignored.
		if ("0".equals(departmentResponseEntity.getRet_code()) && departmentResponseEntity.getEntity() != null) {
			String netEtag = departmentResponseEntity.getEntity().getEtag();
			//如果网络数据有变化，则保存到本地
			if(!deptEtag.equals(netEtag)){
				List<DepartmentInfo> departmentInfos = departmentResponseEntity.getEntity().getDepartments();
				// The new etag and the department list are stored together, so an unchanged etag
				// on the next login skips the database rewrite.
				spUtils.saveStringValue(AppContext.getContext().getCompanyId() + AppContext.getContext().getLoginUserId() + "department_etag", netEtag);
				MobileSecretDBManage.getInstance().batchreplaceDepartment(departmentInfos);

			}
		}
	}

	/**
	 * Only the crash log path is checked for emptiness; the receive and send logs are attached
	 * whether or not they exist. The MIME type is chosen from the crash log file name: ".gz" gives
	 * application/x-gzip, ".txt" gives text/plain, and anything else gives
	 * application/octet-stream; for example, a name ending in ".log" falls to the last case.
	 */
	private void sendLogEmai() {
		// 崩溃日志
		String logPath = FileUtils.getInstance()
				.getCrashLogPath(this, "crashLogMobileSecret.log");
		// 接受信息
		String logReceiveMessagePath = FileUtils.getInstance()
				.getCrashLogPath(this, "receiveMessageMobileSecret.log");
		// 发送信息
		String logSendMessagePath  = FileUtils.getInstance()
				.getCrashLogPath(this, "sendMessageMobileSecret.log");

		String[] emailReciver = new String[] {
				"log-receiver1@mail.example",
				"log-receiver2@mail.example",
				"log-receiver3@mail.example",
				"log-receiver4@mail.example"
		};  //定义邮箱

		// 判断日志文件是否存在
		if (StringUtil.isNullOrEmpty(logPath)) {
			ToastUtil.showShort(this, "日志文件不存在");
		} else {

			File file = new File(logPath);
			File fileReceiveMessage = new File(logReceiveMessagePath);
			File fileSendMessage = new File(logSendMessagePath);

			Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
			intent.putExtra(Intent.EXTRA_EMAIL, emailReciver);
			// The subject is the crash log file name, taken from the end of its path.
			intent.putExtra(Intent.EXTRA_SUBJECT, file.getName());
			intent.putExtra(Intent.EXTRA_TEXT, "日志文件发送");

            ArrayList<Uri> filePaths = new ArrayList<>();

            filePaths.add(Uri.fromFile(file));
            filePaths.add(Uri.fromFile(fileReceiveMessage));
            filePaths.add(Uri.fromFile(fileSendMessage));

            //附件
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, filePaths);
			//判断附件的文件格式
			if (file.getName().endsWith(".gz")) {
				intent.setType("application/x-gzip"); // 如果是gz格式,

			} else if (file.getName().endsWith(".txt")) {
				intent.setType("text/plain"); // 纯文本则用text/plain的mime

			} else {
				intent.setType("application/octet-stream"); // 其他的均使用二进制流

			}
			startActivity(intent);
		}
	}


}
