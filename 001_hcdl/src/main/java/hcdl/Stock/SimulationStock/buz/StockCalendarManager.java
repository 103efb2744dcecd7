/*
 * Builds two calendar queries keyed by a date, one for a day's overview and one for that day's
 * paged sub-list. Both read the caller's time entry as i_date, add the AccountInfo user id and
 * device id, and post through ARCorrespond.
 */
package hcdl.Stock.SimulationStock.buz;

import android.content.Context;

import hcdl.Stock.SimulationStock.conn.ARCorrespond;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.model.AccountInfo;

public class StockCalendarManager {

	/**
	 * 交易日历回顾大师——增值列表查询
	 */
	public static ARResponse getCalendarDay(Context mc, ARRequest data) {
		ARRequest request = new ARRequest();
		request.setBranchNo(10);
		request.setFunctionNo(571044);
		request.setParam("i_date", (String) data.getParam().get("time"));
		request.setParam("i_log_userid", AccountInfo.userId);
		request.setParam("i_miei", AccountInfo.deviceid);
		ARResponse response = ARCorrespond.post(mc, request);
		return response;
	}

	/**
	 * 根据日期查询主力动向子项列表——增值列表查询
	 */
	public static ARResponse getCalendarDaylist(Context mc, ARRequest data) {
		ARRequest request = new ARRequest();
		request.setBranchNo(10);
		request.setFunctionNo(571038);
		// The date comes from the same time key as in getCalendarDay, so one parameter map with
		// page and count added can feed both calls.
		request.setParam("i_date", (String) data.getParam().get("time"));
		request.setParam("i_page", (String) data.getParam().get("page"));
		// The count entry becomes the page size key i_numofpage.
		request.setParam("i_numofpage",
				(String) data.getParam().get("count"));
		request.setParam("i_log_userid", AccountInfo.userId);
		request.setParam("i_miei", AccountInfo.deviceid);
		ARResponse response = ARCorrespond.post(mc, request);
		return response;
	}

}
