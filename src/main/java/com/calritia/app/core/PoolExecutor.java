/*
 * Holds one process-wide single-thread Executor, so tasks submitted to it run one at a time in the
 * order they were submitted.
 */
package com.calritia.app.core;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 网络请求共用的线程池：一个线程，请求按发出的顺序应答，
 * 所以列表最后显示的总是最后发出的请求（例如首页分组刚打开酒店页时的筛选）
 */
public class PoolExecutor {

	private static PoolExecutor sInstance;

	/**
	 * Created once, along with the single instance.
	 */
	private final Executor mExecutor = Executors.newSingleThreadExecutor();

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
