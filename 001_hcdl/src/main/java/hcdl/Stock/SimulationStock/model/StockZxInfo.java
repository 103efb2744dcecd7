/*
 * Holds one row of a stock's news or comment list as public string fields set by a single
 * constructor; status tells the two kinds apart, and noticflag holds either the news ID or the
 * commenting user's ID to match.
 */
package hcdl.Stock.SimulationStock.model;

import java.io.Serializable;

/**
 * 个股资讯/评论info实体类
 */
public class StockZxInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String noticflag;//资讯ID或评论用户ID
	public String noticimg;//用户头像
	public String username;//用户昵称
	public String rating;//等级
	public String noticename;//标题
	public String noticetime;//时间
	public String noticecontent;//内容
	public String status;//"0"资讯 "1"评级

	public StockZxInfo(String noticflag, String noticimg, String username,
			String rating, String noticename, String noticetime,
			String noticecontent, String status) {
		this.noticflag = noticflag;
		this.noticimg = noticimg;
		this.username = username;
		this.rating = rating;
		this.noticename = noticename;
		this.noticetime = noticetime;
		this.noticecontent = noticecontent;
		this.status = status;
	}
}
