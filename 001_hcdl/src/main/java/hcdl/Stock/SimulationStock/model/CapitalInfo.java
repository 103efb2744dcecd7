/*
 * Serializable funds snapshot holding total assets, total profit and loss, available cash and
 * total market value as strings.
 */
package hcdl.Stock.SimulationStock.model;

import java.io.Serializable;

/**
 * 资金实体类
 */
public class CapitalInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public String zzc;//总资产
	public String zyk;// 总盈亏
	public String kyje;// 可用金额
	public String zsz;//总市值
	
	/**
	 * Leaves all four fields null.
	 */
	public CapitalInfo(){};
	public CapitalInfo(String zzc,String zyk,
			String kyje,String zsz)
	{
		this.zzc=zzc;
		this.zyk=zyk;
		this.kyje=kyje;
		this.zsz=zsz;
		
	}
}
