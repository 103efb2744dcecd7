/*
 * One process-wide pool of five daemon threads runs network tasks. Daemon threads do not keep the
 * JVM from exiting, and tasks beyond five wait in the pool's queue.
 */
package com.talvirex.net.face;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** 进程内共用的网络线程池（后台线程） */
public class NetThreadPool {

	private static final NetThreadPool instance = new NetThreadPool();

	private final ExecutorService executor = Executors.newFixedThreadPool(5, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "NetThreadPool");
			t.setDaemon(true);
			return t;
		}
	});

	public static NetThreadPool getInstance() {
		return instance;
	}

	public void execute(Runnable task) {
		executor.execute(task);
	}
}
