/*
 * Requests help content for indicators and for typed input. Each method fills a new ARRequest with
 * branch 10, a function number, the device id and a few params entries, then returns
 * ARCorrespond.post's response unchanged.
 */
package hcdl.Stock.SimulationStock.buz;

import android.content.Context;

import hcdl.Stock.SimulationStock.conn.ARCorrespond;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.model.AccountInfo;

/**
 * 帮助管理类
 */
public class HelpManager {

	/**
	 * 请求指标帮助信息
	 * 
	 * @param context
	 * @param params
	 * @return
	 */
	public static ARResponse getHelpInfo(Context context, ARRequest params) {
		ARRequest request = new ARRequest();
		request.setBranchNo(10);
		request.setFunctionNo(570097);
		request.setParam("i_indc_type", (String) params.getParam().get("type"));
		// getHelpInfo is the only method here that sends i_log_userid; the other three send the
		// caller's userid as i_user_id along with just the device id.
		request.setParam("i_log_userid", AccountInfo.userId);
		request.setParam("i_miei", AccountInfo.deviceid);

		ARResponse response = ARCorrespond.post(context, request);
		return response;
	}

	/**
	 * 根据输入内容获取帮助信息
	 * 
	 * @param context
	 * @param params
	 * @return
	 */
	public static ARResponse getInputHelp(Context context, ARRequest params) {
		ARRequest request = new ARRequest();
		request.setBranchNo(10);
		request.setFunctionNo(570188);
		request.setParam("i_user_id", (String) params.getParam().get("userid"));
		request.setParam("i_miei", AccountInfo.deviceid);
		// The typed text from the params content entry goes out as i_input.
		request.setParam("i_input", (String) params.getParam().get("content"));

		ARResponse response = ARCorrespond.post(context, request);
		return response;
	}

	/**
	 * 获取全部帮助信息
	 * 
	 * @param context
	 * @param params
	 * @return
	 */
	public static ARResponse getAllHelp(Context context, ARRequest params) {
		ARRequest request = new ARRequest();
		request.setBranchNo(10);
		request.setFunctionNo(570195);
		request.setParam("i_user_id", (String) params.getParam().get("userid"));
		request.setParam("i_miei", AccountInfo.deviceid);
		// Paging here uses i_page and i_page_rows rather than the i_page_num used by the list
		// calls in the other managers.
		request.setParam("i_page", (String) params.getParam().get("page"));
		request.setParam("i_page_rows", (String) params.getParam().get("count"));

		ARResponse response = ARCorrespond.post(context, request);
		return response;
	}

	/**
	 * 获取默认帮助信息
	 * 
	 * @param context
	 * @param params
	 * @return
	 */
	public static ARResponse getDefaultHelp(Context context, ARRequest params) {
		ARRequest request = new ARRequest();
		request.setBranchNo(10);
		request.setFunctionNo(570189);
		// No query content is sent; the request carries only the user and device ids.
		request.setParam("i_user_id", (String) params.getParam().get("userid"));
		request.setParam("i_miei", AccountInfo.deviceid);

		ARResponse response = ARCorrespond.post(context, request);
		return response;
	}
}
