/*
 * Runs Tasks on a fixed thread pool in two stages. addTask hands each task to a pool thread that
 * only queues it and wakes the dispatcher. A dispatcher loop, which itself occupies one pool
 * thread, polls that queue, registers each task with RunningTaskTracker and submits it to the same
 * executor. createAndStartThreadPool creates both the queue and the executor, so it must run
 * before addTask or cancelAllRunningTask.
 */
package com.sylavex.sec.component.core.http.pool;

import com.sylavex.sec.component.core.http.task.RunningTaskTracker;
import com.sylavex.sec.component.core.http.task.Task;
import com.sylavex.sec.message.facade.LoggerUtil;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

/**
 * 线程池实现
 */
public class ThreadPoolImpl implements IThreadPool {

	private final static int WAIT_INTERVAL = 5000;

	private final static String TAG = ThreadPoolImpl.class.getName(); 

	private ExecutorService threadPool;

	private final Object threadLock = new Object();

	private ConcurrentLinkedQueue<Task> taskWaitingQueue = null;// 等待队列

	private volatile boolean isRunning = true; // 线程池运行标志

	private static ThreadPoolImpl pool=new ThreadPoolImpl();

	/**
	 * 获取线程池唯一实例
	 * 
	 * @return
	 */
	public static ThreadPoolImpl getInstance() {
		return pool;
	}



	@Override
	public boolean isNeedCreateThreadPool() {
		return threadPool == null;
	}



	@Override
	public void addTask(final Task task) {
		if (isRunning) {
			threadPool.execute(new Runnable() {
				@Override
				public void run() {
					taskWaitingQueue.offer(task);
					// 唤醒所有等待线程
					notifyThreadWork();
				}
			});
		}
	}
	
	// 通知执行线程继续工作
	private void notifyThreadWork() {
		synchronized (threadLock) {
			threadLock.notifyAll();
		}
	}


	@Override
	public void createAndStartThreadPool() {
		taskWaitingQueue = new ConcurrentLinkedQueue<Task>();

		// On a 4-core device this gives 4*3+4 = 16 threads, one of which is held by the dispatcher
		// loop below for as long as isRunning stays true.
		int thread_count = Runtime.getRuntime().availableProcessors() * 3 + 4;
		threadPool = Executors.newFixedThreadPool(thread_count);
		final ExecutorService executor = threadPool;
		LoggerUtil.d(TAG, "init ThreadPool, thread-count: " + thread_count);

		// 启动本线程池本地任务执行线程
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				while (isRunning) {
					Task task = null;

					// Polling and waiting under the same lock that notifyThreadWork takes means a
					// notify issued between an empty poll and the wait is not lost. The 5000 ms
					// timeout also bounds how long the loop takes to notice shutdown.
					synchronized (threadLock) {
						task = taskWaitingQueue.poll();
						if (task == null) {
							try {
								// 等待WAIT_INTERVAL后继续
								threadLock.wait(WAIT_INTERVAL);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}

					if (task != null) {
						// 登记运行中的任务
						RunningTaskTracker.registTracker(task);

						// 执行各种类型请求
						try {
							// The Future is stored on the task so that Task.cancelTask can cancel
							// or interrupt it later.
							Future furure = executor.submit(task);
							task.setFutureTask(furure);
						} catch (RejectedExecutionException e) {
							LoggerUtil.e(TAG, "Task rejected, thread pool is shut down");
						}
					}
				}
			}
		});
	}


	@Override
	public void cancelAllRunningTask() {
		RunningTaskTracker.clearAllTracker();
		LoggerUtil.e(TAG, "Cancel waiting task size is " + taskWaitingQueue.size());
		taskWaitingQueue.clear();
	}

	
	@Override
	public void shutdownThreadPool() {
		// Clearing the flag first makes addTask drop new tasks instead of reaching the nulled
		// executor, and ends the dispatcher after its current wait.
		isRunning = false;
		threadPool.shutdown();
		threadPool = null;
	}

}
