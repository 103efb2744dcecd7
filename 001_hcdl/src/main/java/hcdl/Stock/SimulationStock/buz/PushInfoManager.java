/*
 * Combines local database access with one server call. Three methods read, insert and delete rows
 * of the pushcount table through DBController using ? placeholders. The type and count values are
 * therefore bound as parameters rather than spliced into the SQL text. SyncPushStatus follows the
 * same ARRequest pattern as the other managers.
 */
package hcdl.Stock.SimulationStock.buz;

import android.content.Context;

import hcdl.Stock.SimulationStock.conn.ARCorrespond;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.dao.DBController;
import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.model.AccountInfo;

public class PushInfoManager {
	
	/**
	 * 获取推送通知记录数目
	 * @param context
	 * @param type
	 * @return ARResponse
	 */
	public static ARResponse getPushNo(Context context, String type){
		
		String sql = "select * from pushcount where type=?";
		
		ARResponse response = DBController.query(context, sql, new String[]{type});
		
		return response;
	}
	
    /**
     * 插入推送通知记录数目
     * @param context
     * @param str
     * @param type
     */
	public static void insertPushNo(Context context, String str, String type){
		
		// The insert does not remove an earlier row with the same type; deletePushNo does that.
		// getPushNo can therefore see more than one row if inserts are repeated without a delete.
		String sql = "insert into pushcount (count, type) values(?, ?)";
				
		// The result string from DBController.update is only logged, not returned to the caller.
		String info = DBController.update(context, sql, new String[]{ str, type });
		CJLog.print("插入push数----->"+info);

	}
	
	/**
	 * 删除推送通知记录数目
	 * @param context
	 * @param type
	 * @return String
	 */
	public static String deletePushNo(Context context, String type){
		
		String sql = "delete from pushcount where type=?";
		
		String resultInfo = DBController.update(context, sql, new String[]{ type });
		CJLog.print("删除流量----->"+resultInfo);
		
		return resultInfo;
	}
	
	public static ARResponse SyncPushStatus(Context context, ARRequest request) {
		// 构造request
		ARRequest arRequest = new ARRequest();
		// Only the function number is set; messageid and msgtype2 are forwarded as i_msg_id and
		// i_msg_type2.
		arRequest.setFunctionNo(570059);
		// 从request中获取参数，设置进arRequest
		arRequest.setParam("i_msg_id",
				(String) request.getParam().get("messageid"));
		arRequest.setParam("i_msg_type2",
				(String) request.getParam().get("msgtype2"));
		arRequest.setParam("i_log_userid", AccountInfo.userId);
		arRequest.setParam("i_miei", AccountInfo.deviceid);

		// 采用ARRequest创建请求，请求到服务器

		ARResponse arResponse = ARCorrespond.post(context, arRequest);
		return arResponse;
	}
}
