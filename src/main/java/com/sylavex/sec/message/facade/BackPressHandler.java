/*
 * Callbacks that are run when an activity pauses and when it resumes.
 */
package com.sylavex.sec.message.facade;

/**
 * Activity 暂停与恢复时的回调
 * 
 */
public interface BackPressHandler {
    void activityOnPause();

    void activityOnResume();
}
