/*
 * Server calls for portfolios that list, follow, query positions by date, fetch one detail record
 * and fetch a top list. Each builds a new ARRequest and fills it from the caller's parameter map
 * or from fixed values. It then adds AccountInfo.userId and AccountInfo.deviceid and returns
 * ARCorrespond.post's response. getTZZH and followTZZH read keys already named like the server
 * parameters and substitute defaults for missing ones. The other methods rename short caller keys
 * and pass missing ones through as null.
 */
package hcdl.Stock.SimulationStock.buz;

import android.content.Context;

import hcdl.Stock.SimulationStock.conn.ARCorrespond;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.model.AccountInfo;

public class PortfolioManager {

	/**
	 * 获取投资组合列表
	 * 
	 * @param context
	 * @param request
	 * @return list
	 * */
	public static ARResponse getTZZH(Context context, ARRequest request) {

		// 构造request
		ARRequest arRequest = new ARRequest();
		// Only the function number is set in this method and in followTZZH; the branch number
		// stays as the ARRequest constructor leaves it.
		arRequest.setFunctionNo(570138);

		// 从request中获取参数，设置进arRequest

		arRequest.setParam(
				"i_numofpage",
				request.getParam().get("i_numofpage") == null ? "10"
						: (String) request.getParam().get("i_numofpage"));
		arRequest.setParam(
				"i_page",
				request.getParam().get("i_page") == null ? "1"
						: (String) request.getParam().get("i_page"));
		arRequest.setParam(
				"i_client_id",
				request.getParam().get("i_client_id") == null ? "-1"
						: (String) request.getParam().get("i_client_id"));
		arRequest.setParam("i_log_userid", AccountInfo.userId);
		arRequest.setParam("i_miei", AccountInfo.deviceid);

		// 采用ARRequest创建请求，请求到服务器

		ARResponse arResponse = ARCorrespond.post(context, arRequest);
		return arResponse;
	}

	/**
	 * 关注投资组合
	 * 
	 * @param context
	 * @param request
	 * @return list
	 * */
	public static ARResponse followTZZH(Context context, ARRequest request) {

		// 构造request
		ARRequest arRequest = new ARRequest();
		arRequest.setFunctionNo(570056);

		// 从request中获取参数，设置进arRequest
		arRequest.setParam(
				"i_user_id",
				request.getParam().get("i_user_id") == null ? "-1"
						: (String) request.getParam().get("i_user_id"));
		arRequest.setParam(
				"i_star_id",
				request.getParam().get("i_star_id") == null ? "-1"
						: (String) request.getParam().get("i_star_id"));
		arRequest.setParam(
				"i_type",
				request.getParam().get("i_type") == null ? "-1"
						: (String) request.getParam().get("i_type"));
		arRequest.setParam("i_log_userid", AccountInfo.userId);
		arRequest.setParam("i_miei", AccountInfo.deviceid);

		// 采用ARRequest创建请求，请求到服务器

		ARResponse arResponse = ARCorrespond.post(context, arRequest);
		return arResponse;
	}

	/**
	 * 按公告日期查询调仓的持仓日历
	 * 
	 * @param context
	 * @param request
	 * @return list
	 * */
	public static ARResponse datelistPosition(Context context, ARRequest request) {

		// 构造request
		ARRequest arRequest = new ARRequest();
		arRequest.setBranchNo(10);
		arRequest.setFunctionNo(570321);

		// 从request中获取参数，设置进arRequest
		arRequest.setParam("i_client_id",
				(String) request.getParam().get("userid"));
		arRequest.setParam("i_page_num", (String) request.getParam()
				.get("page"));
		arRequest.setParam("i_page_count",
				(String) request.getParam().get("count"));
		arRequest.setParam("i_date", (String) request.getParam().get("date"));

		arRequest.setParam("i_log_userid", AccountInfo.userId);
		arRequest.setParam("i_miei", AccountInfo.deviceid);

		// 采用ARRequest创建请求，请求到服务器

		ARResponse arResponse = ARCorrespond.post(context, arRequest);
		return arResponse;
	}

	/**
	 * 按公告日期查询该日期的持仓股票
	 * 
	 * @param context
	 * @param request
	 * @return list
	 * */
	public static ARResponse dateczPosition(Context context, ARRequest request) {

		// 构造request
		ARRequest arRequest = new ARRequest();
		arRequest.setBranchNo(10);
		arRequest.setFunctionNo(570320);

		// 从request中获取参数，设置进arRequest
		arRequest.setParam("i_client_id",
				(String) request.getParam().get("userid"));
		arRequest.setParam("i_date", (String) request.getParam().get("date"));
		arRequest.setParam("i_page_num", (String) request.getParam()
				.get("page"));
		arRequest.setParam("i_page_count",
				(String) request.getParam().get("count"));
		arRequest.setParam("i_log_userid", AccountInfo.userId);
		arRequest.setParam("i_miei", AccountInfo.deviceid);

		// 采用ARRequest创建请求，请求到服务器

		ARResponse arResponse = ARCorrespond.post(context, arRequest);
		return arResponse;
	}

	/**
	 * 投资组合的详情
	 * 
	 * @param context
	 * @param request
	 * @return
	 * */
	public static ARResponse dateczbj(Context context, ARRequest request) {

		// 构造request
		ARRequest arRequest = new ARRequest();
		arRequest.setBranchNo(10);
		arRequest.setFunctionNo(571053);
		// 从request中获取参数，设置进arRequest
		arRequest.setParam("i_p_seq", (String) request.getParam().get("id"));
		arRequest.setParam("i_keywords", "-1");
		arRequest.setParam("i_advi_id",
				(String) request.getParam().get("portfolioid"));
		arRequest.setParam("i_start_date", "-1");
		arRequest.setParam("i_end_date", "-1");
		arRequest.setParam("i_page", "1");
		arRequest.setParam("i_numofpage", "1");
		arRequest.setParam("i_seq", "-1");
		arRequest.setParam("i_log_userid", AccountInfo.userId);
		arRequest.setParam("i_miei", AccountInfo.deviceid);

		// 采用ARRequest创建请求，请求到服务器

		ARResponse arResponse = ARCorrespond.post(context, arRequest);
		return arResponse;
	}

	/**
	 * 获取投顾追踪排行榜
	 * 
	 * @param context
	 * @param request
	 * @return list
	 * */
	public static ARResponse getTZZHTOP(Context context, ARRequest request) {

		// 构造request
		ARRequest arRequest = new ARRequest();
		arRequest.setBranchNo(10);
		arRequest.setFunctionNo(570057);

		// 从request中获取参数，设置进arRequest
		arRequest.setParam("i_user_id",
				(String) request.getParam().get("userid"));
		arRequest.setParam("i_log_userid", AccountInfo.userId);
		arRequest.setParam("i_miei", AccountInfo.deviceid);

		// 采用ARRequest创建请求，请求到服务器

		ARResponse arResponse = ARCorrespond.post(context, arRequest);
		return arResponse;
	}

}
