package com.sylavex.sec.message.facade;

/**
 * 语音录制回调
 * 
 */
public interface RecordListener {

    //录制结束
    public void recordEnd(String timer, String path);
}
