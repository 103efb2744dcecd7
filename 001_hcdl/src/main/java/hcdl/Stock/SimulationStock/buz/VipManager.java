/*
 * Each method sends one server call by building a fresh ARRequest with branch 10 and its own
 * function number. It copies chosen entries from the caller's parameter map under server field
 * names, adds the logged-in user id and device id from the static AccountInfo, and sends the
 * request through ARCorrespond.post. The caller's request is only read, never sent itself. Because
 * post opens a socket and waits for the reply on the calling thread, these methods block and on
 * Android must run off the main thread.
 */
package hcdl.Stock.SimulationStock.buz;

import android.content.Context;

import hcdl.Stock.SimulationStock.conn.ARCorrespond;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.model.AccountInfo;

public class VipManager {
	
	/**
	 * 商品列表
	 * @param context
	 * @param request
	 */
	public static ARResponse ProductList(Context context, ARRequest request){
		// A new request is built instead of forwarding the caller's, so only the keys copied below
		// reach the server; the caller's map is just a bag of input values.
		ARRequest arRequest = new ARRequest();
		arRequest.setBranchNo(10);
		arRequest.setFunctionNo(570201);
		// If the caller never set "flag", get returns null and the field is stored with a null
		// value rather than left out.
		arRequest.setParam("i_product_flag", (String)request.getParam().get("flag"));
		// AccountInfo is read when the method runs, so these two fields follow the login state
		// current at that moment; every method in this class appends the same pair.
		arRequest.setParam("i_log_userid", AccountInfo.userId);
		arRequest.setParam("i_miei", AccountInfo.deviceid);
		// post returns a response even when the connection fails, so callers check getErroNo()
		// instead of catching exceptions.
		ARResponse arResponse =  ARCorrespond.post(context, arRequest);
		return arResponse;
	}
	
	/**
	 * 会员服务包信息
	 * @param context
	 * @param request
	 */
	public static ARResponse PackageList(Context context, ARRequest request){
		ARRequest arRequest = new ARRequest();
		arRequest.setBranchNo(10);
		arRequest.setFunctionNo(570200);
		// Reads the same "flag" input key as ProductList but sends it under a package field name.
		arRequest.setParam("i_package_flag", (String)request.getParam().get("flag"));
		arRequest.setParam("i_log_userid", AccountInfo.userId);
		arRequest.setParam("i_miei", AccountInfo.deviceid);
		ARResponse arResponse =  ARCorrespond.post(context, arRequest);
		return arResponse;
	}
	
	/**
	 * 服务包对应的商品会员ID；
	 * @param context
	 * @param request
	 */
	public static ARResponse PackageToProduct(Context context, ARRequest request){
		ARRequest arRequest = new ARRequest();
		arRequest.setBranchNo(10);
		arRequest.setFunctionNo(570202);
		// This call reads "packageid" rather than "flag", so callers must fill that key.
		arRequest.setParam("i_product_package_id", (String)request.getParam().get("packageid"));
		arRequest.setParam("i_log_userid", AccountInfo.userId);
		arRequest.setParam("i_miei", AccountInfo.deviceid);
		ARResponse arResponse =  ARCorrespond.post(context, arRequest);
		return arResponse;
	}
	
	/**
	 * 根据服务包标识获取VIP服务包对应的product_id
	 * @param context
	 * @param request
	 */
	public static ARResponse PackageToProduct2(Context context, ARRequest request){
		ARRequest arRequest = new ARRequest();
		arRequest.setBranchNo(10);
		arRequest.setFunctionNo(570251);
		// Takes the same "flag" key as PackageList, so the two calls differ only in which function
		// number receives it.
		arRequest.setParam("i_package_flag", (String)request.getParam().get("flag"));
		arRequest.setParam("i_log_userid", AccountInfo.userId);
		arRequest.setParam("i_miei", AccountInfo.deviceid);
		ARResponse arResponse =  ARCorrespond.post(context, arRequest);
		return arResponse;
	}
	
	/**
	 * 开关会员时调用的接口
	 * @param context
	 * @param request
	 */
	public static ARResponse OpenOrClosePackage(Context context, ARRequest request){
		ARRequest arRequest = new ARRequest();
		arRequest.setBranchNo(10);
		arRequest.setFunctionNo(570262);
		// The caller's "userid" goes out as the client id, while AccountInfo.userId is still sent
		// separately below, so the two values can differ.
		arRequest.setParam("i_client_id", (String)request.getParam().get("userid"));
		arRequest.setParam("i_opening_direction", (String) request.getParam().get("flag"));
		arRequest.setParam("i_product_id", (String)request.getParam().get("productid"));
		arRequest.setParam("i_charge_type", (String) request.getParam().get("type"));
		arRequest.setParam("i_buy_id", (String)request.getParam().get("buy_id"));
		arRequest.setParam("i_log_userid", AccountInfo.userId);
		arRequest.setParam("i_miei", AccountInfo.deviceid);
		ARResponse arResponse =  ARCorrespond.post(context, arRequest);
		return arResponse;
	}
	
	/**
	 * 判断用户是否有使用该会员权限;
	 * @param context
	 * @param request
	 */
	public static ARResponse IsOpenProduct(Context context, ARRequest request){
		ARRequest arRequest = new ARRequest();
		arRequest.setBranchNo(10);
		arRequest.setFunctionNo(570253);
		// Pairs a client id with a product flag; the caller supplies both under "userid" and
		// "flag".
		arRequest.setParam("i_client_id", (String)request.getParam().get("userid"));
		arRequest.setParam("i_product_flag", (String)request.getParam().get("flag"));
		arRequest.setParam("i_log_userid", AccountInfo.userId);
		arRequest.setParam("i_miei", AccountInfo.deviceid);
		ARResponse arResponse =  ARCorrespond.post(context, arRequest);
		return arResponse;
	}
	
	/**
	 * 订阅服务点击产品时调用的接口
	 * @param context
	 * @param request
	 */
	public static ARResponse SelectProduct(Context context, ARRequest request){
		ARRequest arRequest = new ARRequest();
		arRequest.setBranchNo(10);
		arRequest.setFunctionNo(570142);
		// Besides the shared user and device pair, only the client id taken from "userid" is sent.
		arRequest.setParam("i_client_id", (String)request.getParam().get("userid"));
		arRequest.setParam("i_log_userid", AccountInfo.userId);
		arRequest.setParam("i_miei", AccountInfo.deviceid);
		ARResponse arResponse =  ARCorrespond.post(context, arRequest);
		return arResponse;
	}
	
	/**
	 * 查询是否有可用的中登会员;
	 * @param context
	 * @param request
	 */
	public static ARResponse GetMMStatus(Context context, ARRequest request){
		ARRequest arRequest = new ARRequest();
		arRequest.setBranchNo(10);
		arRequest.setFunctionNo(570264);
		// No caller input is used here; the request argument is ignored and only the shared pair
		// goes out.
		arRequest.setParam("i_log_userid", AccountInfo.userId);
		arRequest.setParam("i_miei", AccountInfo.deviceid);
		ARResponse arResponse =  ARCorrespond.post(context, arRequest);
		return arResponse;
	}
	
	/**
	 * 查询中登用户会员状态;
	 * i_order_id:订单号;
	 * i_pay_type:支付渠道;
	 * i_pay_status:支付状态;  
	 * @param context
	 * @param request
	 */
	public static ARResponse OpenPackageStatus(Context context, ARRequest request){
		ARRequest arRequest = new ARRequest();
		arRequest.setBranchNo(10);
		arRequest.setFunctionNo(570263);
		// The caller's keys already carry the server names, so they pass through unchanged.
		arRequest.setParam("i_order_id", (String)request.getParam().get("i_order_id"));
		arRequest.setParam("i_pay_type", (String)request.getParam().get("i_pay_type"));
	    arRequest.setParam("i_pay_status", (String) request.getParam().get("i_pay_status"));
		arRequest.setParam("i_log_userid", AccountInfo.userId);
		arRequest.setParam("i_miei", AccountInfo.deviceid);
		ARResponse arResponse =  ARCorrespond.post(context, arRequest);
		return arResponse;
	}

	

}
