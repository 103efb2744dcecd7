/*
 * Handles account actions in two groups. Login, verification code, nickname, phone, registration
 * and push or recommendation sync each build a fresh ARRequest from caller entries and
 * AccountInfo, and return what ARCorrespond.post gives back. The last four methods instead run SQL
 * on a local login table through DBController. The remote methods share only the static
 * AccountInfo fields. The local methods share the login table: insertUser adds rows,
 * deleteUserByName removes matching rows, getUserAll lists rows with the highest id first, and
 * getMsgById counts matches.
 */
package hcdl.Stock.SimulationStock.buz;

import android.content.Context;

import hcdl.Stock.SimulationStock.conn.ARCorrespond;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.dao.DBController;
import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.model.AccountInfo;

public class LoginManager 
{
	public static ARResponse login(Context context,ARRequest request)
	{
		ARRequest requestLogin = new ARRequest();
        requestLogin.setBranchNo(10);
        requestLogin.setFunctionNo(570103);
        // Caller keys userName and passWord, spelled in mixed case, map to i_mobile_number and
        // i_passwd.
        requestLogin.setParam("i_mobile_number", (String) request.getParam().get("userName"));
        requestLogin.setParam("i_passwd", (String) request.getParam().get("passWord"));
   		requestLogin.setParam("i_log_userid", AccountInfo.userId);
        requestLogin.setParam("i_miei", AccountInfo.deviceid);
		ARResponse response=ARCorrespond.post(context, requestLogin);
		return response;
	}
	
	public static ARResponse SendCode(Context context,ARRequest request){
		ARRequest requestCode=new ARRequest();
		// Unlike login, this sets no branch number, so whatever ARRequest holds without
		// setBranchNo is sent. The same is true of every later remote method in this class.
		requestCode.setFunctionNo(570100);
		// The phone number comes from caller key "PhoneNo".
		requestCode.setParam("i_mobile_number", (String) request.getParam().get("PhoneNo"));
   		requestCode.setParam("i_log_userid", AccountInfo.userId);
        requestCode.setParam("i_miei", AccountInfo.deviceid);
		ARResponse response=ARCorrespond.post(context, requestCode);
		return response;
	}
	
	public static ARResponse SendNick(Context context,ARRequest request){
		ARRequest requestNick=new ARRequest();
		requestNick.setFunctionNo(570101);
		requestNick.setParam("i_nickname", (String) request.getParam().get("nick"));
   		requestNick.setParam("i_log_userid", AccountInfo.userId);
        requestNick.setParam("i_miei", AccountInfo.deviceid);
		ARResponse response=ARCorrespond.post(context, requestNick);
		return response;
	}
	
	
	/**
	 * Sends the nickname together with i_client_id taken from "userid" under function 570122,
	 * whereas SendNick sends the nickname alone under 570101.
	 */
	public static ARResponse SendNickEdit(Context context,ARRequest request){
		ARRequest requestNick=new ARRequest();
		requestNick.setFunctionNo(570122);
		requestNick.setParam("i_client_id", (String) request.getParam().get("userid"));
		requestNick.setParam("i_nickname", (String) request.getParam().get("nick"));
   		requestNick.setParam("i_log_userid", AccountInfo.userId);
        requestNick.setParam("i_miei", AccountInfo.deviceid);
		ARResponse response=ARCorrespond.post(context, requestNick);
		return response;
	}
	
	public static ARResponse SendPhone(Context context,ARRequest request){
		ARRequest requestPhone=new ARRequest();
		requestPhone.setFunctionNo(570112);
		// The server key here is i_mobilenum, not the i_mobile_number used by login and register.
		requestPhone.setParam("i_mobilenum", (String) request.getParam().get("phone"));
   		requestPhone.setParam("i_log_userid", AccountInfo.userId);
        requestPhone.setParam("i_miei", AccountInfo.deviceid);
		ARResponse response=ARCorrespond.post(context, requestPhone);
		return response;
	}
	
	public static ARResponse register(Context context, ARRequest request){
		ARRequest requestRegister=new ARRequest();
		// Maps six caller keys: nick, PhoneNo, password (lower case, unlike login's passWord),
		// code, photo and rePhoneNo. i_content_id is always "1".
		requestRegister.setFunctionNo(570102);
		requestRegister.setParam("i_nickname", (String) request.getParam().get("nick"));
		requestRegister.setParam("i_mobile_number", (String) request.getParam().get("PhoneNo"));
		requestRegister.setParam("i_passwd", (String) request.getParam().get("password"));
		requestRegister.setParam("i_verify_code", (String) request.getParam().get("code"));
		requestRegister.setParam("i_personal_image", (String) request.getParam().get("photo"));
		requestRegister.setParam("i_recommend", (String) request.getParam().get("rePhoneNo"));
		requestRegister.setParam("i_content_id", "1");
		requestRegister.setParam("i_log_userid", AccountInfo.userId);
        requestRegister.setParam("i_miei", AccountInfo.deviceid);
        ARResponse response=ARCorrespond.post(context, requestRegister);
		return response;
	}
	
	public static ARResponse SyncPushInfo(Context context,ARRequest request){
		ARRequest requestPush=new ARRequest();
		requestPush.setFunctionNo(570141);
		requestPush.setParam("i_client_id", (String) request.getParam().get("userid"));
		// The two push ids come from caller keys bduserid and channelid, and the OS type comes
		// from "type".
		requestPush.setParam("i_baidu_user_id", (String) request.getParam().get("bduserid"));
		requestPush.setParam("i_baidu_channel_id", (String) request.getParam().get("channelid"));
		requestPush.setParam("i_os_type", (String) request.getParam().get("type"));
		requestPush.setParam("i_log_userid", AccountInfo.userId);
        requestPush.setParam("i_miei", AccountInfo.deviceid);
		ARResponse response=ARCorrespond.post(context, requestPush);
		return response;
	}
	
	public static ARResponse SyncRecommendInfo(Context context,ARRequest request){
		ARRequest requestReInfo=new ARRequest();
		requestReInfo.setFunctionNo(570163);
		requestReInfo.setParam("i_mobile_num", (String) request.getParam().get("phone"));
		requestReInfo.setParam("i_app_version", (String) request.getParam().get("appversion"));
		requestReInfo.setParam("i_os_version", (String) request.getParam().get("osversion"));
		// i_channel_id is filled from caller key "tgphoneno".
		requestReInfo.setParam("i_channel_id", (String) request.getParam().get("tgphoneno"));
		// This is the only method whose i_miei comes from the caller (key "imei") rather than
		// AccountInfo.deviceid.
		requestReInfo.setParam("i_miei", (String) request.getParam().get("imei"));
		requestReInfo.setParam("i_mobile_type", (String) request.getParam().get("type"));
		requestReInfo.setParam("i_log_userid", AccountInfo.userId);
		ARResponse response=ARCorrespond.post(context, requestReInfo);
		return response;
	}
	
	
	
	
	
	
	public static ARResponse getUserAll(Context context){
		// The statement has no placeholders, so null is passed as the argument array; rows come
		// back with the highest id first.
		String sql="select * from login order by id desc";
		ARResponse response=DBController.query(context, sql, null);
		return response;
		
	}

	/**
	 * Does not look for an existing row, so two calls with the same id add two rows unless the
	 * table itself refuses them.
	 */
	public static void insertUser(Context context,String userid){
		String sql="insert into login (userId) values(?)";
		String  info=DBController.update(context, sql, new String[]{userid});
		// The status string from DBController.update is only logged, not returned, so callers
		// cannot see whether the insert worked.
		CJLog.print("插入用户----->"+info);
	}

	public static String deleteUserByName(Context context, String userId){
		// Removes every row whose userId equals the argument; the id is bound as a parameter
		// rather than joined into the SQL text.
		String sql="delete from login where userId=?";
		String  resultInfo=DBController.update(context, sql, new String[]{userId});
		return resultInfo;
	}
	
	public static int getMsgById(Context context,String userId){
		String sql="select * from login where userId=?";
		ARResponse response=DBController.query(context, sql, new String[]{userId});
		// Returns response.getRowNum() for rows matching userId rather than any row data; values
		// above 1 are possible because insertUser allows duplicates.
		return response.getRowNum();
	}
}
