/*
 * Serializable line of score history: the user, the date, the reason, the change and the total, as
 * strings set by the constructor.
 */
package hcdl.Stock.SimulationStock.model;

import java.io.Serializable;

/**
 * 积分明细info实体类
 */
public class ScoreInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String userid;//用户ID
	public String time;//日期
	public String info;//原因
	/**
	 * scoremove is the change; scoreno is the total score.
	 */
	public String scoremove;//积分变动
	public String scoreno;//总积分

	public ScoreInfo(String userid, String time, String info,
			String scoremove, String scoreno) {
		this.userid = userid;
		this.time = time;
		this.info = info;
		this.scoremove = scoremove;
		this.scoreno = scoreno;
	}
}
