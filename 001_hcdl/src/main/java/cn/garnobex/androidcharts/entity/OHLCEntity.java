/*
 * Price bar whose open, high, low, close and date are fixed by the constructor; only high, low and
 * date can be read back. ypoint is the one field that can change afterwards.
 */
package cn.garnobex.androidcharts.entity;

/**
 * 一根K线：开盘、最高、最低、收盘与日期；ypoint 记下触摸到该点时的 x 坐标。
 */
public class OHLCEntity {

	private double open;
	private double high;
	private double low;
	private double close;
	private String date;
	private float ypoint;

	public OHLCEntity(double open, double high, double low, double close,
			String date) {
		this.open = open;
		this.high = high;
		this.low = low;
		this.close = close;
		this.date = date;
	}

	public double getHigh() {
		return high;
	}

	public double getLow() {
		return low;
	}

	public String getDate() {
		return date;
	}

	public void setYpoint(float ypoint) {
		this.ypoint = ypoint;
	}
}
