/*
 * Serializable summary of one followed user's profile, with every count and flag held as a string
 * exactly as passed in.
 */
package hcdl.Stock.SimulationStock.model;

import java.io.Serializable;

public class AttentionInfo implements Serializable{
	/**
	 * Fixed version id, so serialized instances stay readable while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;
	public String userid;//"用户ID
	public String username;//"用户姓名
	public String userPhotoPath;//用户头像
	public String userlevel;//等级
	public String userzql;//众情率
	public String userfuns;//粉丝数
	public String userfoucs;//关注数量
	public String userinfo;//个 签
	public String isfoucs;//是否关注
	/**
	 * Leaves every field null for callers that fill them one by one.
	 */
	public AttentionInfo(){};
	/**
	 * Copies each argument into its same-named field with no checks.
	 */
	public AttentionInfo(String userid,String username,
			String userPhotoPath,String userlevel,
			String userzql,String userfuns,
			String userfoucs,String userinfo,
			String isfoucs)
	{
		this.userid=userid;
		this.username=username;
		this.userPhotoPath=userPhotoPath;
		this.userlevel=userlevel;
		this.userzql=userzql;
		this.userfuns=userfuns;
		this.userfoucs=userfoucs;
		this.userinfo=userinfo;
		this.isfoucs=isfoucs;
	}
}
