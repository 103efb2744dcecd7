/*
 * Serializable message record: id, title, type, send date, content, the user id of the commented
 * item and a flag, as strings.
 */
package hcdl.Stock.SimulationStock.model;

import java.io.Serializable;

/**
 * 消息实体类
 */
public class HelpInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String msgid;//"消息ID
	public String msgtitle;//"消息标题
	public String msgtype;//"消息类型
	public String msgdate;//"消息发出日期
	public String msgcontent;//"消息内容
	public String msguserid;//被评论信息的用户id
	public String msgflag;//消息标志
	
	/**
	 * Leaves every field null.
	 */
	public HelpInfo(){};
	/**
	 * Arguments follow field declaration order, with msgid first.
	 */
	public HelpInfo(String msgid,String msgtitle,
			String msgtype,String msgdate,
			String msgcontent,String msguserid,
			String msgflag)
	{
		this.msgid=msgid;
		this.msgtitle=msgtitle;
		this.msgtype=msgtype;
		this.msgdate=msgdate;
		this.msgcontent=msgcontent;
		this.msguserid=msguserid;
		this.msgflag=msgflag;
	}
}
