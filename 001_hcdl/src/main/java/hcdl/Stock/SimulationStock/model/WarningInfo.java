/*
 * Carries one price-alert message as three public strings, title, content and date, each set once
 * by the constructor.
 */
package hcdl.Stock.SimulationStock.model;

import java.io.Serializable;

/**
 * 预警消息info实体类
 */
public class WarningInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String title;//标题，形如 名称(代码)
	public String content;//内容
	public String date;//时间

	public WarningInfo(String title, String content, String date) {
		this.title = title;
		this.content = content;
		this.date = date;
	}
}
