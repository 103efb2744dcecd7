/*
 * Decodes a reply into ZjlxUtil.results and posts one code to its handler: -1 on timeout, -2 when
 * the first set is an error, 0 otherwise, and -3 when results are null or empty. Code 0 also
 * carries hq.info replies for ZjlxMessageHandler to resolve.
 */
package com.zalvodex.sumulate.chart;

import android.os.Message;

import com.talvirex.net.I_ENOBodyParser;
import com.talvirex.utils.TCRS;

final class ZjlxDataParser implements I_ENOBodyParser {
	final ZjlxUtil zjlxUtil;
	private ZjlxDataParser(ZjlxUtil zjlxUtil){
		this.zjlxUtil = zjlxUtil;
	}

	ZjlxDataParser(ZjlxUtil zjlxUtil, byte dummy){
		this(zjlxUtil);
	}
	@Override
	public final void parseRequestData(int index, byte[] data,
			boolean isTimeout) {
		Message msg = Message.obtain();
		// Null data keeps the previous results; a timeout posts only -1.
		if(data!=null)zjlxUtil.results = TCRS.buildMRS(data, 0);
		if(isTimeout){
			msg.what = -1;
			zjlxUtil.handler.sendMessage(msg);
			return;
		}
		if(zjlxUtil.results!=null&&zjlxUtil.results.length>0){
			if(zjlxUtil.results[0].IsError()){
				msg.what=-2;
				zjlxUtil.handler.sendMessage(msg);
			}else {
				msg.what = 0;
				zjlxUtil.handler.sendMessage(msg);
			}
		}else{
			msg.what = -3;
			zjlxUtil.handler.sendMessage(msg);
		}
	}

}
