/*
 * A single static call that forwards a caller's userid, page and count as i_user_id, i_page_num
 * and i_page_rows, adds AccountInfo's user id and device id, and returns the response from
 * ARCorrespond.post.
 */
package hcdl.Stock.SimulationStock.buz;

import android.content.Context;

import hcdl.Stock.SimulationStock.conn.ARCorrespond;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.model.AccountInfo;

public class PersonInfoManager {

	public static ARResponse getStockComment(Context context, ARRequest request) {

		// 构造request
		ARRequest arRequest = new ARRequest();
		arRequest.setBranchNo(10);
		arRequest.setFunctionNo(570014);

		// 从request中获取参数，设置进arRequest

		arRequest.setParam("i_user_id",
				(String) request.getParam().get("userid"));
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

}
