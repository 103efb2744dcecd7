/*
 * Serializable message entry: title, type, date, content, an expanded flag, a related stock code
 * and name, the user id and name of the commented item, and a message flag.
 */
package hcdl.Stock.SimulationStock.model;

import java.io.Serializable;

/**
 * 消息实体类
 */
public class MessageInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String msgtitle;//"消息标题
	public String msgtype;//"消息类型
	public String msgdate;//"消息发出日期
	public String msgcontent;//"消息内容
	/**
	 * Held as a string flag, not a boolean, so callers compare its text.
	 */
	public String msgopenmore;//是否打开
	public String msgstockcode;//股票编号
	public String msgstockname;//股票名称
	public String msguserid;//被评论信息的用户id
	public String msgusername;//被评论信息的用户名
	public String msgflag;//消息标志
	
	/**
	 * Leaves every field null.
	 */
	public MessageInfo(){};
	/**
	 * Takes ten strings, mapped one to one onto the fields in declaration order.
	 */
	public MessageInfo(String msgtitle,String msgtype,
			String msgdate,String msgcontent,
			String msgopenmore,String msgstockcode,
			String msgstockname,String msguserid,String msgusername,
			String msgflag)
	{
		this.msgtitle=msgtitle;
		this.msgtype=msgtype;
		this.msgdate=msgdate;
		this.msgcontent=msgcontent;
		this.msgopenmore=msgopenmore;
		this.msgstockcode=msgstockcode;
		this.msgstockname=msgstockname;
		this.msguserid=msguserid;
		this.msgusername=msgusername;
		this.msgflag=msgflag;
	}
}
