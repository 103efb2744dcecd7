/*
 * Interface holding shared key-name constants; its fields are implicitly static and final.
 */
package hcdl.Stock.SimulationStock.util;

public interface KeyUtil {

	/**
	 * 记录登录用户修改密码使用到的键
	 */
	public static String userId = "userId";
	public static String password = "";
}
