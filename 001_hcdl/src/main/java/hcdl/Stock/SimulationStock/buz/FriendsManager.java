/*
 * Builds and posts social-feature requests: square lists, rankings and ranking search, follow
 * lists and the follow toggle, friend counts and lists, replies, user rank and a help hint. Each
 * static method stands alone. It creates a fresh ARRequest, copies named entries from the caller's
 * params into server field names, and adds branch 10, its function number and the current
 * AccountInfo user and device ids. It returns whatever ARCorrespond.post gives back. No state is
 * kept between calls, so AccountInfo's static fields at the moment of the call are the only shared
 * input.
 */
package hcdl.Stock.SimulationStock.buz;

import android.content.Context;

import hcdl.Stock.SimulationStock.conn.ARCorrespond;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.model.AccountInfo;

/**
 * 好友管理类
 */
public class FriendsManager {
	/**
	 * 获取广场列表数据
	 * 
	 * @param context
	 * @param params
	 * @return
	 */
	public static ARResponse getQuareList(Context context, ARRequest params) {
		ARRequest request = new ARRequest();
		request.setBranchNo(10);
		// Besides the user id and paging, the square list forwards type and content from params
		// unchanged.
		request.setFunctionNo(570003);
		// Each params entry is cast to String, so a non-String value throws ClassCastException
		// while a null is sent as null.
		request.setParam("i_user_id", (String) params.getParam().get("userid"));
		request.setParam("i_page_num", (String) params.getParam().get("page"));
		request.setParam("i_page_rows", (String) params.getParam().get("count"));
		request.setParam("i_type", (String) params.getParam().get("type"));
		request.setParam("i_input_content", (String) params.getParam().get("content"));
		// AccountInfo.userId and deviceid are static fields read when the method runs, so the
		// request carries whatever values they hold at that moment.
		request.setParam("i_log_userid", AccountInfo.userId);
		request.setParam("i_miei", AccountInfo.deviceid);

		// The response is returned without any check, so error handling falls to the caller.
		ARResponse response = ARCorrespond.post(context, request);
		return response;
	}

	/**
	 * 获取排行榜详细信息页面
	 * 
	 * @param context
	 * @param params
	 * @return
	 */
	public static ARResponse getRankingList(Context context, ARRequest params) {
		ARRequest request = new ARRequest();
		request.setBranchNo(10);
		request.setFunctionNo(570006);
		// The caller's flag entry becomes i_period; getMyRanking and getRankSearchList map flag
		// the same way.
		request.setParam("i_period", (String) params.getParam().get("flag"));
		request.setParam("i_page_num", (String) params.getParam().get("page"));
		request.setParam("i_page_rows", (String) params.getParam().get("count"));
		request.setParam("i_type", (String) params.getParam().get("type"));
		// Search text goes out as i_search_content here, while searchRankingList sends its text as
		// i_content under another function number.
		request.setParam("i_search_content", (String) params.getParam().get("content"));
		request.setParam("i_log_userid", AccountInfo.userId);
		request.setParam("i_miei", AccountInfo.deviceid);

		ARResponse response = ARCorrespond.post(context, request);
		return response;

	}

	/**
	 * 搜索排行榜
	 * 
	 * @param context
	 * @param params
	 * @return
	 */
	public static ARResponse searchRankingList(Context context, ARRequest params) {

		ARRequest request = new ARRequest();
		request.setBranchNo(10);
		// This search uses its own field names, i_search_type, i_content and i_page in place of
		// i_page_num, so the params keys do not land on the same fields as in getRankingList.
		request.setFunctionNo(570178);
		request.setParam("i_search_type", (String) params.getParam().get("type"));
		request.setParam("i_content", (String) params.getParam().get("content"));
		request.setParam("i_page_rows", (String) params.getParam().get("count"));
		request.setParam("i_page", (String) params.getParam().get("page"));
		request.setParam("i_log_userid", AccountInfo.userId);
		request.setParam("i_miei", AccountInfo.deviceid);

		ARResponse response = ARCorrespond.post(context, request);
		return response;

	}

	/**
	 * 获取帮助提示内容
	 * 
	 * @param context
	 * @param params
	 * @return
	 */
	public static ARResponse GetHelpInfo(Context context, ARRequest params) {
		// Fetches help text using the same request shape as HelpManager.getHelpInfo but under a
		// different function number and field.
		ARRequest request = new ARRequest();
		request.setBranchNo(10);
		request.setFunctionNo(570177);
		// The caller supplies the help item under the key id, which is sent as i_thm_id.
		request.setParam("i_thm_id", (String) params.getParam().get("id"));
		request.setParam("i_log_userid", AccountInfo.userId);
		request.setParam("i_miei", AccountInfo.deviceid);

		ARResponse response = ARCorrespond.post(context, request);
		return response;
	}

	/**
	 * 获取我的排名列表
	 * 
	 * @param context
	 * @param params
	 * @return
	 */
	public static ARResponse getMyRanking(Context context, ARRequest params) {
		ARRequest request = new ARRequest();
		request.setBranchNo(10);
		request.setFunctionNo(570096);
		// Only userid and flag are forwarded, and no paging fields are set.
		request.setParam("i_user_id", (String) params.getParam().get("userid"));
		request.setParam("i_period", (String) params.getParam().get("flag"));
		request.setParam("i_log_userid", AccountInfo.userId);
		request.setParam("i_miei", AccountInfo.deviceid);

		ARResponse response = ARCorrespond.post(context, request);
		return response;
	}

	/**
	 * 获取排行榜列表
	 * 
	 * @param context
	 * @param params
	 * @return
	 */
	public static ARResponse getRankSearchList(Context context, ARRequest params) {
		ARRequest request = new ARRequest();
		request.setBranchNo(10);
		// This uses the same function number as getRankingList but leaves type and content unset,
		// so only the period and paging reach the server.
		request.setFunctionNo(570006);
		request.setParam("i_period", (String) params.getParam().get("flag"));
		request.setParam("i_page_num", (String) params.getParam().get("page"));
		request.setParam("i_page_rows", (String) params.getParam().get("count"));
		request.setParam("i_log_userid", AccountInfo.userId);
		request.setParam("i_miei", AccountInfo.deviceid);

		ARResponse response = ARCorrespond.post(context, request);
		return response;
	}

	/**
	 * 获取关注好友列表
	 * 
	 * @param context
	 * @param params
	 * @return
	 */
	public static ARResponse getStarList(Context context, ARRequest params) {
		ARRequest request = new ARRequest();
		request.setBranchNo(10);
		// Reads the same three params entries as getMyStarList; only the function number differs.
		request.setFunctionNo(570007);
		request.setParam("i_page_num", (String) params.getParam().get("page"));
		request.setParam("i_page_rows", (String) params.getParam().get("count"));
		request.setParam("i_user_id", (String) params.getParam().get("userid"));
		request.setParam("i_log_userid", AccountInfo.userId);
		request.setParam("i_miei", AccountInfo.deviceid);

		ARResponse response = ARCorrespond.post(context, request);
		return response;
	}

	/**
	 * 获取自己关注的好友列表
	 * 
	 * @param context
	 * @param params
	 * @return
	 */
	public static ARResponse getMyStarList(Context context, ARRequest params) {
		ARRequest request = new ARRequest();
		request.setBranchNo(10);
		request.setFunctionNo(570038);
		request.setParam("i_page_num", (String) params.getParam().get("page"));
		request.setParam("i_page_rows", (String) params.getParam().get("count"));
		request.setParam("i_user_id", (String) params.getParam().get("userid"));
		request.setParam("i_log_userid", AccountInfo.userId);
		request.setParam("i_miei", AccountInfo.deviceid);

		ARResponse response = ARCorrespond.post(context, request);
		return response;
	}

	/**
	 * 设置是否要关注
	 * 
	 * @param context
	 * @param params
	 * @return
	 */
	public static ARResponse setFoucs(Context context, ARRequest params) {
		ARRequest request = new ARRequest();
		request.setBranchNo(10);
		request.setFunctionNo(570002);
		// attenuserid is sent as i_atten_id and type as i_oper_type, so the operation performed
		// depends on the type value the caller supplies.
		request.setParam("i_user_id", (String) params.getParam().get("userid"));
		request.setParam("i_atten_id", (String) params.getParam().get("attenuserid"));
		request.setParam("i_oper_type", (String) params.getParam().get("type"));
		request.setParam("i_log_userid", AccountInfo.userId);
		request.setParam("i_miei", AccountInfo.deviceid);

		ARResponse response = ARCorrespond.post(context, request);
		return response;
	}

	/**
	 * 获取好友数量
	 * 
	 * @param context
	 * @param params
	 * @return
	 */
	public static ARResponse getFriendsCount(Context context, ARRequest params) {
		ARRequest request = new ARRequest();
		request.setBranchNo(10);
		// The count query needs only the caller's userid plus the standard login and device
		// fields.
		request.setFunctionNo(570000);
		request.setParam("i_user_id", (String) params.getParam().get("userid"));
		request.setParam("i_log_userid", AccountInfo.userId);
		request.setParam("i_miei", AccountInfo.deviceid);

		ARResponse response = ARCorrespond.post(context, request);
		return response;
	}

	/**
	 * 获取好友列表
	 * 
	 * @param context
	 * @param params
	 * @return
	 */
	public static ARResponse getFriendsList(Context context, ARRequest params) {
		ARRequest request = new ARRequest();
		request.setBranchNo(10);
		request.setFunctionNo(570001);
		request.setParam("i_user_id", (String) params.getParam().get("userid"));
		// type is forwarded as i_type alongside the user id and paging entries.
		request.setParam("i_type", (String) params.getParam().get("type"));
		request.setParam("i_page_num", (String) params.getParam().get("page"));
		request.setParam("i_page_row", (String) params.getParam().get("count"));
		request.setParam("i_log_userid", AccountInfo.userId);
		request.setParam("i_miei", AccountInfo.deviceid);

		ARResponse response = ARCorrespond.post(context, request);
		return response;
	}

	/**
	 * 发表回复
	 * 
	 * @param context
	 * @param params
	 * @return
	 */
	public static ARResponse putReMessage(Context context, ARRequest params) {
		ARRequest request = new ARRequest();
		request.setBranchNo(10);
		request.setFunctionNo(570005);
		// The caller's userid becomes i_reply_user_id and msgid becomes i_pub_msg_id; getReMessage
		// reads replies with the same msgid sent as i_msg_id.
		request.setParam("i_reply_user_id", (String) params.getParam().get("userid"));
		request.setParam("i_pub_msg_id", (String) params.getParam().get("msgid"));
		request.setParam("i_reply_content", (String) params.getParam().get("content"));
		request.setParam("i_log_userid", AccountInfo.userId);
		request.setParam("i_miei", AccountInfo.deviceid);

		ARResponse response = ARCorrespond.post(context, request);
		return response;
	}

	/**
	 * 获取回复列表接口
	 * 
	 * @param context
	 * @param params
	 * @return
	 */
	public static ARResponse getReMessage(Context context, ARRequest params) {
		ARRequest request = new ARRequest();
		request.setBranchNo(10);
		request.setFunctionNo(570004);
		request.setParam("i_msg_id", (String) params.getParam().get("msgid"));
		request.setParam("i_page_num", (String) params.getParam().get("page"));
		request.setParam("i_page_rows", (String) params.getParam().get("count"));
		request.setParam("i_log_userid", AccountInfo.userId);
		request.setParam("i_miei", AccountInfo.deviceid);

		ARResponse response = ARCorrespond.post(context, request);
		return response;
	}

	/**
	 * 获取用户排名信息
	 * 
	 * @param context
	 * @param params
	 * @return
	 */
	public static ARResponse getUserRank(Context context, ARRequest params) {
		ARRequest request = new ARRequest();
		request.setBranchNo(10);
		request.setFunctionNo(572000);
		// Only the userid entry is read from params for this rank lookup.
		request.setParam("i_user_id", (String) params.getParam().get("userid"));
		request.setParam("i_log_userid", AccountInfo.userId);
		request.setParam("i_miei", AccountInfo.deviceid);

		ARResponse response = ARCorrespond.post(context, request);
		return response;
	}
}
