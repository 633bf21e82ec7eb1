package com.sylavex.sec.common.util;

import android.os.SystemClock;

import java.util.UUID;

public final class IDUtil {
    /**
     * 获取唯一ID
     */
    public static long getIDBySystemTime(){
    	SystemClock.sleep(1);
        // This is the thread's CPU time in milliseconds, not wall-clock time.
        long ts = SystemClock.currentThreadTimeMillis();
        return ts;
    }
    
    public static String getUUID(){
    	return UUID.randomUUID().toString();
    }
}
