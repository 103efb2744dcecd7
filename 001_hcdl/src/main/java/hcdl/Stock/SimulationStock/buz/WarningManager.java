/*
 * Wraps the alert calls (set, read, list, delete) as static methods. Each method builds a new
 * ARRequest for branch 10 with its own function number and copies the caller's short keys into
 * server field names. It appends the user and device ids from the shared AccountInfo and sends the
 * request synchronously through ARCorrespond.post, which blocks on a socket.
 */
package hcdl.Stock.SimulationStock.buz;

import android.content.Context;

import hcdl.Stock.SimulationStock.conn.ARCorrespond;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.model.AccountInfo;

public class WarningManager {
	
	
	
	/**
	 * 设置预警
	 * zdf: 今日振幅
	 * phigh: 上限
	 * plow: 下限
	 * macd, kdj, obv, rsi, boll, bias: 是否提醒
	 * @param context
	 * @param request
	 */
	public static ARResponse putWarning(Context context, ARRequest request){
		// A fresh request is built, so only the keys mapped below are sent, whatever else the
		// caller's map holds.
		ARRequest arRequest = new ARRequest();
		arRequest.setBranchNo(10);
		arRequest.setFunctionNo(570085);
		// Each short caller key is copied under its server field name; a key the caller leaves out
		// is stored with a null value rather than dropped.
		arRequest.setParam("i_user_id", (String)request.getParam().get("userid"));
		arRequest.setParam("i_stk_code", (String)request.getParam().get("code"));
		arRequest.setParam("i_day_ampl", (String)request.getParam().get("zdf"));
		arRequest.setParam("i_high_price", (String)request.getParam().get("phigh"));
		arRequest.setParam("i_low_price", (String)request.getParam().get("plow"));
		arRequest.setParam("i_macd_remind", (String)request.getParam().get("macd"));
		arRequest.setParam("i_kdj_remind", (String)request.getParam().get("kdj"));
		arRequest.setParam("i_obv_remind", (String)request.getParam().get("obv"));
		arRequest.setParam("i_rsi_remind", (String)request.getParam().get("rsi"));
		arRequest.setParam("i_boll_remind", (String)request.getParam().get("boll"));
		arRequest.setParam("i_bias_remind", (String)request.getParam().get("bias"));
		// The last four reminder fields read "dsgg", "yjbg", "zsy01" and "zsy02", keys the Javadoc
		// above does not list.
		arRequest.setParam("i_ann_remind", (String)request.getParam().get("dsgg"));
		arRequest.setParam("i_org_remind", (String)request.getParam().get("yjbg"));
		arRequest.setParam("i_top50_remind", (String)request.getParam().get("zsy01"));
		arRequest.setParam("i_top100_remind", (String)request.getParam().get("zsy02"));
		// The logged-in user id is sent in addition to the caller's "userid", so the two can
		// differ.
		arRequest.setParam("i_log_userid", AccountInfo.userId);
		arRequest.setParam("i_miei", AccountInfo.deviceid);
		ARResponse arResponse =  ARCorrespond.post(context, arRequest);
		return arResponse;
	}
	
	/**
	 * 得到预警信息
	 * @param context
	 * @param request
	 */
	public static ARResponse getWarning(Context context, ARRequest request){
		ARRequest arRequest = new ARRequest();
		arRequest.setBranchNo(10);
		arRequest.setFunctionNo(570089);
		// getWarning and DelWarning send the same fields and differ only in function number, so a
		// wrong number turns a read into a delete.
		arRequest.setParam("i_user_id", (String)request.getParam().get("userid"));
		arRequest.setParam("i_stk_code", (String)request.getParam().get("code"));
		arRequest.setParam("i_log_userid", AccountInfo.userId);
		arRequest.setParam("i_miei", AccountInfo.deviceid);
		ARResponse arResponse =  ARCorrespond.post(context, arRequest);
		return arResponse;
	}
	
	/**
	 * 获取预警列表
	 * @param context
	 * @param request
	 */
	public static ARResponse getWarningList(Context context, ARRequest request){
		ARRequest arRequest = new ARRequest();
		arRequest.setBranchNo(10);
		arRequest.setFunctionNo(570098);
		arRequest.setParam("i_user_id", (String)request.getParam().get("userid"));
		// The client does no paging arithmetic: "page" and "count" are forwarded as the caller
		// gave them.
		arRequest.setParam("i_type", (String)request.getParam().get("type"));
		arRequest.setParam("i_page", (String)request.getParam().get("page"));
		arRequest.setParam("i_page_rows", (String)request.getParam().get("count"));
		arRequest.setParam("i_log_userid", AccountInfo.userId);
		arRequest.setParam("i_miei", AccountInfo.deviceid);
		ARResponse arResponse =  ARCorrespond.post(context, arRequest);
		return arResponse;
	}
	
	/**
	 * 删除预警
	 * @param context
	 * @param request
	 */
	public static ARResponse DelWarning(Context context, ARRequest request){
		ARRequest arRequest = new ARRequest();
		arRequest.setBranchNo(10);
		arRequest.setFunctionNo(570160);
		// Deletion is keyed only by user id and stock code.
		arRequest.setParam("i_user_id", (String)request.getParam().get("userid"));
		arRequest.setParam("i_stk_code", (String)request.getParam().get("code"));
		arRequest.setParam("i_log_userid", AccountInfo.userId);
		arRequest.setParam("i_miei", AccountInfo.deviceid);
		ARResponse arResponse =  ARCorrespond.post(context, arRequest);
		return arResponse;
	}

}
