package hcdl.Stock.SimulationStock.model;

import java.io.Serializable;

/**
 * 新股/雷达列表实体类
 */
public class NewStockInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * All values are kept as text, as received. Nothing here parses prices or change.
	 */
	public String stockflag;//评分/观点
	public String stockname;//股票名称
	public String stockno;//股票代码
	public String stockdprice;//当前价
	public String stockzf;//涨幅
	public String stockmpice;//目标价
	public String username;//用户昵称
	public String usercount;//人数
	public String stocktype;//类型标志
	public String userid;//用户ID

	public NewStockInfo(){};
	/**
	 * The seventh value is the count (e.g. buy_num) shown on the last-column button.
	 */
	public NewStockInfo(String stockflag, String stockname, String stockno,
			String stockdprice, String stockzf, String stockmpice,
			String usercount, String stocktype) {
		this.stockflag = stockflag;
		this.stockname = stockname;
		this.stockno = stockno;
		this.stockdprice = stockdprice;
		this.stockzf = stockzf;
		this.stockmpice = stockmpice;
		this.usercount = usercount;
		this.stocktype = stocktype;
	}
	/**
	 * The seventh value is the user's nickname and the ninth the user id.
	 */
	public NewStockInfo(String stockflag, String stockname, String stockno,
			String stockdprice, String stockzf, String stockmpice,
			String username, String stocktype, String userid) {
		this.stockflag = stockflag;
		this.stockname = stockname;
		this.stockno = stockno;
		this.stockdprice = stockdprice;
		this.stockzf = stockzf;
		this.stockmpice = stockmpice;
		this.username = username;
		this.stocktype = stocktype;
		this.userid = userid;
	}
	public String getStockname() {
		return stockname;
	}
	public String getStockno() {
		return stockno;
	}
	public String getUsername() {
		return username;
	}
	public String getUserid() {
		return userid;
	}
}
