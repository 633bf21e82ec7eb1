/*
 * Sends chat messages through an XXService and mirrors each outgoing message into the local
 * message database. sendMsg builds a JSON MessageContentInfo and picks an address from the uid
 * prefix (task, dept, comp or muc for group chats, anything else the plain XMPP domain). It then
 * arms a one-shot 5 second timer registered in GroupMsgUtil's timer list and sends. Finally it
 * writes the stored row with status 2, or 3 when sending throws or no service is given.
 * saveMessage and the three update methods are those database writes; sendHistoryMsg and
 * invitePerson reuse the prefix routing for history requests and muc invitations.
 */
package com.sylavex.sec.message.facade;

import com.sylavex.sec.AppContext;
import com.sylavex.sec.R;
import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.common.util.DateUtil;
import com.sylavex.sec.common.util.JsonUtil;
import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.common.util.ToastUtil;
import com.sylavex.sec.component.core.database.MessageDBManage;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.bean.MessageContentInfo;
import com.sylavex.sec.component.core.facade.bean.MessageInfo;
import com.sylavex.sec.component.core.facade.bean.PersonInfo;
import com.sylavex.sec.component.core.facade.factory.APIHandler;
import com.sylavex.sec.message.bean.MessageTimerInfo;
import com.sylavex.sec.message.exception.XXException;
import com.sylavex.sec.message.service.XXService;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SendMsgUtil {

	/**
	 * volatile makes the double-checked locking in getInstance publish a fully built instance to
	 * other threads.
	 */
	private static volatile SendMsgUtil instance = null;

	private SendMsgUtil() {

	}

	public static SendMsgUtil getInstance() {
		if (instance == null) {
			synchronized (SendMsgUtil.class) {
				if (instance == null) {
					instance = new SendMsgUtil();
				}
			}
		}

		return instance;
	}

	/**
	 * Overwritten by every sendMsg call, so it only refers to the timer of the latest send;
	 * earlier timers stay reachable through GroupMsgUtil's timer list.
	 */
	private Timer timer;

	public void sendMsg(XXService mXxService, String sendMsg, String uid,
			String title, boolean isFailed, final String msgId, String msgContentType, long file_id, String fileLocalPath, String recordLength, APIHandler apiHandler) {

		String msgcnt = sendMsg;

		PersonInfo personInfo = MobileSecretDBManage.getInstance()
				.getPersonInfoByUserId(
						String.valueOf(AppContext.getContext().getLoginUserId()));

		MessageContentInfo contentInfo = new MessageContentInfo();
		if (personInfo != null) {
			contentInfo.setSend_id(String.valueOf(personInfo.getUser_id()));
			HashMap<String, Object> sendData = new HashMap<String, Object>();
			sendData.put("filemd5", personInfo.getLogo());
		}
		// The title sent is the caller's title for group prefixes, but the logged-in user's own
		// name for direct chats, with an empty gctype.
		if (uid.startsWith("task")) {
			contentInfo.setTitle(title);
			contentInfo.setGctype("task");
		} else if (uid.startsWith("dept")) {
			contentInfo.setTitle(title);
			contentInfo.setGctype("dept");
		} else if (uid.startsWith("comp")) {
			contentInfo.setTitle(title);
			contentInfo.setGctype("comp");
		} else if (uid.startsWith("muc")) {
			contentInfo.setTitle(title);
			contentInfo.setGctype("muc");
		} else {
			contentInfo.setTitle(personInfo.getName());
			contentInfo.setGctype("");
		}
		contentInfo.setMsg_category(msgContentType);
		
		// A voice record carries its length as content instead of the message text.
		if ("record".equals(msgContentType)) {
			contentInfo.setContent(recordLength);
		} else {
			contentInfo.setContent(msgcnt);
		}
		contentInfo.setFile_id(file_id);
		String sendContent = JsonUtil.toJSon(contentInfo);
		// Fallback id used when msgId is null or empty, e.g. uid "muc9" at millis 1234 gives
		// "#muc91234"; the timer, the send and saveMessage all key on the same chosen id.
		final String saveMsgId = "#" + uid + System.currentTimeMillis();
		
		// An empty body is skipped only for text; images and records are sent even with empty
		// content.
		if (!StringUtil.isNullOrEmpty(msgcnt) || !"text".equals(msgContentType)) {
			if (mXxService != null) {
				// to starts with uid, so these prefix checks test the uid; for groups the address
				// is rebuilt. E.g. "muc9" gives "muc9@" plus MUC_XMPP_DOMAIN, whose substring(3),
				// "9@…", is passed whole to getMucXmppDomain. comp uses the dept domain and
				// lookup.
				String to = uid + '@' + HttpConstants.XMPP_DOMAIN;
				// 群聊:task、dept、comp、muc
				if(to.startsWith("task")){
					to = uid + '@' + HttpConstants.MUC_TASK_XMPP_DOMAIN;
					// 获取启动群聊域
					to = HttpConstants.getMucTaskXmppDomain(to.substring(4));
				}else if(to.startsWith("dept")){
					to = uid + '@' + HttpConstants.MUC_DEPT_XMPP_DOMAIN;
					// 获取启动群聊域
					to = HttpConstants.getMucDeptXmppDomain(to.substring(4));
				}else if(to.startsWith("comp")){
					to = uid + '@' + HttpConstants.MUC_DEPT_XMPP_DOMAIN;
					// 获取启动群聊域
					to = HttpConstants.getMucDeptXmppDomain(to.substring(4));
				}else if(to.startsWith("muc")){
					to = uid + '@' + HttpConstants.MUC_XMPP_DOMAIN;
					// 获取启动群聊域
					to = HttpConstants.getMucXmppDomain(to.substring(3));
				}

				try {
					if (!StringUtil.isNullOrEmpty(msgId)) {
						// Timer(String) names its background thread after the message id.
						timer = new Timer(msgId);
					} else {
						timer = new Timer(saveMsgId);
					}

					TimerTask task = new TimerTask() {
						@Override
						public void run() {
							if (!StringUtil.isNullOrEmpty(msgId)) {
								// 修改消息状态：失败
								GroupMsgUtil.getInstance().updateMessage(msgId);
							} else {
								// 修改消息状态：失败
								GroupMsgUtil.getInstance().updateMessage(saveMsgId);
							}
						}
					};
					// Fires once, 5000 ms after scheduling, calling GroupMsgUtil.updateMessage
					// with the same id that is sent and stored.
					timer.schedule(task, 5000L);
					
					// Pairs the timer with its message id in GroupMsgUtil's shared list so it can
					// be found by id.
					MessageTimerInfo messageTimerInfo = new MessageTimerInfo();
					messageTimerInfo.setTimer(timer);
					if (!StringUtil.isNullOrEmpty(msgId)) {
						messageTimerInfo.setMsgId(msgId);
					} else {
						messageTimerInfo.setMsgId(saveMsgId);
					}
					GroupMsgUtil.getInstance().getTimerList().add(messageTimerInfo);
					
					if (!StringUtil.isNullOrEmpty(msgId)) {
						mXxService.sendMessage(to, sendContent, msgId);
					} else {
						mXxService.sendMessage(to, sendContent, saveMsgId);
					}
					// Status 2 is written once sendMessage returns without throwing. A resend
					// (isFailed) only updates the row found by msgId. Records and images update
					// the existing row with file_id. Other types insert a new row.
					if (isFailed) {
						updateMessage(msgId, 2);
					} else {
						if ("record".equals(msgContentType) || "image".equals(msgContentType)) {
							updateMessageFileId(msgId, file_id, 2);
						} else {
							saveMessage(msgcnt, 2, uid,
									personInfo, title, msgContentType, file_id, fileLocalPath, "", saveMsgId);
						}
					}

				} catch (XXException e) {
					// On a send failure the service re-logs in if it is no longer authenticated,
					// then the row is written with status 3 by the same rules as above.
					ToastUtil.showShort(mXxService,R.string.send_msg_faild);
					if (!mXxService.isAuthenticated()) {
						mXxService.Login();
					}
					if (isFailed) {
						updateMessage(msgId, 3);
					} else {
						if ("record".equals(msgContentType) || "image".equals(msgContentType)) {
							updateMessageFileId(msgId, file_id, 3);
						} else {
							saveMessage(msgcnt, 3,
									uid, personInfo, title, msgContentType, file_id, fileLocalPath, "", saveMsgId);
						}
					}
				}
			} else {
				try {
					// The toast is handed the null service here, so any exception it raises is
					// caught and printed instead of stopping the status 3 write below.
					ToastUtil.showShort(mXxService,R.string.send_msg_faild);
				} catch (Exception e) {
					e.printStackTrace();
				}
				LoggerUtil.e("XXService is null");
				if (isFailed) {
					updateMessage(msgId, 3);
				} else {
					if ("record".equals(msgContentType) || "image".equals(msgContentType)) {
						updateMessageFileId(msgId, file_id, 3);
					} else {
						saveMessage(msgcnt, 3,
								uid, personInfo, title, msgContentType, file_id, fileLocalPath, "", saveMsgId);
					}
				}
			}
		}
	}

	/**
	 * 向本地数据插入消息
	 * 
	 * @param sendMsg
	 * @param status
	 * @param uid
	 * @param pi
	 * @param title
	 */
	public void saveMessage(String sendMsg, int status, String uid,
			PersonInfo pi, String title, String msgContentType, long file_id, String fileLocalPath, String recordLength, String msgId) {
		MessageInfo cm = new MessageInfo();
		// For records the stored content is recordLength; sendMsg always passes "" for it.
		if("record".equals(msgContentType)){
			cm.setContent(recordLength);
		}else{
			cm.setContent(sendMsg);
		}
		cm.setRecordLength(recordLength);
		
		// Group chats store only title; direct chats also use title as the display name.
		if (uid.startsWith("task")||uid.startsWith("dept")||uid.startsWith("muc")||uid.startsWith("comp")) {
			if (pi != null) {
				cm.setSenderName(pi.getName());
			}
			cm.setTitle(title);
		} else {
			if (pi != null) {
				cm.setSenderName(pi.getName());
			}
			cm.setDispName(title);
			cm.setTitle(title);
		}
		
		String send_id = pi.getUser_id()+"";
		
		cm.setSend_id(send_id);
		cm.setUserId(uid);
		// Rows written here always have direction 1.
		cm.setDirection(1);
		cm.setId(msgId);
		// Millisecond precision, e.g. "yyyy-MM-dd HH:mm:ss.SSS".
		String x = DateUtil.date2Str(Calendar.getInstance(),
				"yyyy-MM-dd HH:mm:ss.SSS");
		cm.setTime(x);
		// Chat type code from the uid prefix: task 2, dept 3, comp 7, muc 6, any other 1.
		if (uid.startsWith("task")) {
			cm.setType(2);
		} else if (uid.startsWith("dept")) {
			cm.setType(3);
		}else if (uid.startsWith("comp")) {
			cm.setType(7);
		}else if (uid.startsWith("muc")) {
			cm.setType(6);
		}else{
			cm.setType(1);
		}
		cm.setStatus(status);
		cm.setMsgContentType(msgContentType);
		cm.setFileLocalPath(fileLocalPath);
		cm.setFile_id(file_id);
		
		// Copies the topTime of the first stored message for this uid onto the new row when that
		// value is non-empty.
		List<MessageInfo> messageInfos = MessageDBManage.getInstance().getMessageInfoByUserId(uid);
		if(messageInfos!=null && messageInfos.size()>0){
			if(!StringUtil.isNullOrEmpty(messageInfos.get(0).getTopTime())){
				cm.setTopTime(messageInfos.get(0).getTopTime());
			}
		}

		MessageDBManage.getInstance().insertMessageInfo(cm);
	}
	
	/**
	 * Fills only id, status and title, where title holds the tag "updateStatus" rather than a chat
	 * title. The three update methods differ only in this tag and in the fields they set.
	 */
	public void updateMessage(String id, int status) {
		MessageInfo messageInfo = new MessageInfo();
		messageInfo.setId(id);
		messageInfo.setStatus(status);
		messageInfo.setTitle("updateStatus");

		MessageDBManage.getInstance().startUpdatetMessageByMsgId(messageInfo);
	}

	public void updateMessageStatusAndTime(String id, int status, String time) {
		MessageInfo messageInfo = new MessageInfo();
		messageInfo.setId(id);
		messageInfo.setStatus(status);
		messageInfo.setTime(time);
		messageInfo.setTitle("updateStatusAndTime");

		MessageDBManage.getInstance().startUpdatetMessageByMsgId(messageInfo);
	}
	
	public void updateMessageFileId(String id, long file_id, int status) {
		MessageInfo messageInfo = new MessageInfo();
		messageInfo.setId(id);
		messageInfo.setFile_id(file_id);
		messageInfo.setStatus(status);
		messageInfo.setTitle("updateFileId");

		MessageDBManage.getInstance().startUpdatetMessageByMsgId(messageInfo);
	}

	/**
	 * mXxService is used without a null check; an XXException from the invite is printed, not
	 * rethrown.
	 */
	public void invitePerson(XXService mXxService, String roomId, String[] userId) {

		String myRoomId = "";
		// Only muc rooms get an id. Any other prefix invites into "". For example, "muc9" becomes
		// the room as sendMsg addresses it: getMucXmppDomain("9") plus "@" and the muc domain.
		if (roomId.startsWith("muc")) {
			myRoomId = HttpConstants.getMucXmppDomain(roomId.substring(3)) + '@' + HttpConstants.MUC_XMPP_DOMAIN;
		}

		try {
			mXxService.invitePerson(myRoomId, userId, "兄弟进来聊聊呗");
		} catch (XXException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Routes group uids like sendMsg but resolves every group kind through
	 * getMucHistoryXmppDomain. A failure only shows a toast and writes nothing to the database.
	 */
	public void sendHistoryMsg(XXService mXxService, String uid, String date, String pageSize) {

		if (mXxService != null) {
			String to = uid + '@' + HttpConstants.XMPP_DOMAIN;
			// 群聊:task、dept、comp、muc
			if (to.startsWith("task")) {
				to = uid + '@' + HttpConstants.MUC_TASK_XMPP_DOMAIN;
				// 获取群聊历史域
				to = HttpConstants
						.getMucHistoryXmppDomain(to.substring(4));
			} else if (to.startsWith("dept")) {
				to = uid + '@' + HttpConstants.MUC_DEPT_XMPP_DOMAIN;
				// 获取群聊历史域
				to = HttpConstants
						.getMucHistoryXmppDomain(to.substring(4));
			} else if (to.startsWith("comp")) {
				to = uid + '@' + HttpConstants.MUC_DEPT_XMPP_DOMAIN;
				// 获取群聊历史域
				to = HttpConstants
						.getMucHistoryXmppDomain(to.substring(4));
			} else if (to.startsWith("muc")) {
				to = uid + '@' + HttpConstants.MUC_XMPP_DOMAIN;
				// 获取群聊历史域
				to = HttpConstants
						.getMucHistoryXmppDomain(to.substring(3));
			}

			try {
				mXxService.sendHistoryMessage(to, date, pageSize);
			} catch (XXException e) {
				ToastUtil.showShort(mXxService,R.string.send_msg_faild);
			}
		} else {
			try {
				ToastUtil.showShort(mXxService,R.string.send_msg_faild);
			} catch (Exception e) {
				e.printStackTrace();
			}
			LoggerUtil.e("XXService is null");
		}
	}

}
