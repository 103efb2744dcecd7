/*
 * Sends account and profile requests: profile edit, password change, password recovery by phone,
 * detailed user info, score history and operation history. Every method builds a new ARRequest for
 * branch 10, renames the caller's keys to the server's, appends the AccountInfo user id and device
 * id, and returns the ARCorrespond response unchanged.
 */
package hcdl.Stock.SimulationStock.buz;

import android.content.Context;

import hcdl.Stock.SimulationStock.conn.ARCorrespond;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.model.AccountInfo;

public class UserInfoManager {
	/**
	 * 修改个人信息
	 */
	public static ARResponse editInfo(Context mc, ARRequest data) {
		ARRequest request = new ARRequest();
		request.setBranchNo(10);
		request.setFunctionNo(570107);
		// All eleven profile fields are sent on every call; a key missing from the map is looked
		// up as null and handed to setParam as such.
		request.setParam("i_client_id",
				(String) data.getParam().get("userid"));
		request.setParam("i_nickname",
				(String) data.getParam().get("nick"));
		request.setParam("i_sex", (String) data.getParam().get("sex"));
		request.setParam("i_birthday",
				(String) data.getParam().get("birthday"));
		request.setParam("i_name", (String) data.getParam().get("name"));
		request.setParam("i_idcard",
				(String) data.getParam().get("idcard"));
		request.setParam("i_mobile_number",
				(String) data.getParam().get("mobile"));
		request.setParam("i_personal_image",
				(String) data.getParam().get("photo"));
		request.setParam("i_city", (String) data.getParam().get("city"));
		request.setParam("i_address",
				(String) data.getParam().get("address"));
		request.setParam("i_motto", (String) data.getParam().get("motto"));

		request.setParam("i_log_userid", AccountInfo.userId);
		request.setParam("i_miei", AccountInfo.deviceid);
		ARResponse response = ARCorrespond.post(mc, request);
		return response;
	}

	/**
	 * 修改密码
	 */
	public static ARResponse editPasswd(Context mc, ARRequest data) {
		ARRequest request = new ARRequest();
		request.setBranchNo(10);
		request.setFunctionNo(570104);
		request.setParam("i_client_id",
				(String) data.getParam().get("userid"));
		// Old and new password values go out exactly as the caller supplied them.
		request.setParam("i_old_passwd",
				(String) data.getParam().get("oldpasswd"));
		request.setParam("i_new_passwd",
				(String) data.getParam().get("newpasswd"));

		request.setParam("i_log_userid", AccountInfo.userId);
		request.setParam("i_miei", AccountInfo.deviceid);
		ARResponse response = ARCorrespond.post(mc, request);
		return response;
	}

	/**
	 * 找回密码
	 */
	public static ARResponse rePasswd(Context mc, ARRequest data) {
		ARRequest request = new ARRequest();
		request.setBranchNo(10);
		request.setFunctionNo(570105);
		// Both mdpasswd and passwd are sent, as i_encrypt_passwd and i_noencrypt_passwd, together
		// with the phone number and the verification code.
		request.setParam("i_mobile_number",
				(String) data.getParam().get("phone"));
		request.setParam("i_encrypt_passwd",
				(String) data.getParam().get("mdpasswd"));
		request.setParam("i_noencrypt_passwd",
				(String) data.getParam().get("passwd"));
		request.setParam("i_verify_code",
				(String) data.getParam().get("code"));

		request.setParam("i_log_userid", AccountInfo.userId);
		request.setParam("i_miei", AccountInfo.deviceid);
		ARResponse response = ARCorrespond.post(mc, request);
		return response;
	}

	/**
	 * 获取详细信息
	 */
	public static ARResponse getUserInfo(Context mc, ARRequest data) {
		ARRequest request = new ARRequest();
		request.setBranchNo(10);
		request.setFunctionNo(570115);
		// userid goes out as i_clientlogin_id and reuserid as i_clientqry_id, so two different
		// accounts can be named in one request.
		request.setParam("i_clientlogin_id",
				(String) data.getParam().get("userid"));
		request.setParam("i_clientqry_id",
				(String) data.getParam().get("reuserid"));

		request.setParam("i_log_userid", AccountInfo.userId);
		request.setParam("i_miei", AccountInfo.deviceid);
		ARResponse response = ARCorrespond.post(mc, request);
		return response;
	}

	/**
	 * 用户列表流水
	 */
	public static ARResponse getUserScoreList(Context mc, ARRequest data) {
		ARRequest request = new ARRequest();
		request.setBranchNo(10);
		request.setFunctionNo(570077);
		// This query uses i_user_id where most other methods here send i_client_id for the same
		// userid entry.
		request.setParam("i_user_id",
				(String) data.getParam().get("userid"));
		request.setParam("i_page_num",
				(String) data.getParam().get("page"));
		request.setParam("i_page_count",
				(String) data.getParam().get("count"));

		request.setParam("i_log_userid", AccountInfo.userId);
		request.setParam("i_miei", AccountInfo.deviceid);
		ARResponse response = ARCorrespond.post(mc, request);
		return response;
	}

	/**
	 * 操作信息查询
	 */
	public static ARResponse getOperationInfo(Context mc, ARRequest data) {
		ARRequest request = new ARRequest();
		request.setBranchNo(10);
		request.setFunctionNo(570309);
		request.setParam("i_client_id",
				(String) data.getParam().get("userid"));
		// The caller's type entry becomes i_is_today, and fuserid is sent as i_fs_client as in
		// listPosition.
		request.setParam("i_is_today",
				(String) data.getParam().get("type"));
		request.setParam("i_page_num",
				(String) data.getParam().get("page"));
		request.setParam("i_page_count",
				(String) data.getParam().get("count"));
		request.setParam("i_fs_client",
				(String) data.getParam().get("fuserid"));

		request.setParam("i_log_userid", AccountInfo.userId);
		request.setParam("i_miei", AccountInfo.deviceid);
		ARResponse response = ARCorrespond.post(mc, request);
		return response;
	}

}
