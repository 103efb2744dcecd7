/*
 * Builds server requests for matching information about one stock. Each method copies a few
 * entries from the caller's ARRequest into a fresh request under the server's parameter names. It
 * stamps that request with branch 10, a fixed function number and the user and device ids from
 * AccountInfo, then returns whatever ARCorrespond.post gives back. The caller's request is only
 * read, never posted.
 */
package hcdl.Stock.SimulationStock.buz;

import android.content.Context;

import hcdl.Stock.SimulationStock.conn.ARCorrespond;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.model.AccountInfo;

public class InfoMatchManager {
	public static ARResponse getInfoMatch(Context context,ARRequest request){
		ARRequest requestPush = new ARRequest();
		requestPush.setBranchNo(10);
		requestPush.setFunctionNo(570610);
		// The caller supplies the stock under the short key "code", which is renamed to
		// i_stock_code here.
		requestPush.setParam("i_stock_code", (String) request.getParam().get("code"));
   		requestPush.setParam("i_log_userid", AccountInfo.userId);
        requestPush.setParam("i_miei", AccountInfo.deviceid);
		ARResponse response=ARCorrespond.post(context, requestPush);
		return response;
	}
	public static ARResponse getInfoMatchList(Context context,ARRequest request){
		ARRequest requestPush = new ARRequest();
		requestPush.setBranchNo(10);
		requestPush.setFunctionNo(570609);
		// Four caller keys are renamed: userid, code, page and count become i_client_id,
		// i_stock_code, i_page_num and i_page_count.
		requestPush.setParam("i_client_id", (String) request.getParam().get("userid"));
		requestPush.setParam("i_stock_code", (String) request.getParam().get("code"));
		requestPush.setParam("i_page_num", (String) request.getParam().get("page"));
		requestPush.setParam("i_page_count", (String) request.getParam().get("count"));
   		requestPush.setParam("i_log_userid", AccountInfo.userId);
        requestPush.setParam("i_miei", AccountInfo.deviceid);
		ARResponse response=ARCorrespond.post(context, requestPush);
		return response;
	}
}
