/*
 * Reads and changes the local stock table through DBController rather than the server: one query
 * returns every row as an ARResponse, and insert and delete run SQL with bound values whose result
 * text is logged or returned.
 */
package hcdl.Stock.SimulationStock.buz;

import android.content.Context;

import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.dao.DBController;
import hcdl.Stock.SimulationStock.log.CJLog;

public class StockManager {
	public static ARResponse getAllStock(Context context) {
		String sql = "select * from stock";
		ARResponse response = DBController.query(context, sql, null);
		return response;
	}

	/**
	 * 插入股票
	 */
	public static void insertStock(Context context, String stockcode,
			String stockname, String stocktype, String stockpy) {
		String sql = "insert into stock (stockcode, stockname, stocktype, stockpy) values(?, ?, ?, ?)";
		// The bind array follows the column list order; swapping entries would store values in the
		// wrong columns.
		String info = DBController.update(context, sql, new String[] {
				stockcode, stockname, stocktype, stockpy });
		CJLog.print("插入股票----->" + info);
	}

	/**
	 * 删除股票
	 */
	public static String deleteUserByName(Context context, String stockcode) {
		// Removes every stock row whose stockcode matches, whatever the method name suggests.
		String sql = "delete from stock where stockcode=?";
		String resultInfo = DBController.update(context, sql,
				new String[] { stockcode });
		return resultInfo;
	}
}
