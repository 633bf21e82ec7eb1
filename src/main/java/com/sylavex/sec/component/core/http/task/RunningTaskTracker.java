/*
 * Static registry of submitted tasks, keyed by task id, so they can all be cancelled at once. A
 * task is registered just before the dispatcher submits it and is unregistered by its response
 * handler.
 */
package com.sylavex.sec.component.core.http.task;

import com.sylavex.sec.message.facade.LoggerUtil;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 运行任务追踪器
 */
public class RunningTaskTracker {
	
	private static final String TAG=RunningTaskTracker.class.getName();

	private static ConcurrentHashMap<String, Task> taskRunningMap = new ConcurrentHashMap<String, Task>();

	/**
	 * 注册执行任务追踪
	 */
	public static void registTracker(Task task) {
		// A duplicate id replaces the earlier entry.
		taskRunningMap.put(task.getTaskId(), task);
	}

	
	/**
	 * 注销执行任务追踪
	 */
	public static void unregistTracker(Task task) {
		taskRunningMap.remove(task.getTaskId());
	}
	
	
	/**
	 * 清除全部执行任务追踪
	 */
	public static void clearAllTracker(){
		LoggerUtil.e(TAG, "Prepare to cancel executing task number is " + taskRunningMap.size());
		
		Set<String> keys=taskRunningMap.keySet();
		for(String taskId : keys){
			Task task = taskRunningMap.get(taskId);
			// A finishing task may have removed its entry during the loop, so get can return null
			// here.
			if(task!=null){
				LoggerUtil.d(TAG, "Start to cancel task: "+taskId);
				task.cancelTask();
			}
		}
		taskRunningMap.clear();
	}
	
	
	
}
