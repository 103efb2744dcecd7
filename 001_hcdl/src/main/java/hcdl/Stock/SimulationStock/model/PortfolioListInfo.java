/*
 * Serializable description of one portfolio in a list. The seven-argument constructor leaves
 * company and type null; the nine-argument one delegates to it and then sets those two fields.
 * Fields are private and read through getters.
 */
package hcdl.Stock.SimulationStock.model;

import java.io.Serializable;

/**
 * 投资组合列表info实体类
 */
public class PortfolioListInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	private String id;//组合ID
	private String name;//组合名称
	private String date;//更新日期
	private String company;//投资公司
	private String type;//投资类型
	private String content;//组合描述
	private String userid;//用户ID
	private String admin;//管理人
	/**
	 * "1" means the user already follows this portfolio.
	 */
	private String hasfollow;//是否已关注 "1"是

	/**
	 * company and type remain null when this constructor is used.
	 */
	public PortfolioListInfo(String id, String name, String date,
			String content, String userid, String admin, String hasfollow) {
		this.id = id;
		this.name = name;
		this.date = date;
		this.content = content;
		this.userid = userid;
		this.admin = admin;
		this.hasfollow = hasfollow;
	}

	/**
	 * company and type sit between date and content in this argument list, unlike the field order.
	 */
	public PortfolioListInfo(String id, String name, String date,
			String company, String type, String content, String userid,
			String admin, String hasfollow) {
		// Delegation keeps the seven shared assignments in one place.
		this(id, name, date, content, userid, admin, hasfollow);
		this.company = company;
		this.type = type;
	}

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getDate() {
		return date;
	}
	public String getCompany() {
		return company;
	}
	public String getType() {
		return type;
	}
	public String getContent() {
		return content;
	}
	public String getAdmin() {
		return admin;
	}
	public String getHasfollow() {
		return hasfollow;
	}
}
