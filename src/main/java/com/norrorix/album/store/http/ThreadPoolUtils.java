package com.norrorix.album.store.http;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs the requests of AnsynHttpRequest off the calling thread. At most 5 run at once, the rest
 * wait in the queue; idle threads end after 60 seconds.
 */
public class ThreadPoolUtils {

	private static final ThreadPoolExecutor pool = new ThreadPoolExecutor(5, 5, 60, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());

	static {
		pool.allowCoreThreadTimeOut(true);
	}

	public static void execute(Runnable runnable) {
		pool.execute(runnable);
	}

}
