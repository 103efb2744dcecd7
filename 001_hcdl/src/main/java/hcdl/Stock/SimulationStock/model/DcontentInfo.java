/*
 * Serializable feed entry for one user's stock trade: who traded and which stock, the buy or sell
 * flag, prices, date and time, like count, whether the stock is followed, the user's rank and the
 * contest it belongs to. Fields are public and also exposed through plain getters and setters, so
 * both routes read and write the same value. The fourteen-argument constructor fills every field
 * at once, and the empty one leaves them all null.
 */
package hcdl.Stock.SimulationStock.model;

import java.io.Serializable;

/**
 * 动态info实体类
 */
public class DcontentInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String userid;//"用户ID
	public String username;//"用户姓名
	public String stockname;//"股票名称
	public String userIconUrl;//用户头像
	public String stockno;//股票编号
	public String stockflag;//买卖标记
	public String stockmpice;//购买价格
	public String stockdprice;//	卖出价格
	/**
	 * Per the notes, the date is expected as yyyy-mm-dd and the time as hh:mm:ss; both are stored
	 * unparsed, so format errors show up only where they are read.
	 */
	public String stockdate;//购买日期：格式：yyyy-mm-dd
	public String stocktime;//购买时间:格式：hh:mm:ss
	/**
	 * The count is kept as a string, so callers must parse it before any arithmetic.
	 */
	public String rating;//点赞数
	public String ismystock;//是否关注此股
	public String userpm;//用户排名
	public String starno;//所属赛事
	/**
	 * The accessors return and store references as given, with no copying or checks.
	 */
	public String getStockname() {
		return stockname;
	}
	public void setStockname(String stockname) {
		this.stockname = stockname;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getUserIconUrl() {
		return userIconUrl;
	}
	public void setUserIconUrl(String userIconUrl) {
		this.userIconUrl = userIconUrl;
	}
	public String getStockno() {
		return stockno;
	}
	public void setStockno(String stockno) {
		this.stockno = stockno;
	}
	public String getStockflag() {
		return stockflag;
	}
	public void setStockflag(String stockflag) {
		this.stockflag = stockflag;
	}
	public String getStockmpice() {
		return stockmpice;
	}
	public void setStockmpice(String stockmpice) {
		this.stockmpice = stockmpice;
	}
	public String getStockdprice() {
		return stockdprice;
	}
	public void setStockdprice(String stockdprice) {
		this.stockdprice = stockdprice;
	}
	public String getStockdate() {
		return stockdate;
	}
	public void setStockdate(String stockdate) {
		this.stockdate = stockdate;
	}
	public String getStocktime() {
		return stocktime;
	}
	public void setStocktime(String stocktime) {
		this.stocktime = stocktime;
	}
	public String getRating() {
		return rating;
	}
	public void setRating(String rating) {
		this.rating = rating;
	}
	public String getIsmystock() {
		return ismystock;
	}
	public void setIsmystock(String ismystock) {
		this.ismystock = ismystock;
	}
	public String getUserpm() {
		return userpm;
	}
	public void setUserpm(String userpm) {
		this.userpm = userpm;
	}
	public String getStarno() {
		return starno;
	}
	public void setStarno(String starno) {
		this.starno = starno;
	}
	public DcontentInfo(){};
	/**
	 * Arguments map one to one onto the field declaration order, with username before stockname
	 * and userIconUrl fourth.
	 */
	public DcontentInfo(String userid,String username,String stockname,
			String userIconUrl,String stockno,String stockflag,
		String stockmpice,	String stockdprice,String stockdate,
			String stocktime,String rating,	String ismystock,
			String userpm,	String starno)
	{
		this.userid=userid;
		this.username=username;
		this.stockname=stockname;
		this.userIconUrl=userIconUrl;
		this.stockno=stockno;
		this.stockflag=stockflag;
		this.stockmpice=stockmpice;
		this.stockdprice=stockdprice;
		this.stockdate=stockdate;
		this.stocktime=stocktime;
		this.rating=rating;
		this.ismystock=ismystock;
		this.userpm=userpm;
		this.starno=starno;
	}
}
