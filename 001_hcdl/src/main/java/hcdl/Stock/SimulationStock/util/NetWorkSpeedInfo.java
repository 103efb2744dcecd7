package hcdl.Stock.SimulationStock.util;

public class NetWorkSpeedInfo {

	// 当前网络速率
	public long speed = 0;
	// 已完成的字节长度
	public long hadFinishedBytes = 0;
	// 总字节长度
	public long totalBytes = 1024;
	// 当前网络类型
	public int networkType = 0;
	// 当前下载百分比
	public int downloadPercent = 0;
	// 返回消息说明
	public String message = "";

	/**
	 * Resets everything except networkType.
	 */
	public void initData() {

		// 当前网络速率
		speed = 0;
		// 已完成的字节长度
		hadFinishedBytes = 0;
		// 总字节长度
		totalBytes = 1024;
		// 当前下载百分比
		downloadPercent = 0;
		// 返回消息说明
		message = "";
	}

	// 清除消息说明
	public void clearMessage() {
		message = "";
	}
}
