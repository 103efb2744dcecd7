/*
 * Value holder for one stick, fixed at construction. CJStickChart maps high and low to y, uses
 * color unless it is 0, and takes title as the X-axis label.
 */
package cn.garnobex.androidcharts.entity;

/**
 * 一根柱：从 low 画到 high，颜色为 color，title 显示在柱下方。
 */
public class StickEntity {

	private float high;
	private float low;
	private String date;
	private int color;
	private String title;

	public StickEntity(float high, float low, String date, int color,
			String title) {
		this.high = high;
		this.low = low;
		this.date = date;
		this.color = color;
		this.title = title;
	}

	public float getHigh() {
		return high;
	}

	public float getLow() {
		return low;
	}

	public int getColor() {
		return color;
	}

	public String getTitle() {
		return title;
	}
}
