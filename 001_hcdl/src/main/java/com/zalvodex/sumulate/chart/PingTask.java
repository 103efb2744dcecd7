/*
 * Probes one host over HTTP, times the reply and stores its load and cost in the shared NetTest
 * results slot at this task's index. Tasks share the latch and NetTest's atomic flags, and
 * notified lets these tasks call the notifier at most once.
 */
package com.zalvodex.sumulate.chart;

import android.text.TextUtils;

import java.util.concurrent.CountDownLatch;

final class PingTask implements Runnable {
	final NetTest netTest;
	String host;
	String port;
	String tag;
	int index;
	CountDownLatch latch;

	public PingTask(NetTest netTest, String host, String port, String tag, int index,
			CountDownLatch latch) {
		this.netTest = netTest;
		this.host = host;
		this.port = port;
		this.tag = tag;
		this.index = index;
		this.latch = latch;
	}

	@Override
	public void run() {

		long start = System.currentTimeMillis();
		HttpHelper help = new HttpHelper();
		String requetUrl = "http://" + host + ":" + port;
		String result = help.sendHttpRequest(requetUrl, 10000);
		long coast = System.currentTimeMillis() - start;
		Logger.d("NetTest", tag + " " + requetUrl + " index:" + index + " result:"
				+ result + " coast:" + coast + "ms");
		double load = 0;
		try {
			// An empty reply or a first field of -1 counts as a failure; a reply of "45.5,x" gives
			// load 45.5.
			if (TextUtils.isEmpty(result)) {
				load = -1;
			} else {
				// A first field that does not parse leaves load at 0, which then counts as a
				// success.
				load = Double.parseDouble(result.split(",")[0]);
			}
		} catch (Exception e) {
		}

		if (load == -1) {
			// A failure stores nothing in results.
			latch.countDown();
		} else {
			netTest.results[index] = new HostResult(netTest, index);
			netTest.results[index].cost = coast;
			netTest.results[index].load = load;

			// Replies slower than 3000 ms are recorded as OUT_TIME_MS.
			if (netTest.results[index].cost > 3000) {
				netTest.results[index].cost = NetTest.OUT_TIME_MS;
			}

			latch.countDown();
			// Only the first successful task enters; it notifies only if its load is under 60, so
			// a load of 72 notifies nothing.
			if (!netTest.running.getAndSet(true)) {
				Logger.d("NetTest", "isFirst:" + netTest.results[index].index
						+ " costTime:" + netTest.results[index].cost + "ms load:"
						+ netTest.results[index].load);
				if (netTest.results[index].load < 60
						&& !netTest.notified.getAndSet(true)) {
					Logger.d("NetTest", "onNetNotifier isFirst");
					netTest.mNetNotifier.onNetNotifier(host, port, tag,
							netTest.results[index].cost, netTest.results[index].load);
				}
			}

			// While incomplete is true, the next success clears it and notifies unless a
			// notification has already happened.
			if (netTest.incomplete.getAndSet(false)
					&& !netTest.notified.getAndSet(true)) {
				Logger.d("NetTest", "onNetNotifier isTimeout");
				netTest.mNetNotifier.onNetNotifier(host, port, tag,
						netTest.results[index].cost, netTest.results[index].load);
			}
		}
	}

}
