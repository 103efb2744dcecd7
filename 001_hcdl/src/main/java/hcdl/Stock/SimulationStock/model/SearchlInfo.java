/*
 * Serializable result row shared by trade and order queries; the last field, flag, tells which
 * kind of row it is. All values are strings set by one constructor.
 */
package hcdl.Stock.SimulationStock.model;

import java.io.Serializable;

/**
 * 成交/委托查询info实体类
 */
public class SearchlInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String stockname;//证券名称
	public String stockcode;//证券代码
	public String stockdate;//日期
	public String stocktime;//时间
	public String stockcount;//数量
	public String stockprice;//价格
	/**
	 * stockflag is the buy or sell direction ("1" is buy) and is separate from flag below.
	 */
	public String stockflag;//委托方向 "1"买入
	public String stockstatus;//委托状态
	public String stockother;//备用
	public String stockamount;//总金额
	/**
	 * "1" is a trade and "2" is an order.
	 */
	public String flag;//"1"成交 "2"委托

	/**
	 * Eleven positional strings, in the same order as the fields.
	 */
	public SearchlInfo(String stockname, String stockcode, String stockdate,
			String stocktime, String stockcount, String stockprice,
			String stockflag, String stockstatus, String stockother,
			String stockamount, String flag) {
		this.stockname = stockname;
		this.stockcode = stockcode;
		this.stockdate = stockdate;
		this.stocktime = stocktime;
		this.stockcount = stockcount;
		this.stockprice = stockprice;
		this.stockflag = stockflag;
		this.stockstatus = stockstatus;
		this.stockother = stockother;
		this.stockamount = stockamount;
		this.flag = flag;
	}
}
