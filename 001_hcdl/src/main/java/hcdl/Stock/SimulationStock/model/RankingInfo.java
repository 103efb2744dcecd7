/*
 * Serializable leaderboard row: user identity, ranking figures and prize details as public
 * strings, all set by one eleven-argument constructor in field order.
 */
package hcdl.Stock.SimulationStock.model;

import java.io.Serializable;

/**
 * 排行榜info实体类
 */
public class RankingInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String userid;//用户ID
	public String rankingname;//用户昵称
	public String rankinglevel;//等级
	/**
	 * Spare field with no fixed meaning.
	 */
	public String rankingother;//备用
	public String rankingzc;//总资产
	public String rankingsy;//收益率
	public String rankingcw;//仓位
	/**
	 * rankingmc is the current place; rankingshengno holds its rise or fall.
	 */
	public String rankingmc;//名次
	/**
	 * award_photo and award_detail describe the prize tied to this rank.
	 */
	public String award_photo;//奖品图片
	public String award_detail;//奖品详情
	public String rankingshengno;//名次升降

	/**
	 * Every argument is a string, so the argument order is the only thing that tells the fields
	 * apart.
	 */
	public RankingInfo(String userid, String rankingname,
			String rankinglevel, String rankingother, String rankingzc,
			String rankingsy, String rankingcw, String rankingmc,
			String award_photo, String award_detail, String rankingshengno) {
		this.userid = userid;
		this.rankingname = rankingname;
		this.rankinglevel = rankinglevel;
		this.rankingother = rankingother;
		this.rankingzc = rankingzc;
		this.rankingsy = rankingsy;
		this.rankingcw = rankingcw;
		this.rankingmc = rankingmc;
		this.award_photo = award_photo;
		this.award_detail = award_detail;
		this.rankingshengno = rankingshengno;
	}
}
