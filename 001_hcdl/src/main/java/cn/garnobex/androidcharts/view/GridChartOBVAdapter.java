/*
 * Replaces the two-decimal Y titles with values divided by a power of ten. setMultiple must run
 * before getYTitle, because until then length is 0 and every label is "0".
 */
package cn.garnobex.androidcharts.view;

import cn.garnobex.androidcharts.entity.LineEntity;

import java.util.List;

public class GridChartOBVAdapter extends GridChartAdapter {

	int length;
	String multiple;

	public GridChartOBVAdapter(List<LineEntity> datas) {
		super(datas);
	}

	@Override
	protected String format(float value) {
		String str;
		if (length <= 0) {
			str = "0";
		} else {
			str = String.valueOf((long) value / (long) Math.pow(10, length));
		}
		return str;
	}

	/**
	 * Keeps k leading digits of the max. For example, a max of 1234567 (7 digits) with k = 3 gives
	 * length 4, so that value is labeled 123 and getMultiple returns "10000".
	 */
	public void setMultiple(int k) {
		int lengthStr = String.valueOf((long) getMaxValue()).length();

		length = lengthStr - k;

	}

	public String getMultiple() {
		multiple = String.valueOf((long) Math.pow(10, length));
		return this.multiple;
	}

	public boolean hasMultiple() {
		return true;
	}
}
