/*
 * Serializable record of one prize week: week number, start date, weekly rank, return, prize money
 * and the Shanghai index change over the same period, all as strings.
 */
package hcdl.Stock.SimulationStock.model;

import java.io.Serializable;

/**
 * 我的获奖记录info实体类
 */
public class SpoilInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String week;//周期数
	public String date;//开始日期
	public String rank;//周排名
	public String syl;//收益率
	public String jiangj;//奖金
	public String tongsz;//同期上证涨幅

	/**
	 * Arguments follow the field order.
	 */
	public SpoilInfo(String week, String date, String rank, String syl,
			String jiangj, String tongsz) {
		this.week = week;
		this.date = date;
		this.rank = rank;
		this.syl = syl;
		this.jiangj = jiangj;
		this.tongsz = tongsz;
	}
}
