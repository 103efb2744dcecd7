/*
 * Static server calls that work with stock codes and stock lists for a client. Each method creates
 * a new ARRequest with branch 10 and its own function number. It maps keys from the caller's
 * parameter map to server parameter names and adds AccountInfo.userId and AccountInfo.deviceid. It
 * then returns ARCorrespond.post's response directly. The methods differ only in which caller keys
 * they forward and under which names. They share no state of their own and need no call order.
 */
package hcdl.Stock.SimulationStock.buz;

import android.content.Context;

import hcdl.Stock.SimulationStock.conn.ARCorrespond;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.model.AccountInfo;

public class MyStockManager {

	/**
	 * 添加使用者自订的股票到system
	 * 
	 * @param context
	 * @param request
	 * @return list
	 * */
	public static ARResponse addMyStock(Context context, ARRequest request) {

		// 构造request
		ARRequest arRequest = new ARRequest();
		arRequest.setBranchNo(10);
		arRequest.setFunctionNo(570108);

		// 从request中获取参数，设置进arRequest

		arRequest.setParam("i_client_id",
				(String) request.getParam().get("userid"));
		arRequest.setParam("i_stock_code",
				(String) request.getParam().get("code"));

		arRequest.setParam("i_log_userid", AccountInfo.userId);
		arRequest.setParam("i_miei", AccountInfo.deviceid);

		// 采用ARRequest创建请求，请求到服务器

		ARResponse arResponse = ARCorrespond.post(context, arRequest);
		return arResponse;
	}

	/**
	 * 删除使用者自订的股票
	 * 
	 * @param context
	 * @param request
	 * @return list
	 * */
	public static ARResponse delMyStock(Context context, ARRequest request) {

		// 构造request
		ARRequest arRequest = new ARRequest();
		arRequest.setBranchNo(10);
		arRequest.setFunctionNo(570109);

		// 从request中获取参数，设置进arRequest

		arRequest.setParam("i_client_id",
				(String) request.getParam().get("userid"));
		arRequest.setParam("i_stock_code",
				(String) request.getParam().get("code"));

		arRequest.setParam("i_log_userid", AccountInfo.userId);
		arRequest.setParam("i_miei", AccountInfo.deviceid);

		// 采用ARRequest创建请求，请求到服务器

		ARResponse arResponse = ARCorrespond.post(context, arRequest);
		return arResponse;
	}

	/**
	 * 查询使用者自订的股票
	 * 
	 * @param context
	 * @param request
	 * @return list
	 * */
	public static ARResponse listMyStock(Context context, ARRequest request) {

		// 构造request
		ARRequest arRequest = new ARRequest();
		arRequest.setBranchNo(10);
		arRequest.setFunctionNo(570110);

		// 从request中获取参数，设置进arRequest

		arRequest.setParam("i_client_id",
				(String) request.getParam().get("userid"));
		arRequest.setParam("i_numofpage",
				(String) request.getParam().get("count"));
		arRequest.setParam("i_page", (String) request.getParam().get("page"));
		arRequest.setParam("i_sequence",
				(String) request.getParam().get("sequence"));

		arRequest.setParam("i_log_userid", AccountInfo.userId);
		arRequest.setParam("i_miei", AccountInfo.deviceid);

		// 采用ARRequest创建请求，请求到服务器

		ARResponse arResponse = ARCorrespond.post(context, arRequest);
		return arResponse;
	}

	/**
	 * 排行界面
	 * 
	 * @param context
	 * @param request
	 * @return
	 */
	public static ARResponse listRankStock(Context context, ARRequest request) {

		// 构造request
		ARRequest arRequest = new ARRequest();
		arRequest.setBranchNo(10);
		arRequest.setFunctionNo(570091);

		// 从request中获取参数，设置进arRequest

		arRequest.setParam("i_market_type",
				(String) request.getParam().get("sctype"));
		arRequest.setParam("i_order_column",
				(String) request.getParam().get("ordercolumn"));
		arRequest.setParam("i_order_type",
				(String) request.getParam().get("ordertype"));
		arRequest.setParam("i_page_num", (String) request.getParam()
				.get("page"));
		arRequest.setParam("i_page_rows",
				(String) request.getParam().get("count"));

		arRequest.setParam("i_log_userid", AccountInfo.userId);
		arRequest.setParam("i_miei", AccountInfo.deviceid);

		// 采用ARRequest创建请求，请求到服务器

		ARResponse arResponse = ARCorrespond.post(context, arRequest);
		return arResponse;
	}

	/**
	 * 获取所有股票信息
	 * 
	 * @param context
	 * @param request
	 * @return list
	 */
	public static ARResponse getAllStock(Context context, ARRequest request) {

		// 构造request
		ARRequest arRequest = new ARRequest();
		arRequest.setBranchNo(10);
		arRequest.setFunctionNo(570111);

		// 从request中获取参数，设置进arRequest

		arRequest.setParam("i_up_date", (String) request.getParam().get("time"));
		arRequest.setParam("i_log_userid", AccountInfo.userId);
		arRequest.setParam("i_miei", AccountInfo.deviceid);

		// 采用ARRequest创建请求，请求到服务器

		ARResponse arResponse = ARCorrespond.post(context, arRequest);
		return arResponse;
	}

	/**
	 * 获取机会雷达普通价格队列
	 * 
	 * @param context
	 * @param request
	 * @return list
	 * */
	public static ARResponse getRadarNormalStock(Context context,
			ARRequest request) {

		// 构造request
		ARRequest arRequest = new ARRequest();
		arRequest.setBranchNo(10);
		arRequest.setFunctionNo(570176);
		// 从request中获取参数，设置进arRequest

		arRequest.setParam("i_user_id",
				(String) request.getParam().get("userid"));
		arRequest.setParam("i_page", (String) request.getParam().get("page"));
		arRequest.setParam("i_page_rows",
				(String) request.getParam().get("rows"));

		arRequest.setParam("i_log_userid", AccountInfo.userId);
		arRequest.setParam("i_miei", AccountInfo.deviceid);

		// 采用ARRequest创建请求，请求到服务器

		ARResponse arResponse = ARCorrespond.post(context, arRequest);
		return arResponse;
	}

	/**
	 * 判断输入的股票是否是自选股
	 * 
	 * @param context
	 * @param request
	 * @return list
	 * */
	public static ARResponse isMyStock(Context context, ARRequest request) {

		// 构造request
		ARRequest arRequest = new ARRequest();
		arRequest.setBranchNo(10);
		arRequest.setFunctionNo(570116);

		// 从request中获取参数，设置进arRequest

		arRequest.setParam("i_client_id",
				(String) request.getParam().get("userid"));
		arRequest.setParam("i_stock_code",
				(String) request.getParam().get("code"));
		arRequest.setParam("i_log_userid", AccountInfo.userId);
		arRequest.setParam("i_miei", AccountInfo.deviceid);

		// 采用ARRequest创建请求，请求到服务器

		ARResponse arResponse = ARCorrespond.post(context, arRequest);
		return arResponse;
	}

}
