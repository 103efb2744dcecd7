/*
 * Fetches matching and hot-stock listings. Each method builds a new ARRequest with branch 10 and
 * its own function number, forwards a few caller entries, adds AccountInfo's user and device ids,
 * and returns ARCorrespond.post's result. The same caller keys i_page_num and i_page_count go out
 * under different server names depending on the method.
 */
package hcdl.Stock.SimulationStock.buz;

import android.content.Context;

import hcdl.Stock.SimulationStock.conn.ARCorrespond;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.model.AccountInfo;

public class MatchingManager {
	public static ARResponse openMatching(Context context,ARRequest request){
		ARRequest requestOM=new ARRequest();
		requestOM.setBranchNo(10);
		requestOM.setFunctionNo(570300);
		requestOM.setParam("i_client_id", (String) request.getParam().get("userid"));
		// i_client_type is passed as the int 0, not a string; it is the only non-string value this
		// class sets.
		requestOM.setParam("i_client_type", 0);
   		requestOM.setParam("i_log_userid", AccountInfo.userId);
        requestOM.setParam("i_miei", AccountInfo.deviceid);
		ARResponse response=ARCorrespond.post(context, requestOM);
		return response;
	}
	public static ARResponse getWeekHotStock(Context context,ARRequest request){
		ARRequest requestWH=new ARRequest();
		requestWH.setBranchNo(10);
		requestWH.setFunctionNo(570611);
		// Caller keys i_client_id, i_page_num and i_page_count are sent unchanged.
		requestWH.setParam("i_client_id", (String) request.getParam().get("i_client_id"));
		requestWH.setParam("i_page_num", (String) request.getParam().get("i_page_num"));
		requestWH.setParam("i_page_count", (String) request.getParam().get("i_page_count"));
   		requestWH.setParam("i_log_userid", AccountInfo.userId);
        requestWH.setParam("i_miei", AccountInfo.deviceid);
		ARResponse response=ARCorrespond.post(context, requestWH);
		return response;
	}
	public static ARResponse getStarMan(Context context,ARRequest request){
		ARRequest requestSM=new ARRequest();
		requestSM.setBranchNo(10);
		requestSM.setFunctionNo(570184);
		// Paging keys are renamed. For example, i_page_num "1" with i_page_count "20" is sent as
		// i_page "1" and i_page_rows "20".
		requestSM.setParam("i_page", (String) request.getParam().get("i_page_num"));
		requestSM.setParam("i_page_rows", (String) request.getParam().get("i_page_count"));
   		requestSM.setParam("i_log_userid", AccountInfo.userId);
        requestSM.setParam("i_miei", AccountInfo.deviceid);
		ARResponse response=ARCorrespond.post(context, requestSM);
		return response;
	}
	public static ARResponse getFiveHot(Context context,ARRequest request){
		ARRequest requestFH=new ARRequest();
		requestFH.setBranchNo(10);
		requestFH.setFunctionNo(570186);
		// Same paging rename as getStarMan, under function 570186.
		requestFH.setParam("i_page", (String) request.getParam().get("i_page_num"));
		requestFH.setParam("i_page_rows", (String) request.getParam().get("i_page_count"));
   		requestFH.setParam("i_log_userid", AccountInfo.userId);
        requestFH.setParam("i_miei", AccountInfo.deviceid);
		ARResponse response=ARCorrespond.post(context, requestFH);
		return response;
	}
	public static ARResponse getMonthHotStock(Context context,ARRequest request){
		ARRequest requestMH=new ARRequest();
		requestMH.setBranchNo(10);
		requestMH.setFunctionNo(570612);
		// Takes only the client id, with no paging.
		requestMH.setParam("i_client_id", (String) request.getParam().get("i_client_id"));
   		requestMH.setParam("i_log_userid", AccountInfo.userId);
        requestMH.setParam("i_miei", AccountInfo.deviceid);
		ARResponse response=ARCorrespond.post(context, requestMH);
		return response;
	}
	/**
	 * Ignores the request argument entirely; only the identity fields are sent.
	 */
	public static ARResponse getJiGouHotStock(Context context,ARRequest request){
		ARRequest requestJGH=new ARRequest();
		requestJGH.setBranchNo(10);
		requestJGH.setFunctionNo(570084);
   		requestJGH.setParam("i_log_userid", AccountInfo.userId);
        requestJGH.setParam("i_miei", AccountInfo.deviceid);
		ARResponse response=ARCorrespond.post(context, requestJGH);
		return response;
	}
}
