/*
 * Parses a network reply into the KxView's kx_rs record sets and posts a message to the view's
 * handler: -1 on timeout, 5 otherwise.
 */
package com.zalvodex.sumulate.chart;

import android.os.Message;

import com.talvirex.net.I_ENOBodyParser;
import com.talvirex.utils.TCRS;

final class KxDataParser implements I_ENOBodyParser {
	final KxView kxView;
	private KxDataParser(KxView kxView){
		this.kxView = kxView;
	}

	KxDataParser(KxView kxView, byte dummy){
		this(kxView);
	}
	@Override
	public final void parseRequestData(int index, byte[] data, boolean isTimeout) {
		Message msg = Message.obtain();
		// Null data leaves the earlier kx_rs in place, and a message is still posted.
		if(data!=null)kxView.kx_rs = TCRS.buildMRS(data, 0);
		if(isTimeout){
			msg.what = -1;
			kxView.handler.sendMessage(msg);
		}else{
			msg.what = 5;
			kxView.handler.sendMessage(msg);
		}
	}

}
