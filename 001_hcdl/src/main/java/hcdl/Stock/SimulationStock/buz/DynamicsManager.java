/*
 * Posts list queries for dynamics and new stocks. Each method maps the caller's userid, page,
 * count and one filter entry onto request fields, adds branch 10, a function number and
 * AccountInfo's user and device ids, and returns ARCorrespond's response as is.
 */
package hcdl.Stock.SimulationStock.buz;

import android.content.Context;

import hcdl.Stock.SimulationStock.conn.ARCorrespond;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.model.AccountInfo;

/**
 * 动态管理类
 */
public class DynamicsManager {
	/**
	 * 获取动态列表
	 * 
	 * @param context
	 * @param params
	 * @return
	 */
	public static ARResponse getDynamicsList(Context context, ARRequest params) {
		ARRequest request = new ARRequest();
		request.setBranchNo(10);
		request.setFunctionNo(570310); // 动态列表接口
		// The caller's userid is sent as i_fs_client here, and the page size goes under
		// i_page_count rather than i_page_rows.
		request.setParam("i_fs_client", (String) params.getParam().get("userid"));
		request.setParam("i_page_num", (String) params.getParam().get("page"));
		request.setParam("i_page_count", (String) params.getParam().get("count"));
		request.setParam("i_star", (String) params.getParam().get("star"));
		request.setParam("i_log_userid", AccountInfo.userId);
		request.setParam("i_miei", AccountInfo.deviceid);

		ARResponse response = ARCorrespond.post(context, request);
		return response;
	}

	/**
	 * 获取新股列表
	 * 
	 * @param context
	 * @param params
	 * @return
	 */
	public static ARResponse getNewStockList(Context context, ARRequest params) {

		ARRequest request = new ARRequest();
		request.setBranchNo(10);
		request.setFunctionNo(570613);
		request.setParam("i_page_num", (String) params.getParam().get("page"));
		request.setParam("i_page_count", (String) params.getParam().get("count"));
		// type and userid are forwarded as given; a null entry passes the cast and is sent as
		// null.
		request.setParam("i_type", (String) params.getParam().get("type"));
		request.setParam("i_user_id", (String) params.getParam().get("userid"));
		request.setParam("i_log_userid", AccountInfo.userId);
		request.setParam("i_miei", AccountInfo.deviceid);

		ARResponse response = ARCorrespond.post(context, request);
		return response;
	}
}
