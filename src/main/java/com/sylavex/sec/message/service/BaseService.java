/*
 * Base class for the app's services: it holds a partial wake lock and the notification manager,
 * returns START_STICKY, and builds status bar notifications per sender. notifyClient drives the
 * flow. setNotification creates a fresh Notification and fills the shared click intent,
 * setLEDNotification adds the light, and preference reads add sound and vibration. A per-sender id
 * makes a new message replace that sender's earlier notification. onCreate must run first, because
 * it creates the wake lock, the preferences helper and the manager that notifyClient uses.
 */
package com.sylavex.sec.message.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.PowerManager;

import com.sylavex.sec.AppContext;
import com.sylavex.sec.R;
import com.sylavex.sec.common.util.DateUtil;
import com.sylavex.sec.common.util.SharedPreferencesUtil;
import com.sylavex.sec.component.core.facade.bean.SystemPushContentInfo;
import com.sylavex.sec.main.activity.MainActivity;
import com.sylavex.sec.message.facade.LoggerUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 该类继承Service，绝大多数的Service可以继承该类
 *
 */
public abstract class  BaseService extends Service {
	private static final String TAG = "BaseService";
	private static final String APP_NAME = "xx";
	private static final int MAX_TICKER_MSG_LEN = 50;

	private NotificationManager mNotificationManager;
	private Notification mNotification;
	protected static int SERVICE_NOTIFICATION = 1;
	private Intent mNotificationIntent;
	/**
	 * Message count per sender, keyed by JID; resetNotificationCounter removes one sender's entry.
	 */
	private Map<String, Integer> mNotificationCountMap = new HashMap<String, Integer>(
			2);
	/**
	 * Notification id per sender, kept for the service's lifetime so repeat messages from a sender
	 * reuse one slot.
	 */
	private Map<String, Integer> mNotificationIdMap = new HashMap<String, Integer>(
			2);
	/**
	 * Ids are handed out by pre-increment, so the first sender gets 3 and the next gets 4.
	 */
	private int mLastNotificationId = 2;

	protected PowerManager.WakeLock mWakeLock;

	@Override
	public IBinder onBind(Intent intent) {
		LoggerUtil.i(TAG, "called onBind()");
		return null;
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		LoggerUtil.i(TAG, "called onUnbind()");
		return super.onUnbind(intent);
	}
	
	@Override
	public void onRebind(Intent intent) {
		LoggerUtil.i(TAG, "called onRebind()");
		super.onRebind(intent);
	}

	@Override
	public void onCreate() {
		LoggerUtil.i(TAG, "called onCreate()");
		super.onCreate();
		this.spUtils = new SharedPreferencesUtil(this);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A partial lock keeps the CPU awake while notifyClient builds and posts a notification;
		// the screen may stay off.
		mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, APP_NAME);
		addNotificationMGR();
	}

	@Override
	public void onDestroy() {
		LoggerUtil.i(TAG, "called onDestroy()");
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LoggerUtil.i(TAG, "called onStartCommand()");
		// START_STICKY asks the system to recreate the service after it is killed; onStartCommand
		// may then receive a null intent.
		return START_STICKY;
	}

	/**
	 * add notification manager
	 */
	private void addNotificationMGR() {
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationIntent = new Intent(this, MainActivity.class);
	}

	/**
	 * 此方法用来显示通知栏的提示
	 */
	public void notifyClient(String fromJid, String fromUserId, 
			String message, boolean bShowNotification,SystemPushContentInfo systemPushContentInfo) {

		// When bShowNotification is false, nothing is counted, built or posted.
		if (bShowNotification) {// 如果显示通知就获取mWakeLock的锁
			mWakeLock.acquire();

			// 设置通知栏通知
			String contentTitle = setNotification(fromJid, fromUserId, message,systemPushContentInfo);
			// 设置LED灯闪烁
			setLEDNotification();
			// 是否响铃和震动判断
			long currentTimeMillis = System.currentTimeMillis();

			// Sound and vibration default to on when the preferences were never written. Sound
			// also needs DateUtil.isRingByFreeTime to allow ringing at the current time.
			String rbVoice = spUtils.readStringValue("voice", "true");
			String rbShake = spUtils.readStringValue("shake", "true");
			boolean isRingByFreeTime = DateUtil.isRingByFreeTime(currentTimeMillis, this);
			if (isRingByFreeTime && "true".equals(rbVoice)) {
				// 设置通知来的是，默认的声音
				mNotification.sound = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			}

			int notificationId = 0;
			// 获取或分配该fromJid的通知ID
			if (mNotificationIdMap.containsKey(fromJid)) {
				notificationId = mNotificationIdMap.get(fromJid);
			} else {
				notificationId = ++mLastNotificationId;
				mNotificationIdMap.put(fromJid, notificationId);
			}

			// The notification id doubles as the request code, so each sender gets its own
			// PendingIntent, and FLAG_UPDATE_CURRENT refreshes its extras with this message's
			// data.
			PendingIntent contentIntent = PendingIntent.getActivity(this,
					notificationId, mNotificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			// This uses the Notification that setNotification created above, which is why
			// setNotification must run first.
			mNotification.setLatestEventInfo(this, contentTitle, message,
					contentIntent);
			if ("true".equals(rbShake)) {
				// 要求手机震动
				mNotification.vibrate = new long[] { 0, 1000, 500, 1000 };// 静止0,振动1000ms,停500ms,再振动1000ms

			}
			
			AppContext.getContext().addNotifyId(notificationId);
			// 发出通知
			mNotificationManager.notify(notificationId, mNotification);
			mWakeLock.release();
		}
	}

	/**
	 * 设置通知标题、内容
	 * 
	 * @param fromJid
	 * @param fromUserId
	 * @param message
	 * @return 通知标题
	 */
	private String setNotification(String fromJid, String fromUserId,
			String message,SystemPushContentInfo systemPushContentInfo) {
		// 如果通知栏已经存在该fromJid的通知，则将该mNotificationCounter通知的数量加1
		int mNotificationCounter = 0;
		if (mNotificationCountMap.containsKey(fromJid)) {
			mNotificationCounter = mNotificationCountMap.get(fromJid);
		}
		// Counts start at 1: a sender with no entry gets 1, and that sender's next message gets 2.
		mNotificationCounter++;
		mNotificationCountMap.put(fromJid, mNotificationCounter);

		// 设置通知的标题、内容
		String contentTitle = (fromUserId == null || fromUserId.length() == 0) ? fromJid
				: fromUserId;
		boolean bUseTicker = true;

		String tickerText = contentTitle;
		if (bUseTicker) {
			// 通知栏消息滚动等信息
			int ticketLen = message.indexOf('\n');
			ticketLen = (ticketLen >= 0) ? ticketLen : 0;

			if ( ticketLen > MAX_TICKER_MSG_LEN // 如果数量大于最大值，设置滚动长度
					|| message.length() > MAX_TICKER_MSG_LEN) {
				ticketLen = MAX_TICKER_MSG_LEN;
			}
			String messageSummary = message;
			if (ticketLen > 0) {
				messageSummary = message.substring(0, ticketLen) + " [...]";
			}
			tickerText = contentTitle + ":\n" + messageSummary;
		}
		int notificationIconId = R.drawable.notification_icon;
		if(systemPushContentInfo != null ){
			notificationIconId = R.drawable.notification_icon;
		}
		mNotification = new Notification(notificationIconId, tickerText,
				System.currentTimeMillis());
		// mNotificationIntent is one shared object that every call rewrites; its data URI is the
		// sender's JID.
		Uri UserNameUri = Uri.parse(fromJid);
		mNotificationIntent.setData(UserNameUri);
		mNotificationIntent.putExtra("username", fromUserId);
		mNotificationIntent.putExtra("fromJid", fromJid);
		mNotificationIntent.putExtra("type", fromUserId);
		mNotificationIntent.putExtra("fromTag", "msgNotify");
		if(systemPushContentInfo != null ){
			mNotificationIntent.putExtra("systemPushContentInfo",
					systemPushContentInfo);
		}
		mNotificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// 设置通知的点击类型，FLAG_AUTO_CANCEL表示可以被点击删除
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		return contentTitle;
	}

	/**
	 * 此方法用来设置LED闪烁
	 * 
	 */
	private void setLEDNotification() {
		
		// Magenta light, on for 300 ms and off for 1000 ms.
		mNotification.ledARGB = Color.MAGENTA;
		mNotification.ledOnMS = 300;
		mNotification.ledOffMS = 1000;
		mNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
	}

	/**
	 * 此方法用来重置已经通知的数量
	 */
	public void resetNotificationCounter(String userJid) {
		// The next message from this JID restarts its count at 1.
		mNotificationCountMap.remove(userJid);
	}

	/**
	 * 此方法用来清楚已经通知的内容
	 */
	public void clearNotification(String Jid) {
		// The id mapping is kept after the cancel, so a later message from the same JID reuses the
		// same id; unknown JIDs are ignored.
		if (mNotificationIdMap.containsKey(Jid)) {
			int notificationId = mNotificationIdMap.get(Jid);
			mNotificationManager.cancel(notificationId);

		}
	}

	/**
	 * Created in onCreate and null before it; notifyClient reads the sound and vibration settings
	 * through it.
	 */
	private SharedPreferencesUtil spUtils;

}
