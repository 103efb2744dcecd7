/*
 * Serializable watch-list stock entry: flag, name, code, price, rise percentage and change, state,
 * high, low and total lots. The public fields can also be reached through plain getters and
 * setters that read and write them directly. The ten-argument constructor fills every field, and
 * the empty one leaves them all null.
 */
package hcdl.Stock.SimulationStock.model;

import java.io.Serializable;

/**
 * 自选股票实体类
 */
public class MyStockInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public String stockflag;//标志
	public String stockname;//股票名称
	public String stockcode;//股票代码
	public String stockprice;//股票价格
	public String stockzf;//股票涨幅
	public String stockzd;//股票涨跌
	public String state;//股票状态
	public String stockhigh;//最高
	public String stocklow;//最低
	public String stockallhand;//总手
	
	
	public String getStockhigh() {
		return stockhigh;
	}
	public void setStockhigh(String stockhigh) {
		this.stockhigh = stockhigh;
	}
	public String getStocklow() {
		return stocklow;
	}
	public void setStocklow(String stocklow) {
		this.stocklow = stocklow;
	}
	public String getStockallhand() {
		return stockallhand;
	}
	public void setStockallhand(String stockallhand) {
		this.stockallhand = stockallhand;
	}

	
	public MyStockInfo(){};
	
	public String getStockflag() {
		return stockflag;
	}
	public void setStockflag(String stockflag) {
		this.stockflag = stockflag;
	}
	
	public String getStockname() {
		return stockname;
	}
	public void setStockname(String stockname) {
		this.stockname = stockname;
	}
	
	public String getStockcode() {
		return stockcode;
	}
	public void setStockcode(String stockcode) {
		this.stockcode = stockcode;
	}
	
	public String getStockprice() {
		return stockprice;
	}
	public void setStockprice(String stockprice) {
		this.stockprice = stockprice;
	}
	
	public String getStockzf() {
		return stockzf;
	}
	public void setStockzf(String stockzf) {
		this.stockzf = stockzf;
	}
	
	public String getStockzd() {
		return stockzd;
	}
	public void setStockzd(String stockzd) {
		this.stockzd = stockzd;
	}
	
	
	
	/**
	 * Static accessor that returns the fixed serialization version id, 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	

	/**
	 * Parameter order differs from field order: state comes last even though it is declared
	 * seventh, and stockhigh, stocklow and stockallhand come before it. Since all the arguments
	 * are strings, swapping any of them would misplace values without a compile error.
	 */
	public MyStockInfo(String stockflag, String stockname,
			String stockcode, String stockprice, String stockzf,
			String stockzd,String stockhigh,String stocklow,String stockallhand,
			String state) {
		this.stockflag = stockflag;
		this.stockname = stockname;
		this.stockcode = stockcode;
		this.stockprice = stockprice;
		this.stockzf = stockzf;
		this.stockzd = stockzd;
		this.state=state;
		this.stockhigh=stockhigh;
		this.stocklow=stocklow;
		this.stockallhand=stockallhand;
	}
	/**
	 * Returns the state text as stored, with no mapping to codes.
	 */
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	
}
