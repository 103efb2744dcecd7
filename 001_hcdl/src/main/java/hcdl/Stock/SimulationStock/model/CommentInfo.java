/*
 * Serializable user-comment record holding user id, title, time and content as strings.
 */
package hcdl.Stock.SimulationStock.model;

import java.io.Serializable;

/**
 * 用户评论实体类
 */
public class CommentInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String userid;//"用户ID
	public String infotitle;//"信息标题
	public String infotime;//"信息时间
	public String infocontent;//"信息内容
	
	/**
	 * Leaves every field null.
	 */
	public CommentInfo(){};
	public CommentInfo(String userid,String infotitle,
			String infotime,String infocontent)
	{
		this.userid=userid;
		this.infotitle=infotitle;
		this.infotime=infotime;
		this.infocontent=infocontent;
	}
}
