/*
 * Singleton facade whose constructor builds a new ThreadPoolImpl and starts it at once, then
 * forwards task submission, cancellation and shutdown to it.
 */
package com.sylavex.sec.component.core.http.pool;

import com.sylavex.sec.component.core.http.task.Task;

/**
 * 线程池代理
 */
public class ThreadPoolProxy {

	/**
	 * Created when the class loads, so the pool's threads start on first use of this class.
	 */
	public static ThreadPoolProxy proxy=new ThreadPoolProxy();
	
	private IThreadPool pool = null;

	public ThreadPoolProxy() {
		super();
		pool = new ThreadPoolImpl();
		if(pool.isNeedCreateThreadPool()){
			pool.createAndStartThreadPool();
		}
	}
	
	public static ThreadPoolProxy getInstance(){
		return proxy;
	}
	
	public void addTask(Task task){
		pool.addTask(task);
	}
	
	public void cancelAllRunningTask(){
		pool.cancelAllRunningTask();
	}
	
	public void shutdownThreadPool(){
		pool.shutdownThreadPool();
	}

	
}
