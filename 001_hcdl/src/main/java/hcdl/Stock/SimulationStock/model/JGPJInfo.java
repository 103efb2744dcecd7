/*
 * Institutional rating summary holding buy, sell and neutral rating counts, the statistics date
 * and three institution name fields, all as strings with plain getters and setters. No constructor
 * is declared, so the default one leaves every field null until set. Unlike most models here, it
 * does not implement Serializable.
 */
package hcdl.Stock.SimulationStock.model;

/**
 * 机构评级 
 * 
 */
public class JGPJInfo {
	public String buy_sum;//买入总数
	public String sale_sum;//卖出总数
	public String neut_sum;//中性总数
	public String stat_date;//数据统计日期
	public String org_named;//机构（d）
	public String org_namep;//机构（p）
	public String org_namek;//机构（k）

	/**
	 * Counts arrive as text, so callers must parse them before adding up the buy, sale and neutral
	 * totals.
	 */
	public String getBuy_sum() {
		return buy_sum;
	}

	public void setBuy_sum(String buy_sum) {
		this.buy_sum = buy_sum;
	}

	public String getSale_sum() {
		return sale_sum;
	}

	public void setSale_sum(String sale_sum) {
		this.sale_sum = sale_sum;
	}

	public String getNeut_sum() {
		return neut_sum;
	}

	public void setNeut_sum(String neut_sum) {
		this.neut_sum = neut_sum;
	}

	public String getStat_date() {
		return stat_date;
	}

	public void setStat_date(String stat_date) {
		this.stat_date = stat_date;
	}

	public String getOrg_named() {
		return org_named;
	}

	public void setOrg_named(String org_named) {
		this.org_named = org_named;
	}

	public String getOrg_namep() {
		return org_namep;
	}

	public void setOrg_namep(String org_namep) {
		this.org_namep = org_namep;
	}

	public String getOrg_namek() {
		return org_namek;
	}

	public void setOrg_namek(String org_namek) {
		this.org_namek = org_namek;
	}
}
