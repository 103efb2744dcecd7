/*
 * Orders two Double objects numerically from the sign of their difference, returning 1, 0 or -1.
 */
package com.zalvodex.sumulate.chart;

import java.util.Comparator;

final class DoubleComparator implements Comparator {
	@Override
	public final int compare(Object lhs, Object rhs) {
		Double a = (Double)lhs;
		Double b = (Double)rhs;
		return (a-b)>0?1:(a-b==0?0:-1);
	}
}
