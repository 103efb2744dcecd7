/*
 * One host's probe outcome; cost starts at NetTest.OUT_TIME_MS until a measured time replaces it.
 */
package com.zalvodex.sumulate.chart;

final class HostResult{
	double load;
	final NetTest netTest;
	long cost;
	int index;

	public HostResult(NetTest netTest, int idx) {
		this.netTest = netTest;
		cost = NetTest.OUT_TIME_MS;
		index = idx;
	}
}
