/*
 * Serializable holder for a notification target: the full class name of the activity to open and
 * two string resource ids. The fields are private with no setters, so the values are fixed at
 * construction.
 */
package hcdl.Stock.SimulationStock.model;

import java.io.Serializable;

/**
 * 通知跳转实体类：点击通知打开的界面及提示文字
 */
public class CJJump implements Serializable{
	private static final long serialVersionUID = 1L;
	private String className;//要打开的Activity完整类名
	/**
	 * Both ints are resource ids, to be resolved with getString, not literal text.
	 */
	private int tipName;//通知标题的字符串资源ID
	private int tipContext;//通知内容的字符串资源ID

	public CJJump(String className, int tipName, int tipContext) {
		this.className = className;
		this.tipName = tipName;
		this.tipContext = tipContext;
	}

	public String getClassName() {
		return className;
	}
	public int getTipName() {
		return tipName;
	}
	public int getTipContext() {
		return tipContext;
	}
}
