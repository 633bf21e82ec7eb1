/*
 * Keeps one XMPP connection for the logged-in user and turns its traffic into stored messages,
 * system pushes and service callbacks. login replaces any old connection, registers the packet,
 * connection, invitation, ping and roster listeners, signs in and enters known rooms; logout
 * removes those listeners and clears the room sets. Incoming messages pass through processMessage.
 * Own live group echoes become delivery acks, delayed messages for a requested history are
 * gathered in mHistory and flushed as one batch by a timer or by the room's subject message, and
 * other messages are stored once by id. The listeners call into XXService, so setmService must run
 * before login.
 */
package com.sylavex.sec.message.facade;

import com.sylavex.sec.AppContext;
import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.common.util.JsonUtil;
import com.sylavex.sec.common.util.RefreshUIUtils;
import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.database.MessageDBManage;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.bean.InvitePersonInfo;
import com.sylavex.sec.component.core.facade.bean.MessageContentInfo;
import com.sylavex.sec.component.core.facade.bean.MessageInfo;
import com.sylavex.sec.component.core.facade.bean.PersonInfo;
import com.sylavex.sec.component.core.facade.bean.SystemPushContentInfo;
import com.sylavex.sec.message.exception.XXException;
import com.sylavex.sec.message.service.XXService;

import org.jivesoftware.smack.AbstractConnectionListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.SmackException.NotConnectedException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException.XMPPErrorException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.HistoryMessage;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Registration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.delay.packet.DelayInformation;
import org.jivesoftware.smackx.disco.ServiceDiscoveryManager;
import org.jivesoftware.smackx.disco.packet.DiscoverItems;
import org.jivesoftware.smackx.muc.Affiliate;
import org.jivesoftware.smackx.muc.HostedRoom;
import org.jivesoftware.smackx.muc.InvitationListener;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;
import org.jivesoftware.smackx.xdata.Form;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Smack 4.0的实现: 登录、单聊和聊天室(MUC)消息、历史消息、邀请和系统推送。
 * 聊天室里的昵称固定为登录的用户id。系统推送是 headline 类型的消息, 正文为 SystemPushContentInfo 的JSON。
 */
public class SmackImpl implements Smack {

	private static final String TAG = "SmackImpl";
	private static final String MUC_USER_NAMESPACE = "http://jabber.org/protocol/muc#user";
	/** 请求历史消息后最多等待的时间, 之后把已收到的入库(单聊没有历史, 即为空) */
	private static final long HISTORY_TIMEOUT = 3000L;

	/**
	 * Created lazily under getInstance's lock; the constructor is private, so all callers share
	 * the same connection and room state.
	 */
	private static SmackImpl instance;

	/**
	 * Null while logged out. logout clears it before disconnecting, and most methods read it into
	 * a local once.
	 */
	private XMPPConnection mXMPPConnection;
	private XXService mService;
	private String mAccount;
	/** 本次登录用过的聊天室 */
	private final Set<String> mRooms = Collections.synchronizedSet(new HashSet<String>());
	/** 当前连接上已进入的聊天室 */
	private final Set<String> mJoinedRooms = Collections.synchronizedSet(new HashSet<String>());
	/** 正在收集的历史消息, 键为聊天室或单聊对方的JID */
	private final Map<String, List<MessageInfo>> mHistory = new HashMap<String, List<MessageInfo>>();
	/**
	 * A daemon timer whose single worker thread runs every history flush. The packet thread and
	 * this thread both use mHistory, which is why each access is wrapped in a synchronized block.
	 */
	private final Timer mHistoryTimer = new Timer("smack-history", true);

	private SmackImpl() {
	}

	public static synchronized SmackImpl getInstance() {
		if (instance == null) {
			instance = new SmackImpl();
		}
		return instance;
	}

	public void setmService(XXService service) {
		this.mService = service;
	}

	/**
	 * The field is read once, so the null check and the isAuthenticated call act on the same
	 * connection.
	 */
	@Override
	public boolean isAuthenticated() {
		XMPPConnection connection = mXMPPConnection;
		return connection != null && connection.isAuthenticated();
	}

	/**
	 * Returns the connection's authenticated state. Any failure from connect through
	 * enterKnownRooms, including a single membership check, undoes the connection through logout
	 * and is rethrown wrapped in an XXException.
	 */
	@Override
	public boolean login(String account, String password) throws XXException {
		logout();
		ConnectionConfiguration config = new ConnectionConfiguration(HttpConstants.XMPP_HOST,
				HttpConstants.XMPP_PORT, HttpConstants.XMPP_DOMAIN);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		// 重连由XXService的定时器负责
		config.setReconnectionAllowed(false);
		XMPPConnection connection = new XMPPTCPConnection(config);
		// mAccount is set before connecting because enterRoom, which runs during enterKnownRooms,
		// uses it as the room nickname.
		mAccount = account;
		mXMPPConnection = connection;
		try {
			connection.connect();
			connection.addConnectionListener(mConnectionListener);
			// 在登录前注册, 登录后服务器立即投递的离线消息也能收到
			connection.addPacketListener(mPacketListener, new PacketTypeFilter(Message.class));
			MultiUserChat.addInvitationListener(connection, mInvitationListener);
			PingManager.getInstanceFor(connection).registerPingFailedListener(mPingFailedListener);
			connection.login(account, password, HttpConstants.XMPP_RES_ID);
			// The roster listener is added only after login, and logout removes it only when the
			// connection is authenticated.
			connection.getRoster().addRosterListener(mRosterListener);
			enterKnownRooms(connection);
		} catch (Exception e) {
			logout();
			throw new XXException("XMPP login failed", e);
		}
		return connection.isAuthenticated();
	}

	/**
	 * Returns false when there was no connection or when disconnect reported that it was not
	 * connected, and true otherwise.
	 */
	@Override
	public boolean logout() {
		XMPPConnection connection = mXMPPConnection;
		if (connection == null) {
			return false;
		}
		mXMPPConnection = null;
		// Both room sets are emptied, so the next login rebuilds them from stored messages and
		// from the server's room list.
		mRooms.clear();
		mJoinedRooms.clear();
		// 先去掉监听, 主动断开不会被当作连接异常上报
		connection.removeConnectionListener(mConnectionListener);
		connection.removePacketListener(mPacketListener);
		if (connection.isAuthenticated()) {
			connection.getRoster().removeRosterListener(mRosterListener);
		}
		try {
			connection.disconnect();
		} catch (NotConnectedException e) {
			return false;
		}
		return true;
	}

	/**
	 * Failures go to the service through postConnectionFailed: PONG_AUTHENTICATED_FAILED when not
	 * signed in, and PONG_TIMEOUT when the ping gets no answer or the connection is down.
	 */
	@Override
	public void sendServerPing() {
		if (!isAuthenticated()) {
			mService.postConnectionFailed(XXService.PONG_AUTHENTICATED_FAILED);
			return;
		}
		try {
			if (!PingManager.getInstanceFor(mXMPPConnection).pingMyServer(false)) {
				mService.postConnectionFailed(XXService.PONG_TIMEOUT);
			}
		} catch (NotConnectedException e) {
			mService.postConnectionFailed(XXService.PONG_TIMEOUT);
		}
	}

	@Override
	public void sendMessage(String user, String message, String id) throws XXException {
		XMPPConnection connection = mXMPPConnection;
		if (!isAuthenticated()) {
			throw new XXException("XMPP not authenticated");
		}
		// A JID on the main XMPP domain is a one-to-one chat; any other server, such as a room on
		// a MUC domain, makes the message groupchat.
		boolean isGroup = !HttpConstants.XMPP_DOMAIN.equals(StringUtils.parseServer(user));
		Message msg = new Message(user, isGroup ? Message.Type.groupchat : Message.Type.chat);
		// The caller's message id becomes the packet id, so processMessage can match the room's
		// echo to the pending send and pass it to deliveryAck.
		msg.setPacketID(id);
		msg.setBody(message);
		try {
			// 聊天室只接受成员的消息。未进入时先发进入的presence(不要历史), 服务器按顺序处理
			if (isGroup && !mJoinedRooms.contains(user)) {
				enterRoom(connection, user, "0");
			}
			connection.sendPacket(msg);
		} catch (NotConnectedException e) {
			throw new XXException("XMPP send failed", e);
		}
		// 群聊消息以聊天室转发回来的同id消息为回执; 单聊服务器不回发, 发出即为送达
		if (!isGroup) {
			deliveryAck(id, now());
		}
	}

	/**
	 * 进入聊天室(密码为聊天室密码, 昵称为登录的用户id), 会收到聊天室的历史消息
	 */
	@Override
	public void joinRoom(String user, String password) {
		// join waits for the room's answer. The room is recorded in both sets only on success, and
		// a failure is only logged.
		try {
			new MultiUserChat(mXMPPConnection, user).join(mAccount, password);
			mRooms.add(user);
			mJoinedRooms.add(user);
		} catch (Exception e) {
			LoggerUtil.e(TAG, "joinRoom failed: " + user, e);
		}
	}

	@Override
	public List<HostedRoom> getHostRooms() {
		try {
			// Never returns null: any failure yields an empty list.
			return new ArrayList<HostedRoom>(MultiUserChat.getHostedRooms(mXMPPConnection,
					HttpConstants.MUC_XMPP_DOMAIN));
		} catch (Exception e) {
			LoggerUtil.e(TAG, "getHostRooms failed", e);
			return new ArrayList<HostedRoom>();
		}
	}

	@Override
	public List<DiscoverItems.Item> listDiscoverItems() {
		try {
			// Uses the same empty-list fallback as getHostRooms.
			return ServiceDiscoveryManager.getInstanceFor(mXMPPConnection)
					.discoverItems(HttpConstants.MUC_XMPP_DOMAIN).getItems();
		} catch (Exception e) {
			LoggerUtil.e(TAG, "listDiscoverItems failed", e);
			return new ArrayList<DiscoverItems.Item>();
		}
	}

	@Override
	public List<String> affiliates(String user) {
		List<String> jids = new ArrayList<String>();
		// Owners are listed before members. If a query fails partway, the JIDs collected so far
		// are still returned.
		try {
			MultiUserChat muc = new MultiUserChat(mXMPPConnection, user);
			for (Affiliate affiliate : muc.getOwners()) {
				jids.add(affiliate.getJid());
			}
			for (Affiliate affiliate : muc.getMembers()) {
				jids.add(affiliate.getJid());
			}
		} catch (Exception e) {
			LoggerUtil.e(TAG, "affiliates failed: " + user, e);
		}
		return jids;
	}

	@Override
	public MultiUserChat createRoom(String roomName) {
		// Rooms made here live on the general MUC domain; createTaskRoom differs only in using the
		// task domain.
		return create(roomName + "@" + HttpConstants.MUC_XMPP_DOMAIN);
	}

	@Override
	public MultiUserChat createTaskRoom(String roomName) {
		return create(roomName + "@" + HttpConstants.MUC_TASK_XMPP_DOMAIN);
	}

	/**
	 * Returns null on any failure. On success the room counts as entered, whether it was newly
	 * created or already existed.
	 */
	private MultiUserChat create(String room) {
		try {
			MultiUserChat muc = new MultiUserChat(mXMPPConnection, room);
			// 服务器确认是新建的聊天室时提交空表单, 即按默认配置立即开放
			if (muc.createOrJoin(mAccount)) {
				muc.sendConfigurationForm(new Form(Form.TYPE_SUBMIT));
			}
			mRooms.add(room);
			mJoinedRooms.add(room);
			return muc;
		} catch (Exception e) {
			LoggerUtil.e(TAG, "create room failed: " + room, e);
			return null;
		}
	}

	@Override
	public void invitePerson(String roomID, String[] userIDs, String reason) {
		XMPPConnection connection = mXMPPConnection;
		try {
			// 服务器只转发聊天室成员发出的邀请
			if (!mJoinedRooms.contains(roomID)) {
				enterRoom(connection, roomID, "0");
			}
			MultiUserChat muc = new MultiUserChat(connection, roomID);
			// Each user id is turned into a full JID before the invite is sent. Only
			// NotConnectedException is caught, so any other failure reaches the caller.
			for (String userID : userIDs) {
				muc.invite(StringUtil.getJidByName(userID), reason);
			}
		} catch (NotConnectedException e) {
			LoggerUtil.e(TAG, "invitePerson failed: " + roomID, e);
		}
	}

	/**
	 * user 为 聊天室/昵称(群聊) 或 对方的JID(单聊)。结果经 MessageDBManage.batchInsertMessage 送出。
	 */
	@Override
	public void sendHistoryMessage(String user, String timeStamp, String num) throws XXException {
		XMPPConnection connection = mXMPPConnection;
		if (!isAuthenticated()) {
			throw new XXException("XMPP not authenticated");
		}
		// For a room request such as 12_7@<task domain>/u5 the key is 12_7@<task domain>; for a
		// one-to-one JID the key is the same as user.
		final String key = StringUtils.parseBareAddress(user);
		// The empty batch is registered and the flush scheduled before the request goes out, so
		// replies that arrive at once are already collected. The timer still fires if sending then
		// fails.
		synchronized (mHistory) {
			mHistory.put(key, new ArrayList<MessageInfo>());
		}
		mHistoryTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				flushHistory(key);
			}
		}, HISTORY_TIMEOUT);
		try {
			connection.sendPacket(new HistoryMessage(timeStamp, num, user, connection.getUser()));
		} catch (NotConnectedException e) {
			throw new XXException("XMPP send failed", e);
		}
		// 发往 聊天室/昵称 的这个presence同时也进入了聊天室
		if (!key.equals(user)) {
			mRooms.add(key);
			mJoinedRooms.add(key);
		}
	}

	private void enterRoom(XMPPConnection connection, String room, String maxstanzas)
			throws NotConnectedException {
		// The room is marked joined as soon as the presence is sent, without waiting for the
		// server. maxstanzas is passed through unchanged: callers pass 0 for no history and 20 for
		// recent messages.
		connection.sendPacket(new HistoryMessage("", maxstanzas, room + "/" + mAccount, connection.getUser()));
		mRooms.add(room);
		mJoinedRooms.add(room);
	}

	/**
	 * 登录后进入用过的和本地有群聊记录的聊天室, 并接收不在时的最近消息; 再进入服务器上自己是成员的其他聊天室(部门、公司、任务、群聊)
	 */
	private void enterKnownRooms(XMPPConnection connection) throws Exception {
		// Each stored session id that maps to a room (the task, dept, comp or muc prefixes) adds
		// that room; one-to-one ids map to null and are skipped.
		List<MessageInfo> stored = MessageDBManage.getInstance().getAllLst();
		synchronized (stored) {
			for (MessageInfo info : stored) {
				String room = roomOf(info.getUserId());
				if (room != null) {
					mRooms.add(room);
				}
			}
		}
		// A copied array is iterated, so additions to mRooms while rooms are being entered do not
		// disturb the loop. These rooms ask for up to 20 recent messages.
		for (String room : mRooms.toArray(new String[0])) {
			enterRoom(connection, room, "20");
		}
		for (String domain : new String[] { HttpConstants.MUC_XMPP_DOMAIN, HttpConstants.MUC_TASK_XMPP_DOMAIN,
				HttpConstants.MUC_DEPT_XMPP_DOMAIN }) {
			// Hosted rooms in the three MUC domains that are not yet joined are entered without
			// history, each after a membership round trip to the server.
			for (HostedRoom room : MultiUserChat.getHostedRooms(connection, domain)) {
				if (!mJoinedRooms.contains(room.getJid()) && isMember(connection, room.getJid())) {
					enterRoom(connection, room.getJid(), "0");
				}
			}
		}
	}

	/**
	 * 聊天室只给有从属关系(成员、管理员、所有者)的人注册表单, 其他人得到错误
	 */
	private boolean isMember(XMPPConnection connection, String room) throws Exception {
		Registration query = new Registration();
		query.setTo(room);
		try {
			// An error reply means not a member. Other failures, such as no response, are thrown
			// and, during login, abort the login.
			connection.createPacketCollectorAndSend(query).nextResultOrThrow();
			return true;
		} catch (XMPPErrorException e) {
			return false;
		}
	}

	/**
	 * 会话id到聊天室JID, 同 SendMsgUtil: task7 为 <公司id>_7@任务域, comp 用部门域
	 */
	private String roomOf(String uid) {
		// Examples: task7 passes 7 to getMucTaskXmppDomain and appends the task domain. dept12 and
		// comp12 both pass 12 and use the department domain. muc5 drops three letters and passes
		// 5.
		if (uid.startsWith("task")) {
			return HttpConstants.getMucTaskXmppDomain(uid.substring(4)) + "@" + HttpConstants.MUC_TASK_XMPP_DOMAIN;
		} else if (uid.startsWith("dept") || uid.startsWith("comp")) {
			return HttpConstants.getMucDeptXmppDomain(uid.substring(4)) + "@" + HttpConstants.MUC_DEPT_XMPP_DOMAIN;
		} else if (uid.startsWith("muc")) {
			return HttpConstants.getMucXmppDomain(uid.substring(3)) + "@" + HttpConstants.MUC_XMPP_DOMAIN;
		}
		return null;
	}

	private void flushHistory(String key) {
		List<MessageInfo> batch;
		synchronized (mHistory) {
			// remove makes each flush one-shot: whichever of the timer and the subject message
			// arrives second finds null and does nothing. The database insert runs outside the
			// lock.
			batch = mHistory.remove(key);
		}
		if (batch != null) {
			MessageDBManage.getInstance().batchInsertMessage(batch);
		}
	}

	/**
	 * 送达: 取消 SendMsgUtil 的失败计时并把消息置为已发送
	 */
	private void deliveryAck(String id, String time) {
		// Status 2 is stored together with the given time.
		GroupMsgUtil.getInstance().deleteTimerByMsgId(id);
		SendMsgUtil.getInstance().updateMessageStatusAndTime(id, 2, time);
	}

	private static String now() {
		// A new formatter is made on each call, since a SimpleDateFormat must not be shared
		// between threads and this runs on both the packet and the timer threads.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
	}

	private void processMessage(Message msg) {
		String body = msg.getBody();
		// For room traffic the bare address is the room JID, which matches the mHistory keys set
		// by sendHistoryMessage; for a one-to-one chat it is the sender's JID.
		String room = StringUtils.parseBareAddress(msg.getFrom());
		// 邀请和聊天室的状态通知带 muc#user, 邀请由 mInvitationListener 处理
		if (msg.getType() == Message.Type.error || msg.getExtension("x", MUC_USER_NAMESPACE) != null) {
			return;
		}
		if (body == null) {
			// 进入聊天室时, 历史消息之后是主题消息
			if (msg.getSubject() != null) {
				flushHistory(room);
			}
			return;
		}
		// A headline message is a system push whose body is push JSON, not chat content.
		if (msg.getType() == Message.Type.headline) {
			systemPush(msg.getFrom(), body);
			return;
		}
		// A body that cannot be parsed is dropped without any report.
		MessageContentInfo content = JsonUtil.readValue(body, MessageContentInfo.class);
		if (content == null) {
			return;
		}
		boolean isGroup = msg.getType() == Message.Type.groupchat;
		boolean isMine = StringUtil.equals(mAccount, content.getSend_id());
		// A delay stamp marks history or offline delivery. Its time replaces the local clock and
		// is formatted the same way as now().
		DelayInformation delay = msg.getExtension("delay", "urn:xmpp:delay");
		String time = delay == null ? now()
				: new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(delay.getStamp());
		if (isMine && isGroup && delay == null) {
			// 聊天室转发回来的自己的消息
			deliveryAck(msg.getPacketID(), time);
			return;
		}
		// Own delayed messages, such as those in room history, fall through to here and are stored
		// as outgoing.
		MessageInfo info = toMessageInfo(msg, content, isGroup, isMine, time);
		synchronized (mHistory) {
			// While a history batch for this room or peer is open, delayed messages go into it;
			// live messages still take the direct path below.
			List<MessageInfo> batch = mHistory.get(room);
			if (batch != null && delay != null) {
				batch.add(info);
				return;
			}
		}
		// On the direct path, a packet id that is already in the database means the message is
		// skipped.
		if (MessageDBManage.getInstance().getMessageInfoByMsgId(info.getId()) != null) {
			return;
		}
		MessageDBManage.getInstance().insertMessageInfo(info);
		// A notification is raised only for other people's messages in a session the user is not
		// currently viewing.
		if (!isMine && !AppContext.getContext().isCurrentSess(info.getUserId())) {
			mService.newMessage(StringUtil.getJidByName(info.getUserId()), info.getTitle(), info.getContent());
		}
	}

	/**
	 * 按 SendMsgUtil.saveMessage 的方式生成收到的消息
	 */
	private MessageInfo toMessageInfo(Message msg, MessageContentInfo content, boolean isGroup,
			boolean isMine, String time) {
		MessageInfo info = new MessageInfo();
		String uid = StringUtils.parseName(msg.getFrom());
		// Example: a message from 12_7@<task domain>/u5 with gctype task gives the local part
		// 12_7, session id task7 and type 2. dept gives type 3, comp gives 7, any other gctype
		// gives 6, and a one-to-one chat keeps the sender's local part with type 1.
		int type = 1;
		if (isGroup) {
			// 聊天室名为 <公司id>_<id>, 会话id为 gctype+id, 如 task7
			String gctype = content.getGctype();
			uid = gctype + uid.substring(uid.indexOf('_') + 1);
			if ("task".equals(gctype)) {
				type = 2;
			} else if ("dept".equals(gctype)) {
				type = 3;
			} else if ("comp".equals(gctype)) {
				type = 7;
			} else {
				type = 6;
			}
		} else {
			info.setDispName(content.getTitle());
		}
		PersonInfo sender = MobileSecretDBManage.getInstance().getPersonInfoByUserId(content.getSend_id());
		if (sender != null) {
			info.setSenderName(sender.getName());
		}
		info.setId(msg.getPacketID());
		info.setContent(content.getContent());
		// For voice messages the content field carries the recording length, which is also copied
		// into recordLength.
		if ("record".equals(content.getMsg_category())) {
			info.setRecordLength(content.getContent());
		}
		info.setTitle(content.getTitle());
		info.setSend_id(content.getSend_id());
		info.setUserId(uid);
		info.setDirection(isMine ? 1 : 0);
		info.setType(type);
		// 1 未读, 2 已读(正在看这个会话)
		info.setStatus(isMine || AppContext.getContext().isCurrentSess(uid) ? 2 : 1);
		info.setTime(time);
		info.setMsgContentType(content.getMsg_category());
		info.setFile_id(content.getFile_id());
		// topTime is copied from the session's first stored message, so the new message carries
		// the same value as the rest of its session.
		List<MessageInfo> stored = MessageDBManage.getInstance().getMessageInfoByUserId(uid);
		if (!stored.isEmpty()) {
			info.setTopTime(stored.get(0).getTopTime());
		}
		return info;
	}

	private void systemPush(String from, String body) {
		SystemPushContentInfo push = JsonUtil.readValue(body, SystemPushContentInfo.class);
		if (push == null) {
			return;
		}
		// A missing push time falls back to now(), and a company id of 0 falls back to the
		// logged-in company.
		if (StringUtil.isNullOrEmpty(push.getPushTime())) {
			push.setPushTime(now());
		}
		if (push.getCompanyId() == 0) {
			push.setCompanyId(AppContext.getContext().getCompanyId());
		}
		MobileSecretDBManage.getInstance().insertSysPushInfo(push);
		// 新任务(或新加入的任务)的聊天室
		if ("task".equals(push.getType()) && "0".equals(push.getEvent())) {
			// Enters the new task's room with up to 20 recent messages unless the room is already
			// joined; a failure is only logged.
			String room = roomOf("task" + push.getId());
			try {
				if (!mJoinedRooms.contains(room)) {
					enterRoom(mXMPPConnection, room, "20");
				}
			} catch (NotConnectedException e) {
				LoggerUtil.e(TAG, "enter task room failed: " + room, e);
			}
		}
		// After the push is stored, the small-secretary badge is refreshed and an alarm is set. A
		// dialog is then shown if the app is in front; otherwise a notification is posted.
		RefreshUIUtils.getInstance().refreshSmallSecretUnreadNum(0);
		mService.createAlarm(push);
		if (mService.isAppOnForeground()) {
			mService.createTipDialog(push);
		} else {
			mService.notifyClient(from, push.getTitle(), push.getContent(), true, push);
		}
	}

	private final PacketListener mPacketListener = new PacketListener() {
		@Override
		public void processPacket(Packet packet) {
			// The cast holds because login registers this listener with a Message type filter.
			processMessage((Message) packet);
		}
	};

	private final ConnectionListener mConnectionListener = new AbstractConnectionListener() {
		@Override
		public void connectionClosed() {
			// logout removes this listener first, so these callbacks report only closes it did not
			// start; on error, the exception's localized message is passed as the reason.
			mService.postConnectionFailed(XXService.DISCONNECTED_WITHOUT_WARNING);
		}

		@Override
		public void connectionClosedOnError(Exception e) {
			mService.postConnectionFailed(e.getLocalizedMessage());
		}
	};

	private final InvitationListener mInvitationListener = new InvitationListener() {
		@Override
		public void invitationReceived(XMPPConnection conn, String room, String inviter, String reason,
				String password, Message message) {
			// 匿名聊天室里邀请人为 聊天室/昵称, 昵称即用户id
			if (room.equals(StringUtils.parseBareAddress(inviter))) {
				// Example: inviter 12_7@<muc domain>/u5 in room 12_7@<muc domain> becomes the JID
				// built from u5.
				inviter = StringUtil.getJidByName(StringUtils.parseResource(inviter));
			}
			mService.inviterChange(new InvitePersonInfo(room, inviter, reason));
		}
	};

	private final PingFailedListener mPingFailedListener = new PingFailedListener() {
		@Override
		public void pingFailed() {
			mService.postConnectionFailed(XXService.PONG_TIMEOUT);
		}
	};

	private final RosterListener mRosterListener = new RosterListener() {
		@Override
		public void entriesAdded(Collection<String> addresses) {
			// Every roster change, including a presence change, just triggers rosterChanged; the
			// addresses are not passed on.
			mService.rosterChanged();
		}

		@Override
		public void entriesUpdated(Collection<String> addresses) {
			mService.rosterChanged();
		}

		@Override
		public void entriesDeleted(Collection<String> addresses) {
			mService.rosterChanged();
		}

		@Override
		public void presenceChanged(Presence presence) {
			mService.rosterChanged();
		}
	};
}
