/*
 * Small static helpers that produce identifiers, one from the clock and one random UUID string.
 */
package com.sylavex.sec.common.util;

import android.os.SystemClock;

import java.util.UUID;

public final class IDUtil {
    /**
     * 获取唯一ID
     */
    public static synchronized long getIDBySystemTime(){
    	// Being synchronized and sleeping 1 ms keeps successive calls at least a millisecond
    	// apart, so their values usually differ.
    	SystemClock.sleep(1);
        // This is the wall-clock time in milliseconds.
        long ts = System.currentTimeMillis();
        return ts;
    }
    
    public static String getUUID(){
    	return UUID.randomUUID().toString();
    }
}
