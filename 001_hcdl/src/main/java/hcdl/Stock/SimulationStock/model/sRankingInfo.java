/*
 * Carries one user's ranking entry as public text fields, set either directly or through the
 * six-argument constructor.
 */
package hcdl.Stock.SimulationStock.model;

import java.io.Serializable;

public class sRankingInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String userid;//用户id
	public String usrename;//用户昵称
	public String usreranking;//用户排名
	public String usresy;//收益
	public String usrecw;//持仓成本
	public String usrestock;//持股数量
	public sRankingInfo() {
		super();
	}
	/**
	 * Parameters map one to one, in order, onto the six fields; none is checked or converted.
	 */
	public sRankingInfo(String userid, String usrename, String usreranking,
			String usresy, String usrecw, String usrestock) {
		super();
		this.userid = userid;
		this.usrename = usrename;
		this.usreranking = usreranking;
		this.usresy = usresy;
		this.usrecw = usrecw;
		this.usrestock = usrestock;
	}
	
	
}
