/*
 * Decodes a reply into XqView.results and posts one code to its handler: -1 on timeout, -2 when
 * the first set is an error, 0 otherwise, and -3 when there are no results. Code 0 also covers
 * hq.info replies, which XqMessageHandler resolves.
 */
package com.zalvodex.sumulate.chart;

import android.os.Message;

import com.talvirex.net.I_ENOBodyParser;
import com.talvirex.utils.TCRS;

final class XqDataParser implements I_ENOBodyParser{
	final XqView xqView;
	private XqDataParser(XqView xqView){
		this.xqView = xqView;
	}

	XqDataParser(XqView xqView, byte dummy){
		this(xqView);
	}
	@Override
	public final void parseRequestData(int index, byte[] data,
			boolean isTimeout) {
		Message msg = Message.obtain();
		// Null data keeps the previous results; a timeout posts only -1.
		if(data!=null)xqView.results = TCRS.buildMRS(data, 0);
		if(isTimeout){
			msg.what = -1;
			xqView.handler.sendMessage(msg);
			return;
		}
		if(xqView.results!=null){
			if(xqView.results[0].IsError()){
				msg.what=-2;
				xqView.handler.sendMessage(msg);
			}else {
				msg.what = 0;
				xqView.handler.sendMessage(msg);
			}
		}else{
			msg.what = -3;
			xqView.handler.sendMessage(msg);
		}
	}

}
