/*
 * Declares the voice-recording operations: starting and stopping recording, giving the recorded
 * file path, playing a record into a message list, and reporting amplitude for a volume image.
 */
package com.sylavex.sec.message.facade;

import android.widget.ImageView;

import com.sylavex.sec.common.view.pulltorefresh.PullToRefreshListView;
import com.sylavex.sec.component.core.facade.bean.MessageInfo;

/**
 * 语音录制接口
 * 
 */
public interface AudioRecorderFacade {
    void start();

    void ready();

    String getFilePath();

    void stop();

    void stopmMediaPlayer();

    void playRecord(String fileUrl, PullToRefreshListView refreshListView, MessageInfo info);

    void deleteOldFile();

    double getAmplitude();

    void updateDisplay(ImageView volumeImg, double ratio);

    double getAmplitudeEMA();

}
