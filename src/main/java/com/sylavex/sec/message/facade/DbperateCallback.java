/*
 * Callback that receives an integer success flag and a result object.
 */
package com.sylavex.sec.message.facade;

/**
 * 回调
 *
 */
public interface DbperateCallback {
	void onDbperateResult(int isSuccess, Object object);
}
