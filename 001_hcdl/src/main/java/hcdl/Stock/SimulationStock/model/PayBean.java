/*
 * Serializable record of one paid option: price, number of trading days and unit price per day,
 * all as text, plus an int flag. The fields are private and read-only after construction.
 */
package hcdl.Stock.SimulationStock.model;

import java.io.Serializable;

/**
 * 付费点位实体类：价格、交易日数、每交易日单价
 */
public class PayBean implements Serializable{
	private static final long serialVersionUID = 1L;
	private int flag;//-1 表示已过期点位
	private String price;//价格（元）
	/**
	 * unit is not derived from price and interval here; for example, a price of 30 over 20 days
	 * would need a unit of 1.5 from the caller.
	 */
	private String interval;//交易日数
	private String unit;//每交易日单价（元）

	/**
	 * Per the field comment, a flag of -1 marks an expired option.
	 */
	public PayBean(int flag, String price, String interval, String unit) {
		this.flag = flag;
		this.price = price;
		this.interval = interval;
		this.unit = unit;
	}

	public int getFlag() {
		return flag;
	}
	public String getPrice() {
		return price;
	}
	public String getInterval() {
		return interval;
	}
	public String getUnit() {
		return unit;
	}
}
