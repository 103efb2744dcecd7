/*
 * Serializable matching entry for one user: id, name, photo, total, monthly and half-month yield,
 * risk rating and follow flag.
 */
package hcdl.Stock.SimulationStock.model;

import java.io.Serializable;

/**
 * 配对info实体类
 */
public class InfoMatchInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String userid;//"用户ID
	public String username;//"用户姓名
	public String userphoto;//"用户头像
	public String usersy;//"总收益率
	public String userfx;//"风险评估
	public String userysy;//"月收益率
	public String userbgsy;//"半个月收益率
	public String usergzflag;//"是否关注
	
	/**
	 * Leaves every field null.
	 */
	public InfoMatchInfo(){};
	/**
	 * userfx (risk) is the fifth argument, between usersy and userysy; all values are stored as
	 * given.
	 */
	public InfoMatchInfo(String userid,String username,
			String userphoto,String usersy,
			String userfx,String userysy,
			String userbgsy,String usergzflag)
	{
		this.userid=userid;
		this.username=username;
		this.userphoto=userphoto;
		this.usersy=usersy;
		this.userfx=userfx;
		this.userysy=userysy;
		this.userbgsy=userbgsy;
		this.usergzflag=usergzflag;
	}
}
