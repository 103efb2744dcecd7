/*
 * Server calls about the client itself: a version check, software info, service info and logout.
 * Each builds a new ARRequest with branch 10 and its own function number, adds AccountInfo's user
 * id and device id, and returns the ARCorrespond.post response. Only getVersion and Logout read
 * anything from the caller's request.
 */
package hcdl.Stock.SimulationStock.buz;

import android.content.Context;

import hcdl.Stock.SimulationStock.conn.ARCorrespond;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.model.AccountInfo;

public class SettingManager {

	/**
	 * 检查最新的客户端版本
	 * 
	 * @param context
	 * @param request
	 * @return list
	 * */
	public static ARResponse getVersion(Context context, ARRequest request) {

		// 构造request
		ARRequest arRequest = new ARRequest();
		arRequest.setBranchNo(10);
		arRequest.setFunctionNo(570055);

		// 从request中获取参数，设置进arRequest

		arRequest.setParam("i_version_id",
				(String) request.getParam().get("versionid"));
		arRequest.setParam("i_log_userid", AccountInfo.userId);
		arRequest.setParam("i_miei", AccountInfo.deviceid);

		// 采用ARRequest创建请求，请求到服务器

		ARResponse arResponse = ARCorrespond.post(context, arRequest);
		return arResponse;
	}

	/**
	 * 获取最新的客户端软件介绍信息
	 * 
	 * @param context
	 * @param request
	 * @return list
	 * */
	public static ARResponse getSoftInfo(Context context, ARRequest request) {

		// 构造request
		ARRequest arRequest = new ARRequest();
		arRequest.setBranchNo(10);
		arRequest.setFunctionNo(570054);

		arRequest.setParam("i_log_userid", AccountInfo.userId);
		arRequest.setParam("i_miei", AccountInfo.deviceid);

		// 采用ARRequest创建请求，请求到服务器

		ARResponse arResponse = ARCorrespond.post(context, arRequest);
		return arResponse;
	}

	/**
	 * 获取服务信息
	 * 
	 * @param context
	 * @param request
	 * @return
	 */
	public static ARResponse getFuwu(Context context, ARRequest request) {
		// 构造request
		ARRequest arRequest = new ARRequest();
		arRequest.setBranchNo(10);
		arRequest.setFunctionNo(570177);

		arRequest.setParam("i_log_userid", AccountInfo.userId);
		// i_thm_id is a fixed value, passed as an int rather than a String like the other
		// parameters; the request argument is not read.
		arRequest.setParam("i_thm_id", 2);
		arRequest.setParam("i_miei", AccountInfo.deviceid);

		ARResponse arResponse = ARCorrespond.post(context, arRequest);
		return arResponse;
	}

	/**
	 * 用户退出
	 * 
	 * @param context
	 * @param request
	 * @return
	 */
	public static ARResponse Logout(Context context, ARRequest request) {

		ARRequest arRequest = new ARRequest();
		arRequest.setBranchNo(10);
		arRequest.setFunctionNo(570140);

		// 从request中获取参数，设置进arRequest
		arRequest.setParam("i_client_id",
				(String) request.getParam().get("userid"));
		arRequest.setParam("i_log_userid", AccountInfo.userId);
		arRequest.setParam("i_miei", AccountInfo.deviceid);

		ARResponse arResponse = ARCorrespond.post(context, arRequest);
		return arResponse;
	}

}
