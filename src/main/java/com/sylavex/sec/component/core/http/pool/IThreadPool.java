package com.sylavex.sec.component.core.http.pool;

import com.sylavex.sec.component.core.http.task.Task;

/**
 * 线程池interface
 */
public interface IThreadPool {

	/**
	 * 是否需要创建线程池
	 * @return
	 */
	boolean isNeedCreateThreadPool();
	
	/**
	 * 增加任务
	 * @param task
	 */
	void addTask(Task task);
	
	/**
	 * 创建并初始化线程池
	 */
	void createAndStartThreadPool();
	
	/**
	 * 取消所有任务执行
	 */
	void cancelAllRunningTask();
	
	/**
	 * 结束线程池
	 */
	void shutdownThreadPool();
}
