/*
 * Builds requests for stock comments and feedback. Each method copies selected entries out of the
 * caller's params into a fresh ARRequest under server field names. It then adds branch 10, its
 * function number, and the user id and device id from AccountInfo, posts the request through
 * ARCorrespond and returns the ARResponse unchanged.
 */
package hcdl.Stock.SimulationStock.buz;

import android.content.Context;

import hcdl.Stock.SimulationStock.conn.ARCorrespond;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.model.AccountInfo;

/**
 * 评论管理类
 */
public class CommentManager {
	/**
	 * 发表股吧评论
	 * 
	 * @param context
	 * @param params
	 * @return
	 */
	public static ARResponse putStockComment(Context context, ARRequest params) {
		ARRequest request = new ARRequest();
		request.setBranchNo(10);
		request.setFunctionNo(570011);
		// Each entry is cast to String, so a non-String value throws ClassCastException while a
		// null value is passed on as null.
		request.setParam("i_secu_code", (String) params.getParam().get("code"));
		request.setParam("i_user_id", (String) params.getParam().get("userid"));
		request.setParam("i_title", (String) params.getParam().get("title"));
		request.setParam("i_pub_msg", (String) params.getParam().get("content"));
		// The userid from params fills i_user_id while AccountInfo.userId fills i_log_userid, so
		// the two values can differ.
		request.setParam("i_log_userid", AccountInfo.userId);
		request.setParam("i_miei", AccountInfo.deviceid);
		ARResponse response = ARCorrespond.post(context, request);

		return response;
	}

	/**
	 * 提交意见反馈交互
	 * 
	 * @param context
	 * @param params
	 * @return
	 */
	public static ARResponse putSuggestion(Context context, ARRequest params) {
		ARRequest request = new ARRequest();
		request.setBranchNo(10);
		request.setFunctionNo(570076);
		request.setParam("i_user_id", (String) params.getParam().get("userid"));
		request.setParam("i_title", (String) params.getParam().get("title"));
		// Feedback text goes under i_fd_content rather than the i_pub_msg field that
		// putStockComment uses for the comment body.
		request.setParam("i_fd_content", (String) params.getParam().get("content"));
		request.setParam("i_log_userid", AccountInfo.userId);
		request.setParam("i_miei", AccountInfo.deviceid);
		ARResponse response = ARCorrespond.post(context, request);

		return response;
	}

	/**
	 * 获取股吧评论列表
	 * 
	 * @param context
	 * @param params
	 * @return
	 */
	public static ARResponse getStockCommentList(Context context, ARRequest params) {
		ARRequest request = new ARRequest();
		request.setBranchNo(10);
		request.setFunctionNo(570012);
		request.setParam("i_secu_code", (String) params.getParam().get("code"));
		// page and count are forwarded as strings with no range or format check before posting.
		request.setParam("i_page_num", (String) params.getParam().get("page"));
		request.setParam("i_page_rows", (String) params.getParam().get("count"));
		request.setParam("i_log_userid", AccountInfo.userId);
		request.setParam("i_miei", AccountInfo.deviceid);

		ARResponse response = ARCorrespond.post(context, request);

		return response;
	}

	/**
	 * 获取用户评论列表
	 * 
	 * @param context
	 * @param params
	 * @return
	 */
	public static ARResponse getUserCommentList(Context context, ARRequest params) {
		ARRequest request = new ARRequest();
		request.setBranchNo(10);
		request.setFunctionNo(570013);
		request.setParam("i_user_id", (String) params.getParam().get("userid"));
		request.setParam("i_page_num", (String) params.getParam().get("page"));
		request.setParam("i_page_rows", (String) params.getParam().get("count"));
		// Unlike the stock comment list, this call also forwards msgid as i_msg_id next to the
		// user id and paging fields.
		request.setParam("i_msg_id", (String) params.getParam().get("msgid"));
		request.setParam("i_log_userid", AccountInfo.userId);
		request.setParam("i_miei", AccountInfo.deviceid);

		ARResponse response = ARCorrespond.post(context, request);

		return response;
	}

}
