package cn.lorreren.android.core;

import cn.lorreren.android.util2.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadManager {
	public static ExecutorService mExecutorService = null;

	/**
	 * 创建线程池
	 */
	public static synchronized void createPool() {
		if (poolState() != -1) {
			mExecutorService = Executors.newCachedThreadPool();
		}
	}

	/**
	 * 关闭线程池
	 */
	public static void shutdownPool() {
		try {
			mExecutorService.shutdown();
			mExecutorService = null;
		} catch (NullPointerException e) {
			Logger.debug("ThreadManager", "线程池关闭异常");
			if (Logger.debugMode) {
				e.printStackTrace();
			}
		}
	}
	
	public static void shutdownPoolNow(){
		mExecutorService.shutdownNow();
		mExecutorService = null;
	}

	/**
	 * 返回线程池状态：<br/>
	 * -1：执行中<br/>
	 * 0：未启动<br/>
	 * 1：已关闭<br/>
	 * 2：已中止
	 * 
	 * @return int 线程池状态
	 */
	public static int poolState() {
		return mExecutorService == null ? 0 : mExecutorService.isShutdown() ? 1
				: mExecutorService.isTerminated() ? 2 : -1;
	}
}
