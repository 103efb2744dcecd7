/*
 * Decodes a reply for a WdView into its tcrs record sets and posts a code to the view's handler,
 * with the request index in the message bundle: 1 for a normal reply, -2 plus ErrorMsg when the
 * first set is an error, -3 when there are no sets. An hq.info reply posts nothing and sends the
 * request again with the exchange resolved.
 */
package com.zalvodex.sumulate.chart;

import android.os.Bundle;
import android.os.Message;

import com.talvirex.chart.Utils;
import com.talvirex.net.I_ENOBodyParser;
import com.talvirex.utils.TCRS;

final class WdDataParser implements I_ENOBodyParser{
	final WdView wdView;
	private WdDataParser(WdView wdView){
		this.wdView = wdView;
	}

	WdDataParser(WdView wdView, byte dummy){
		this(wdView);
	}
	@Override
	public final void parseRequestData(int index, byte[] data,
			boolean isTimeout) {
		Message msg = Message.obtain();
		System.out.println("_________4________"+index);
		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		// Null data keeps the earlier tcrs, which are then checked again.
		if(data!=null)wdView.tcrs = TCRS.buildMRS(data, 0);
		if(wdView.tcrs!=null&&wdView.tcrs.length>0)Utils.printTCRS(wdView.tcrs[0],"",true);
		if(isTimeout){
			msg.what = -1;
		}
		if(wdView.tcrs!=null&&wdView.tcrs.length>0){
			if(wdView.tcrs[0].IsError()){
				bundle.putString("ErrorMsg", wdView.tcrs[0].getErrMsg());
				msg.what=-2;
			}else {
				// An "hq.info" reply resolves the exchange. The code gets ".exchid" appended, unless
				// an earlier reply already gave it one, and the request is sent again. No message
				// is posted.
				if("hq.info".equals(wdView.tcrs[0].getRecordInfo())){
					if(wdView.tcrs[0].getRecords()==1){
						wdView.tcrs[0].moveFirst();
						if(!Utils.isMaketCode(wdView.codes))wdView.codes = wdView.codes+ "."+ wdView.tcrs[0].toString("exchid");
						wdView.sendWdRequest(false);
					}else if(wdView.tcrs[0].getRecords()>1){
						for (int i = 0; i < wdView.tcrs[0].getRecords(); i++) {
							if(wdView.tcrs[0].moveTo(i)){
								Logger.d("WdView", "xq_rs.name:"+wdView.tcrs[0].toString("name")+" this.name:"+wdView.stockName);
								if(wdView.tcrs[0].toString("name").equals(wdView.stockName)){
									if(!Utils.isMaketCode(wdView.codes))wdView.codes = wdView.codes+ "."+ wdView.tcrs[0].toString("exchid");
									wdView.sendWdRequest(false);
									return;
								}
							}
						}
						// No name matched, so the first record's exchid is used.
						wdView.tcrs[0].moveTo(0);
						if(!Utils.isMaketCode(wdView.codes))wdView.codes = wdView.codes+ "."+ wdView.tcrs[0].toString("exchid");
						wdView.sendWdRequest(false);
					}else{
						// Zero records only logs; nothing is sent or posted.
						Logger.e("WdView", "error");
					}
					return ;
				}
				msg.what = 1;
			}
		}else{
			msg.what = -3;
		}
		msg.setData(bundle);
		wdView.handler.sendMessage(msg);
	}
}
