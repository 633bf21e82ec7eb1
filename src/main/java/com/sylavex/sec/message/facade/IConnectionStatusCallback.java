package com.sylavex.sec.message.facade;

/**
 * 回调状态返回
 * 
 */
public interface IConnectionStatusCallback {
	/**
	 * connectedState is a bare int; reason may describe the change as text.
	 */
	void connectionStatusChanged(int connectedState, String reason);
}
