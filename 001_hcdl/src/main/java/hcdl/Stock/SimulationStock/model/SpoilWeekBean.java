/*
 * Serializable prize-period entry with two constructors. The flag-only one leaves all three
 * strings null, with -1 meaning no data. The three-string one leaves flag at 0.
 */
package hcdl.Stock.SimulationStock.model;

import java.io.Serializable;

/**
 * 获奖期数（周）实体类
 */
public class SpoilWeekBean implements Serializable{
	private static final long serialVersionUID = 1L;
	private int flag;//-1 表示无数据
	private String week;//周期数
	private String startDate;//开始日期
	private String endDate;//结束日期

	/**
	 * Used for the no-data marker.
	 */
	public SpoilWeekBean(int flag) {
		this.flag = flag;
	}

	public SpoilWeekBean(String week, String startDate, String endDate) {
		this.week = week;
		this.startDate = startDate;
		this.endDate = endDate;
	}

	/**
	 * Check this before reading the dates, since a no-data entry has them null.
	 */
	public int getFlag() {
		return flag;
	}
	public String getWeek() {
		return week;
	}
	public String getStartDate() {
		return startDate;
	}
	public String getEndDate() {
		return endDate;
	}
}
