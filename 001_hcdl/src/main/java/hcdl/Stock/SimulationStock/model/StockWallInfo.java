/*
 * Serializable quote row of the contest stock wall. The quote strings are set at construction, and
 * focus is the only field with a setter. isZhang and isTingPai decide by parsing the text through
 * parse.
 */
package hcdl.Stock.SimulationStock.model;

import java.io.Serializable;

/**
 * 股票墙（比赛股票）info实体类
 */
public class StockWallInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String stockname;//股票名称
	public String stockcode;//股票代码
	public String stockprice;//当前价
	public String stockzf;//涨幅
	public String stockzd;//涨跌
	private boolean focus;//是否自选

	public StockWallInfo(String stockname, String stockcode,
			String stockprice, String stockzf, String stockzd, boolean focus) {
		this.stockname = stockname;
		this.stockcode = stockcode;
		this.stockprice = stockprice;
		this.stockzf = stockzf;
		this.stockzd = stockzd;
		this.focus = focus;
	}

	public String getStockname() {
		return stockname;
	}
	public String getStockcode() {
		return stockcode;
	}
	public String getStockprice() {
		return stockprice;
	}
	public String getStockzf() {
		return stockzf;
	}
	public String getStockzd() {
		return stockzd;
	}
	public boolean isfocus() {
		return focus;
	}
	/**
	 * The only mutable field; it flips the watchlist state in place.
	 */
	public void setFocus(boolean focus) {
		this.focus = focus;
	}

	/**
	 * 是否上涨：涨幅大于0
	 */
	public boolean isZhang() {
		// Unparseable text yields NaN and NaN > 0 is false, so "1.25" gives true while "-0.3", ""
		// or null give false.
		return parse(stockzf) > 0;
	}

	/**
	 * 是否停牌：当前价为空、"-1"或不大于0
	 */
	public boolean isTingPai() {
		// Negating the comparison makes NaN count as suspended: "10.5" gives false, while "0",
		// "-1", "" or null give true.
		return !(parse(stockprice) > 0);
	}

	/**
	 * Returns NaN for any failure, such as the NullPointerException from trim on null or a
	 * NumberFormatException; comparisons against NaN are then false.
	 */
	private static double parse(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return Double.NaN;
		}
	}
}
