/*
 * Compares two Double values numerically, returning 1, 0 or -1, and prints each compared pair to
 * standard output.
 */
package com.zalvodex.sumulate.chart;

import java.util.Comparator;

final class LogDoubleComparator implements Comparator {
	@Override
	public final int compare(Object lhs, Object rhs) {
		Double a = (Double)lhs;
		Double b = (Double)rhs;
		System.out.println("lhs:"+a+" rhs:"+b);
		return (a-b)>0?1:(a-b==0?0:-1);
	}

}
