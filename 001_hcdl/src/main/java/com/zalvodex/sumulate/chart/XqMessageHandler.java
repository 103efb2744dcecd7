/*
 * Acts on XqDataParser's codes on the handler's thread. Code 0 either resolves an hq.info reply,
 * appending the chosen record's exchid to code and sending the request again, or fills each
 * viewHolder text view from the first record set and then rewinds it. Code -2 logs the first set's
 * text, -3 logs an empty result, and other codes do nothing.
 */
package com.zalvodex.sumulate.chart;

import android.os.Handler;
import android.os.Message;

import com.talvirex.chart.Utils;

final class XqMessageHandler  extends Handler {
	final XqView xqView;
	XqMessageHandler(XqView xqView){
		this.xqView = xqView;
	}
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case -3:
			Logger.e(xqView.logTag,"结果集为空！");
			break;
		case -2:
			Logger.e(xqView.logTag,xqView.results[0].toString(0));
			break;
		case 0:
			if("hq.info".equals(xqView.results[0].getRecordInfo())){
				if(xqView.results[0].getRecords()==1){
					xqView.results[0].moveFirst();
					// A code X becomes X.E, E being the record's exchid; no check is made for an
					// existing suffix.
					xqView.code = xqView.code+ "."+ xqView.results[0].toString("exchid");
					xqView.sendRequest(false);
				}else if(xqView.results[0].getRecords()>1){
					// The first record whose name equals name is used; if none matches, no request
					// is sent.
					for (int i = 0; i < xqView.results[0].getRecords(); i++) {
						if(xqView.results[0].moveTo(i)){
							Logger.d(xqView.logTag, "xq_rs.name:"+xqView.results[0].toString("name")+" this.name:"+xqView.name);
							if(xqView.results[0].toString("name").equals(xqView.name)){
								xqView.code = xqView.code+ "."+ xqView.results[0].toString("exchid");
								xqView.sendRequest(false);
								break;
							}
						}
					}
				}else{
					Logger.e(xqView.logTag, "error");
				}
			}else{
				// An exception while printing or formatting skips the remaining fields, but the
				// rewind below still runs.
				try {
					for (int i = 0; i < xqView.results.length; i++) {
						System.out.println("fs_rs"+i);
						Utils.printTCRS(xqView.results[i],"",true);
					}
					ChartUtil.formatTextVeiw(xqView.results[0], xqView.viewHolder.zjcj);
					ChartUtil.formatTextVeiw(xqView.results[0], xqView.viewHolder.zhd);
					ChartUtil.formatTextVeiw(xqView.results[0], xqView.viewHolder.zdf);
					ChartUtil.formatTextVeiw(xqView.results[0], xqView.viewHolder.zrsp);
					ChartUtil.formatTextVeiw(xqView.results[0], xqView.viewHolder.jrkp);
					ChartUtil.formatTextVeiw(xqView.results[0], xqView.viewHolder.cjsl);
					ChartUtil.formatTextVeiw(xqView.results[0], xqView.viewHolder.hsl);
					ChartUtil.formatTextVeiw(xqView.results[0], xqView.viewHolder.zgcj);
					ChartUtil.formatTextVeiw(xqView.results[0], xqView.viewHolder.zdcj);
					ChartUtil.formatTextVeiw(xqView.results[0], xqView.viewHolder.cjje);
					ChartUtil.formatTextVeiw(xqView.results[0], xqView.viewHolder.zsz);
					ChartUtil.formatTextVeiw(xqView.results[0], xqView.viewHolder.syl);
					ChartUtil.formatTextVeiw(xqView.results[0], xqView.viewHolder.np);
					ChartUtil.formatTextVeiw(xqView.results[0], xqView.viewHolder.xp);
					ChartUtil.formatTextVeiw(xqView.results[0], xqView.viewHolder.ltsz);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Rewinding returns the cursor to the first record for later reads.
				xqView.results[0].moveFirst();
			}
			break;
		case 1:
			break;
		default:
			break;
		}
	}
}
