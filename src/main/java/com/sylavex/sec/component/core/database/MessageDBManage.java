/*
 * Keeps an in-memory cache of messages for the current login account and company, mirrors each
 * change into the MessageInfo table through DBInterface, and tells registered listeners what
 * changed. allLst and msgMap hold the same MessageInfo objects, and both are guarded by locking on
 * allLst. Listeners get an integer code plus data: 5 for a single insert, a reload or a status
 * change, 9 for a batch insert, 4 and 3 for deletes, 2 for the session summary and 7 for title
 * changes. The start* methods run work in AsyncTasks whose onPostExecute fires the callbacks. The
 * cache-only lookups see database rows only after loadMessageInfoAll has run, or after the rows
 * were inserted through this class.
 */
package com.sylavex.sec.component.core.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;

import com.sylavex.sec.AppContext;
import com.sylavex.sec.common.util.DateUtil;
import com.sylavex.sec.component.core.facade.bean.MessageInfo;
import com.sylavex.sec.component.core.facade.bean.MsgSessInfo;
import com.sylavex.sec.component.core.facade.bean.RecentMsgInfo;
import com.sylavex.sec.message.facade.DbperateCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 消息处理类
 */
public class MessageDBManage {

	/**
	 * Created once in the private constructor and used for every table read and write below.
	 */
	private DBInterface dbOperate;
	/**
	 * Lazily created on the first getInstance call and then shared by all callers.
	 */
	private static MessageDBManage instance;
	//快速索引缓存
	Map<String,MessageInfo> msgMap = new HashMap<>();
	//业务数据操作更新回调函数
	Map<String,DbperateCallback> dbperateCallbacks = new HashMap<>();

	/**
	 * 添加业务数据操作更新回调函数
	 * @param cbkey 回调函数唯一KEY
	 * @param dbperateCallback 回调函数
     */
	public void addDbperateCallbacks(String cbkey,DbperateCallback dbperateCallback){
		// Registering under a key that is already present replaces the earlier callback, so each
		// key has at most one listener.
		dbperateCallbacks.put(cbkey, dbperateCallback);
	}

	/**
	 * 逐一发送回调执行
	 * @param msgWhat 返回的操作码
     */
	private void sendDbperateCallbacks(int msgWhat,Object data){
		// Every registered callback gets the same code and data object; HashMap gives no fixed
		// order among listeners.
		for(Map.Entry<String, DbperateCallback> entry : dbperateCallbacks.entrySet())
		{
			DbperateCallback dbperateCallback = (DbperateCallback) entry.getValue();
			dbperateCallback.onDbperateResult(msgWhat, data);
		}
	}

	private MessageDBManage() {
		if (null == dbOperate) {
			dbOperate = new DBOperate();
		}
	}

	public static MessageDBManage getInstance() {
		// The first call builds the instance; later calls return that same object.
		if (MessageDBManage.instance == null) {
			MessageDBManage.instance = new MessageDBManage();
		}
		return MessageDBManage.instance;
	}

	public void insertMessageInfo(MessageInfo messageInfo) {
		synchronized (allLst) {
			// contains relies on MessageInfo.equals, so a message already cached is not written
			// again, but the callback below still fires.
			if (!allLst.contains(messageInfo)) {
				allLst.add(messageInfo);
				msgMap.put(messageInfo.getId(),messageInfo);
				ContentValues values = getMessageInfoValue(messageInfo);
				dbOperate.insert("MessageInfo", null, values);
			}
			// Code 5 with the message id is sent whether or not a row was actually inserted.
			sendDbperateCallbacks(5, messageInfo.getId());
		}
	}

    /**
     * 批量插入消息
     * @param messageInfos 消息列表
     */
	public void batchInsertMessage(List<MessageInfo> messageInfos) {
		// Collects only the messages that were new to the cache, so listeners receive just those.
		List<MessageInfo> insertMessageInfos = new ArrayList<>();
        if(messageInfos != null && messageInfos.size()>0) {
            List<ContentValues> contentValues = new ArrayList<>();
            for (MessageInfo messageInfo : messageInfos) {
				// The lock is taken per message, so other threads may touch the cache between
				// items of one batch.
				synchronized (allLst) {
					if (!allLst.contains(messageInfo)) {
						allLst.add(messageInfo);
						msgMap.put(messageInfo.getId(),messageInfo);
						insertMessageInfos.add(messageInfo);
						ContentValues values = getMessageInfoValue(messageInfo);
						contentValues.add(values);
					}
				}
            }
            if(contentValues != null && contentValues.size()>0){
                // All new rows go to the database in one batch replace call; for example, 3 input
                // messages of which 1 is already cached give 2 rows here.
                dbOperate.batchExecreplace("MessageInfo", null,contentValues);
            }
        }
		// Code 9 is sent even for null or empty input, in which case the list is empty.
		sendDbperateCallbacks(9, insertMessageInfos);
    }

	public void delMsgByMsgId(String msgId) {
		// The delete is limited to rows of the current login account and company, and it runs
		// before the cache is changed.
		dbOperate.Delete("MessageInfo","id=? and loginaccount=? and companyId=?", new String[]{String.valueOf(msgId), String.valueOf(AppContext.getContext().getLoginUserId()),String.valueOf(AppContext.getContext().getCompanyId())});
		synchronized (allLst){
			// A probe object holding only the id; allLst.remove drops the first element it equals,
			// so this depends on MessageInfo.equals matching by id.
			MessageInfo msg=new MessageInfo();
			msg.setId(msgId);
			allLst.remove(msg);
			msgMap.remove(msgId);
		}
		// Listeners receive code 4 and the deleted id after both the table and the cache are
		// updated.
		sendDbperateCallbacks(4, msgId);
	}
    //根据消息的UserID删除消息
	public void delMsgByMsgUserId(String userid) {
		dbOperate.Delete("MessageInfo", "userId=? and loginaccount=? and companyId=?", new String[]{String.valueOf(userid),String.valueOf(AppContext.getContext().getLoginUserId()),String.valueOf(AppContext.getContext().getCompanyId())});
		synchronized (allLst){
			// An explicit iterator is used so matching elements can be removed while walking the
			// list.
			Iterator<MessageInfo> itMsg = allLst.iterator();
			while(itMsg.hasNext()) {
				MessageInfo msg = itMsg.next();
				if (msg.getUserId().equals(userid)) {
					msgMap.remove(msg.getId());
					itMsg.remove();
				}
			}
		}
		// Code 3 carries the user id whose messages were deleted.
		sendDbperateCallbacks(3,userid);
	}

	// 把指定用户的未读消息设置为已读
	private void updatetMessageValueByUserId(String userId) {
		// Builds one ContentValues and one argument array per message, in matching positions, for
		// batchExecUpdate.
		List<ContentValues> list = new ArrayList<>();
        List<String[]> whereArgs = new ArrayList<>();
		List<MessageInfo> msgLst = new ArrayList<>();
		synchronized (allLst) {
			for (MessageInfo msg : allLst) {
				// Status 1 marks an unread message; it becomes 2 in the cached object first, under
				// the lock.
				if (msg.getUserId().equals(userId) && msg.getStatus() == 1) {
					msg.setStatus(2);
					msgLst.add(msg);
				}
			}
		}
		// The row updates are prepared outside the lock from the messages changed above.
		for (MessageInfo msg : msgLst) {
			String  whereArg[]={ String.valueOf(msg.getId()), String.valueOf(userId),String.valueOf(AppContext.getContext().getLoginUserId()),String.valueOf(AppContext.getContext().getCompanyId())};
			msg.setStatus(2);
			ContentValues values = updateMessageInfoValue(msg);
			list.add(values);
			whereArgs.add(whereArg);
		}
        // Each row is matched by message id, user id, login account and company, so only this
        // account's copy changes.
        dbOperate.batchExecUpdate("MessageInfo", list, "id=? and userId=? and loginaccount=? and companyId=?",whereArgs);
	}

	//取缓存
	public  MessageInfo getMessageInfoByMsgId(String msgId){
		synchronized (allLst) {
			// msgMap shares the allLst lock, so a lookup never sees the two caches half updated.
			return  msgMap.get(msgId);
		}
	}
   //取缓存
	public List<MessageInfo> getMessageInfoByUserId(String userId) {
		List<MessageInfo> retLst = new ArrayList<>();
		synchronized (allLst) {
			for (MessageInfo msg : allLst) {
				if (msg.getUserId().equals(userId)) {
					retLst.add(msg);
				}
			}
		}
		// Sorts by MessageInfo's own ordering; the list is new but its elements are the cached
		// objects themselves.
		Collections.sort(retLst);
		return retLst;
	}
	// 缓存
	List<MessageInfo> allLst = new ArrayList<>();
	// 查询所有的数据
	public void loadMessageInfoAll() {
		List<MessageInfo> messageInfos = new ArrayList<>();
		synchronized (allLst) {
		// The query and the cache refill both happen inside the lock, so no other cache change can
		// interleave with the reload.
		Cursor cursor = dbOperate.rawQuery("select * from MessageInfo where loginaccount=? and companyId=? ",new String[]{String.valueOf(AppContext.getContext().getLoginUserId()),String.valueOf(AppContext.getContext().getCompanyId())});
		try {
			while (cursor.moveToNext()) {
				MessageInfo messageInfo = new MessageInfo();
				messageInfo.setId(cursor.getString(cursor.getColumnIndex("id")));
				messageInfo.setSenderName(cursor.getString(cursor
						.getColumnIndex("senderName")));
				messageInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
				messageInfo.setTime(cursor.getString(cursor.getColumnIndex("time")));
				messageInfo.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
				messageInfo.setDirection(cursor.getInt(cursor.getColumnIndex("direction")));
				messageInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
				messageInfo.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				messageInfo.setDispName(cursor.getString(cursor.getColumnIndex("dispName")));
				messageInfo.setPic(cursor.getString(cursor.getColumnIndex("pic")));
				messageInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				messageInfo.setLoginaccount(cursor.getInt(cursor.getColumnIndex("loginaccount")));
				messageInfo.setCompanyId(cursor.getInt(cursor.getColumnIndex("companyId")));
				messageInfo.setFile_id(cursor.getLong(cursor.getColumnIndex("file_id")));
				messageInfo.setMsgContentType(cursor.getString(cursor.getColumnIndex("msgContentType")));
				messageInfo.setFilemd5(cursor.getString(cursor.getColumnIndex("filemd5")));
				messageInfo.setFileLocalPath(cursor.getString(cursor.getColumnIndex("fileLocalPath")));
				messageInfo.setSend_id(cursor.getString(cursor.getColumnIndex("send_id")));
				messageInfo.setRecordLength(cursor.getString(cursor.getColumnIndex("recordLength")));
				messageInfo.setTopTime(cursor.getString(cursor.getColumnIndex("topTime")));
				messageInfos.add(messageInfo);
			}
		} catch (Exception e) {
			// On a read error the rows read so far still replace the cache below.
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		// This refills the existing list under its lock, so a list obtained earlier from
		// getAllLst sees the new contents. msgMap is rebuilt here from the loaded rows.
		allLst.clear();
		allLst.addAll(messageInfos);
		msgMap.clear();
		for (MessageInfo msg : messageInfos) {
			msgMap.put(msg.getId(), msg);
		}
		}
		// Code 5 with an empty string signals a full reload rather than one message.
		sendDbperateCallbacks(5, "");
	}

	// 模糊查询
	public List<MessageInfo> QueryByMessageInfo(String  content) {
		List<MessageInfo> messageInfos = new ArrayList<>();
		// The text is wrapped in % for a substring match, so any % or _ in it also act as LIKE
		// wildcards; results are new objects that are not added to the cache.
		Cursor cursor = dbOperate.rawQuery("select * from MessageInfo where loginaccount=? and companyId=? and content like ? ", new String[]{String.valueOf(AppContext.getContext().getLoginUserId()),String.valueOf(AppContext.getContext().getCompanyId()),"%"+content+"%"});
		try {
			while (cursor.moveToNext()) {
				MessageInfo messageInfo = new MessageInfo();
				messageInfo.setId(cursor.getString(cursor.getColumnIndex("id")));
				messageInfo.setSenderName(cursor.getString(cursor.getColumnIndex("senderName")));
				messageInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
				messageInfo.setTime(cursor.getString(cursor.getColumnIndex("time")));
				messageInfo.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
				messageInfo.setDirection(cursor.getInt(cursor.getColumnIndex("direction")));
				messageInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
				messageInfo.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				messageInfo.setDispName(cursor.getString(cursor.getColumnIndex("dispName")));
				messageInfo.setPic(cursor.getString(cursor.getColumnIndex("pic")));
				messageInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				messageInfo.setLoginaccount(cursor.getInt(cursor.getColumnIndex("loginaccount")));
				messageInfo.setCompanyId(cursor.getInt(cursor.getColumnIndex("companyId")));
				messageInfo.setFile_id(cursor.getLong(cursor.getColumnIndex("file_id")));
				messageInfo.setMsgContentType(cursor.getString(cursor.getColumnIndex("msgContentType")));
				messageInfo.setFilemd5(cursor.getString(cursor.getColumnIndex("filemd5")));
				messageInfo.setFileLocalPath(cursor.getString(cursor.getColumnIndex("fileLocalPath")));
				messageInfo.setSend_id(cursor.getString(cursor.getColumnIndex("send_id")));
				messageInfo.setRecordLength(cursor.getString(cursor.getColumnIndex("recordLength")));
				messageInfos.add(messageInfo);
			}
			// topTime is not read here, unlike loadMessageInfoAll.
			return messageInfos;
		} catch (Exception e) {
			e.printStackTrace();
			// If reading fails part-way, the rows read so far are returned.
			return messageInfos;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Groups cached messages by user id into one MsgSessInfo each, keeping the latest message and
	 * counting unread ones. For example, u1 with statuses 1 and 2 and u2 with status 1 give two
	 * sessions with unread counts 1 and 1 and an unread total of 2.
	 */
	private RecentMsgInfo getRecentMsgInfo() {
		RecentMsgInfo rm = new RecentMsgInfo();
		Map<String, MsgSessInfo> userMsg = new HashMap<>();
		synchronized (allLst) {
			for (MessageInfo msg : allLst) {
				// msgMap is also filled here with every cached message.
				msgMap.put(msg.getId(),msg);
				MsgSessInfo sessMsg = userMsg.get(msg.getUserId());
				if (sessMsg == null) {
					sessMsg = new MsgSessInfo(msg);
					userMsg.put(msg.getUserId(), sessMsg);
				} else {
					// A message replaces the session's latest message when the current latest
					// compares lower than it.
					if (sessMsg.getLatestMsg().compareTo(msg) < 0) {
						sessMsg.setLatestMsg(msg);
					}
				}
				// Only status 1 counts as unread, both per session and in the overall total.
				if (msg.getStatus() == 1) {
					sessMsg.addUnreadNum();
					rm.addUnreadTotal();
				}
			}
		}
		rm.setMsgSessInfoLst(userMsg.values());
		return rm;
	}
	//取出最近的消息
	public void startGetRecentMsg() {
		// The grouping runs on a background thread, and the result reaches listeners with code 2.
		new getRecentMsgInfoAsync().execute();
	}
    //把指定用户的最近消息设置为已读
	public void startUpdatetMessage(String userId ) {
		// Marks all unread messages of the user as read in the background, then sends code 5 with
		// the user id.
		new UpdatetMessageAsync().execute(userId);
	}

	/**
	 * Builds a full row; loginaccount and companyId come from AppContext, not from the message, so
	 * rows are tagged with the current login.
	 */
	private ContentValues getMessageInfoValue(MessageInfo messageInfo) {
		ContentValues values = new ContentValues();
		values.put("id", messageInfo.getId());
		values.put("senderName", messageInfo.getSenderName());
		values.put("content", messageInfo.getContent());
		values.put("time", messageInfo.getTime());
		values.put("userId", messageInfo.getUserId());
		values.put("direction", messageInfo.getDirection());
		values.put("type", messageInfo.getType());
		values.put("status", messageInfo.getStatus());
		values.put("dispName", messageInfo.getDispName());
		values.put("pic", messageInfo.getPic());
		values.put("title", messageInfo.getTitle());
		values.put("loginaccount", AppContext.getContext().getLoginUserId());
		values.put("companyId", AppContext.getContext().getCompanyId());
		values.put("file_id", messageInfo.getFile_id());
		values.put("msgContentType", messageInfo.getMsgContentType());
		values.put("filemd5", messageInfo.getFilemd5());
		values.put("fileLocalPath", messageInfo.getFileLocalPath());
		values.put("send_id", messageInfo.getSend_id());
		values.put("recordLength", messageInfo.getRecordLength());
		return values;
	}

	// 修改阅读状态
	private ContentValues updateMessageInfoValue(MessageInfo messageInfo) {
		ContentValues values = new ContentValues();
		values.put("status", messageInfo.getStatus());
		return values;
	}

	// 修改文件ID、状态及时间
	private ContentValues updateMsgFilIdValue(MessageInfo messageInfo) {
		ContentValues values = new ContentValues();
		values.put("file_id", messageInfo.getFile_id());
		values.put("status", messageInfo.getStatus());
		// The time column is set to the current moment when the row is written, not taken from the
		// message.
		values.put("time", DateUtil.date2Str(Calendar.getInstance(), "yyyy-MM-dd HH:mm:ss.SSS"));
		return values;
	}

	// 修改消息状态及时间
	private ContentValues updateMsgStatusAndTimeValue(MessageInfo messageInfo) {
		ContentValues values = new ContentValues();
		values.put("status", messageInfo.getStatus());
		values.put("time", messageInfo.getTime());
		return values;
	}

	// 根据消息UserId更新标题
	private ContentValues updateMessageTitleValue(MessageInfo msgInfo) {
		ContentValues values = new ContentValues();
		values.put("title", msgInfo.getTitle());
		return values;
	}

	// 根据消息UserId更新置顶时间
	private ContentValues updateMessageToptimeValue(MessageInfo msgInfo) {
		ContentValues values = new ContentValues();
		values.put("topTime", msgInfo.getTopTime());
		return values;
	}

	public List<MessageInfo> getAllLst() {
		// Returns the live cache list itself, so a caller iterating it should lock on it as this
		// class does.
		return allLst;
	}

	class getRecentMsgInfoAsync extends AsyncTask<Void, Void, RecentMsgInfo> {
		@Override
		protected RecentMsgInfo doInBackground(Void... params) {
			RecentMsgInfo rm = getRecentMsgInfo();
			return rm;
		}

		@Override
		protected void onPostExecute(RecentMsgInfo recentMsgInfo) {
			// onPostExecute runs on the main thread, so listeners get code 2 there.
			sendDbperateCallbacks(2, recentMsgInfo);
		}
	}

	class UpdatetMessageAsync extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... string) {
			// Only the first argument is used.
			updatetMessageValueByUserId(string[0]);
			return string[0];
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			sendDbperateCallbacks(5, result);
		}
	}

	/**
	 * Applies one message's field changes in the background, then sends code 5 with its id.
	 */
	public void startUpdatetMessageByMsgId(MessageInfo messageInfo) {
		new UpdatetMessageByMsgIdAsync().execute(messageInfo);
	}

	/**
	 * The title of the passed message selects the operation: updateStatus, updateFileId or
	 * updateStatusAndTime. The matching cached message is changed first, and then its row is
	 * updated.
	 */
	private void updatetMessageValueByMsgId(MessageInfo messageInfo){
		String title = messageInfo.getTitle();
		List<ContentValues> list = new ArrayList<>();
        List<String[]> whereArgs = new ArrayList<>();
		List<MessageInfo> msgLst = new ArrayList<>();
		synchronized (allLst) {
			for (MessageInfo msg : allLst) {
				if (msg.getId().equals(messageInfo.getId())) {
					// Each title copies a different set of fields from the request into the cached
					// message.
					if ("updateStatus".equals(title)) {
						msg.setStatus(messageInfo.getStatus());
					} else if ("updateFileId".equals(title)) {
						msg.setFile_id(messageInfo.getFile_id());
						msg.setStatus(messageInfo.getStatus());
					} else if ("updateStatusAndTime".equals(title)) {
						msg.setStatus(messageInfo.getStatus());
						msg.setTime(messageInfo.getTime());
					}
					msgLst.add(msg);
				}
			}
		}
		// Only messages found in the cache produce row updates, so an id missing from the cache
		// leaves the table unchanged.
		for(MessageInfo msg:msgLst){
			// The row is matched by the requested id within the current login account and company.
			String  whereArg[]={ String.valueOf(messageInfo.getId()),String.valueOf(AppContext.getContext().getLoginUserId()),String.valueOf(AppContext.getContext().getCompanyId())};
			ContentValues values=null;
			if ("updateStatus".equals((title))) {
				msg.setStatus(msg.getStatus());
				values = updateMessageInfoValue(msg);
			} else if ("updateFileId".equals(title)) {
				msg.setStatus(msg.getStatus());
				msg.setFile_id(msg.getFile_id());
				values = updateMsgFilIdValue(msg);
			} else if ("updateStatusAndTime".equals(title)) {
				msg.setStatus(msg.getStatus());
				msg.setTime(msg.getTime());
				values = updateMsgStatusAndTimeValue(msg);
			}
			list.add(values);
			whereArgs.add(whereArg);
		}
        dbOperate.batchExecUpdate("MessageInfo", list, "id=? and loginaccount=? and companyId=?",whereArgs);
	}

	class UpdatetMessageByMsgIdAsync extends AsyncTask<MessageInfo, Void, String> {
		@Override
		protected String doInBackground(MessageInfo... messageInfos) {
			updatetMessageValueByMsgId(messageInfos[0]);
			return messageInfos[0].getId();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			sendDbperateCallbacks(5, result);
		}
	}

	/**
	 * Renames all messages of the request's user in the background, then sends code 7 with that
	 * user id.
	 */
	public void startUpdatetMsgTitle(MessageInfo messageInfo) {
		new UpdatetMsgTitleAsync().execute(messageInfo);
	}

	/**
	 * Every cached message of the user gets the new title, and then one title-only update per
	 * message is written to its row.
	 */
	private void updatetMessageTitleByUserId(MessageInfo messageInfo){
		String userId = messageInfo.getUserId();
        String newTilte = messageInfo.getTitle();
		List<ContentValues> list = new ArrayList<>();
        List<String[]> whereArgs = new ArrayList<>();
		List<MessageInfo> msgLst = new ArrayList<>();
		synchronized (allLst) {
			for (MessageInfo msg : allLst) {
				if (msg.getUserId().equals(userId)) {
					msg.setTitle(newTilte);
					msgLst.add(msg);
				}
			}
		}
		for(MessageInfo msg:msgLst){
			String  whereArg[]={ String.valueOf(msg.getId()),String.valueOf(userId),String.valueOf(AppContext.getContext().getLoginUserId()),String.valueOf(AppContext.getContext().getCompanyId())};
			msg.setTitle(newTilte);
			ContentValues values =updateMessageTitleValue(msg);
			list.add(values);
			whereArgs.add(whereArg);
		}
        // Each row is matched by message id, user id, login account and company, using the
        // positions built above.
        dbOperate.batchExecUpdate("MessageInfo", list, "id=? and userId=? and loginaccount=? and companyId=?",whereArgs);
	}
	class UpdatetMsgTitleAsync extends AsyncTask<MessageInfo, Void, String> {
		@Override
		protected String doInBackground(MessageInfo... messageInfos) {
			updatetMessageTitleByUserId(messageInfos[0]);
			return messageInfos[0].getUserId();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Code 7 with the user id tells listeners the session title changed.
			sendDbperateCallbacks(7, result);
		}
	}

	/**
	 * Sets topTime on every cached message of the user and on its rows. This runs on the caller's
	 * thread and sends no callback.
	 */
	public void updatetMessageToptimeByUserId(MessageInfo messageInfo){
		String userId = messageInfo.getUserId();
        String newToptime = messageInfo.getTopTime();
		List<ContentValues> list = new ArrayList<>();
        List<String[]> whereArgs = new ArrayList<>();
		List<MessageInfo> msgLst = new ArrayList<>();
		synchronized (allLst) {
			for (MessageInfo msg : allLst) {
				if (msg.getUserId().equals(userId)) {
					msg.setTopTime(newToptime);
					msgLst.add(msg);
				}
			}
		}
		for(MessageInfo msg:msgLst){
			String  whereArg[]={ String.valueOf(msg.getId()),String.valueOf(userId),String.valueOf(AppContext.getContext().getLoginUserId()),String.valueOf(AppContext.getContext().getCompanyId())};
			msg.setTopTime(newToptime);
			ContentValues values = updateMessageToptimeValue(msg);
			list.add(values);
			whereArgs.add(whereArg);
		}
        dbOperate.batchExecUpdate("MessageInfo", list, "id=? and userId=? and loginaccount=? and companyId=?",whereArgs);
	}
}
