/*
 * Shows the conversation list under a fixed header row for the small-secretary pushes. initData
 * registers the fragment as a MessageDBManage callback and starts both loads. onDbperateResult
 * forwards every callback to apiHandler, so all list and header updates run on that handler's
 * thread. In apiHandler, code 2 carries the session summary, the syspush code carries unread
 * pushes, and any other code asks for a new summary. Both unread counts are kept in fields, and
 * their sum is pushed to MainActivity.
 */
package com.sylavex.sec.message.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylavex.sec.R;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.common.ui.BaseFragment;
import com.sylavex.sec.common.util.StartActivityUtils;
import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.database.MessageDBManage;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.bean.MessageInfo;
import com.sylavex.sec.component.core.facade.bean.MsgSessInfo;
import com.sylavex.sec.component.core.facade.bean.RecentMsgInfo;
import com.sylavex.sec.component.core.facade.bean.SystemPushContentInfo;
import com.sylavex.sec.component.core.facade.factory.APIHandler;
import com.sylavex.sec.main.activity.MainActivity;
import com.sylavex.sec.message.activity.SmallSecretActivity;
import com.sylavex.sec.message.adapter.MsgFragmentClickAdapter;
import com.sylavex.sec.message.adapter.MsgListAdapter;
import com.sylavex.sec.message.facade.DbperateCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 消息（会话列表）fragment：列表头是小秘书入口（未读推送数），下面每行一个会话，置顶的会话在前。
 * 数据来自 MessageDBManage 的缓存，消息有增删改时由回调重新汇总。
 */
public class MsgFragment extends BaseFragment implements DbperateCallback {

	private ListView msg_list;
	private MsgListAdapter adapter;
	private TextView secretContent;
	private TextView secretUnread;
	/**
	 * Unread total from the last session summary; showUnreadTotal adds it to secretUnreadNum, so
	 * either source can refresh its own part without re-reading the other.
	 */
	private int msgUnreadNum;
	/**
	 * Count of unread pushes from the last query; 0 when the query returned null or an empty list.
	 */
	private int secretUnreadNum;

	/**
	 * 数据库回调可能来自任意线程，统一转到这里：2 为汇总结果，QUERY_LOCAL_UNREAD_SYSPUSH_SUCCESS_WHAT 为未读小秘书推送，其余为消息变动。
	 */
	APIHandler apiHandler = new APIHandler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				showRecentMsg((RecentMsgInfo) msg.obj);
			} else if (msg.what == UiConstants.QUERY_LOCAL_UNREAD_SYSPUSH_SUCCESS_WHAT) {
				showSmallSecret((List<SystemPushContentInfo>) msg.obj);
			} else {
				// Any other action code, such as the one sent after a delete, only starts a new
				// summary; its result comes back later as code 2.
				MessageDBManage.getInstance().startGetRecentMsg();
			}
		}
	};

	@Override
	public int getLayoutId() {
		return R.layout.msg_fragment_layout;
	}

	@Override
	public void initViews(View rootView) {
		msg_list = (ListView) rootView.findViewById(R.id.msg_fragment_listView);
		// 小秘书入口与会话行使用同一行布局
		View head = LayoutInflater.from(getActivity()).inflate(R.layout.msg_list_adapter, msg_list, false);
		((ImageView) head.findViewById(R.id.msg_list_adapter_head_image)).setImageResource(R.drawable.msg_secret_image);
		((TextView) head.findViewById(R.id.msg_list_adapter_name)).setText("小秘书");
		// Hidden so the header row shows only the image, name, preview and unread badge.
		head.findViewById(R.id.msg_list_adapter_duty).setVisibility(View.GONE);
		secretContent = (TextView) head.findViewById(R.id.msg_list_adapter_content);
		secretUnread = (TextView) head.findViewById(R.id.unread_txt);
		// Every position the list reports includes this header, so both click handlers subtract
		// getHeaderViewsCount before indexing the adapter's list.
		msg_list.addHeaderView(head);
	}

	@Override
	public void setListener() {
		msg_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With one header, position 0 maps to -1 (the secretary row) and position 3 maps
				// to adapter index 2.
				int index = position - msg_list.getHeaderViewsCount();
				if (index < 0) {
					startActivity(new Intent(getActivity(), SmallSecretActivity.class));
				} else {
					StartActivityUtils.startMsgDetailActivity(getActivity(), adapter.getList().get(index).getLatestMsg());
				}
			}
		});
		msg_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				int index = position - msg_list.getHeaderViewsCount();
				if (index < 0) {
					// Returning false leaves the long press on the header unhandled, so the
					// secretary row gets no pin or delete dialog.
					return false;
				}
				showClickDialog(adapter.getList().get(index).getLatestMsg());
				return true;
			}
		});
	}

	@Override
	public void initData() {
		dataInited = true;
		adapter = new MsgListAdapter(getActivity());
		msg_list.setAdapter(adapter);
		// The adapter is created before this registration because a callback may arrive at any
		// time, and showRecentMsg calls adapter.setList.
		MessageDBManage.getInstance().addDbperateCallbacks("MsgFragment", this);
		// 从数据库装入缓存，它发出的回调 5 会触发汇总
		MessageDBManage.getInstance().loadMessageInfoAll();
		loadSmallSecretUnread();
	}

	@Override
	public void onDbperateResult(int action, Object object) {
		// This method only packs the action and object into a message; all UI work happens later
		// in apiHandler.
		Message message = apiHandler.obtainMessage();
		message.what = action;
		message.obj = object;
		apiHandler.sendMessage(message);
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 重新汇总本地会话
	 */
	public void loadLocalData() {
		// The summary is expected back through onDbperateResult with code 2 and is then drawn by
		// showRecentMsg.
		MessageDBManage.getInstance().startGetRecentMsg();
	}

	/**
	 * 只重画列表（如草稿变化）
	 */
	public void notifyData() {
		adapter.notifyDataSetChanged();
	}

	public void loadSmallSecretUnread() {
		// The database read runs on a new thread; its result is posted to apiHandler and shown by
		// showSmallSecret.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message message = apiHandler.obtainMessage(UiConstants.QUERY_LOCAL_UNREAD_SYSPUSH_SUCCESS_WHAT,
						MobileSecretDBManage.getInstance().getUnreadSysPushInfoByPushTime(0));
				apiHandler.sendMessage(message);
			}
		}).start();
	}

	private void showRecentMsg(RecentMsgInfo recentMsgInfo) {
		List<MsgSessInfo> topList = new ArrayList<MsgSessInfo>();
		List<MsgSessInfo> otherList = new ArrayList<MsgSessInfo>();
		for (MsgSessInfo sess : recentMsgInfo.getMsgSessInfoLst()) {
			// A session counts as pinned when its latest message has a non-empty top time;
			// showClickDialog uses the same test.
			if (StringUtil.isNullOrEmpty(sess.getLatestMsg().getTopTime())) {
				otherList.add(sess);
			} else {
				topList.add(sess);
			}
		}
		// 置顶会话按置顶时间倒序排在前面，其余保持最新消息在前
		Collections.sort(topList, new Comparator<MsgSessInfo>() {
			@Override
			public int compare(MsgSessInfo arg0, MsgSessInfo arg1) {
				// The arguments are swapped, which gives descending order. Top times are compared
				// as strings, so "200" comes before "150"; this matches numeric order only while
				// the strings have equal length.
				return arg1.getLatestMsg().getTopTime().compareTo(arg0.getLatestMsg().getTopTime());
			}
		});
		// Unpinned sessions come after all pinned ones and keep the order they had in the summary.
		topList.addAll(otherList);
		adapter.setList(topList);
		adapter.notifyDataSetChanged();
		// This total covers sessions only; the header's push count is added in showUnreadTotal.
		msgUnreadNum = recentMsgInfo.getUnreadTotal();
		showUnreadTotal();
	}

	private void showSmallSecret(List<SystemPushContentInfo> unreadPushs) {
		// A null result is treated as zero unread pushes.
		secretUnreadNum = unreadPushs == null ? 0 : unreadPushs.size();
		if (secretUnreadNum > 0) {
			// The header preview shows the title of the first push in the returned list.
			secretContent.setText(unreadPushs.get(0).getTitle());
			secretUnread.setText(secretUnreadNum + "");
			secretUnread.setVisibility(View.VISIBLE);
		} else {
			secretContent.setText("暂无小秘书消息");
			secretUnread.setVisibility(View.GONE);
		}
		showUnreadTotal();
	}

	private void showUnreadTotal() {
		// Only a MainActivity host gets the badge; for example, 3 unread messages and 2 unread
		// pushes show 5.
		if (getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).showMsgUnread(msgUnreadNum + secretUnreadNum);
		}
	}

	/**
	 * 长按会话：置顶/取消置顶、删除
	 */
	private void showClickDialog(final MessageInfo messageInfo) {
		final boolean isTop = !StringUtil.isNullOrEmpty(messageInfo.getTopTime());
		View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.msg_detail_list_click_dialog, null);
		final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
		// The dialog is shown first, and then its window content is replaced with the custom list
		// view.
		alertDialog.show();
		alertDialog.getWindow().setContentView(dialogView);
		ListView list = (ListView) dialogView.findViewById(R.id.msg_detail_click_dialog_list);
		MsgFragmentClickAdapter clickAdapter = new MsgFragmentClickAdapter(getActivity());
		// Item 0 toggles the pin and item 1 deletes, matching the positions checked in the click
		// handler below.
		clickAdapter.setItems(new String[] { isTop ? "取消置顶" : "置顶", "删除" });
		list.setAdapter(clickAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					// 置顶时间写入该会话的全部消息，不发回调，所以自己重新汇总
					messageInfo.setTopTime(isTop ? "" : String.valueOf(System.currentTimeMillis()));
					MessageDBManage.getInstance().updatetMessageToptimeByUserId(messageInfo);
					loadLocalData();
				} else {
					// 回调 3 会触发重新汇总
					MessageDBManage.getInstance().delMsgByMsgUserId(messageInfo.getUserId());
				}
				// Closes the dialog after either action.
				alertDialog.dismiss();
			}
		});
	}
}
