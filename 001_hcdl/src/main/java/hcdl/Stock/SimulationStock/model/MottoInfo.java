/*
 * Serializable motivational line holding its content and a flag, both strings.
 */
package hcdl.Stock.SimulationStock.model;

import java.io.Serializable;

/**
 * 激励语实体类
 */
public class MottoInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String content;//"激励内容
	public String flag;//"激励标志
	
	/**
	 * Leaves both fields null.
	 */
	public MottoInfo(){};
	public MottoInfo(String content,String flag)
	{
		this.content=content;
		this.flag=flag;
	}
}
