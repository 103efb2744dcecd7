/*
 * Serializable square post: author details, the two spare fields, time, text, comment count and
 * image, as eleven public strings set by one constructor.
 */
package hcdl.Stock.SimulationStock.model;

import java.io.Serializable;

/**
 * 广场消息info实体类
 */
public class SquareInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String userid;//用户ID
	public String mssageid;//消息ID
	public String username;//用户昵称
	public String userPhotoPath;//用户头像
	public String userlevel;//等级
	/**
	 * squareother01 and squareother02 are spare fields.
	 */
	public String squareother01;//备用
	public String squareother02;//备用
	public String squaretime;//发布时间
	public String squarecontent;//消息内容
	/**
	 * The comment count is kept as text, not as a number.
	 */
	public String squarerecount;//评论数
	public String squareimg;//图片

	/**
	 * Eleven positional strings, in field order.
	 */
	public SquareInfo(String userid, String mssageid, String username,
			String userPhotoPath, String userlevel, String squareother01,
			String squareother02, String squaretime, String squarecontent,
			String squarerecount, String squareimg) {
		this.userid = userid;
		this.mssageid = mssageid;
		this.username = username;
		this.userPhotoPath = userPhotoPath;
		this.userlevel = userlevel;
		this.squareother01 = squareother01;
		this.squareother02 = squareother02;
		this.squaretime = squaretime;
		this.squarecontent = squarecontent;
		this.squarerecount = squarerecount;
		this.squareimg = squareimg;
	}
}
