/*
 * Probes a list of servers in parallel and reports one choice through NetTestNotifier. stratrTest
 * starts one PingTask per server, each given its index and a shared latch. It runs them on a pool
 * with one thread per server, then waits on the latch. results holds one slot per server, and
 * selectBest reads whatever slots are filled at that point. The notified flag stops onNetNotifier
 * from firing more than once.
 */
package com.zalvodex.sumulate.chart;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class NetTest {
    /**
     * The value reported to onNetOuttime, not the length of the wait in stratrTest.
     */
    static long OUT_TIME_MS = 100 * 1000;

    public String[] mDefaultIP;
    public String[] mDefaultPort;

    public String[] mDefaultNames;
    public NetTestNotifier mNetNotifier;

    /**
     * Taken from the IP array, so the port and name arrays need at least as many entries.
     */
    private int serverCount;
    HostResult[] results;

    AtomicBoolean running = new AtomicBoolean(false);
    AtomicBoolean incomplete = new AtomicBoolean(false);
    AtomicBoolean notified = new AtomicBoolean(false);

    NetTest(String[] ip, String[] port, String[] host, NetTestNotifier callback) {
        mDefaultIP = ip;
        mDefaultPort = port;
        mDefaultNames = host;
        serverCount = mDefaultIP.length;
        mNetNotifier = callback;
        results = new HostResult[serverCount];
    }

    /**
     * Raises a load ceiling through 60, 70, 80, 90 and 100 and returns the fastest result under
     * the first ceiling that admits any. Example: server A has load 75 and cost 40 ms, server B
     * has load 55 and cost 90 ms. The 60 ceiling admits only B, so B wins even though it is
     * slower.
     */
    private HostResult selectBest() {
        HostResult hostResult = null;
        //负载上限从60开始逐级放宽，在范围内选耗时最短的
        for (double i = 60; i < 101; i += 10) {
            long minTime = Long.MAX_VALUE;
            for (int j = 0; j < results.length; j++) {
                if (results[j] == null) {
                    continue;
                }
                // Strict less-than keeps the earlier server when two costs tie.
                if (results[j].load <= i && results[j].cost < minTime) {
                    minTime = results[j].cost;
                    hostResult = results[j];
                }
            }
            if (hostResult != null) {
                break;
            }
        }
        // When no result has load 100 or below, falls back to the lowest cost overall; the
        // variable named minLoad holds a cost here.
        if (hostResult == null) {
            double minLoad = Double.MAX_VALUE;
            for (int j = 0; j < results.length; j++) {
                if (results[j] == null) {
                    continue;
                }
                if (minLoad > results[j].cost) {
                    minLoad = results[j].cost;
                    hostResult = results[j];
                }
            }
        }
        if (hostResult != null) {
            Logger.d("NetTest", "selectBest:" + mDefaultIP[hostResult.index] + " costTime:"
                    + hostResult.cost + "ms load:"
                    + hostResult.load);
        }

        return hostResult;
    }

    /**
     * Parses the first comma-separated field, so "42.5,x" gives 42.5. Null or non-numeric input
     * gives 100.0.
     */
    public double getLoadFactor(String result) {
        double maxLoad = 100.0;
        try {
            maxLoad = Double.parseDouble(result.split(",")[0]);
        } catch (Exception e) {

        }
        return maxLoad;
    }

    /**
     * Blocks for up to 3 s while the pings run. results is read after the wait even if some pings
     * have not finished; the pool is shut down after the wait without interrupting them.
     */
    public void stratrTest() {
        CountDownLatch outSingnal = new CountDownLatch(serverCount);
        PingTask[] pingers = new PingTask[serverCount];
        for (int i = 0; i < serverCount; i++) {
            pingers[i] = new PingTask(this, mDefaultIP[i], mDefaultPort[i], mDefaultNames[i], i, outSingnal);
        }
        ExecutorService excuteService = null;
        long currentTime = System.currentTimeMillis();
        // With zero servers, this call throws IllegalArgumentException.
        excuteService = Executors.newFixedThreadPool(serverCount);
        for (int i = 0; i < serverCount; i++) {
            excuteService.execute(pingers[i]);
        }
        try {
            outSingnal.await(3000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        excuteService.shutdown();

        Logger.d("NetTest", "time out :" + (System.currentTimeMillis() - currentTime) + "ms");
        if (!notified.get()) {
            HostResult hostResult = selectBest();
            if (hostResult != null) {
                if (!notified.getAndSet(true)) {//防止重复通知
                    Logger.d("NetTest", "onNetNotifier selectBest");
                    mNetNotifier.onNetNotifier(mDefaultIP[hostResult.index], mDefaultPort[hostResult.index],
                            mDefaultNames[hostResult.index], hostResult.cost, hostResult.load);
                }
            } else {
                // A positive count means some pings had not finished, so the run is only flagged
                // as incomplete. If all pings finished without a usable result, the timeout
                // callback fires.
                if (outSingnal.getCount() > 0) {
                    incomplete.set(true);
                } else {
                    mNetNotifier.onNetOuttime(OUT_TIME_MS);
                }
            }
        }
    }

    public interface NetTestNotifier {
        void onNetNotifier(String ip, String port, String host, long queryTime, double loadFactor);

        void onNetOuttime(long timeOut);
    }
}
