/*
 * Holds one stock position as plain text values, with a getter and setter for each value and a
 * constructor that fills all eight at once. Nothing is parsed or checked, so callers get back
 * exactly the strings they stored, including null.
 */
package hcdl.Stock.SimulationStock.model;

import java.io.Serializable;

public class positionInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String stockname;//股票名称
	public String stockcode;//股票代码
	public String stockchange;//涨跌
	public String stockchangep;//涨跌幅
	public String stockshare;//持股数
	public String stocksharea;//持股占比
	public String stockcost;//持仓成本
	public String stockprice;//市值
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
	public String getStockchange() {
		return stockchange;
	}
	public void setStockchange(String stockchange) {
		this.stockchange = stockchange;
	}
	public String getStockchangep() {
		return stockchangep;
	}
	public void setStockchangep(String stockchangep) {
		this.stockchangep = stockchangep;
	}
	public String getStockshare() {
		return stockshare;
	}
	public void setStockshare(String stockshare) {
		this.stockshare = stockshare;
	}
	public String getStocksharea() {
		return stocksharea;
	}
	public void setStocksharea(String stocksharea) {
		this.stocksharea = stocksharea;
	}
	public String getStockcost() {
		return stockcost;
	}
	public void setStockcost(String stockcost) {
		this.stockcost = stockcost;
	}
	public String getStockprice() {
		return stockprice;
	}
	public void setStockprice(String stockprice) {
		this.stockprice = stockprice;
	}
	
	
	/**
	 * Static accessor for the serialization version constant, which is 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	/**
	 * Leaves every field null until the setters or direct field writes fill it.
	 */
	public positionInfo() {
		super();		
	}
	/**
	 * All eight parameters are Strings, so an argument passed in the wrong position compiles
	 * without error; the order here is name, code, change, change percent, shares, share ratio,
	 * cost, market value.
	 */
	public positionInfo(String stockname, String stockcode, String stockchange,
			String stockchangep, String stockshare, String stocksharea,
			String stockcost, String stockprice) {
		super();
		this.stockname = stockname;
		this.stockcode = stockcode;
		this.stockchange = stockchange;
		this.stockchangep = stockchangep;
		this.stockshare = stockshare;
		this.stocksharea = stocksharea;
		this.stockcost = stockcost;
		this.stockprice = stockprice;
	}
	
}
