/*
 * Builds and sends server requests for prize and ranking lists, and turns prize rows into maps for
 * list display. Each request method creates a fresh ARRequest with branch 10 and its own function
 * number, copies chosen entries from the caller's parameter map under the server's key names,
 * appends the user id and device id read from AccountInfo at call time, and posts it through
 * ARCorrespond, returning the response unchanged. getJP and getJPZhou then take such a response
 * and walk its rows, building one map per row with an icon, a name and a content text.
 */
package hcdl.Stock.SimulationStock.buz;

import android.content.Context;

import hcdl.Stock.SimulationStock.conn.ARCorrespond;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.model.AccountInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static methods and no fields, so calls share no state other than the static values in
 * AccountInfo.
 */
public class SpoilManager {
	/**
	 * 获得奖品排行列表
	 */
	public static ARResponse getMyOutCome(Context mc, ARRequest data) {
		// The caller's request only carries input values; a new request is built, so the caller's
		// other entries are not copied across.
		ARRequest request = new ARRequest();
		request.setBranchNo(10);
		request.setFunctionNo(570068);
		// Values are looked up by the client-side keys userid, page and count and cast to String;
		// a value of another type fails the cast with ClassCastException, and a missing key yields
		// null.
		request.setParam("i_user_id",
				(String) data.getParam().get("userid"));
		request.setParam("i_page_row",
				(String) data.getParam().get("page"));
		request.setParam("i_page_num",
				(String) data.getParam().get("count"));
		// Both identity values are read from static AccountInfo fields at the moment of the call,
		// so they are whatever account data is set at that time.
		request.setParam("i_log_userid", AccountInfo.userId);
		request.setParam("i_miei", AccountInfo.deviceid);
		// The method waits for post to return and hands back its response with no status check
		// here, so callers inspect the result themselves.
		ARResponse response = ARCorrespond.post(mc, request);
		return response;
	}

	/**
	 * 获得周奖品排行列表
	 */
	public static ARResponse getWeekUp(Context mc, ARRequest data) {
		// Same shape as getMyOutCome but sends no i_user_id, only the paging pair and the identity
		// pair.
		ARRequest request = new ARRequest();
		request.setBranchNo(10);
		request.setFunctionNo(570067);
		request.setParam("i_page_row",
				(String) data.getParam().get("page"));
		request.setParam("i_page_num",
				(String) data.getParam().get("count"));
		request.setParam("i_log_userid", AccountInfo.userId);
		request.setParam("i_miei", AccountInfo.deviceid);
		ARResponse response = ARCorrespond.post(mc, request);
		return response;
	}

	/**
	 * 获得月奖品排行列表
	 */
	public static ARResponse getMonthUp(Context mc, ARRequest data) {
		// Matches getWeekUp key for key; only the function number differs.
		ARRequest request = new ARRequest();
		request.setBranchNo(10);
		request.setFunctionNo(570066);
		request.setParam("i_page_row",
				(String) data.getParam().get("page"));
		request.setParam("i_page_num",
				(String) data.getParam().get("count"));
		request.setParam("i_log_userid", AccountInfo.userId);
		request.setParam("i_miei", AccountInfo.deviceid);
		ARResponse response = ARCorrespond.post(mc, request);
		return response;
	}

	/**
	 * 查询排行列表(按年)
	 */
	public static ARResponse getYEARCXJPLB(Context mc, ARRequest data) {
		// Forwards the caller's i_year entry under the same key name; no paging parameters are
		// sent.
		ARRequest request = new ARRequest();
		request.setBranchNo(10);
		request.setFunctionNo(570008);
		request.setParam("i_year",
				(String) data.getParam().get("i_year"));
		request.setParam("i_log_userid", AccountInfo.userId);
		request.setParam("i_miei", AccountInfo.deviceid);
		ARResponse response = ARCorrespond.post(mc, request);
		return response;
	}

	/**
	 * 查询排行列表(按周)
	 */
	public static ARResponse getWEEKCXJPLB(Context mc, ARRequest data) {
		// The caller's i_award_type value is passed through under the same name.
		ARRequest request = new ARRequest();
		request.setBranchNo(10);
		request.setFunctionNo(570020);
		request.setParam("i_award_type",
				(String) data.getParam().get("i_award_type"));
		request.setParam("i_log_userid", AccountInfo.userId);
		request.setParam("i_miei", AccountInfo.deviceid);
		ARResponse response = ARCorrespond.post(mc, request);
		return response;
	}

	/**
	 * 获得周盈利
	 */
	public static ARResponse getHjr(Context mc, ARRequest data) {
		// All four caller keys already use the server's names, unlike the userid/page/count style
		// of the methods above, so the caller's map must be filled with these exact keys.
		ARRequest request = new ARRequest();
		request.setBranchNo(10);
		request.setFunctionNo(570009);
		request.setParam("i_week",
				(String) data.getParam().get("i_week"));
		request.setParam("i_user_name",
				(String) data.getParam().get("i_user_name"));
		request.setParam("i_type",
				(String) data.getParam().get("i_type"));
		request.setParam("i_user_id",
				(String) data.getParam().get("i_user_id"));

		request.setParam("i_log_userid", AccountInfo.userId);
		request.setParam("i_miei", AccountInfo.deviceid);
		ARResponse response = ARCorrespond.post(mc, request);
		return response;
	}

	/**
	 * 获得月盈利
	 */
	public static ARResponse getMonthHjr(Context mc, ARRequest data) {
		// Mirrors getHjr with i_month in place of i_week and its own function number.
		ARRequest request = new ARRequest();
		request.setBranchNo(10);
		request.setFunctionNo(570079);
		request.setParam("i_month",
				(String) data.getParam().get("i_month"));
		request.setParam("i_user_name",
				(String) data.getParam().get("i_user_name"));
		request.setParam("i_type",
				(String) data.getParam().get("i_type"));
		request.setParam("i_user_id",
				(String) data.getParam().get("i_user_id"));

		request.setParam("i_log_userid", AccountInfo.userId);
		request.setParam("i_miei", AccountInfo.deviceid);
		ARResponse response = ARCorrespond.post(mc, request);
		return response;
	}

	/**
	 * 获得年排行
	 */
	public static ARResponse getYearRank(Context mc, ARRequest data) {
		// Paging here goes out as i_page and i_page_rows, again read under the server's own key
		// names.
		ARRequest request = new ARRequest();
		request.setBranchNo(10);
		request.setFunctionNo(570075);
		request.setParam("i_user_id",
				(String) data.getParam().get("i_user_id"));
		request.setParam("i_page", (String) data.getParam().get("i_page"));
		request.setParam("i_page_rows",
				(String) data.getParam().get("i_page_rows"));

		request.setParam("i_log_userid", AccountInfo.userId);
		request.setParam("i_miei", AccountInfo.deviceid);
		ARResponse response = ARCorrespond.post(mc, request);
		return response;
	}

	/**
	 * 获得活动奖品
	 */
	public static ARResponse getHjzp(Context mc, ARRequest data) {
		// Only the caller's i_client_id is forwarded besides the identity pair.
		ARRequest request = new ARRequest();
		request.setBranchNo(10);
		request.setFunctionNo(570114);
		request.setParam("i_client_id",
				(String) data.getParam().get("i_client_id"));

		request.setParam("i_log_userid", AccountInfo.userId);
		request.setParam("i_miei", AccountInfo.deviceid);
		ARResponse response = ARCorrespond.post(mc, request);
		return response;
	}

	/**
	 * 活动奖品查询
	 */
	public static ARResponse getHdjpcx(Context mc, ARRequest data) {
		// The caller's i_activity_type selects which activity's prizes are queried.
		ARRequest request = new ARRequest();
		request.setBranchNo(10);
		request.setFunctionNo(570308);
		request.setParam("i_activity_type",
				(String) data.getParam().get("i_activity_type"));
		request.setParam("i_log_userid", AccountInfo.userId);
		request.setParam("i_miei", AccountInfo.deviceid);
		ARResponse response = ARCorrespond.post(mc, request);
		return response;
	}

	/**
	 * 领取礼包——活动和推荐成功——立即领取
	 */
	public static ARResponse getRecommendHelp(Context mc, ARRequest data) {
		// No entry from data is read; the request carries only the identity pair.
		ARRequest request = new ARRequest();
		request.setBranchNo(10);
		request.setFunctionNo(570161);

		request.setParam("i_log_userid", AccountInfo.userId);
		request.setParam("i_miei", AccountInfo.deviceid);
		ARResponse response = ARCorrespond.post(mc, request);
		return response;
	}

	/**
	 * 获取奖期(实体奖品)
	 */
	public static ARResponse getqishu(Context mc, ARRequest data) {
		// Like getRecommendHelp, sends nothing but the identity pair under its own function
		// number.
		ARRequest request = new ARRequest();
		request.setBranchNo(10);
		request.setFunctionNo(570021);
		request.setParam("i_log_userid", AccountInfo.userId);
		request.setParam("i_miei", AccountInfo.deviceid);
		ARResponse response = ARCorrespond.post(mc, request);
		return response;
	}

	/**
	 * 奖品list转Map
	 */
	public static List<Map<String, String>> getJP(ARResponse response) {
		// Rows are visited in the response's order, and the row's position, not its ranking value,
		// decides the icon and label.
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < response.getRowNum(); i++) {
			// step(i) is called before the getValue reads so that they apply to row i.
			response.step(i);
			String ranking = response.getValue("ranking");
			String award_desc = response.getValue("award_desc");

			Map<String, String> map = new HashMap<String, String>();
			// ranking 序号    award_desc 奖项
			if (i == 0) {
				map.put("img", "cj_first_icon");
				map.put("name", "冠军");
				map.put("content", award_desc);
			} else if (i == 1) {
				map.put("img", "cj_two_icon");
				map.put("name", "亚军");
			    map.put("content", award_desc);
			} else if (i == 2) {
				map.put("img", "cj_three_icon");
				map.put("name", "季军");
			    map.put("content", award_desc);
			} else {
				map.put("img", "");
				map.put("name", ranking);
				map.put("content", award_desc);
			}
			list.add(map);
		}
		// A response with zero rows yields an empty list, not null.
		return list;
	}

	/**
	 * 奖品list转Map
	 */
	public static List<Map<String, String>> getJPZhou(ARResponse response) {
		// Builds the same maps as getJP, row for row, from the same two fields.
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < response.getRowNum(); i++) {
			response.step(i);
			String ranking = response.getValue("ranking");
			String award_desc = response.getValue("award_desc");

			Map<String, String> map = new HashMap<String, String>();
			// ranking 序号    award_desc 奖项
			if (i == 0) {
				map.put("img", "cj_first_icon");
				map.put("name", "冠军");
				map.put("content", award_desc);
			} else if (i == 1) {
				map.put("img", "cj_two_icon");
				map.put("name", "亚军");
			    map.put("content", award_desc);
			} else if (i == 2) {
				map.put("img", "cj_three_icon");
				map.put("name", "季军");
			    map.put("content", award_desc);
			} else {
				map.put("img", "");
				map.put("name", ranking);
				map.put("content", award_desc);
			}
			list.add(map);
		}
		return list;
	}

}
