/*
 * Serializable order record: stock name and code, order id, time, price, quantity and direction,
 * all strings.
 */
package hcdl.Stock.SimulationStock.model;

import java.io.Serializable;

/**
 * 委托实体类
 */
public class CancellationInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String stockname;//"股票名称
	public String stockcode;//"股票号码
	public String orderid;//"委托编号
	public String ordertime;//"委托时间
	public String orderprice;//"委托价格
	public String ordercount;//"委托数量
	public String orderdirection;//"委托方向
	
	/**
	 * Leaves every field null.
	 */
	public CancellationInfo(){};
	/**
	 * orderid is the first parameter even though it is declared third among the fields, so callers
	 * must pass it ahead of stockname.
	 */
	public CancellationInfo(String orderid,String stockname,
			String stockcode,String ordertime,
			String orderprice,String ordercount,
			String orderdirection)
	{
		this.stockname=stockname;
		this.stockcode=stockcode;
		this.orderid=orderid;
		this.ordertime=ordertime;
		this.orderprice=orderprice;
		this.ordercount=ordercount;
		this.orderdirection=orderdirection;
	}
}
