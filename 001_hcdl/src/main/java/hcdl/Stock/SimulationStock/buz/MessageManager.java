/*
 * Static helpers that each build a fresh ARRequest for one server function and send it with
 * ARCorrespond.post, returning that call's ARResponse unchanged. Each helper copies chosen entries
 * from the caller's request parameters into the new request under the server's own parameter
 * names. It then appends the user id and device id read from AccountInfo. The caller's request
 * object is never sent itself; only values read from its parameter map travel. No state is kept
 * between calls, so the methods can be called in any order. AccountInfo.userId and
 * AccountInfo.deviceid are read at call time, so whatever they hold then is sent.
 */
package hcdl.Stock.SimulationStock.buz;

import android.content.Context;

import hcdl.Stock.SimulationStock.conn.ARCorrespond;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.model.AccountInfo;

public class MessageManager {

	/**
	 * 获取消息列表
	 * 
	 * @param context
	 * @param request
	 * @return list
	 * */
	public static ARResponse getMessageList(Context context, ARRequest request) {

		// 构造request
		ARRequest arRequest = new ARRequest();
		arRequest.setBranchNo(10);
		arRequest.setFunctionNo(570062);

		// 从request中获取参数，设置进arRequest

		arRequest.setParam("i_msg_type",
				(String) request.getParam().get("msgtype"));
		arRequest.setParam("i_user_id",
				(String) request.getParam().get("userid"));
		arRequest.setParam("i_page", (String) request.getParam().get("page"));
		arRequest.setParam("i_page_rows",
				(String) request.getParam().get("count"));

		// These two identity parameters come from AccountInfo's static fields rather than from the
		// caller, so they reflect the stored login state at the moment of the call.
		arRequest.setParam("i_log_userid", AccountInfo.userId);
		arRequest.setParam("i_miei", AccountInfo.deviceid);

		// 采用ARRequest创建请求，请求到服务器

		ARResponse arResponse = ARCorrespond.post(context, arRequest);
		return arResponse;
	}

	/**
	 * 获取系统消息列表
	 * 
	 * @param context
	 * @param request
	 * @return list
	 * */
	public static ARResponse getSysMsgList(Context context, ARRequest request) {

		// 构造request
		ARRequest arRequest = new ARRequest();
		arRequest.setBranchNo(10);
		arRequest.setFunctionNo(570080);

		// 从request中获取参数，设置进arRequest

		arRequest.setParam("i_msg_type",
				(String) request.getParam().get("msgtype"));
		arRequest.setParam("i_user_id",
				(String) request.getParam().get("userid"));
		arRequest.setParam("i_page", (String) request.getParam().get("page"));
		arRequest.setParam("i_page_rows",
				(String) request.getParam().get("count"));

		arRequest.setParam("i_log_userid", AccountInfo.userId);
		arRequest.setParam("i_miei", AccountInfo.deviceid);

		// 采用ARRequest创建请求，请求到服务器

		ARResponse arResponse = ARCorrespond.post(context, arRequest);
		return arResponse;
	}

	/**
	 * 获取消息数
	 * 
	 * @param context
	 * @param request
	 * @return list
	 * */
	public static ARResponse getNewMessageCount(Context context,
			ARRequest request) {

		// 构造request
		ARRequest arRequest = new ARRequest();
		arRequest.setBranchNo(10);
		arRequest.setFunctionNo(570065);

		// 从request中获取参数，设置进arRequest

		arRequest.setParam("i_time", (String) request.getParam().get("time"));
		arRequest.setParam("i_user_id",
				(String) request.getParam().get("userid"));

		arRequest.setParam("i_log_userid", AccountInfo.userId);
		arRequest.setParam("i_miei", AccountInfo.deviceid);

		// 采用ARRequest创建请求，请求到服务器

		ARResponse arResponse = ARCorrespond.post(context, arRequest);
		return arResponse;
	}

	/**
	 * 获取广告列表
	 * 
	 * @param context
	 * @param request
	 * @return list
	 * */
	public static ARResponse getAdvertisement(Context context, ARRequest request) {

		// 构造request
		ARRequest arRequest = new ARRequest();
		arRequest.setBranchNo(10);
		arRequest.setFunctionNo(570173);

		// The request argument is not read at all, so its contents do not affect the call; only
		// the two identity parameters are sent.
		arRequest.setParam("i_log_userid", AccountInfo.userId);
		arRequest.setParam("i_miei", AccountInfo.deviceid);

		// 采用ARRequest创建请求，请求到服务器

		ARResponse arResponse = ARCorrespond.post(context, arRequest);
		return arResponse;
	}

	/**
	 * 获取我的私信
	 * 
	 * @param context
	 * @param request
	 * @return list
	 * */
	public static ARResponse getMyMessageList(Context context,
			ARRequest request) {

		// 构造request
		ARRequest arRequest = new ARRequest();
		arRequest.setBranchNo(10);
		arRequest.setFunctionNo(570070);

		// 从request中获取参数，设置进arRequest

		arRequest.setParam("i_msg_type",
				(String) request.getParam().get("msgtype"));
		arRequest.setParam("i_page", (String) request.getParam().get("page"));
		arRequest.setParam("i_page_rows",
				(String) request.getParam().get("count"));
		arRequest.setParam("i_user_id",
				(String) request.getParam().get("userid"));

		arRequest.setParam("i_log_userid", AccountInfo.userId);
		arRequest.setParam("i_miei", AccountInfo.deviceid);

		// 采用ARRequest创建请求，请求到服务器

		ARResponse arResponse = ARCorrespond.post(context, arRequest);
		return arResponse;
	}

}
