/*
 * Serializable hot-stock entry with name, code, comment count, info text, change time, content and
 * a position flag.
 */
package hcdl.Stock.SimulationStock.model;

import java.io.Serializable;

/**
 * 热门股票info实体类
 */
public class HotStockInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String stockname;//"股票名称
	public String stockcode;//"股票ID
	public String stockrating;//评论总数
	public String stockinfo;//股票信息
	public String stocktime;//信息修改时间
	public String stockcontent;//查看信息的内容
	/**
	 * Per the note, "0" marks a user's first stock and "1" their other stocks; the value is stored
	 * unchecked.
	 */
	public String stockflag;//0-代表是个人第一个 1-代表是个人其它个股
	
	public HotStockInfo(){};
	/**
	 * Parameters map onto the fields in declaration order.
	 */
	public HotStockInfo(String stockname,String stockcode,
			String stockrating,String stockinfo,
			String stocktime,String stockcontent,
			String stockflag)
	{
		this.stockname=stockname;
		this.stockcode=stockcode;
		this.stockrating=stockrating;
		this.stockinfo=stockinfo;
		this.stocktime=stocktime;
		this.stockcontent=stockcontent;
		this.stockflag=stockflag;
	}
}
