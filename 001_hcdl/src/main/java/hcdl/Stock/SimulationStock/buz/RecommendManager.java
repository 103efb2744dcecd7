/*
 * One call that forwards the caller's userid as i_user_id, together with AccountInfo's user id and
 * device id, to a fixed server function through ARCorrespond.post, and returns the response
 * unchanged.
 */
package hcdl.Stock.SimulationStock.buz;

import android.content.Context;

import hcdl.Stock.SimulationStock.conn.ARCorrespond;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.model.AccountInfo;

public class RecommendManager {
	public static ARResponse getRecommendInfo(Context context,ARRequest request){
		ARRequest arRequest = new ARRequest();
		arRequest.setBranchNo(10);
		arRequest.setFunctionNo(570162);
		arRequest.setParam("i_user_id", (String)request.getParam().get("userid"));
		arRequest.setParam("i_log_userid", AccountInfo.userId);
		arRequest.setParam("i_miei", AccountInfo.deviceid);
		
		ARResponse arResponse = ARCorrespond.post(context, arRequest);
		return arResponse;
	}
}
