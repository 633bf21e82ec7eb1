/*
 * Gathers session entries for a recent-message list, kept sorted by latest message, plus a
 * separate unread counter.
 */
package com.sylavex.sec.component.core.facade.bean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RecentMsgInfo {
	
	/**
	 * Not derived from the sessions' own unread counts. It changes only through addUnreadTotal.
	 */
	private int unreadTotal = 0;
	
	private List<MsgSessInfo> msgSessInfoLst = null;
	
	public RecentMsgInfo() {
	}
	
	public List<MsgSessInfo> getMsgSessInfoLst() {
		return msgSessInfoLst;
	}
	/**
	 * A List argument is kept and sorted in place, so the caller's list is reordered. Other
	 * collections are copied first. A null argument, or a session whose latest message is null,
	 * throws NullPointerException.
	 */
	public void setMsgSessInfoLst(Collection<MsgSessInfo> msgSessInfoCol) {
		if (msgSessInfoCol instanceof List) {
			msgSessInfoLst = (List<MsgSessInfo>)msgSessInfoCol;
		} else {
			msgSessInfoLst = new ArrayList<MsgSessInfo>();
			msgSessInfoLst.addAll(msgSessInfoCol);
		}
		// newest message first
		Collections.sort(msgSessInfoLst, new Comparator<MsgSessInfo>() {
			
			@Override
			public int compare(MsgSessInfo arg0, MsgSessInfo arg1) {
				return arg1.getLatestMsg().compareTo(arg0.getLatestMsg());
			}
		});
	}

	public int getUnreadTotal() {
		return unreadTotal;
	}
	
	public void addUnreadTotal() {
		unreadTotal++;
	}

}
