/*
 * Sends a single follow-setting request: the caller's userid, starid and type become i_user_id,
 * i_star_id and i_type, the AccountInfo user id and device id are appended, and the ARCorrespond
 * response is returned without inspection.
 */
package hcdl.Stock.SimulationStock.buz;

import android.content.Context;

import hcdl.Stock.SimulationStock.conn.ARCorrespond;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.model.AccountInfo;

public class StarManager {
	/**
	 * 设置关注
	 */
	public static ARResponse setToStar(Context mc, ARRequest data) {
		ARRequest request = new ARRequest();
		request.setBranchNo(10);
		request.setFunctionNo(570015);
		request.setParam("i_user_id",
				(String) data.getParam().get("userid"));
		request.setParam("i_star_id",
				(String) data.getParam().get("starid"));
		request.setParam("i_type",
				(String) data.getParam().get("type"));
		request.setParam("i_log_userid", AccountInfo.userId);// 添加user。
		request.setParam("i_miei", AccountInfo.deviceid);// 添加miei。
		ARResponse response = ARCorrespond.post(mc, request);
		return response;
	}

}
