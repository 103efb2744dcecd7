/*
 * Serializable contest record with name, number and an expanded flag, all strings.
 */
package hcdl.Stock.SimulationStock.model;

import java.io.Serializable;

/**
 * 赛事实体类
 */
public class DynamicstInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String dname;//"赛事名称
	public String dno;//"赛事编号
	public String expanded;//"是否展开
	
	/**
	 * Leaves every field null.
	 */
	public DynamicstInfo(){};
	public DynamicstInfo(String dname,String dno,String expanded)
	{
		this.dname=dname;
		this.dno=dno;
		this.expanded=expanded;
	}
}
