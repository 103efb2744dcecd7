/*
 * Wraps the simulated-trading server calls: open positions, the list of cancellations, placing an
 * order, capital, cancelling an order, the day's orders and fills, and a live price quote. Each
 * method copies a few caller entries into a new ARRequest under server key names, adds the
 * AccountInfo user id and device id, posts through ARCorrespond and returns the response unread.
 * The list queries share the userid/page/count paging keys, and getEntrust and getOmplete also
 * pass a start and an end date and log both.
 */
package hcdl.Stock.SimulationStock.buz;

import android.content.Context;

import hcdl.Stock.SimulationStock.conn.ARCorrespond;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.model.AccountInfo;

public class TransactionsManager {
	/**
	 * 查持仓
	 */
	public static ARResponse listPosition(Context mc, ARRequest data) {
		ARRequest request = new ARRequest();
		request.setBranchNo(10);
		request.setFunctionNo(570305);
		// userid names the account being queried; the logged-in user goes separately as
		// i_log_userid, so the two can differ.
		request.setParam("i_client_id",
				(String) data.getParam().get("userid"));
		request.setParam("i_page_num",
				(String) data.getParam().get("page"));
		request.setParam("i_page_count",
				(String) data.getParam().get("count"));

		// fuserid goes out as i_fs_client next to the queried client id.
		request.setParam("i_fs_client",
				(String) data.getParam().get("fuserid"));

		request.setParam("i_log_userid", AccountInfo.userId);
		request.setParam("i_miei", AccountInfo.deviceid);
		ARResponse response = ARCorrespond.post(mc, request);
		return response;
	}

	/**
	 * 查撤单
	 */
	public static ARResponse listCancellation(Context mc, ARRequest data) {
		ARRequest request = new ARRequest();
		request.setBranchNo(10);
		// Same paging keys as listPosition but without i_fs_client.
		request.setFunctionNo(570302);
		request.setParam("i_client_id",
				(String) data.getParam().get("userid"));
		request.setParam("i_page_num",
				(String) data.getParam().get("page"));
		request.setParam("i_page_count",
				(String) data.getParam().get("count"));

		request.setParam("i_log_userid", AccountInfo.userId);
		request.setParam("i_miei", AccountInfo.deviceid);
		ARResponse response = ARCorrespond.post(mc, request);
		return response;
	}

	/**
	 * 委托
	 */
	public static ARResponse addOrder(Context mc, ARRequest data) {
		ARRequest request = new ARRequest();
		request.setBranchNo(10);
		request.setFunctionNo(570301);
		request.setParam("i_stock_code",
				(String) data.getParam().get("code"));
		request.setParam("i_client_id",
				(String) data.getParam().get("userid"));
		// Price, share count and direction are forwarded as the caller's strings with no parsing
		// or range check in this method.
		request.setParam("i_entrust_price",
				(String) data.getParam().get("price"));
		request.setParam("i_entrust_share",
				(String) data.getParam().get("count"));
		request.setParam("i_entrust_direction",
				(String) data.getParam().get("direction"));

		request.setParam("i_log_userid", AccountInfo.userId);
		request.setParam("i_miei", AccountInfo.deviceid);
		ARResponse response = ARCorrespond.post(mc, request);
		return response;
	}

	/**
	 * 模拟客户资金查询
	 */
	public static ARResponse getCaptial(Context mc, ARRequest data) {
		ARRequest request = new ARRequest();
		request.setBranchNo(10);
		// Only the client id is sent besides the identity pair.
		request.setFunctionNo(570304);
		request.setParam("i_client_id",
				(String) data.getParam().get("userid"));

		request.setParam("i_log_userid", AccountInfo.userId);
		request.setParam("i_miei", AccountInfo.deviceid);
		ARResponse response = ARCorrespond.post(mc, request);
		return response;
	}

	/**
	 * 撤单
	 */
	public static ARResponse getCancellation(Context mc, ARRequest data) {
		ARRequest request = new ARRequest();
		request.setBranchNo(10);
		// The order is identified only by orderid; no client id is sent other than the identity
		// pair.
		request.setFunctionNo(570303);
		request.setParam("i_order_id",
				(String) data.getParam().get("orderid"));

		request.setParam("i_log_userid", AccountInfo.userId);
		request.setParam("i_miei", AccountInfo.deviceid);
		ARResponse response = ARCorrespond.post(mc, request);
		return response;
	}

	/**
	 * 当日委托查询
	 */
	public static ARResponse getEntrust(Context mc, ARRequest data) {
		ARRequest request = new ARRequest();
		request.setBranchNo(10);
		request.setFunctionNo(570306);
		request.setParam("i_client_id",
				(String) data.getParam().get("userid"));
		request.setParam("i_page_num",
				(String) data.getParam().get("page"));
		request.setParam("i_page_count",
				(String) data.getParam().get("count"));

		// Dates are passed as given, and no format is enforced in this method.
		request.setParam("i_start_date",
				(String) data.getParam().get("start"));
		request.setParam("i_end_date",
				(String) data.getParam().get("end"));
		// Logs the raw start and end values; a missing key prints as null through string
		// concatenation.
		CJLog.print("========>wt start: "+(String) data.getParam().get("start"));
		CJLog.print("========>wt end: "+(String) data.getParam().get("end"));

		request.setParam("i_log_userid", AccountInfo.userId);
		request.setParam("i_miei", AccountInfo.deviceid);
		ARResponse response = ARCorrespond.post(mc, request);
		return response;
	}

	/**
	 * 当日成交查询
	 */
	public static ARResponse getOmplete(Context mc, ARRequest data) {
		ARRequest request = new ARRequest();
		request.setBranchNo(10);
		request.setFunctionNo(570307);
		request.setParam("i_client_id",
				(String) data.getParam().get("userid"));
		request.setParam("i_page_num",
				(String) data.getParam().get("page"));
		request.setParam("i_page_count",
				(String) data.getParam().get("count"));
		request.setParam("i_start_date",
				(String) data.getParam().get("start"));
		request.setParam("i_end_date",
				(String) data.getParam().get("end"));
		// Same logging as getEntrust, under a cj tag so the two queries can be told apart in the
		// log.
		CJLog.print("========>cj start: "+(String) data.getParam().get("start"));
		CJLog.print("========>cj end: "+(String) data.getParam().get("end"));
		request.setParam("i_log_userid", AccountInfo.userId);
		request.setParam("i_miei", AccountInfo.deviceid);
		ARResponse response = ARCorrespond.post(mc, request);
		return response;
	}

	/**
	 * 模拟股交易实时价格
	 */
	public static ARResponse getStockPrice(Context mc, ARRequest data) {
		ARRequest request = new ARRequest();
		request.setBranchNo(10);
		// Uses the same code, direction and price keys as addOrder plus userid, so one parameter
		// map can serve both the quote and the order.
		request.setFunctionNo(570312);
		request.setParam("i_client_id",
				(String) data.getParam().get("userid"));
		request.setParam("i_stock_code",
				(String) data.getParam().get("code"));
		request.setParam("i_entrust_direction",
				(String) data.getParam().get("direction"));
		request.setParam("i_entrust_price",
				(String) data.getParam().get("price"));

		request.setParam("i_log_userid", AccountInfo.userId);
		request.setParam("i_miei", AccountInfo.deviceid);
		ARResponse response = ARCorrespond.post(mc, request);
		return response;
	}
}
