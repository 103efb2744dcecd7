/*
 * Holds one pie-chart entry: a numeric item value with an optional label, color and flag. The
 * wider constructors chain through the narrower ones, and any field a constructor leaves out keeps
 * its Java default of 0 or null.
 */
package cn.garnobex.androidcharts.entity;

public class MyPieChartInfo {

	private int color;

	private int flag;

	private double item; // 实际的item值

	private String str;

	public MyPieChartInfo() {

	}

	public MyPieChartInfo(double item) {
		this.item = item;
	}

	public MyPieChartInfo(String str) {
		this.str = str;
	}

	public MyPieChartInfo(double item, int flag) {
		this.item = item;
		this.flag = flag;
	}

	/**
	 * The two three-argument overloads differ only in whether the middle argument is the label
	 * String or the color int.
	 */
	public MyPieChartInfo(double item, String str, int flag) {
		this(item, flag);
		this.str = str;
	}

	public MyPieChartInfo(double item, int color, int flag) {
		this(item, flag);
		this.color = color;
	}

	public MyPieChartInfo(double item, String str, int color, int flag) {
		this(item, str, flag);
		this.color = color;
	}

	public double getItem() {
		return item;
	}

	public void setItem(double item) {
		this.item = item;
	}

	public String getStr() {
		return str;
	}

	public void setStr(String str) {
		this.str = str;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
