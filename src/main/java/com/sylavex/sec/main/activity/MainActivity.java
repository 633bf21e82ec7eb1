/*
 * Hosts the four main pages in a ViewPager and keeps the tab bar, the unread badges and launches
 * from notifications in step with them. initViews fills the view fields and the per-tab arrays,
 * which setListener and initData then use, so it has to run first. A tab click only moves the
 * pager, and the pager's page-change callback repaints the bar, so both kinds of input end in
 * selectTab. initData also starts the XMPP service and opens a chat when the launching intent came
 * from a message notification; onNewIntent does the same for later notifications. Each refresh
 * method touches a fragment only once that fragment's dataInited flag is set.
 */
package com.sylavex.sec.main.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavex.sec.AppContext;
import com.sylavex.sec.R;
import com.sylavex.sec.common.ui.BaseActivity;
import com.sylavex.sec.common.util.DateUtil;
import com.sylavex.sec.common.util.DialogCallback;
import com.sylavex.sec.common.util.DialogUtil;
import com.sylavex.sec.common.util.StartActivityUtils;
import com.sylavex.sec.component.core.database.MessageDBManage;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.bean.MessageInfo;
import com.sylavex.sec.component.core.facade.bean.SystemPushContentInfo;
import com.sylavex.sec.component.core.facade.bean.TaskSummaryInfo;
import com.sylavex.sec.contact.fragment.ContactFragment;
import com.sylavex.sec.find.fragment.FindFragment;
import com.sylavex.sec.main.popup.MainPopupWindow;
import com.sylavex.sec.message.activity.SmallSecretActivity;
import com.sylavex.sec.message.adapter.SmallSecretPagerAdapter;
import com.sylavex.sec.message.facade.GroupMsgUtil;
import com.sylavex.sec.message.fragment.MsgFragment;
import com.sylavex.sec.message.receiver.XXBroadcastReceiver;
import com.sylavex.sec.message.service.XXService;
import com.sylavex.sec.search.activity.SearchActivity;
import com.sylavex.sec.setting.activity.SettingActivity;
import com.sylavex.sec.task.fragment.TaskFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 主界面：顶部搜索和设置，四个标签页（消息、任务、联系人、发现），底部标签栏和中间的快捷按钮。
 * 其他页面和后台服务经 RefreshUIUtils 调用这里的 public 方法，调用可能来自工作线程，所以都转到 UI 线程。
 */
public class MainActivity extends BaseActivity {

	/**
	 * Indexed by page position 0 to 3 (messages, tasks, contacts, discover), matching the order of
	 * the fragments added in initData and of the tab view arrays; TAB_UNSELECT follows the same
	 * order.
	 */
	private static final int[] TAB_SELECT = { R.drawable.home_msg_select, R.drawable.home_task_select,
			R.drawable.home_contact_select, R.drawable.home_find_select };
	private static final int[] TAB_UNSELECT = { R.drawable.home_msg_unselect, R.drawable.home_task_unselect,
			R.drawable.home_contact_unselect, R.drawable.home_find_unselect };

	private LinearLayout search_layout;
	private LinearLayout setting_layout;
	private ViewPager home_pager;
	private ImageView home_disc;
	private TextView msg_unread;
	private TextView task_unread;
	/**
	 * Filled by initViews with one entry per tab in page order; selectTab and setListener expect
	 * all four entries to be set.
	 */
	private LinearLayout[] tabLayouts = new LinearLayout[4];
	private ImageView[] tabImages = new ImageView[4];
	private TextView[] tabTexts = new TextView[4];
	private View[] tabLines = new View[4];

	/**
	 * Set in initData; the public refresh methods dereference these fields, so they must not be
	 * called before initData has run.
	 */
	private MsgFragment msgFragment;
	private TaskFragment taskFragment;
	private ContactFragment contactFragment;

	@Override
	public int getLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	public void initViews() {
		search_layout = (LinearLayout) findViewById(R.id.top1_search_layout);
		setting_layout = (LinearLayout) findViewById(R.id.top1_setting_layout);
		home_pager = (ViewPager) findViewById(R.id.home_pager);
		home_disc = (ImageView) findViewById(R.id.home_disc);
		msg_unread = (TextView) findViewById(R.id.msg_unread);
		task_unread = (TextView) findViewById(R.id.task_unread);
		// The four id arrays are parallel: index i picks the layout, icon, label and underline of
		// tab i.
		int[] layoutIds = { R.id.home_top2_layout1, R.id.home_top2_layout2, R.id.home_top2_layout3, R.id.home_top2_layout4 };
		int[] imageIds = { R.id.home_msg_image, R.id.home_task_image, R.id.home_contact_image, R.id.home_find_image };
		int[] textIds = { R.id.home_msg_text, R.id.home_task_text, R.id.home_contact_text, R.id.home_find_text };
		int[] lineIds = { R.id.home_msg_line, R.id.home_task_line, R.id.home_contact_line, R.id.home_find_line };
		for (int i = 0; i < 4; i++) {
			tabLayouts[i] = (LinearLayout) findViewById(layoutIds[i]);
			tabImages[i] = (ImageView) findViewById(imageIds[i]);
			tabTexts[i] = (TextView) findViewById(textIds[i]);
			tabLines[i] = findViewById(lineIds[i]);
		}
	}

	@Override
	public void setListener() {
		search_layout.setOnClickListener(this);
		setting_layout.setOnClickListener(this);
		home_disc.setOnClickListener(this);
		// Every tab is routed through onClick, which maps the tab's id to a page.
		for (LinearLayout tab : tabLayouts) {
			tab.setOnClickListener(this);
		}
		// 滑动翻页时同步标签栏
		home_pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
	}

	@Override
	public void initData() {
		msgFragment = new MsgFragment();
		taskFragment = new TaskFragment();
		contactFragment = new ContactFragment();
		// Adapter position follows insertion order, so the fragments must be added in the tab
		// order used by TAB_SELECT and the tab arrays.
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(msgFragment);
		fragments.add(taskFragment);
		fragments.add(contactFragment);
		fragments.add(new FindFragment());
		// 四页都保留，刷新调用总能找到已建好的页面
		home_pager.setOffscreenPageLimit(3);
		home_pager.setAdapter(new SmallSecretPagerAdapter(getSupportFragmentManager(), fragments));
		// selectTab is called directly so that the bar shows page 0 as selected at start.
		selectTab(0);

		// 登录后启动后台 XMPP 服务，与开机广播相同的 action 让服务登录
		Intent service = new Intent(this, XXService.class);
		service.setAction(XXBroadcastReceiver.BOOT_COMPLETED_ACTION);
		startService(service);
		// Handles a fresh launch from a notification; an activity that is already running receives
		// later notifications in onNewIntent.
		openNotifyChat(getIntent());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The task badge is recounted in the background each time the activity comes back to the
		// front.
		loadTaskUnread();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls see this notification's extras instead of those of
		// the launching intent.
		setIntent(intent);
		openNotifyChat(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top1_search_layout:
			StartActivityUtils.startActivity(this, SearchActivity.class);
			break;
		case R.id.top1_setting_layout:
			StartActivityUtils.startActivity(this, SettingActivity.class);
			break;
		case R.id.home_disc:
			new MainPopupWindow(this).showAtLocation(home_disc, Gravity.CENTER, 0, 0);
			break;
		// A tab click only changes the page; the page-change listener then calls selectTab to
		// repaint the bar.
		case R.id.home_top2_layout1:
			home_pager.setCurrentItem(0);
			break;
		case R.id.home_top2_layout2:
			home_pager.setCurrentItem(1);
			break;
		case R.id.home_top2_layout3:
			home_pager.setCurrentItem(2);
			break;
		case R.id.home_top2_layout4:
			home_pager.setCurrentItem(3);
			break;
		default:
			break;
		}
	}

	/**
	 * The selected tab gets its selected icon, the pager_top color and a visible underline. The
	 * other tabs are reset, and their underlines are made INVISIBLE, which keeps their space so
	 * the labels do not shift.
	 */
	private void selectTab(int index) {
		for (int i = 0; i < 4; i++) {
			boolean selected = i == index;
			tabImages[i].setImageResource(selected ? TAB_SELECT[i] : TAB_UNSELECT[i]);
			tabTexts[i].setTextColor(getResources().getColor(selected ? R.color.pager_top : R.color.pager_top_text_color));
			tabLines[i].setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * 通知栏消息（BaseService.setNotification）点进来时打开对应的会话。fromJid 为单聊的
	 * "用户id@域" 或群聊房间 "公司id_id@task./dept./muc.域"，在本地消息里找到该会话再打开。
	 */
	private void openNotifyChat(Intent intent) {
		String fromJid = intent.getStringExtra("fromJid");
		if (fromJid == null || !"msgNotify".equals(intent.getStringExtra("fromTag"))) {
			return;
		}
		// Example: fromJid 12_7@task.<domain> gives account 12_7 and id 7, so the session id tried
		// is task7. A one-to-one JID such as u5@<domain> has no underscore, so indexOf returns -1
		// and id becomes the whole account, but that case uses only the account itself.
		String account = fromJid.split("@")[0];
		String id = account.substring(account.indexOf('_') + 1);
		String[] uids;
		if (fromJid.contains("@task.")) {
			uids = new String[] { "task" + id };
		} else if (fromJid.contains("@dept.") || fromJid.contains("@comp.")) {
			uids = new String[] { "dept" + id, "comp" + id };
		} else if (fromJid.contains("@muc.")) {
			uids = new String[] { "muc" + id };
		} else {
			uids = new String[] { account };
		}
		for (String uid : uids) {
			List<MessageInfo> msgs = MessageDBManage.getInstance().getMessageInfoByUserId(uid);
			if (msgs.size() > 0) {
				// Opens the chat using the last message in the returned list. If no candidate id
				// has any stored messages, nothing is opened.
				StartActivityUtils.startMsgDetailActivity(this, msgs.get(msgs.size() - 1));
				return;
			}
		}
	}

	/**
	 * 消息页未读数（会话未读 + 小秘书未读），由 MsgFragment 汇总后调用
	 */
	public void showMsgUnread(int num) {
		// Sets the views directly without switching threads, so the caller must already be on the
		// UI thread. A count of zero or less hides the badge.
		msg_unread.setText(num + "");
		msg_unread.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 任务页未读数：我负责且未读的任务
	 */
	private void loadTaskUnread() {
		// The count reads the database, so it runs on a new thread and only the badge update is
		// posted back through runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				int num = 0;
				List<TaskSummaryInfo> infos = MobileSecretDBManage.getInstance().getAllTaskSummaryInfo();
				if (infos != null) {
					for (TaskSummaryInfo info : infos) {
						// Counts the summaries with user role 1 and read status 0. For example,
						// roles 1, 1 and 2 with read statuses 0, 1 and 0 give a count of 1.
						if ("1".equals(info.getUser_role()) && info.getReadStatus() == 0) {
							num++;
						}
					}
				}
				final int unreadNum = num;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						task_unread.setText(unreadNum + "");
						task_unread.setVisibility(unreadNum > 0 ? View.VISIBLE : View.GONE);
					}
				});
			}
		}).start();
	}

	/**
	 * 任务列表先读本地再取服务器（新建任务、任务变化后）
	 */
	public void refreshTaskFragment() {
		// The dataInited check keeps the method from loading a fragment that has not set itself up
		// yet; the task badge is recounted either way.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (taskFragment.dataInited) {
					taskFragment.loadData(true);
				}
				loadTaskUnread();
			}
		});
	}

	public void refreshTaskFragmentLocalData() {
		// Follows the same flow as refreshTaskFragment, with false passed to loadData.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (taskFragment.dataInited) {
					taskFragment.loadData(false);
				}
				loadTaskUnread();
			}
		});
	}

	public void refreshSmallSecretUnreadNum(int updateTitle) {
		// Reloads only the small-secretary unread count in the message fragment, and only once
		// that fragment's data is initialized.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (msgFragment.dataInited) {
					msgFragment.loadSmallSecretUnread();
				}
			}
		});
	}

	/**
	 * 通讯录从服务器刷新
	 */
	public void refreshContactFragment() {
		// Like the other refresh methods, this does nothing until the contact fragment reports
		// dataInited.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (contactFragment.dataInited) {
					contactFragment.loadData();
				}
			}
		});
	}

	public void refreshContactFragmentLocalData() {
		// Reloads the contact fragment from local data, passing false to loadLocalData.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (contactFragment.dataInited) {
					contactFragment.loadLocalData(false);
				}
			}
		});
	}

	public void refreshMsgFragmentLocalData() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (msgFragment.dataInited) {
					msgFragment.loadLocalData();
				}
			}
		});
	}

	public void notifyMsgData() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (msgFragment.dataInited) {
					msgFragment.notifyData();
				}
			}
		});
	}

	/**
	 * 退出登录（服务器返回 ret_code 5 时）：与设置页的退出相同，清登录信息、停后台服务、回到登录页
	 */
	public void logoutApp() {
		// Order of steps: pending send timers and notification ids are cleared before the service
		// is stopped, and then LogoutApp takes the user back to the login screen.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GroupMsgUtil.getInstance().deleteAllTimerList();
				AppContext.getContext().clearNotifyId();
				// 服务停下时在 onDestroy 里注销 XMPP
				stopService(new Intent(MainActivity.this, XXService.class));
				StartActivityUtils.LogoutApp(MainActivity.this, null);
			}
		});
	}

	/**
	 * 每日小秘书提醒（AlarmReceiver）：显示今天的公告、任务、进展、提醒数，确定进入小秘书。
	 * 由广播调用，context 不是 Activity，所以用系统对话框。
	 */
	public void showSamllDialog(Context context) {
		// Every count is read on the calling thread, before the dialog is built, using today's
		// date string from DateUtil; a null query result counts as 0 through sizeOf.
		String today = DateUtil.DateToFormatStr(new Date());
		MobileSecretDBManage db = MobileSecretDBManage.getInstance();
		final int noticeNum = sizeOf(db.getNoticeInfoByCreateTime(today));
		final int taskNum = sizeOf(db.getTaskSummaryInfoByStatuAndEndTime(today));
		final int remindNum = sizeOf(db.getReminderSummaryByRemindTime(today));
		int progress = 0;
		List<SystemPushContentInfo> pushs = db.getSysPushInfoByPushTime(today);
		if (pushs != null) {
			for (SystemPushContentInfo push : pushs) {
				// Only pushes of type taskprogress count as progress entries; pushes of any other
				// type for today are not counted here.
				if ("taskprogress".equals(push.getType())) {
					progress++;
				}
			}
		}
		final int progressNum = progress;
		// The callback receives the inflated layout together with the dialog, so both buttons can
		// dismiss the dialog.
		DialogUtil.createCommonListenerSysDialog(context, R.layout.small_secret_dialog, new DialogCallback() {
			@Override
			public void getView(View v, final AlertDialog dialog) {
				((TextView) v.findViewById(R.id.small_secret_dialog_notice)).setText(noticeNum + "条公告");
				((TextView) v.findViewById(R.id.small_secret_dialog_task)).setText(taskNum + "个任务");
				((TextView) v.findViewById(R.id.small_secret_dialog_progress)).setText(progressNum + "条进展");
				((TextView) v.findViewById(R.id.small_secret_dialog_remind)).setText(remindNum + "个提醒");
				v.findViewById(R.id.small_secret_dialog_ok).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
						// Starts SmallSecretActivity from this activity rather than from the
						// broadcast context that was passed in.
						StartActivityUtils.startActivity(MainActivity.this, SmallSecretActivity.class);
					}
				});
				v.findViewById(R.id.small_secret_dialog_cancel).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
			}
		});
	}

	/**
	 * Null-safe size: a null list counts as 0.
	 */
	private int sizeOf(List<?> list) {
		return list == null ? 0 : list.size();
	}
}
