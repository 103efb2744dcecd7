/*
 * Builds a request for one server function carrying only AccountInfo's user id and device id,
 * posts it through ARCorrespond and returns the response; the caller's request is accepted but its
 * parameters are not read.
 */
package hcdl.Stock.SimulationStock.buz;

import android.content.Context;

import hcdl.Stock.SimulationStock.conn.ARCorrespond;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.model.AccountInfo;

public class MottoManager {

	/**
	 * 获取格言列表
	 * 
	 * @param context
	 * @param request
	 * @return list
	 * */
	public static ARResponse getMottoList(Context context, ARRequest request) {

		// 构造request
		ARRequest arRequest = new ARRequest();
		arRequest.setBranchNo(10);
		arRequest.setFunctionNo(570094);

		arRequest.setParam("i_log_userid", AccountInfo.userId);
		arRequest.setParam("i_miei", AccountInfo.deviceid);
		// 采用ARRequest创建请求，请求到服务器

		ARResponse arResponse = ARCorrespond.post(context, arRequest);
		return arResponse;
	}

}
