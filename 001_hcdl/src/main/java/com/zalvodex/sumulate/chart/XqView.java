/*
 * Holds a code and name and sends a quote request for them, parsed by an XqDataParser bound to
 * this object. A preset code and name are used until setCode and setName replace them. The
 * caller-supplied XqViewHolder holds the text cells, and an XqMessageHandler is kept in handler.
 */
package com.zalvodex.sumulate.chart;

import android.content.Context;
import android.os.Handler;

import com.talvirex.chart.Utils;
import com.talvirex.net.face.NET_AsyncTask;
import com.talvirex.utils.TCRS;

public class XqView {

	protected String logTag = "XqView";

	public static final String FIELD = "1|2|3|4|6|11|12|13|14|15|16|17|18|19|20|21|22|23|24|25|26|27|28|29|30|31|32|35|99|100";

	Handler handler = new XqMessageHandler(this);

	String code = "600248";
	String name = "延长化建";
	TCRS[] results;
	XqViewHolder viewHolder;

	private Context context;

	public XqView(Context context)
	{
		this.context = context;
	}

	final void sendRequest(boolean showProgressDialog)
	{
		// A new parser and task lookup are made on every call.
		XqDataParser parser = new XqDataParser(this, (byte) 0);
		NET_AsyncTask asyncTask = NET_AsyncTask.getNET_AsyncTask(context, ChartSystem.getInstance(context).createCommServ());
		asyncTask.setShowProgressDialog(showProgressDialog);

		StringBuffer sb = new StringBuffer();
		// This follows the same rule as WdView.wdURL. A code that isMaketCode rejects is
		// upper-cased, written back into code and searched as a pattern with up to 10 results. A
		// market code asks for FIELD with delay=0.
		if (!Utils.isMaketCode(code))
		{
			sb.append("TC_MFUNCNO=31000&");
			code = code.toUpperCase();
			sb.append("TC_SFUNCNO=10&");
			sb.append("pattern=" + code + "&");
			sb.append("type=1&offset=0&count=10");
		}else{
			sb.append("tc_mfuncno=31000&tc_sfuncno=4&");
			sb.append("code=" + code + "&");
			sb.append("field=" + FIELD + "&");
			sb.append("delay=0");
		}
		asyncTask.sendRequest(1, sb.toString(), parser);
	}

	public void loadFsData(boolean showProgressDialog)
	{
		sendRequest(showProgressDialog);
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setViewHolder(XqViewHolder viewHolder)
	{
		this.viewHolder = viewHolder;
	}

}
