/*
 * Single-method callback receiving an index, scale text, record set and screenshot flag.
 */
package com.talvirex.chart;

import com.talvirex.utils.TCRS;

public interface MinesInterface {

	public void MinesListener(int i, String stringScale, TCRS stockData,
			boolean needScreenShot);

}
