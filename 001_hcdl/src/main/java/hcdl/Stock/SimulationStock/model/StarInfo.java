/*
 * Serializable profile of a star trader: identity, rank, cumulative return, current assets,
 * rating, follow flag and score, plus four recommended-stock slots. Each slot pairs a stock with
 * its gain.
 */
package hcdl.Stock.SimulationStock.model;

import java.io.Serializable;

/**
 * 明星高手info实体类
 */
public class StarInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String userid;//用户ID
	public String username;//用户昵称
	public String userphoto;//用户头像
	public String userlevel;//等级
	public String userpm;//排名
	public String userljsy;//累计收益率
	public String userdqzc;//当前资产
	public String userrating;//星级
	/**
	 * Slot n uses usertj0n for the stock and usertj0nv for its gain.
	 */
	public String usertj01;//推荐股票1
	public String usertj01v;//推荐股票1涨幅
	public String usertj02;//推荐股票2
	public String usertj02v;//推荐股票2涨幅
	public String usertj03;//推荐股票3
	public String usertj03v;//推荐股票3涨幅
	public String usertj04;//推荐股票4
	public String usertj04v;//推荐股票4涨幅
	/**
	 * "1" means followed and "0" means not.
	 */
	public String usergzflag;//是否关注 "1"是 "0"否
	public String userscore;//积分

	/**
	 * Eighteen positional strings; the slots must be passed as stock then gain, slot by slot.
	 */
	public StarInfo(String userid, String username, String userphoto,
			String userlevel, String userpm, String userljsy,
			String userdqzc, String userrating, String usertj01,
			String usertj01v, String usertj02, String usertj02v,
			String usertj03, String usertj03v, String usertj04,
			String usertj04v, String usergzflag, String userscore) {
		this.userid = userid;
		this.username = username;
		this.userphoto = userphoto;
		this.userlevel = userlevel;
		this.userpm = userpm;
		this.userljsy = userljsy;
		this.userdqzc = userdqzc;
		this.userrating = userrating;
		this.usertj01 = usertj01;
		this.usertj01v = usertj01v;
		this.usertj02 = usertj02;
		this.usertj02v = usertj02v;
		this.usertj03 = usertj03;
		this.usertj03v = usertj03v;
		this.usertj04 = usertj04;
		this.usertj04v = usertj04v;
		this.usergzflag = usergzflag;
		this.userscore = userscore;
	}
}
