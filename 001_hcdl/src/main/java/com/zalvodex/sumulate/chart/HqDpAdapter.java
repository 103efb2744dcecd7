/*
 * Shows a fixed set of index quotes. Its query names the codes explicitly, with direct always 1
 * since nothing here changes direction. Each load replaces the whole list through setData;
 * initData uses reason 1 and shows a progress dialog, while refreshData uses reason 2 without one.
 */
package com.zalvodex.sumulate.chart;

import android.content.Context;

import com.talvirex.utils.TCRS;

/**
 * 大盘适配器
 * 
 */
public class HqDpAdapter extends HqAdapter {

	private int direction = 1;

	public HqDpAdapter(Context context, int itemLayoutId,  int[] columnIds) {
		super(context, itemLayoutId, columnIds);
	}

	@Override
	protected final void onDataLoaded(int strategyId, TCRS newRs) {
		this.setData(newRs);
	}

	@Override
	protected String getURL() {
		StringBuffer url = new StringBuffer();

		url.append("tc_mfuncno=31000&");
		url.append("tc_sfuncno=4&");
		url.append("tc_isunicode=1&");
		url.append("field=1|2|3|4|6|11|12|13|14|15|16|17|18|19|20|21|22|23|24|25|26|27|28|29|30|31|32|8|7&");
		url.append("direct=" + direction + "&");
		url.append("code=000001.2|399001.1|399300.1|399101.1|399006.1|000902.2|399002.1|000003.2|399108.1");

		return url.toString();
	}

	public void initData() {
		requestData(1, true);
	}

	public void refreshData() {
		requestData(2, false);
	}

}
