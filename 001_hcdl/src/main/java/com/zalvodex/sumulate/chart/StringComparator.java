/*
 * Orders two String objects with String.compareTo, comparing UTF-16 code units lexicographically.
 */
package com.zalvodex.sumulate.chart;

import java.util.Comparator;

final class StringComparator implements Comparator {
	@Override
	public final int compare(Object lhs, Object rhs) {
		return ((String)lhs).compareTo((String)rhs);
	}
}
