/*
 * Shows a paged, server-sorted ranking whose query is assembled from the filter, sort type,
 * direction, offset and page size held below. loadPm chooses the filter, setSort chooses the
 * server sort, and nextPage advances the offset. onDataLoaded replaces, appends to or trims the
 * list according to the strategy id it receives.
 */
package com.zalvodex.sumulate.chart;

import android.content.Context;

import com.talvirex.utils.TCRS;

/**
 * 排行适配器
 * 
 */
public class HqRankAdapter extends HqAdapter {

	// only for request
	private int direction = 1; // 1:降序,0:升序
	/**
	 * Start index for the next request. It is reset to 0 by every call except nextPage and
	 * autoRefreshData.
	 */
	private int offset = 0;
	private int pageSize = 20;// 当前页数量
	/**
	 * Holds either a query fragment or the value "ETF", which switches getURL to a different
	 * request shape.
	 */
	private String filterParams = "market=1|2&class=100&";
	private String marketIds= "1|2";
	private String classId = "3";
	private int sortType = 21;
	private int reserved = 0;

	public HqRankAdapter(Context context, int itemLayoutId,int[] columnIds) {
		super(context, itemLayoutId, columnIds);
	}

	@Override
	protected final void onDataLoaded(int strategyId, TCRS newRs) {

		// 3 appends through mergeData, 2 trims the tail and merges through deleteAndMerge, and
		// anything else replaces. These match the reasons passed by nextPage (3), autoRefreshData
		// (2) and the other loaders (1).
		if (strategyId == 3)
			mergeData(newRs);
		else if(strategyId == 2)
			deleteAndMerge(newRs);
		else
			setData(newRs);
	}

	@Override
	public String getURL() {
		StringBuffer url = new StringBuffer();

		if (!filterParams.equals("ETF")) {
			url.append("tc_mfuncno=31000&tc_sfuncno=3&");
			url.append("field=1|2|3|4|6|11|12|13|14|15|16|17|18|19|20|21|22|23|24|25|26|27|28|29|30|31|32|8|7&");
			url.append(filterParams);
			url.append("type=" + sortType + "&");
			url.append("direct=" + direction + "&");
			url.append("tc_isunicode=1&");
			url.append("hwID=000000000000000&");
			url.append("offset=" + offset + "&");
			url.append("count=" + pageSize);
			url.append("&zhpf=1");
		} else {
			url.append("tc_mfuncno=504&tc_sfuncno=26&");
			url.append("field=1|2|3|4|6|11|12|13|14|15|16|17|18|19|20|21|22|23|24|25|26|27|28|29|30|31|32|8|7&");
			// The ETF request sorts by the field name with "asc" or "desc", and asks from offset 0
			// for count 99999, so offset and pageSize do not affect it.
			if (direction == 0)
				url.append("direct=" + "asc" + "&");
			else
				url.append("direct=" + "desc" + "&");
			url.append("sort=" + sortField + "&");
			url.append("count=" + "99999" + "&");
			url.append("offset=" + "0" + "&");
			url.append("tc_isunicode=1&");
			url.append("hwID=000000000000000&");
			url.append("&zhpf=1");
		}
		return url.toString();
	}

	public void initData() {
		offset = 0;
		requestData(1, true);
	}

	public void refreshData() {
		offset = 0;
		requestData(1, false);
	}

	public void nextPage() {
		// Example: from offset 0, successive calls request 20, then 40, each appended after the
		// rows already held.
		offset += pageSize;
		if (offset < 0)
			offset = 0;
		requestData(3, false);
	}

	public void autoRefreshData() {
		requestData(2, false);
	}

	public void loadPm(int pmType) {

		// 按类型切换市场与类别
		switch (pmType) {
		case 0:
			marketIds = "1|2";
			classId = "100";
			filterParams = "market=1|2&class=100&";
			break;
		case 1:
			marketIds = "2";
			classId = "100";
			filterParams = "market=2&class=100&";
			break;
		case 2:
			marketIds = "1";
			classId = "100";
			filterParams = "market=1&class=100&";
			break;
		case 3:
			marketIds = "1";
			classId = "1001";
			filterParams = "market=1&class=1001&";
			break;
		case 4:
			marketIds = "1";
			classId = "1002";
			filterParams = "market=1&class=1002&";
			break;
		// ETF
		case 5:
			marketIds = "5";
			classId = "110";
			filterParams="ETF";
			break;
		}

		offset = 0;
		requestData(1, true);
	}

	@Override
	public void setSort(String fieldName, int sortDirect) {
		this.sortField = fieldName;
		sortOrder = sortDirect;
		// A field not listed here leaves sortType at its previous value, although sortField still
		// changes.
		if ("zjcj".equals(this.sortField)) {
			sortType = 16;
		} else if ("zdf".equals(this.sortField)) {
			sortType = 21;
		} else if ("zhd".equals(this.sortField)) {
			sortType = 20;
		} else if ("cjsl".equals(this.sortField)) {
			sortType = 17;
		} else if ("zgcj".equals(this.sortField)) {
			sortType = 14;
		} else if ("zdcj".equals(this.sortField)) {
			sortType = 15;
		}

		// Only RS_SORT_ASC gives direction 0, so RS_SORT_NOT requests the same descending order as
		// RS_SORT_DESC.
		if (sortOrder == HqAdapter.RS_SORT_ASC)
			direction = 0;
		else
			direction = 1;

		offset = 0;
		// Unlike the base method, it does not re-sort the rows it already holds. It reloads from
		// offset 0, and parseRequestData then sorts the result locally when sortOrder is set.
		requestData(1, false);
	}

}
