/*
 * Three server calls that each build a new ARRequest, copy at most two caller parameters, append
 * AccountInfo's user id and device id, and return the ARCorrespond.post response unchanged.
 */
package hcdl.Stock.SimulationStock.buz;

import android.content.Context;

import hcdl.Stock.SimulationStock.conn.ARCorrespond;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.model.AccountInfo;

public class NoticeManager {

	/**
	 * 获取系统公告列表
	 * 
	 * @param context
	 * @param request
	 * @return list
	 * */
	public static ARResponse getNoticeList(Context context, ARRequest request) {

		// 构造request
		ARRequest arRequest = new ARRequest();
		arRequest.setBranchNo(10);
		arRequest.setFunctionNo(570600);

		// 从request中获取参数，设置进arRequest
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
	 * 获取系统公告内容
	 * 
	 * @param context
	 * @param request
	 * @return list
	 * */
	public static ARResponse getNoticeContent(Context context,
			ARRequest request) {

		// 构造request
		ARRequest arRequest = new ARRequest();
		arRequest.setBranchNo(10);
		arRequest.setFunctionNo(570601);

		// 从request中获取参数，设置进arRequest

		arRequest.setParam("i_idd", (String) request.getParam().get("noticeid"));
		arRequest.setParam("i_log_userid", AccountInfo.userId);
		arRequest.setParam("i_miei", AccountInfo.deviceid);

		// 采用ARRequest创建请求，请求到服务器

		ARResponse arResponse = ARCorrespond.post(context, arRequest);
		return arResponse;
	}

	/**
	 * 获取帮助内容
	 * 
	 * @param context
	 * @param request
	 * @return list
	 * */
	public static ARResponse getHelpContent(Context context, ARRequest request) {

		// 构造request
		ARRequest arRequest = new ARRequest();
		arRequest.setBranchNo(10);
		arRequest.setFunctionNo(570078);

		// 从request中获取参数，设置进arRequest

		arRequest.setParam("i_page_id", (String) request.getParam().get("page"));
		arRequest.setParam("i_log_userid", AccountInfo.userId);
		arRequest.setParam("i_miei", AccountInfo.deviceid);

		// 采用ARRequest创建请求，请求到服务器

		ARResponse arResponse = ARCorrespond.post(context, arRequest);
		return arResponse;
	}

}
