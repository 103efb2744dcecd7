package hcdl.Stock.SimulationStock.buz;

import android.content.Context;

import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.dao.DBController;
import hcdl.Stock.SimulationStock.log.CJLog;

/**
 * 流量管理类
 */
public class FluxManager {
	/**
	 * 获取流量数据
	 * 
	 * @param context
	 * @return
	 */
	public static ARResponse getFlux(Context context) {
		// Returns every flux row; callers read and combine them.
		String fluxSql = "select * from flux";
		ARResponse response = DBController.query(context, fluxSql, null);

		return response;
	}

	/**
	 * 插入流量数据
	 * 
	 * @param context
	 *            上下文环境
	 * @param wifis
	 *            WIFI发送流量
	 * @param wifif
	 *            WIFI接受流量
	 * @param gprss
	 *            手机发送流量
	 * @param gprsf
	 *            手机接受流量
	 * @param qltime
	 *            清零时间
	 */
	public static void insertFlux(Context context, String wifis, String wifif, String gprss, String gprsf, String qltime) {
		String sql_insertFlux = "insert into flux (wifis, wifif, gprss, gprsf, qltime) values(?, ?, ?, ?, ?)";
		// The counters and reset time are passed as strings in the column order listed.
		String info = DBController.update(context, sql_insertFlux, new String[] { wifis, wifif, gprss, gprsf, qltime });
		CJLog.print("插入流量----->" + info);
	}

	/**
	 * 删除流量
	 * 
	 * @param context
	 */
	public static String deleteFlux(Context context) {
		String sql_deleteFlux = "delete from flux";
		// Removes all rows without a condition, so every flux record is gone afterwards.
		String resultInfo = DBController.delete(context, sql_deleteFlux);
		CJLog.print("删除流量----->" + resultInfo);
		return resultInfo;
	}
}
