/*
 * Serializable record of one held stock, bundling prices, quantity, share ratio, profit and a
 * focus flag as strings.
 */
package hcdl.Stock.SimulationStock.model;

import java.io.Serializable;

/**
 * 持仓实体类
 */
public class CCstockingInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String userid;//"用户ID
	public String stockname;//"股票名称
	public String stockcode;//"股票号码
	public String stockprice;//"当前价
	public String stocknowprice;//"成本价
	public String stockliang;//"持    仓
	public String stockasc;//"股权比例
	public String stockyk;//"盈    亏
	public String isfocus;//是否关注股票
	
	/**
	 * No-argument form leaves every field null.
	 */
	public CCstockingInfo(){};
	/**
	 * Assignment order differs from parameter order, but each argument still lands in its
	 * same-named field; stockcode is the third parameter.
	 */
	public CCstockingInfo(String userid,String stockname,
			String stockcode,String stockprice,
			String stocknowprice,String stockliang,
			String stockasc,String stockyk,String isfocus)
	{
		this.stockcode=stockcode;
		this.userid=userid;
		this.stockname=stockname;
		this.stockprice=stockprice;
		this.stocknowprice=stocknowprice;
		this.stockliang=stockliang;
		this.stockasc=stockasc;
		this.stockyk=stockyk;
		this.isfocus=isfocus;
	}
}
