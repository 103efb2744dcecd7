/*
 * Holds one historical-result row: user id, mc, name, weekly and total yield, points, prize and a
 * focus flag, all as strings. Two constructors fill different subsets: one builds weekly-yield
 * rows with a prize, the other total-yield rows with points. Plain getters and setters expose
 * every field.
 */
package hcdl.Stock.SimulationStock.model;

/**
 * 历史成绩对象
 */
public class AchievementInfo {
	/**
	 * 用户ID
	 */
	private String userid;

	/**
	 * 描述
	 */
	private String mc;

	/**
	 * 名称
	 */
	private String name;

	/**
	 * 周收益率
	 */
	private String zhousy;
	/**
	 * 总收益率
	 */
	private String zongsy;

	/**
	 * 积分
	 */
	private String jifen;
	/**
	 * 奖品
	 */
	private String jiangp;

	/**
	 * 关注标志（0:未关注 1:关注）
	 */
	private String focus;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getMc() {
		return mc;
	}

	public void setMc(String mc) {
		this.mc = mc;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getZhousy() {
		return zhousy;
	}

	public void setZhousy(String zhousy) {
		this.zhousy = zhousy;
	}

	public String getZongsy() {
		return zongsy;
	}

	public void setZongsy(String zongsy) {
		this.zongsy = zongsy;
	}

	public String getJiangp() {
		return jiangp;
	}

	public void setJiangp(String jiangp) {
		this.jiangp = jiangp;
	}

	public String getJifen() {
		return jifen;
	}

	public void setJifen(String jifen) {
		this.jifen = jifen;
	}

	/**
	 * Despite the boolean-style name, returns the raw focus string ("0" not followed, "1" followed
	 * per the field note), not a boolean.
	 */
	public String isFocus() {
		return focus;
	}

	public void setFocus(String focus) {
		this.focus = focus;
	}

	/**
	 * Weekly form: zongsy and jifen stay null.
	 */
	public AchievementInfo(String userid, String mc, String name, String zhousy, String jiangp, String focus) {
		super();
		this.userid = userid;
		this.mc = mc;
		this.name = name;
		this.zhousy = zhousy;
		this.jiangp = jiangp;
		this.focus = focus;
	}

	/**
	 * Total form: flag is never stored, but it makes this parameter list differ from the
	 * six-String constructor above, which could not otherwise coexist with it; zhousy and jiangp
	 * stay null.
	 */
	public AchievementInfo(String userid, String mc, String name, String zongsy, String jifen, String focus,
			String flag) {
		super();
		this.userid = userid;
		this.mc = mc;
		this.name = name;
		this.zongsy = zongsy;
		this.jifen = jifen;
		this.focus = focus;

	}
}
