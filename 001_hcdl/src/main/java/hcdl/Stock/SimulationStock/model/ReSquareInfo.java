/*
 * Serializable record of one comment on a square post: author id, nickname, avatar, time and text,
 * set once by the constructor.
 */
package hcdl.Stock.SimulationStock.model;

import java.io.Serializable;

/**
 * 广场消息评论info实体类
 */
public class ReSquareInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String userid;//用户ID
	public String username;//用户昵称
	/**
	 * Avatar location kept as text.
	 */
	public String userPhotoPath;//用户头像
	public String resquaretime;//评论时间
	public String resquarecontent;//评论内容

	/**
	 * Arguments follow the field order.
	 */
	public ReSquareInfo(String userid, String username, String userPhotoPath,
			String resquaretime, String resquarecontent) {
		this.userid = userid;
		this.username = username;
		this.userPhotoPath = userPhotoPath;
		this.resquaretime = resquaretime;
		this.resquarecontent = resquarecontent;
	}
}
