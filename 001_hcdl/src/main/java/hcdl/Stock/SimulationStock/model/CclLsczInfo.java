/*
 * Serializable row for one past trade: stock name and code, a buy or sell flag, both prices,
 * quantity, order date and time, and a focus flag, all strings.
 */
package hcdl.Stock.SimulationStock.model;

import java.io.Serializable;

/**
 * 历史持操实体类
 */
public class CclLsczInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String stockname;//股票名称
	public String stockno;//股票号码
	/**
	 * Per the note, "1" marks a buy and any other value a sell; nothing here checks the value.
	 */
	public String stockflag;//1-买入 其他卖出
	public String stockmpice;//买入价格
	public String stockdprice;//卖出价格
	public String stockcount;//股票数量
	public String stockdate;//委托日期
	public String stocktime;//委托时间
	public String isfocus;//是否关注
	
	public CclLsczInfo(){};
	/**
	 * Parameters map one to one onto the fields in declaration order.
	 */
	public CclLsczInfo(String stockname,String stockno,String stockflag,String stockmpice,String stockdprice,String stockcount,String stockdate,String stocktime,String isfocus)
	{
		this.stockname=stockname;
		this.stockno=stockno;
		this.stockflag=stockflag;
		this.stockmpice=stockmpice;
		this.stockdprice=stockdprice;
		this.stockcount=stockcount;
		this.stockdate=stockdate;
		this.stocktime=stocktime;
		this.isfocus=isfocus;
	}
}
