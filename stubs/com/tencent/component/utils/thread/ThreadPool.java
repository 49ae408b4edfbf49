// Stand-in for the plug-in host's thread pool: runs work on a background thread.
package com.tencent.component.utils.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {

	private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

	public static void runOnNonUIThread(Runnable runnable) {
		sExecutor.execute(runnable);
	}
}
