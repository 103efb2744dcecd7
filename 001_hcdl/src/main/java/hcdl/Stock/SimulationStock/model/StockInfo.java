/*
 * Serializable row of the full stock list: code, name, market, pinyin short name and watchlist
 * flag, set by the constructor.
 */
package hcdl.Stock.SimulationStock.model;

import java.io.Serializable;

/**
 * 股票检索列表实体类（全部股票列表中的一行）
 */
public class StockInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String stock_code;//股票代码
	public String stock_name;//股票名称
	public String market;//市场
	public String pinyin;//拼音简称
	/**
	 * "1" means the stock is in the user's watchlist.
	 */
	public String isfoucs;//是否自选 "1"是 "0"否

	/**
	 * Arguments follow the field order.
	 */
	public StockInfo(String stock_code, String stock_name, String market,
			String pinyin, String isfoucs) {
		this.stock_code = stock_code;
		this.stock_name = stock_name;
		this.market = market;
		this.pinyin = pinyin;
		this.isfoucs = isfoucs;
	}
}
