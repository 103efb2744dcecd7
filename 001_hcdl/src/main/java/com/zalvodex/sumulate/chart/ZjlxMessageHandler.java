/*
 * Acts on ZjlxDataParser's codes on the handler's thread. Code 0 either resolves an hq.info reply,
 * appending the chosen record's exchid to code and sending again, or formats every non-null view
 * in textViews from the first record set and rewinds it; -2 and -3 only log.
 */
package com.zalvodex.sumulate.chart;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.talvirex.chart.Utils;

final class ZjlxMessageHandler  extends Handler {
	final ZjlxUtil zjlxUtil;
	ZjlxMessageHandler(ZjlxUtil zjlxUtil){
		this.zjlxUtil = zjlxUtil;
	}
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case -3:
			Logger.e(zjlxUtil.logTag,"结果集为空！");
			break;
		case -2:
			Logger.e(zjlxUtil.logTag,zjlxUtil.results[0].toString(0));
			break;
		case 0:
			if("hq.info".equals(zjlxUtil.results[0].getRecordInfo())){
				if(zjlxUtil.results[0].getRecords()==1){
					zjlxUtil.results[0].moveFirst();
					zjlxUtil.code = zjlxUtil.code+ "."+ zjlxUtil.results[0].toString("exchid");
					zjlxUtil.sendRequest(false);
				}else if(zjlxUtil.results[0].getRecords()>1){
					// Takes the first record whose name equals name; with no match nothing is sent
					// again.
					for (int i = 0; i < zjlxUtil.results[0].getRecords(); i++) {
						if(zjlxUtil.results[0].moveTo(i)){
							Logger.d(zjlxUtil.logTag, "xq_rs.name:"+zjlxUtil.results[0].toString("name")+" this.name:"+zjlxUtil.name);
							if(zjlxUtil.results[0].toString("name").equals(zjlxUtil.name)){
								zjlxUtil.code = zjlxUtil.code+ "."+ zjlxUtil.results[0].toString("exchid");
								zjlxUtil.sendRequest(false);
								break;
							}
						}
					}
				}else{
					Logger.e(zjlxUtil.logTag, "error");
				}
			}else{
				// One failing view stops the loop, so later views keep their old text, and the
				// rewind still runs.
				try {
					for (int i = 0; i < zjlxUtil.results.length; i++) {
						System.out.println("fs_rs"+i);
						Utils.printTCRS(zjlxUtil.results[i],"",true);
					}
					for(TextView textView:zjlxUtil.textViews) {
						if(textView!=null) {
							ChartUtil.formatTextVeiw(zjlxUtil.results[0], textView);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				zjlxUtil.results[0].moveFirst();
			}
			break;
		case 1:
			break;
		default:
			break;
		}
	}
}
