/*
 * Runs in the background to keep a chat session logged in and to turn pushed system messages into
 * local database changes, alarms and dialogs. Login starts one worker thread that takes the shared
 * SmackImpl session and reports connecting, success or failure back to the main thread through
 * mMainHandler, where mConnectedState and the registered status callback are updated. A failed or
 * dropped connection schedules a RECONNECT_ALARM broadcast a few seconds later, whose receiver
 * calls Login again only while the state is still DISCONNECTED; logout cancels that alarm. Pushed
 * task, reminder, notice and contact events are checked against stored etags on a background
 * thread, which then hands UI refreshes to handler or apiHandler.
 */
package com.sylavex.sec.message.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.sylavex.sec.AppContext;
import com.sylavex.sec.R;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.common.ui.ActivityStack;
import com.sylavex.sec.common.ui.BaseActivity;
import com.sylavex.sec.common.util.AlarmUtil;
import com.sylavex.sec.common.util.DateUtil;
import com.sylavex.sec.common.util.DialogUtil;
import com.sylavex.sec.common.util.FileUtils;
import com.sylavex.sec.common.util.JsonUtil;
import com.sylavex.sec.common.util.NetUtil;
import com.sylavex.sec.common.util.RefreshUIUtils;
import com.sylavex.sec.common.util.SharedPreferencesUtil;
import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.database.MessageDBManage;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.api.secretFacade.FindFacade;
import com.sylavex.sec.component.core.facade.bean.InvitePersonInfo;
import com.sylavex.sec.component.core.facade.bean.NoticeInfo;
import com.sylavex.sec.component.core.facade.bean.ReminderInfo;
import com.sylavex.sec.component.core.facade.bean.ReminderSummaryInfo;
import com.sylavex.sec.component.core.facade.bean.SystemPushContentInfo;
import com.sylavex.sec.component.core.facade.bean.TaskDetailInfo;
import com.sylavex.sec.component.core.facade.bean.TaskSummaryInfo;
import com.sylavex.sec.component.core.facade.factory.APIHandler;
import com.sylavex.sec.component.core.facade.factory.FacadeFactory;
import com.sylavex.sec.component.core.http.entity.responseentity.QueryAllNoticeResponseEntity;
import com.sylavex.sec.main.receiver.AlarmReceiver;
import com.sylavex.sec.message.exception.XXException;
import com.sylavex.sec.message.facade.BackPressHandler;
import com.sylavex.sec.message.facade.EventHandler;
import com.sylavex.sec.message.facade.IConnectionStatusCallback;
import com.sylavex.sec.message.facade.LoggerUtil;
import com.sylavex.sec.message.facade.SmackImpl;
import com.sylavex.sec.message.receiver.XXBroadcastReceiver;
import com.sylavex.sec.task.activity.CompletedTaskDetailActivity;
import com.sylavex.sec.task.activity.TaskDetailActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * 后台服务
 * 
 */
public class XXService extends BaseService implements EventHandler,
		BackPressHandler {
	/**
	 * Created on each loadNoticeNetData call with apiHandler, so its notice query result comes
	 * back as a QUERY_ALL_NOTICE_WHAT message.
	 */
	private FindFacade findFacade;
	/**
	 * Reason strings passed to connectionFailed and on to the status callback; only LOGOUT changes
	 * the flow there, because it cancels the reconnect alarm instead of scheduling one.
	 */
	public static final String LOGIN_FAILED = "login failed";
	public static final String NETWORK_ERROR = "network error";
	public static final String DISCONNECTED_WITHOUT_WARNING = "disconnected without warning";
	public static final String PONG_TIMEOUT = "pong timeout";
	public static final String LOGOUT = "logout";
	public static final String PONG_AUTHENTICATED_FAILED = "pong_authenticated_failed";
	/**
	 * Values of mConnectedState, which the reconnect alarm receiver reads to decide whether a
	 * retry is still needed.
	 */
	public static final int DISCONNECTED = -1;
	public static final int CONNECTED = 0;
	public static final int CONNECTING = 1;

	private SharedPreferencesUtil spUtils;
	private IBinder mBinder = new XXBinder();

	/**
	 * Session set by the connecting thread and cleared by logout; sendMessage, sendHistoryMessage
	 * and invitePerson throw XXException while it is null.
	 */
	private SmackImpl mSmackable;

	/**
	 * At most one listener; it is told of each state change except a LOGOUT failure, which returns
	 * before the callback is reached.
	 */
	private IConnectionStatusCallback mConnectionStatusCallback;
	/**
	 * Non-null while a login attempt runs; Login refuses to start a second one, and logout nulls
	 * it so the running thread sees it has been superseded.
	 */
	private Thread mConnectingThread;

	private int mConnectedState = DISCONNECTED;

	private static final String RECONNECT_ALARM = "com.sylavex.sec.reconnect_alarm";
	/**
	 * Broadcast for RECONNECT_ALARM, set on AlarmManager by connectionFailed and received by
	 * mAlarmReceiver, which onCreate registers for that same action.
	 */
	private PendingIntent mPAlarmIntent;
	private Intent mAlarmIntent = new Intent(RECONNECT_ALARM);
	private BroadcastReceiver mAlarmReceiver = new ReconnectAlarmReceiver();

	/**
	 * Retry delay in seconds; 5 gives a retry time 5 * 1000 = 5000 ms after the failure.
	 */
	private static final int RECONNECT_AFTER = 5;
	private int mReconnectTimeout = RECONNECT_AFTER;

	/**
	 * Chat partners taken from the data string of each bind intent, added on bind and rebind and
	 * removed on unbind.
	 */
	private HashSet<String> mIsBoundTo = new HashSet<String>();

	private ActivityManager mActivityManager;
	private String mPackageName;

	private String notice_id;
	private String remind_id;
	/**
	 * Message codes handled by apiHandler: 8 carries a SystemPushContentInfo for the task detail
	 * screens, 9 carries a reminder id as a String.
	 */
	private int REFRESH_TASK_DETAIL_WHAT = 8;
	private int REFRESH_REMIND_DETAIL_WHAT = 9;

	/**
	 * Created on the service's main thread, so the dialogs below are built there even when the
	 * requesting call comes from another thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == UiConstants.SYSTEM_PUSH_SHOW_DIALOG_WHAT) {
				SystemPushContentInfo systemPushContentInfo = (SystemPushContentInfo) msg.obj;
				DialogUtil.createTipDialog(XXService.this, systemPushContentInfo);
			} else if (msg.what == UiConstants.INVITE_PERSON_SHOW_DIALOG_WHAT) {
				InvitePersonInfo invitePersonInfo = (InvitePersonInfo) msg.obj;
				DialogUtil.createInviteDialog(XXService.this, invitePersonInfo,
						mSmackable);
			} else if (msg.what == UiConstants.SYSTEM_PUSH_LEAVE_DIALOG_WHAT) {
				SystemPushContentInfo systemPushContentInfo = (SystemPushContentInfo) msg.obj;
				DialogUtil.createLeaveDialog(XXService.this,
						systemPushContentInfo);
			}
		};
	};

	/**
	 * Receives both the refresh messages sent from refreshData's background thread and the notice
	 * query response from FindFacade, and runs them on the main thread.
	 */
	APIHandler apiHandler = new APIHandler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == REFRESH_TASK_DETAIL_WHAT) {
				SystemPushContentInfo systemPushContentInfo = (SystemPushContentInfo) msg.obj;
				if (systemPushContentInfo != null) {
					String event = systemPushContentInfo.getEvent();
					// refreshUI is set to true by refreshData only after it stored a newer task
					// detail, so the open detail screen reloads only then.
					if (systemPushContentInfo.isRefreshUI()) {
						String task_id = systemPushContentInfo.getId();
						Activity currentActivity = ActivityStack.getInstance()
								.currentActivity();
						// Only the activity on top of the stack is refreshed; any other screen
						// reloads its own data later.
						if (currentActivity instanceof TaskDetailActivity) {
							RefreshUIUtils.getInstance()
									.refreshTaskDetailLocalData(task_id);
						} else if (currentActivity instanceof CompletedTaskDetailActivity) {
							RefreshUIUtils.getInstance()
									.refreshCompletedTaskDetailLocalData(
											task_id);
						}
					}
					if (!StringUtil.isNullOrEmpty(event)) {
						// The code's own comment on refreshData calls event "12" a rating message;
						// here it always opens the evaluation dialog, even when no newer data was
						// stored.
						if ("12".equals(event)) {
							DialogUtil.createEvaluationDialog(
									XXService.this, systemPushContentInfo);
						}
					}
				}
			} else if (msg.what == UiConstants.QUERY_ALL_NOTICE_WHAT) {
				doQueryAllNoticeResponse(msg);
			} else if (msg.what == REFRESH_REMIND_DETAIL_WHAT) {
				// This id comes from the message itself and is used for both the reminder and the
				// meeting detail screen, since the same id may belong to either.
				String remind_id = (String) msg.obj;
				RefreshUIUtils.getInstance().refreshRemindDetailLocalData(
						remind_id);
				RefreshUIUtils.getInstance().refreshMeetingDetailLocalData(
						remind_id);
			}
		};
	};

	/**
	 * Each bind replaces spUtils with a new instance and records the caller's chat partner, if the
	 * intent carries a data string.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		LoggerUtil.i(XXService.class, "[SERVICE] onBind");
		String chatPartner = intent.getDataString();
		// newMessage and refreshData read spUtils without creating it. They rely
		// on onBind or Login having set it first.
		spUtils = new SharedPreferencesUtil(this);
		if (chatPartner != null) {
			mIsBoundTo.add(chatPartner);
		}
		return mBinder;
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);

		String chatPartner = intent.getDataString();
		if (chatPartner != null) {
			mIsBoundTo.add(chatPartner);
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		String chatPartner = intent.getDataString();
		if (chatPartner != null) {
			mIsBoundTo.remove(chatPartner);
		}

		// Returning true asks the system to call onRebind, not onBind, when a client binds again
		// later.
		return true;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Registers this service with both listener lists; onDestroy removes it from both, so
		// callbacks stop once the service is gone.
		XXBroadcastReceiver.mListeners.add(this);
		BaseActivity.mListeners.add(this);

		mActivityManager = (ActivityManager) this
				.getSystemService(ACTIVITY_SERVICE);
		mPackageName = this.getPackageName();

		// FLAG_UPDATE_CURRENT keeps a single PendingIntent for RECONNECT_ALARM, so each new set
		// call replaces any alarm already pending and cancel removes it.
		mPAlarmIntent = PendingIntent.getBroadcast(this, 0, mAlarmIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		registerReceiver(mAlarmReceiver, new IntentFilter(RECONNECT_ALARM));
	}



	/**
	 * START_STICKY lets the system restart the service with a null intent, which is why the intent
	 * is null-checked before reading its action.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LoggerUtil.i("[Service] onStartCommand now, intent:"+intent);
		if (intent != null) {
			LoggerUtil.i("[Service] onStartCommand now, action:"+intent.getAction());
		}else {
			LoggerUtil.i("[Service] onStartCommand now, intent null");
		}
		
		
		if (intent != null && intent.getAction() != null
				&& TextUtils.equals(intent.getAction(), "com.sylavex.sec.BOOT_COMPLETED")) {
			//开机重启的时候处理
			 Login();   
		}
		
		// Removing any pending monitorStatus first keeps repeated start commands from queuing
		// several checks; the check runs one second later.
		mMainHandler.removeCallbacks(monitorStatus);
		mMainHandler.postDelayed(monitorStatus, 1000);
		return START_STICKY;
	}



	/**
	 * Tear-down order: stop listening, cancel and unregister the reconnect alarm, then logout,
	 * whose LOGOUT reason cancels the alarm again and skips the status callback.
	 */
	@Override
	public void onDestroy() {
		LoggerUtil.i("[Service] onDestroy now");
		FileUtils.getInstance().writerStringToSD("[Service] onDestroy now", this, "crashLogMobileSecret.log");
		super.onDestroy();

		XXBroadcastReceiver.mListeners.remove(this);
		BaseActivity.mListeners.remove(this);

		((AlarmManager) this.getSystemService(ALARM_SERVICE))
				.cancel(mPAlarmIntent);
		this.unregisterReceiver(mAlarmReceiver);

		logout();
	}

	/**
	 * Fires when the reconnect alarm goes off; a login is only tried if no success or connecting
	 * report has changed the state since the failure.
	 */
	private class ReconnectAlarmReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context ctx, Intent i) {
			if (i == null) {
				return;
			}
			String action = i.getAction();
			if (RECONNECT_ALARM.equals(action)) {
				LoggerUtil.d("Alarm received.");
				if (mConnectedState != DISCONNECTED) {
					LoggerUtil
							.d("Reconnect attempt aborted: we are connected again!");
				} else {
					Login();
				}
			}
		}

	}
	/**
	 * 登录
	 */
	public void Login() {
		// Returns at once when a session is already authenticated, still reporting success so the
		// callback sees CONNECTED. Otherwise it reads the stored user id and token (a missing id
		// gives the account "-1") and, if the network state is 0, reports NETWORK_ERROR without
		// trying. With a network it starts one worker thread unless one is already running; the
		// worker's results reach the main thread only through the post methods.
		if ((mSmackable != null) && mSmackable.isAuthenticated()) {
			LoggerUtil
					.i("*********** [Service] onStartCommand ignore login, already OK");
			postConnectionScuessed();
			return;
		}
		LoggerUtil.i("XXService do login now");
		if (spUtils == null) {
			spUtils = new SharedPreferencesUtil(this);
		}
		final int userId = spUtils.readIntValue("login_user_id", -1);
		final String account = userId + "";
		final String token = spUtils.readStringValue("login_token", "");
		int  netState=NetUtil.getNetworkState(XXService.this);
		if(netState==0){
			LoggerUtil.d("[FAIL]Do login net work none");
			connectionFailed(NETWORK_ERROR);
		}else{
			// Guards against two logins racing; the running thread clears this field in its
			// finally block.
			if (mConnectingThread != null) {
				LoggerUtil.i("a connection is still going on!");
				return;
			}

			mConnectingThread = new Thread() {
				@Override
				public void run() {
					try {
						postConnecting();
						// Inside this Thread, this is the thread object itself, the same object
						// logout locks, so this check-and-set cannot interleave with logout
						// nulling mConnectingThread.
						final SmackImpl smackable = SmackImpl.getInstance();
						synchronized (this) {
							if (mConnectingThread != this) {
								return;
							}
							mSmackable = smackable;
						}
						smackable.setmService(XXService.this);
						// If logout ran while the login call was blocking, this thread is no
						// longer the current one and the new session is logged out at once, not
						// reported.
						if (smackable.login(account, token)) {
							synchronized (this) {
								if (mConnectingThread != this) {
									smackable.logout();
									return;
								}
							}
							// 登陆成功
							LoggerUtil.i("Tag", "登录成功");
							postConnectionScuessed();

						} else {
							// 登陆失败
							LoggerUtil.e("Tag", "登录失败");
							postConnectionFailed(LOGIN_FAILED);
						}

					} catch (XXException e) {
						// The failure reason is the exception message plus, when present, its
						// cause's message on a new line, and it goes to connectionFailed, which
						// schedules a retry.
						LoggerUtil.e("Tag", "登录异常");
						String message = e.getLocalizedMessage();
						if (e.getCause() != null) {
							message += "\n" + e.getCause().getLocalizedMessage();
						}
						postConnectionFailed(message);
						LoggerUtil.e("Tag", "异常信息" + message);
						LoggerUtil.i(XXService.class,
								"YaximXMPPException in doConnect():");
						e.printStackTrace();
					} finally {
						// The field is cleared only if it still points to this thread, so a newer
						// login started after logout keeps its own reference.
						synchronized (this) {
							if (mConnectingThread == this) {
								mConnectingThread = null;
							}
						}
					}
				}
			};
			mConnectingThread.start();
		}

		
	}

	/**
	 * Stops any login in progress, waiting at most 50 ms for the thread, ends the session and then
	 * reports LOGOUT, which cancels the reconnect alarm. Returns the session's own logout result,
	 * or false when there was no session.
	 */
	public boolean logout() {
		boolean isLogout=false;
		if (mConnectingThread != null) {
			// Holds the same lock the connecting thread uses for its checks, so after this block
			// that thread sees it is no longer current.
			synchronized (mConnectingThread) {
				try {
					mConnectingThread.interrupt();
					mConnectingThread.join(50);
				} catch (InterruptedException e) {
					LoggerUtil
							.e("doDisconnect: failed catching connecting thread");
				} finally {
					mConnectingThread = null;
				}
			}
		}

		if (mSmackable != null) {
			isLogout =mSmackable.logout();
			mSmackable = null;
		}

		LoggerUtil.d("[FAIL]Do logout");
		connectionFailed(LOGOUT);
		return isLogout;
	}

	public void sendMessage(String user, String message, String msgId) throws XXException {
		if (mSmackable == null) {
			throw new XXException("mSmackable is null");
		}
		mSmackable.sendMessage(user, message,msgId);
	}

	public void sendHistoryMessage(String user, String date, String pageSize) throws XXException {
		if (mSmackable == null) {
			throw new XXException("mSmackable is null");
		}
		mSmackable.sendHistoryMessage(user, date, pageSize);
	}

	public boolean isAuthenticated() {
		if (mSmackable != null) {
			return mSmackable.isAuthenticated();
		}

		return false;
	}

	/**
	 * Forwards to clearNotification, inherited from BaseService, with the same id.
	 */
	public void clearNotifications(String Jid) {

		clearNotification(Jid);
	}

	/**
	 * Safe to call from the connecting thread; the failure is handled later on the main thread,
	 * where mConnectedState is otherwise written.
	 */
	public void postConnectionFailed(final String reason) {
		LoggerUtil.i("XXService do login fail");
		mMainHandler.post(new Runnable() {
			public void run() {
				connectionFailed(reason);
			}
		});
	}

	/**
	 * Always sets DISCONNECTED. For LOGOUT it only cancels the alarm. For other reasons it
	 * notifies the callback and, when one is registered, stops if account, password or token is
	 * empty. With no network it cancels the alarm; with a network and a stored account and
	 * password it schedules RECONNECT_ALARM mReconnectTimeout seconds ahead, so the receiver can
	 * try Login again.
	 */
	private void connectionFailed(String reason) {
		LoggerUtil.i(XXService.class, "connectionFailed: " + reason);
		mConnectedState = DISCONNECTED;
		if (TextUtils.equals(reason, LOGOUT)) {
			((AlarmManager) this.getSystemService(ALARM_SERVICE))
					.cancel(mPAlarmIntent);
		} else {
			if (spUtils == null) {
				spUtils = new SharedPreferencesUtil(this);
			}
			String account = spUtils.readStringValue("login_name", "");
			String password = spUtils.readStringValue("login_pass", "");
			String stoken = spUtils.readStringValue("login_token", "");

			if (mConnectionStatusCallback != null) {
				mConnectionStatusCallback.connectionStatusChanged(mConnectedState, reason);
				// This credential check sits inside the callback test, so with no callback
				// registered the token is not checked and only account and password gate the retry
				// below.
				if (StringUtil.isNullOrEmpty(account)||StringUtil.isNullOrEmpty(password)
						||StringUtil.isNullOrEmpty(stoken)) {					
					return;
				}				
			}		
				// A network state of 0 means no connection here; no alarm is kept, and onNetChange
				// starts a login once the network returns.
				int  netState=NetUtil.getNetworkState(XXService.this);
				if(netState==0){
					((AlarmManager) this.getSystemService(ALARM_SERVICE))
					   .cancel(mPAlarmIntent);
			    }else {
			    	if ((StringUtil.isNullOrEmpty(account) == true)
							|| (StringUtil.isNullOrEmpty(password) == true)) {
						LoggerUtil.d("account = null || password = null");
					} else {
						// On one device maker's phones the alarm uses ELAPSED_REALTIME, counted
						// from boot and not waking the device; elsewhere RTC_WAKEUP uses
						// wall-clock time and wakes it.
						if ("Xiaomi".equals(Build.MANUFACTURER)) {
							long retryAt = SystemClock.elapsedRealtime() + mReconnectTimeout * 1000;
							LoggerUtil
									.d("connectionFailed(): registering reconnect in "
											+ mReconnectTimeout + "s");
							((AlarmManager) this.getSystemService(ALARM_SERVICE))
									.set(AlarmManager.ELAPSED_REALTIME,
											retryAt, mPAlarmIntent);
						} else {
							long retryAt = System.currentTimeMillis() + mReconnectTimeout * 1000;
							LoggerUtil
									.d("connectionFailed(): registering reconnect in "
											+ mReconnectTimeout + "s");
							((AlarmManager) this.getSystemService(ALARM_SERVICE))
									.set(AlarmManager.RTC_WAKEUP, retryAt,
											mPAlarmIntent);
						}
		
					}
			    }

			
		}
	}

	/**
	 * Created when the service is constructed, which is on the main thread, so every posted state
	 * change and monitorStatus run there.
	 */
	private Handler mMainHandler = new Handler();

	private void postConnectionScuessed() {
		mMainHandler.post(new Runnable() {
			public void run() {
				connectionScuessed();
			}
		});
	}

	private void connectionScuessed() {
		mConnectedState = CONNECTED;
		// A success puts the retry delay back to 5 seconds for the next failure.
		mReconnectTimeout = RECONNECT_AFTER;
		if (mConnectionStatusCallback != null) {
			mConnectionStatusCallback.connectionStatusChanged(mConnectedState,
					"");
		}

	}

	private void postConnecting() {
		mMainHandler.post(new Runnable() {
			public void run() {
				connecting();
			}
		});
	}

	private void connecting() {
		mConnectedState = CONNECTING;
		if (mConnectionStatusCallback != null) {
			mConnectionStatusCallback.connectionStatusChanged(mConnectedState,
					"");
		}
	}
	
	/**
	 * Time in ms of the last message that fell in a ring period; it moves forward even when no
	 * sound played.
	 */
	private long lastRing = 0;
	private final  long RING_INTERVAL=1000;
	/**
	 * Posted to the main thread. When DateUtil allows ringing at this time, the ring plays only if
	 * more than 1000 ms passed since lastRing, the voice preference is "true" and the app is in
	 * front. When the app is in the background, a notification is shown if the notice preference
	 * is "true". Example: messages at 0, 500 and 1200 ms ring only at 0, because lastRing becomes
	 * 500 and 1200 - 500 = 700 is not above 1000.
	 */
	public void newMessage(final String from, final String dispName,
			final String message) {
		mMainHandler.post(new Runnable() {
			public void run() {
				long now = System.currentTimeMillis();
				boolean isRing =DateUtil.isRingByFreeTime(now, XXService.this);
				if(isRing){
					if(now - lastRing > RING_INTERVAL){
						String voiceFlag = spUtils.readStringValue("voice",
								"true");
						if ("true".equals(voiceFlag) && isAppOnForeground()) {
							// Each ring gets its own MediaPlayer, released in its completion
							// listener so players do not pile up.
							final MediaPlayer mediaPlayer = MediaPlayer.create(XXService.this,R.raw.ring);//播放的声音文件
							mediaPlayer.start();//开始播放
							mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
								@Override
								public void onCompletion(MediaPlayer mp) {
									mediaPlayer.release();
								}
								
							});
						}	
					}
					lastRing = now;
					
				}
				if (!isAppOnForeground()) {
					String noticeFlag = spUtils.readStringValue("notice",
							"true");
					if ("true".equals(noticeFlag)) {
						notifyClient(from, dispName, message, true, null);
					}
				}
			}
		});
		
	}

	/**
	 * A session that exists but is no longer authenticated is treated as a silent drop, which
	 * starts the reconnect path in connectionFailed.
	 */
	public void rosterChanged() {
		if ((mSmackable != null)
				&& (mSmackable != null)
				&& (!mSmackable.isAuthenticated())) {
			LoggerUtil.i("rosterChanged(): disconnected without warning");
			connectionFailed(DISCONNECTED_WITHOUT_WARNING);
		}

	}
	
	/**
	 * Compares the package of the top activity in the most recent running task with this app's
	 * package; an empty task list counts as background.
	 */
	public boolean isAppOnForeground() {
		List<ActivityManager.RunningTaskInfo> taskInfos = mActivityManager.getRunningTasks(1);
		if (taskInfos.size() > 0 && TextUtils.equals(this.getPackageName(), taskInfos.get(0).topActivity.getPackageName())) {
			return true;
		}
		return false;
	}

	/**
	 * Returned from onBind so clients in the same process can call this service's methods
	 * directly.
	 */
	public class XXBinder extends Binder {
		public XXService getService() {
			return XXService.this;
		}
	}

	/**
	 * Losing the network reports NETWORK_ERROR; regaining it starts a login only when the current
	 * session is not authenticated.
	 */
	@Override
	public void onNetChange() {
		int netState = NetUtil.getNetworkState(this);
		if(netState == 0){
			connectionFailed( NETWORK_ERROR);
		}else {
			boolean bSuc =isAuthenticated();
			if(bSuc==false){
				Login();
			}
		}
			
	}

	public void registerConnectionStatusCallback(IConnectionStatusCallback cb) {
		mConnectionStatusCallback = cb;
	}

	public void unRegisterConnectionStatusCallback() {
		mConnectionStatusCallback = null;
	}

	/**
	 * Runs the foreground check at once when an activity resumes.
	 */
	@Override
	public void activityOnResume() {
		LoggerUtil.i("activity onResume ...");
		mMainHandler.post(monitorStatus);
	}

	/**
	 * Delays the check one second so an activity that resumes right after this pause has time to
	 * come to the front; a resume posts its own immediate check.
	 */
	@Override
	public void activityOnPause() {
		LoggerUtil.i("activity onPause ...");
		mMainHandler.postDelayed(monitorStatus, 1000);
	}

	/**
	 * Stops foreground mode and removes its notification whenever the app is in front; in the
	 * background it only logs. Exceptions are caught so a failed check never reaches the main
	 * looper.
	 */
	Runnable monitorStatus = new Runnable() {
		@Override
		public void run() {
			try {
				LoggerUtil.i("monitorStatus is running... " + mPackageName);
				// Drops any other queued copy, so resume, pause and start commands leave at most
				// the current run.
				mMainHandler.removeCallbacks(monitorStatus);
				if (!isAppOnForeground()) {
					LoggerUtil.i("app run in background...");
				} else {
					XXService.this.stopForeground(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Needs a session; throws XXException when none exists and otherwise forwards the room, users
	 * and reason.
	 */
	public void invitePerson(String roomId, String[] userId, String reason)
			throws XXException {
		if (mSmackable == null) {
			throw new XXException("mSmackable is null");
		}
		mSmackable.invitePerson(roomId, userId, reason);
	}

	/*
	 * 处理推送过来的邀请人员数据
	 */
	public void inviterChange(InvitePersonInfo invitePersonInfo) {
		// Sends the invitation to handler so the dialog is created on the main thread.
		Message message = handler.obtainMessage();
		message.what = UiConstants.INVITE_PERSON_SHOW_DIALOG_WHAT;
		message.obj = invitePersonInfo;
		handler.sendMessage(message);
	}

	/*
	 * 处理推送过来的系统消息中的已活动的
	 */
	public void createTipDialog(SystemPushContentInfo systemPushContentInfo) {
		// Same hand-off as inviterChange, for the tip dialog of a pushed system message.
		Message message = handler.obtainMessage();
		message.what = UiConstants.SYSTEM_PUSH_SHOW_DIALOG_WHAT;
		message.obj = systemPushContentInfo;
		handler.sendMessage(message);
	}

	/*
	 * 处理推送过来的系统消息中需要设置闹铃的 任务和提醒
	 */
	public void createAlarm(SystemPushContentInfo systemPushContentInfo) {
		// Database refresh runs on its own thread, in parallel with the alarm changes below.
		new Thread(new Runnable() {
			public void run() {
				refreshData(systemPushContentInfo);
			}
		}).start();
		String type = systemPushContentInfo.getType();
		// The pushed id must be numeric, since Integer.parseInt throws NumberFormatException
		// otherwise; TimeMillis stays -1 when no remind time is given.
		int remindid = Integer.parseInt(systemPushContentInfo.getId());
		systemPushContentInfo.getTitle();
		systemPushContentInfo.getContent();
		String remindTime = systemPushContentInfo.getRemindTime();
		long TimeMillis = -1;
		if (!StringUtil.isNullOrEmpty(remindTime)) {
			TimeMillis = DateUtil.sysNotifyTimeToDate(remindTime);
		}
		String event = systemPushContentInfo.getEvent();
		// Task events: "0" and "5" set an alarm; "1", "2", "4" and "10" cancel it; "8" cancels the
		// old alarm before setting the new one; "11" does nothing.
		if ("task".equals(type)) {
			if (!StringUtil.isNullOrEmpty(event)) {
				if ("0".equals(event)
						|| "5".equals(event)) {
					AlarmReceiver createAlarmReceiver = new AlarmReceiver();
					createAlarmReceiver.setAlarm(this, systemPushContentInfo);
				} else if ("1".equals(event)
						|| "2".equals(event)
						|| "4".equals(event)
						|| "10".equals(event)) {// 取消闹钟
					AlarmReceiver canclealArmReceiver = new AlarmReceiver();
					canclealArmReceiver
							.cancelArlem(remindid, type, this);
				} else if ("8".equals(event)) {// 修改，则覆盖闹钟
					AlarmReceiver canclealArmReceiver = new AlarmReceiver();
					canclealArmReceiver
							.cancelArlem(remindid, type, this);// 先取消之前的闹钟

					AlarmReceiver createAlarmReceiver = new AlarmReceiver();
					createAlarmReceiver
							.setAlarm(this, systemPushContentInfo);// 重新设置新的闹钟
				} else if ("11".equals(event)) {
				}
			}
		} else if ("reminder".equals(type)) {
			if (!StringUtil.isNullOrEmpty(event)) {
				// Reminder events read the entity as a ReminderInfo; reminder type "1" builds a
				// repeating alarm from the repeat days and period, any other type a single alarm.
				String entity = systemPushContentInfo.getEntity();
				ReminderInfo reminderInfo = JsonUtil.readValue(entity,
						ReminderInfo.class);
				String remindType = reminderInfo.getType();
				if ("0".equals(event)) {// 提醒的创建
					if ("1".equals(remindType)) {
						int[] dayOfNum = reminderInfo.getRepeat_days();
						AlarmUtil alarmutil = new AlarmUtil(this, TimeMillis);
						alarmutil.repeatAlarmreminder(dayOfNum,
								reminderInfo.getRepeat_period(),
								systemPushContentInfo);
					} else {
						AlarmReceiver createAlarmReceiver = new AlarmReceiver();
						createAlarmReceiver.setAlarm(this,
								systemPushContentInfo);
					}
				} else if ("8".equals(event)) {// 提醒的修改
					// A changed reminder first cancels its alarm by id and type, so the old
					// schedule cannot fire beside the new one.
					AlarmReceiver canclealArmReceiver = new AlarmReceiver();
					canclealArmReceiver
							.cancelArlem(remindid, type, this);
					if ("1".equals(remindType)) {// 重复时间的提醒
						int[] dayOfNum = reminderInfo.getRepeat_days();
						AlarmUtil alarmutil = new AlarmUtil(this, TimeMillis);
						alarmutil.repeatAlarmreminder(dayOfNum,
								reminderInfo.getRepeat_period(),
								systemPushContentInfo);
					} else {
						AlarmReceiver createAlarmReceiver = new AlarmReceiver();
						createAlarmReceiver.setAlarm(this,
								systemPushContentInfo);
					}
				} else if ("10".equals(event)) {// 提醒的删除
					AlarmReceiver canclealArmReceiver = new AlarmReceiver();
					canclealArmReceiver
							.cancelArlem(remindid, type, this);
				}
			}
		}
	}

	/*
	 * 刷新本地数据
	 */
	private void refreshData(SystemPushContentInfo systemPushContentInfo) {
		// Runs off the main thread. For each type, event "10" deletes the item locally and closes
		// its screens; other events store pushed data only when its etag time is newer than the
		// stored one, then ask for a UI refresh. Contact events "22" and "24" delete instead. The
		// small-secret data is refreshed at the end in every case.
		String type = systemPushContentInfo.getType();
		String event = systemPushContentInfo.getEvent();
		// 任务
		if ("task".equals(type)) {
			if (!StringUtil.isNullOrEmpty(event)) {
				if ("10".equals(event)) {
					String task_id = systemPushContentInfo.getId();
					MobileSecretDBManage.getInstance().delTaskDetailValueById(
							task_id);
					MobileSecretDBManage.getInstance().delTaskSummaryValueById(
							task_id);
					MobileSecretDBManage.getInstance().delSysPushInfo(task_id,
							type);
					RefreshUIUtils.getInstance().refreshTaskFragmentLoacaData();
					RefreshUIUtils.getInstance().refreshSmallSecretUnreadNum(0);
					RefreshUIUtils.getInstance().closeTaskDetail(task_id);
				} else {
					// isRefresh becomes true only after a newer task detail has been stored.
					boolean isRefresh = false;
					String entity = systemPushContentInfo.getEntity();
					TaskDetailInfo taskDetailInfo = JsonUtil.readValue(entity,
							TaskDetailInfo.class);
					if (taskDetailInfo != null) {
						int[] userIds = taskDetailInfo
								.getResponsible_user_ids();
						int createUserId = taskDetailInfo.getCreate_user_id();
						// 排序
						Arrays.sort(userIds);
						// Arrays.sort orders the responsible ids in place, as binarySearch needs;
						// a result of 0 or more means the logged-in user is responsible. Example:
						// ids {7, 3}, user 7 sorts to {3, 7} and gives 1.
						int result = Arrays.binarySearch(userIds, AppContext
								.getContext().getLoginUserId());
						boolean isCreator = (createUserId == AppContext.getContext()
								.getLoginUserId()) ? true : false;

						// 但我的任务列表的etag和我的任务列表本地返回的etag不匹配的时候，获取网络数据
						String taskSummaryLocalEtag = spUtils
								.readStringValue(
										AppContext.getContext().getCompanyId()
												+ AppContext.getContext()
														.getLoginUserId()
												+ "task_summmary_etag",
										"");
						// Etag of the user's whole task list from the push, compared below with
						// the stored list etag.
						String userTaskListEtag = systemPushContentInfo
								.getUserDataListEtag();
						// 推送过来的任务详情的etag
						String taskDetailLocalEtag = taskDetailInfo.getEtag();
						// 数据库中保存的任务详情的etag
						List<TaskDetailInfo> taskDetailInfos = MobileSecretDBManage
								.getInstance()
								.getTaskDetailInfoById(
										taskDetailInfo.getId() + "");
						// With no stored detail the stored etag stays "" and its time 0, so any
						// pushed etag whose time is above 0 counts as newer and the detail is
						// inserted.
						String taskDetailNetEtag = "";
						if (taskDetailInfos != null && taskDetailInfos.size() > 0) {
							taskDetailNetEtag = taskDetailInfos.get(0).getEtag();
						}
						long taskDetailNetEtagTime = 0;
						long taskSummaryEtagTime = 0;
						if (!StringUtil.isNullOrEmpty(taskDetailNetEtag)) {
							taskDetailNetEtagTime = DateUtil
									.sysNotifyTimeToDate(taskDetailNetEtag);
						}
						if (!StringUtil.isNullOrEmpty(taskSummaryLocalEtag)) {
							taskSummaryEtagTime = DateUtil
									.sysNotifyTimeToDate(taskSummaryLocalEtag);
						}
						// Equal etags mean nothing changed, so nothing is stored and no refresh is
						// sent unless the event is "12".
						if (!taskDetailNetEtag.equals(taskDetailLocalEtag)) {
							long taskDetailLocalEtagTime = DateUtil
									.sysNotifyTimeToDate(taskDetailLocalEtag);
							// Only a pushed detail newer than the stored one is saved. Example:
							// stored time 100 and pushed 200 pass; pushed 90 is dropped as out of
							// date.
							if (taskDetailLocalEtagTime > taskDetailNetEtagTime) {
								// 非评分消息，或当前用户是责任人或创建人时，才更新任务列表
								if (!"12".equals(event)
										|| result >= 0 || isCreator) {
									// The list row is updated only when the pushed list etag
									// differs and is newer than the saved one; the saved list etag
									// is then advanced to it.
									if (!taskSummaryLocalEtag
											.equals(userTaskListEtag)) {
										long userTaskListEtagTime = DateUtil
												.sysNotifyTimeToDate(userTaskListEtag);
										if (userTaskListEtagTime > taskSummaryEtagTime) {
											spUtils.saveStringValue(
													AppContext.getContext()
															.getCompanyId()
															+ AppContext
																	.getContext()
																	.getLoginUserId()
															+ "task_summmary_etag",
													userTaskListEtag);

											// 更新 我的任务的数据列表
											List<TaskSummaryInfo> taskSummaryInfos = MobileSecretDBManage
													.getInstance()
													.getTaskSummaryInfoById(
															taskDetailInfo
																	.getId()
																	+ "");
											String taskSummaryNetEtag = "";
											if (taskSummaryInfos != null
													&& taskSummaryInfos.size() > 0) {
												taskSummaryNetEtag = taskSummaryInfos
														.get(0)
														.getEtag();
											}
											long taskSummaryNetEtagTime = 0;
											if (!StringUtil
													.isNullOrEmpty(taskSummaryNetEtag)) {
												taskSummaryNetEtagTime = DateUtil
														.sysNotifyTimeToDate(taskSummaryNetEtag);
											}
											// The summary row is rebuilt from the detail only if
											// its own etag is older than the pushed detail etag,
											// which becomes the row's new etag.
											if (!taskSummaryNetEtag
													.equals(taskDetailLocalEtag)) {
												if (DateUtil
														.sysNotifyTimeToDate(taskDetailLocalEtag) > taskSummaryNetEtagTime) {
													TaskSummaryInfo taskSummaryInfo = new TaskSummaryInfo();
													taskSummaryInfo
															.setCompany_id(taskDetailInfo
																	.getCompany_id());
													taskSummaryInfo
															.setCreate_time(taskDetailInfo
																	.getCreate_time());
													taskSummaryInfo
															.setEnd_time(taskDetailInfo
																	.getEnd_time());
													taskSummaryInfo
															.setId(taskDetailInfo
																	.getId());
													taskSummaryInfo
															.setStatus(taskDetailInfo
																	.getStatus());
													taskSummaryInfo
															.setTitle(taskDetailInfo
																	.getTitle());
													taskSummaryInfo
															.setCreate_user_id(taskDetailInfo
																	.getCreate_user_id());
													taskSummaryInfo
															.setCompleted_time(taskDetailInfo
																	.getCompleted_time());
													taskSummaryInfo
															.setEtag(taskDetailLocalEtag);
													// user_role is "0" when the stored login id equals
													// the task creator, "1" for every other user,
													// including the -1 default.
													int loginUserId = spUtils
															.readIntValue(
																	"login_user_id",
																	-1);
													if (loginUserId == createUserId) {
														taskSummaryInfo
																.setUser_role("0");
													} else {
														taskSummaryInfo
																.setUser_role("1");
													}
													MobileSecretDBManage
															.getInstance()
															.replaceTaskSummaryInfo(
																	taskSummaryInfo);
												}
											}
										}
									}
								}
								// 更新任务详情
								MobileSecretDBManage
										.getInstance()
										.replaceTaskDetailInfo(taskDetailInfo);
								// The flag travels with the push object to apiHandler, which
								// reloads an open detail screen only when it is set.
								isRefresh = true;
								systemPushContentInfo.setRefreshUI(isRefresh);
							}
						}

						// Event "12" also reaches apiHandler, so its evaluation dialog appears
						// even without newer data.
						if (isRefresh || "12".equals(event)) {
							RefreshUIUtils.getInstance()
									.refreshTaskFragmentLoacaData();
							// 刷新任务详情界面
							Message message = apiHandler.obtainMessage();
							message.what = REFRESH_TASK_DETAIL_WHAT;
							message.obj = systemPushContentInfo;
							apiHandler.sendMessage(message);
						}
					}
				}
				// For events "10", "1" and "2" the task's chat messages, stored under "task" plus
				// the id, are deleted.
				if ("10".equals(event)
						|| "1".equals(event)
						|| "2".equals(event)) {// 删除聊天记录
					MessageDBManage.getInstance().delMsgByMsgUserId(
							"task" + systemPushContentInfo.getId());
				}
			}
		} else if ("reminder".equals(type)) { // 提醒
			if (!StringUtil.isNullOrEmpty(event)) {
				// Deleting a reminder also closes its meeting detail screen, as the same id is
				// used for both.
				if ("10".equals(event)) {
					remind_id = systemPushContentInfo.getId();
					MobileSecretDBManage.getInstance().delRemindValueById(
							remind_id);
					MobileSecretDBManage.getInstance()
							.delRemindSummayValueById(remind_id);
					MobileSecretDBManage.getInstance().delSysPushInfo(remind_id,
							type);
					RefreshUIUtils.getInstance().refreshSmallSecretUnreadNum(0);
					RefreshUIUtils.getInstance().refreshRemindLoacaData();
					RefreshUIUtils.getInstance().refreshMeetingLoacaData();
					RefreshUIUtils.getInstance()
							.closeRemindDetail(remind_id);
					RefreshUIUtils.getInstance().closeMettingDetail(remind_id);
				} else {
					String entity = systemPushContentInfo.getEntity();
					ReminderInfo reminderInfo = JsonUtil.readValue(entity,
							ReminderInfo.class);
					// Same etag rule as for tasks: with no stored row the time is 0, and a newer
					// pushed reminder replaces the row.
					if (reminderInfo != null) {
						// 获取本地存储的summaryInfo的etag
						String remindSummaryLocalEtag = spUtils
								.readStringValue(
										AppContext.getContext().getCompanyId()
												+ AppContext.getContext()
														.getLoginUserId()
												+ "remind_summmary_etag",
										"");
						String userRemindListEtag = systemPushContentInfo
								.getUserDataListEtag();
						// 推送过来的提醒的etag
						String remindLocalEtag = reminderInfo.getEtag();
						// 数据库中保存的提醒的etag
						List<ReminderInfo> reminderInfos = MobileSecretDBManage
								.getInstance().getReminderInfoById(
										reminderInfo.getId() + "");
						String remindNetEtag = "";
						if (reminderInfos != null && reminderInfos.size() > 0) {
							remindNetEtag = reminderInfos.get(0).getEtag();
						}
						long remindNetEtagTime = 0;
						long remindSummaryEtagTime = 0;
						if (!StringUtil.isNullOrEmpty(remindNetEtag)) {
							remindNetEtagTime = DateUtil
									.sysNotifyTimeToDate(remindNetEtag);
						}
						if (!StringUtil.isNullOrEmpty(remindSummaryLocalEtag)) {
							remindSummaryEtagTime = DateUtil
									.sysNotifyTimeToDate(remindSummaryLocalEtag);
						}
						if (!remindNetEtag.equals(remindLocalEtag)) {
							long remindLocalEtagTime = DateUtil
									.sysNotifyTimeToDate(remindLocalEtag);
							// 推送的etag 是否新于 数据库中的etag
							if (remindLocalEtagTime > remindNetEtagTime) {
								// The reminder list row is rebuilt only when the pushed list etag
								// differs and is newer than the saved one; the saved list etag
								// then moves to it.
								if (!remindSummaryLocalEtag
										.equals(userRemindListEtag)) {
									long userRemindListEtagTime = DateUtil
											.sysNotifyTimeToDate(userRemindListEtag);
									if (userRemindListEtagTime > remindSummaryEtagTime) {
										spUtils.saveStringValue(
												AppContext.getContext()
														.getCompanyId()
														+ AppContext
																.getContext()
																.getLoginUserId()
														+ "remind_summmary_etag",
												userRemindListEtag);
										ReminderSummaryInfo remindSummaryInfo = new ReminderSummaryInfo();
										remindSummaryInfo.setId(reminderInfo
												.getId());
										remindSummaryInfo
												.setCompany_id(reminderInfo
														.getCompany_id());
										remindSummaryInfo
												.setMessage(reminderInfo
														.getMessage());
										remindSummaryInfo
												.setRemind_time(reminderInfo
														.getRemind_time());
										remindSummaryInfo
												.setCreate_time(reminderInfo
														.getCreate_time());
										remindSummaryInfo
												.setCreate_user_id(reminderInfo
														.getCreate_user_id());
										remindSummaryInfo.setType(reminderInfo
												.getType());
										remindSummaryInfo
												.setSubject(reminderInfo
														.getSubject());
										remindSummaryInfo
												.setAddress(reminderInfo
														.getAddress());
										remindSummaryInfo
												.setStart_time(reminderInfo
														.getStart_time());
										remindSummaryInfo
												.setCompere_user_id(reminderInfo
														.getCompere_user_id());
										remindSummaryInfo.setEtag(reminderInfo
												.getEtag());

										// "0" marks the logged-in user as the reminder's creator,
										// "1" any other user.
										int loginUserId = spUtils
												.readIntValue(
														"login_user_id",
														-1);
										int createUserId = reminderInfo
												.getCreate_user_id();
										if (loginUserId == createUserId) {
											remindSummaryInfo
													.setUser_role("0");
										} else {
											remindSummaryInfo
													.setUser_role("1");
										}
										MobileSecretDBManage
												.getInstance()
												.replaceReminderSummaryInfo(
														remindSummaryInfo);
									}
								}
								// The reminder itself is stored once its etag is newer, even when
								// the list row above was left unchanged.
								MobileSecretDBManage.getInstance()
										.replaceReminderInfo(reminderInfo);
								RefreshUIUtils.getInstance()
										.refreshRemindLoacaData();
								RefreshUIUtils.getInstance()
										.refreshMeetingLoacaData();
								// 刷新提醒详情界面ui
								String remind_id = systemPushContentInfo
										.getId();
								// The detail refresh goes through apiHandler so it runs on the
								// main thread.
								Message message = apiHandler.obtainMessage();
								message.what = REFRESH_REMIND_DETAIL_WHAT;
								message.obj = remind_id;
								apiHandler.sendMessage(message);
							}
						}
					}
				}
			}
		} else if ("notice".equals(type)) { // 公告
			if (!StringUtil.isNullOrEmpty(event)) {
				if ("10".equals(event)) {
					notice_id = systemPushContentInfo.getId();
					MobileSecretDBManage.getInstance().delNoticeValueById(
							notice_id);
					MobileSecretDBManage.getInstance().delSysPushInfo(notice_id,
							type);
					RefreshUIUtils.getInstance().refreshSmallSecretUnreadNum(0);
					RefreshUIUtils.getInstance().refreshNoticeLoacaData();
					RefreshUIUtils.getInstance().closeNoticeDetail(notice_id);
				} else {
					// notice_id is kept in a field because the notice query answers later through
					// apiHandler, and the detail refresh then needs it.
					notice_id = systemPushContentInfo.getId();
					loadNoticeNetData();
				}
			}
		} else if ("addressbook".equals(type)) { // 通讯录
			if (!StringUtil.isNullOrEmpty(event)) {
				// Contact events "22" and "24" remove the contact locally; "22" also shows the
				// leave dialog through handler. Any other contact event refreshes contacts from
				// the network.
				if ("22".equals(event)
						|| "24".equals(event)) {
					contact_id = systemPushContentInfo.getId();
					MobileSecretDBManage.getInstance().delContactValueById(
							contact_id);
					MobileSecretDBManage.getInstance().delSysPushInfo(
							contact_id, type);
					RefreshUIUtils.getInstance().refreshSmallSecretUnreadNum(0);
					RefreshUIUtils.getInstance().refreshContacteLoacaData();
					RefreshUIUtils.getInstance().closeContactDetail(contact_id);
					if ("22".equals(event)) {// 弹出离开企业的提示
						Message message = handler.obtainMessage();
						message.what = UiConstants.SYSTEM_PUSH_LEAVE_DIALOG_WHAT;
						message.obj = systemPushContentInfo;
						handler.sendMessage(message);
					}
				} else {
					contact_id = systemPushContentInfo.getId();
					RefreshUIUtils.getInstance().refreshContacteNetData();
				}
			}
		} else if ("taskprogress".equals(type)) { // 汇报和任务
			// Only deletion is handled here; the event is not null-checked, and a null event is
			// simply not equal to "10".
			if ("10".equals(event)) {
				String taskProgressId = systemPushContentInfo.getId();
				MobileSecretDBManage.getInstance().delSysPushInfo(
						taskProgressId, type);
				RefreshUIUtils.getInstance().refreshSmallSecretUnreadNum(0);
			}
		}
		// Runs for every push type and event, even when nothing above was changed.
		RefreshUIUtils.getInstance().refreshSmallSecretData();
	}

	/**
	 * Set by loadNoticeNetData and compared in doQueryAllNoticeResponse, which therefore needs the
	 * load to have run first.
	 */
	private String noticeLocalEtag;
	private String contact_id;

	/*
	 * 下载公告网络数据
	 */
	private void loadNoticeNetData() {
		if (spUtils == null) {
			spUtils = new SharedPreferencesUtil(this);
		}
		noticeLocalEtag = spUtils.readStringValue(
				AppContext.getContext().getCompanyId()
						+ AppContext.getContext().getLoginUserId()
						+ "notice_etag", "");
		// A new facade is created for each load, bound to apiHandler, so the response is handled
		// by doQueryAllNoticeResponse.
		findFacade = FacadeFactory.getFindFacade(apiHandler);
		if (findFacade != null) {
			findFacade.queryAllNotice(
					spUtils.readIntValue("default_company_id",
							-1) + "", noticeLocalEtag);
		}
	}

	/**
	 *刷新公告网络数据
	 */
	private void doQueryAllNoticeResponse(Message msg) {
		// Acts only on ret_code "0" with a non-null entity and on a server etag that differs from
		// the one sent with the query.
		QueryAllNoticeResponseEntity resp = (QueryAllNoticeResponseEntity) msg.obj;
		if (resp.getRet_code().equals("0") && resp.getEntity() != null) {
			String netEtag = resp.getEntity().getEtag();
			if (!noticeLocalEtag.equals(netEtag)) {
				final List<NoticeInfo> noticeInfos = resp.getEntity()
						.getNotices();
				// The new etag is saved before the notices are written, so the next query sends it
				// even while the write is still running.
				spUtils.saveStringValue(
						AppContext.getContext().getCompanyId()
								+ AppContext.getContext().getLoginUserId()
								+ "notice_etag", netEtag);
				// The batch write and the notice refreshes run off the main thread; the detail
				// refresh uses whatever notice_id holds when the thread runs.
				new Thread(new Runnable() {
					public void run() {
						MobileSecretDBManage.getInstance().batchreplaceNoticeInfo(
								noticeInfos);
						RefreshUIUtils.getInstance().refreshNoticeLoacaData();
						RefreshUIUtils.getInstance().refreshNoticeDetailLocalData(
								notice_id);
					}
				}).start();
			}

		}
	}

}
