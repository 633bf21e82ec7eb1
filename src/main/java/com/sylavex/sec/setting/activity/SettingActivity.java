/*
 * Builds the settings screen and sends every row click, and both buttons of the logout
 * confirmation, through one onClick switch. From there it opens sub-screens, the share dialog or
 * the exit dialog. The background-notice toggle is stored as the string "true" or "false" under
 * the key notice. The account name comes from preferences and the avatar from the local person
 * database. While the screen is in the foreground it binds to XXService in onResume and unbinds in
 * onPause, logging the service in if it is not yet authenticated. Logout uses that binding to log
 * out and stop the service, blanks the stored password and token, and returns to the login screen.
 */
package com.sylavex.sec.setting.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.sylavex.sec.AppContext;
import com.sylavex.sec.R;
import com.sylavex.sec.common.ui.ActivityStack;
import com.sylavex.sec.common.ui.BaseActivity;
import com.sylavex.sec.common.util.AppUtils;
import com.sylavex.sec.common.util.DialogCallback;
import com.sylavex.sec.common.util.DialogUtil;
import com.sylavex.sec.common.util.DownloadFillUtils;
import com.sylavex.sec.common.util.SharedPreferencesUtil;
import com.sylavex.sec.common.util.StartActivityUtils;
import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.common.util.ToastUtil;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.bean.PersonInfo;
import com.sylavex.sec.component.core.social.onekeyshare.OnekeyShare;
import com.sylavex.sec.component.core.social.onekeyshare.ShareContentCustomizeCallback;
import com.sylavex.sec.main.activity.LoginActivity;
import com.sylavex.sec.message.facade.GroupMsgUtil;
import com.sylavex.sec.message.facade.LoggerUtil;
import com.sylavex.sec.message.service.XXService;

import java.util.HashMap;

public class SettingActivity extends BaseActivity implements OnCheckedChangeListener {
	private LinearLayout back_layout;
	private LinearLayout exit_layout;
	private TextView top_text;
	private TextView account_name;
	private RelativeLayout info_layout, msg_layout, pass_layout, about_layout,
			weibo_share;
	private ToggleButton toggleButton;
	/**
	 * Holds the notice setting as read in initData; later toggles write to preferences directly
	 * and do not update this field.
	 */
	private boolean flag = false;
	private SharedPreferencesUtil spUtils;
	private AlertDialog exitDialog;
	/**
	 * Used as the title link, the text suffix, the share URL and the site fields of the share
	 * content; it carries no scheme.
	 */
	private String news_url = "www.share-app.example";
	private TextView version_text;
	private ImageView icon;
	/**
	 * Equals the literal 1 passed to startActivityForResult for the person info screen, so
	 * returning from that screen reaches the showPic branch in onActivityResult.
	 */
	private final int SETTING_REQUEST_CODE = 1;
	protected static int SERVICE_NOTIFICATION = 1;
	/**
	 * Non-null only between onServiceConnected and onServiceDisconnected, which is why LogoutApp
	 * checks it before use.
	 */
	private XXService mXxService;

	@Override
	public void setListener() {
		back_layout.setOnClickListener(this);
		exit_layout.setOnClickListener(this);
		info_layout.setOnClickListener(this);
		msg_layout.setOnClickListener(this);
		pass_layout.setOnClickListener(this);
		about_layout.setOnClickListener(this);
		toggleButton.setOnCheckedChangeListener(this);
		weibo_share.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The dialog's cancel and ok layouts also get this activity as their listener, so their
		// ids are handled in this same switch.
		switch (v.getId()) {
		case R.id.base_top_layout_back:
			finish();
			break;
		case R.id.exit_cancle:
			exitDialog.cancel();
			break;
		case R.id.exit_ok:
			// The notify id is cleared before LogoutApp so it is gone before the service is
			// stopped and the screens change.
			AppContext.getContext().clearNotifyId();
			LogoutApp();
			break;
		case R.id.setting_activity_my_info:

			Intent intent = new Intent(this, PersonInfoActivity.class);
			// The 1 must stay equal to SETTING_REQUEST_CODE, or the avatar will not refresh on
			// return.
			startActivityForResult(intent, 1);// 1为设置头像界面
			break;

		case R.id.setting_activity_msg_notify:
			StartActivityUtils.startActivity(this, MsgNotifyActivity.class);
			break;

		case R.id.setting_activity_pass_change:
			StartActivityUtils.startActivity(this, ChangePassActivity.class);
			break;
		case R.id.setting_activity_about_dami:
			StartActivityUtils.startActivity(this, AboutDamiActivity.class);
			break;

		case R.id.weibo_share:
			showShare();
			break;
		case R.id.setting_activity_exit_layout:
			// A new dialog is created on every click, and the reference is kept so the cancel and
			// ok branches can close it.
			exitDialog = DialogUtil.createCommonListenerDialog(this,
					R.layout.exit_dialog, new DialogCallback() {
						@Override
						public void getView(View v, AlertDialog dialog) {
							LinearLayout cancleLinearLayout = (LinearLayout) v
									.findViewById(R.id.exit_cancle);
							LinearLayout okLinearLayout = (LinearLayout) v
									.findViewById(R.id.exit_ok);
							cancleLinearLayout
									.setOnClickListener(SettingActivity.this);
							okLinearLayout
									.setOnClickListener(SettingActivity.this);
						}
					});
      break;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.setting_activity;
	}

	@Override
	public void initViews() {
		back_layout = (LinearLayout) findViewById(R.id.base_top_layout_back);
		exit_layout = (LinearLayout) findViewById(R.id.setting_activity_exit_layout);
		top_text = (TextView) findViewById(R.id.base_top_layout_text);
		account_name = (TextView) findViewById(R.id.setting_activity_account_name);
		info_layout = (RelativeLayout) findViewById(R.id.setting_activity_my_info);
		msg_layout = (RelativeLayout) findViewById(R.id.setting_activity_msg_notify);
		pass_layout = (RelativeLayout) findViewById(R.id.setting_activity_pass_change);
		about_layout = (RelativeLayout) findViewById(R.id.setting_activity_about_dami);
		weibo_share = (RelativeLayout) findViewById(R.id.weibo_share);

		toggleButton = (ToggleButton) findViewById(R.id.setting_activity_notice);
		// 设置头像图
		icon = (ImageView) findViewById(R.id.set_up_activity_image);
		version_text = (TextView) findViewById(R.id.set_up_activity_version_text);

	}

	@Override
	public void initData() {
		// A version name of 2.1, for example, is shown as "v2.1".
		version_text.setText("v" + AppUtils.getVersionName(this));
		spUtils = new SharedPreferencesUtil(this);
		top_text.setText(R.string.setting);
		// 获取当前登录人名称
		account_name.setText(spUtils
				.readStringValue("login_name", ""));
		// 后台提醒
		flag = (spUtils.readStringValue("notice", "true")
				.equals("true")) ? true : false;
		toggleButton.setChecked(flag);
		// 显示联系人头像图
		showPic();

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Writes the same string values that initData compares against.
		if (isChecked) {
			spUtils.saveStringValue("notice", "true");
		} else {
			spUtils.saveStringValue("notice", "false");
		}
	}

	// 绑定服务
	@Override
	protected void onResume() {
		super.onResume();
		LoggerUtil.i("MainActivity", "[SERVICE] bind, resume to bind");

		Intent xxService = new Intent(this, XXService.class);
		// The two flags are distinct bits, so adding them equals a bitwise OR; BIND_AUTO_CREATE
		// starts the service if it is not running.
		bindService(xxService, mServiceConnection,
				Context.BIND_AUTO_CREATE + Context.BIND_DEBUG_UNBIND);
	}

	// 解绑服务
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the bindService in onResume, so each resume and pause cycle binds and unbinds
		// exactly once.
		unbindService(mServiceConnection);
	}

	ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast works only when the service returns its XXBinder, as a local in-process
			// binder does.
			mXxService = ((XXService.XXBinder) service).getService();

			if (!mXxService.isAuthenticated()) {
				mXxService.Login();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// The status callback is unregistered while the reference is still held, and only then
			// is the reference dropped.
			mXxService.unRegisterConnectionStatusCallback();
			mXxService = null;
		}
	};

	/**
	 * 分享
	 */
	private void showShare() {
		OnekeyShare oks = new OnekeyShare();
		// 分享标题
		oks.setTitle(getString(R.string.share));
		// 标题的超链接
		oks.setTitleUrl(news_url);
		// text是分享文本，所有平台都需要这个字段
		oks.setText("MobileSecret" + news_url);
		// A fixed remote picture is attached as the share image.
		oks.setImageUrl("http://pic2.ooopic.com/01/26/61/83bOOOPIC72.jpg");
		oks.setUrl(news_url);
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(news_url);
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl(news_url);
		oks.setVenueName("ShareSDK");
		oks.setVenueDescription("This is a beautiful place!");
		oks.setDialogMode();
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// Overrides every platform's default so the content is always shared as a web
				// page.
				paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
			}
		});
		oks.setCallback(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				// Only failures give the user feedback; completion and cancellation are silent.
				ToastUtil.showShort(SettingActivity.this, "分享失败");

			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> result) {
			}

			@Override
			public void onCancel(Platform platform, int action) {
			}
		});
		oks.disableSSOWhenAuthorize();
		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * 退出应用
	 */
	private void LogoutApp() {
		// 删除定时器
		GroupMsgUtil.getInstance().deleteAllTimerList();
		// The credentials are overwritten with empty strings rather than removed.
		spUtils.saveStringValue("login_pass", "");
		spUtils.saveStringValue("login_token", "");
		// Logout may happen before the binding completes, so the service is touched only when
		// connected.
		if(mXxService!=null) {
			mXxService.logout();
			mXxService.stopSelf();
		}


		// If a login screen is already on the activity stack, the base class goToLogin is used;
		// otherwise the whole stack is popped and a fresh LoginActivity is started.
		if (ActivityStack.getInstance().isHaveLogin()) {
			goToLogin();
		} else {
			ActivityStack.getInstance().popAllActivity();
			StartActivityUtils.startActivity(this, LoginActivity.class);
		}
		// 关闭dialog
		exitDialog.cancel();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The result code is ignored, so the avatar is reloaded whether the person screen saved or
		// was cancelled.
		switch (requestCode) {
		case SETTING_REQUEST_CODE:
			showPic();
			break;
		}
	}

	/**
	 * 显示联系人头像图
	 */
	private void showPic() {
		// The numeric login user id is turned into a string by concatenation; an id of 42 becomes
		// "42".
		PersonInfo person = MobileSecretDBManage
				.getInstance().getPersonInfoByUserId(
						AppContext.getContext().getLoginUserId() + "");
		// 设置联系人头像图
		if (!StringUtil.isNullOrEmpty(person.getLogo())) {
			DownloadFillUtils.downloadPersonLogo(icon, person);
		} else {
			icon.setImageResource(R.drawable.contact_default);
		}
	}

}
