/*
 * Serializable record of one announcement, with public string fields filled once by the
 * constructor.
 */
package hcdl.Stock.SimulationStock.model;

import java.io.Serializable;

/**
 * 公告info实体类
 */
public class NoticeInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * "1" marks a pinned notice.
	 */
	public String noticflag;//是否置顶 "1"是
	public String noticeid;//公告ID
	public String noticename;//公告标题
	public String noticetime;//公告时间
	public String noticecontent;//公告内容

	/**
	 * All five parameters are strings, so arguments given in the wrong order still compile.
	 */
	public NoticeInfo(String noticflag, String noticeid, String noticename,
			String noticetime, String noticecontent) {
		this.noticflag = noticflag;
		this.noticeid = noticeid;
		this.noticename = noticename;
		this.noticetime = noticetime;
		this.noticecontent = noticecontent;
	}
}
