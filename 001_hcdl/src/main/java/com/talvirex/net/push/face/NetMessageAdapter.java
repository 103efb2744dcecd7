/*
 * Adapts a NetPushAsyncTask's message for the connection. Error, parse and send forward straight
 * to that message. The two data-size callbacks add byte counts to running totals in the default
 * SharedPreferences, keyed by direction and network type.
 */
package com.talvirex.net.push.face;

import android.preference.PreferenceManager;

import com.talvirex.net.push.messages.NetMessage;
import com.talvirex.net.push.messages.NetMessage_inner;
import com.talvirex.utils.TCRS;

final class NetMessageAdapter extends NetMessage_inner {
	final NetPushAsyncTask t;

	NetMessageAdapter(NetPushAsyncTask t0) {
		super();
		t = t0;
	}

	@Override
	public final void Error(int id, String errorText) {
		t.message.Error(id, errorText);
	}

	@Override
	public final void parse(TCRS tcrs[]) {
		((NetMessage) t.message).parse(tcrs);// message is
												// NetMessage
	}
	
	@Override
	public final void requestDataSize(long dataSize) {
		// fluxType 0 puts all traffic under AllFlux, 1 splits it into WIFI and NO_WIFI, and other
		// values keep netType as read. The change is made on the task itself, so a value of
		// AllFlux later becomes NO_WIFI under type 1.
		switch(NetPushAsyncTask.fluxType) {	
			case 0:/*NetType = LTE or ... or WIFI*/
				t.netType="AllFlux";
				break;
			case 1:
				if(!"WIFI".equals(t.netType))
					t.netType="NO_WIFI";
				break;
		}
		if(t.prefs==null)/*第一次使用*/{
			t.prefs = PreferenceManager.getDefaultSharedPreferences(t.context);
		  }
		t.prefsEditor = t.prefs.edit();
		
		String s="UP"+t.netType;
		// Example: a stored UPNO_WIFI of 1000 plus a dataSize of 200 stores 1200. A missing key
		// starts from 0.
		long dataSizeTmp=(t.prefs.getLong(s, 0) + dataSize);
		if(dataSizeTmp<Long.MAX_VALUE) /*long最大边界防护*/
			t.prefsEditor.putLong(s, dataSizeTmp);
		t.prefsEditor.commit();
	}

	@Override
	public final void returnDataSize(long dataSize) {
		switch(NetPushAsyncTask.fluxType) {	
		case 0:/*NetType = LTE or ... or WIFI*/
			t.netType="AllFlux";
			break;
		case 1:
			if(!"WIFI".equals(t.netType))
				t.netType="NO_WIFI";
			break;
		}
		if(t.prefs==null)/*第一次使用*/{
			t.prefs = PreferenceManager.getDefaultSharedPreferences(t.context);
		  }
		t.prefsEditor = t.prefs.edit();
		
		// Same steps as requestDataSize, but the total goes under the DOWN key.
		String s="DOWN"+t.netType;
		long dataSizeTmp=(t.prefs.getLong(s, 0) + dataSize);
		if(dataSizeTmp<Long.MAX_VALUE) /*long最大边界防护*/
			t.prefsEditor.putLong(s, dataSizeTmp);
		t.prefsEditor.commit();
	}

	@Override
	public final String send() {
		return t.message.send();
	}
}
