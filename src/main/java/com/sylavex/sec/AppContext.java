/*
 * Application subclass that sets up global services when the app starts and holds app-wide state.
 * That state covers a static instance, the image loader, the saved login data behind
 * getAuthorization, a current session id and a list of notification ids. It installs itself as the
 * default uncaught-exception handler: any crash shows a toast, may write one crash log when the
 * save flag is set, and then ends the process after about a second. onCreate must run before
 * getContext, getAuthorization or the id getters, because instance and spUtils are set there.
 */
package com.sylavex.sec;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import cn.sharesdk.framework.ShareSDK;

import com.sylavex.sec.common.ui.ActivityStack;
import com.sylavex.sec.common.util.BasicAuthorization;
import com.sylavex.sec.common.util.DeviceUtils;
import com.sylavex.sec.common.util.FileUtils;
import com.sylavex.sec.common.util.SharedPreferencesUtil;
import com.sylavex.sec.common.util.ToastUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.sylavex.sec.message.facade.LoggerUtil;
import com.sylavex.sec.message.receiver.TickBroadcastReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppContext extends Application implements Thread.UncaughtExceptionHandler {

	private Thread.UncaughtExceptionHandler mDefaultHandler;
	/**
	 * Null until setSessUid is called; isCurrentSess compares with equals, so it returns false
	 * when no session is set or the given id is null.
	 */
	private String currSessId = null;
	/** 分辨率高 */
	private int resolutionHeight;

	/** 分辨率宽 */
	private int resolutionWidth;

	private SharedPreferencesUtil spUtils;

	private String user_agent;

	/**
	 * 存放通知的id
	 */
	private List<Integer> notifyIdlist = new ArrayList<Integer>();

	/**
	 * StartUpActivity sets this flag and handleException clears it before writing, so each setting
	 * allows at most one crash log.
	 */
	private boolean isSaveCrush = false;

	public void setSessUid(String uid) {
		this.currSessId = uid;
	}

	public boolean isCurrentSess(String id) {
		if (this.currSessId != null)
			return this.currSessId.equals(id);
		else
			return false;
	}

	private static AppContext instance;

	public static AppContext getContext() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The previous handler is saved before it is replaced, so uncaughtException can fall back
		// to it.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		// Must be set before initImageLoaderConfiguration, which calls getContext() for the
		// package name and would get null otherwise.
		instance = this;
		// -----------init universal imageloader-----------
		initImageLoaderConfiguration();

		ShareSDK.initSDK(this);
		user_agent = DeviceUtils.getUA();
		spUtils = new SharedPreferencesUtil(instance);
		// TIME_TICK reaches only receivers registered at run time: restarts a stopped XXService
		registerReceiver(new TickBroadcastReceiver(), new IntentFilter(Intent.ACTION_TIME_TICK));
	}

	private void initImageLoaderConfiguration() {
		File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(),
				getContext().getPackageName() + "/PcitureCache");

		// Decoded images are capped at 480x800 in memory and loaded on two threads. Each URI is
		// cached in memory at one size only, in an LRU cache of 2097152 bytes (2 MiB), and disk
		// cache size is not limited.
		ImageLoaderConfiguration.Builder imageBuilder = new ImageLoaderConfiguration.Builder(this)
				.memoryCacheExtraOptions(480, 800).threadPoolSize(2).threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(2097152)).diskCache(new UnlimitedDiskCache(cacheDir))//缓存目录
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple());

		ImageLoaderConfiguration config = imageBuilder.build();

		ImageLoader.getInstance().init(config);
	}

	public int getResolutionHeight() {

		return resolutionHeight;
	}

	public void setResolutionHeight(int resolutionHeight) { this.resolutionHeight = resolutionHeight;	}

	public int getResolutionWidth() {
		return resolutionWidth;
	}

	public void setResolutionWidth(int resolutionWidth) { this.resolutionWidth = resolutionWidth;}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleException returns true on every path, so control always reaches the else branch,
		// which waits and then exits.
		if (!handleException(ex) && mDefaultHandler != null) {
			// 如果用户没有处理则让系统默认的异常处理器来处理
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				// The pause gives the toast thread about a second to show its message before the
				// process is killed.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				LoggerUtil.e("MobileMedicalApplication", "Error : ", e);
			}
			exitApp();

		}
	}

	/**
	 * 完全退出程序
	 */
	protected void exitApp() {
		// 移除所有activity
		ActivityStack.getInstance().popAllActivity();
		// The activity stack is popped first, then the process is killed, with System.exit as a
		// further stop.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);

	}

	/**
	 * 自定义异常处理:提示用户并保存错误信息
	 */
	private boolean handleException(Throwable ex) {
		// A null throwable counts as handled, so the app still exits, but with no toast or log.
		if (ex == null) {
			return true;
		}
		// 开启一个线程用于显示Toast信息
		new Thread() {
			public void run() {
				// A Toast needs a Looper on the calling thread, and loop() keeps this background
				// thread alive long enough to show it.
				Looper.prepare();
				ToastUtil.showShort(getApplicationContext(), "程序出错啦,稍后会退出应用");
				Looper.loop();
			}
		}.start();
		ex.printStackTrace();

		// The flag is cleared before saving, so a second crash in the same run writes no log
		// unless the flag is set again.
		if (this.isSaveCrush()) {
			this.setSaveCrush(false);
			FileUtils.getInstance().saveCrashInfoToFile(ex, this, "crashLogMobileSecret.log");
		}

		return true;
	}




	/**
	 * 获取验证信息
	 *
	 * @return 返回验证信息
	 */
	public String getAuthorization() {
		String authorization;
		// A stored token takes priority and is encoded with the user name by the token encoder.
		// With no token, the stored name and password are encoded instead, each defaulting to an
		// empty string when missing.
		if (!"".equals(spUtils.readStringValue("login_token", ""))) {
			String userId = spUtils.readStringValue("login_name", "");
			String token = spUtils.readStringValue("login_token", "");
			authorization = BasicAuthorization.encodeBasic2AuthenticationString(userId, token);
		} else {
			String name = spUtils.readStringValue("login_name", "");
			String pass = spUtils.readStringValue("login_pass", "");
			authorization = BasicAuthorization.encodeBasicAuthenticationString(name, pass);
		}
		return authorization;
	}

	public int getLoginUserId() {
		// Returns -1 until a successful login in StartUpActivity saves login_user_id.
		return spUtils.readIntValue("login_user_id", -1);
	}

	public int getCompanyId() {
		// Returns -1 until a successful login saves default_company_id.
		return spUtils.readIntValue("default_company_id", -1);
	}

	public String getUser_agent() {
		return user_agent;
	}

	public void addNotifyId(int notifyId) {
		// Duplicate ids are kept, and the list has no synchronisation.
		notifyIdlist.add(notifyId);
	}

	public void clearNotifyId() {
		if (notifyIdlist != null && notifyIdlist.size() > 0) {
			notifyIdlist.clear();
		}
	}

	public List<Integer> getNotifyIdlist() {
		// Returns the live list, so changes made by callers are what clearNotifyId later empties.
		return notifyIdlist;
	}

	public boolean isSaveCrush() {
		return isSaveCrush;
	}

	public void setSaveCrush(boolean isSaveCrush) {
		this.isSaveCrush = isSaveCrush;
	}

}
