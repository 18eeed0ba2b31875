package com.calritia.app.core;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 网络请求共用的线程池
 */
public class PoolExecutor {

	private static PoolExecutor sInstance;

	private final Executor mExecutor = Executors.newFixedThreadPool(5);

	private PoolExecutor() {
	}

	public static synchronized PoolExecutor getInstance() {
		if (sInstance == null) {
			sInstance = new PoolExecutor();
		}
		return sInstance;
	}

	public Executor getExecutor() {
		return mExecutor;
	}
}
