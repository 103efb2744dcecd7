/*
 * Serializable row used for both holdings and executed trades. One constructor fills all eleven
 * public string fields, and each caller fills the ones that apply to its kind of row.
 */
package hcdl.Stock.SimulationStock.model;

import java.io.Serializable;

/**
 * 投资组合持仓/成交info实体类
 */
public class PortfolioInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String stockname;//股票名称
	public String stockcode;//股票代码
	public String stockchengben;//成本价
	public String stockcount;//数量
	/**
	 * Holds the share of the portfolio.
	 */
	public String stockcost;//占比
	public String stockyingkui;//盈亏比例
	public String stockprice;//成交价格
	/**
	 * "1" means a buy.
	 */
	public String stockdirection;//委托方向 "1"买入
	public String stockid;//委托编号
	public String date;//成交日期
	public String time;//成交时间

	/**
	 * All eleven arguments are positional strings, so swapped arguments compile silently.
	 */
	public PortfolioInfo(String stockname, String stockcode,
			String stockchengben, String stockcount, String stockcost,
			String stockyingkui, String stockprice, String stockdirection,
			String stockid, String date, String time) {
		this.stockname = stockname;
		this.stockcode = stockcode;
		this.stockchengben = stockchengben;
		this.stockcount = stockcount;
		this.stockcost = stockcost;
		this.stockyingkui = stockyingkui;
		this.stockprice = stockprice;
		this.stockdirection = stockdirection;
		this.stockid = stockid;
		this.date = date;
		this.time = time;
	}
}
