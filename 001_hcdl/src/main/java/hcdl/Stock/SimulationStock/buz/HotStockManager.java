/*
 * Fetches one page of the hot-stock list for a date: the caller's time, page and count entries
 * become i_date, i_page and i_numofpage, AccountInfo's user and device ids are added, and the
 * ARCorrespond response is returned as is.
 */
package hcdl.Stock.SimulationStock.buz;

import android.content.Context;

import hcdl.Stock.SimulationStock.conn.ARCorrespond;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.model.AccountInfo;

/**
 * 热门股票管理类
 */
public class HotStockManager {

	/**
	 * 获取热门股票列表
	 * 
	 * @param context
	 * @param params
	 * @return
	 */
	public static ARResponse getHotStockList(Context context, ARRequest params) {
		ARRequest request = new ARRequest();
		request.setBranchNo(10);
		request.setFunctionNo(571040);
		// time is sent exactly as given; no date formatting or validation happens here.
		request.setParam("i_date", (String) params.getParam().get("time"));
		request.setParam("i_page", (String) params.getParam().get("page"));
		request.setParam("i_numofpage", (String) params.getParam().get("count"));
		request.setParam("i_log_userid", AccountInfo.userId);
		request.setParam("i_miei", AccountInfo.deviceid);

		ARResponse response = ARCorrespond.post(context, request);
		return response;
	}
}
