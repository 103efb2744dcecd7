/*
 * Adapts a PushMessage for the connection. Error, PushParse, parse and send forward to the task's
 * message, cast to PushMessage where needed. The data-size callbacks add byte counts to totals in
 * the default SharedPreferences, keyed by direction and network type.
 */
package com.talvirex.net.push.face;

import android.preference.PreferenceManager;

import com.talvirex.net.push.messages.PushMessage;
import com.talvirex.net.push.messages.PushMessage_inner;
import com.talvirex.utils.TCRS;

final class PushMessageAdapter extends PushMessage_inner {
	final NetPushAsyncTask t;

	PushMessageAdapter(NetPushAsyncTask t0) {
		super();
		t = t0;
	}

	@Override
	public final void Error(int id, String errorText) {
		t.message.Error(id, errorText);
	}

	/**
	 * The cast holds because run builds this adapter only when message is a PushMessage.
	 */
	@Override
	public final void PushParse(TCRS tcrs[]) {
		((PushMessage) t.message).PushParse(tcrs);// message is
													// PushMessage
	}

	@Override
	public final void parse(TCRS tcrs[]) {
		((PushMessage) t.message).parse(tcrs);// message is
													// PushMessage
	}
	
	@Override
	public final void requestDataSize(long dataSize) {
		// Under fluxType 0, all traffic shares AllFlux. Under 1, non-WiFi types collapse into
		// NO_WIFI. netType is overwritten on the shared task.
		switch(NetPushAsyncTask.fluxType){	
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
		long dataSizeTmp=(t.prefs.getLong(s, 0) + dataSize);
		// Example: a stored UPWIFI of 500 plus a dataSize of 300 stores 800. An absent key counts
		// as 0.
		if(dataSizeTmp<Long.MAX_VALUE) /*long最大边界防护*/
			t.prefsEditor.putLong(s, dataSizeTmp);
		t.prefsEditor.commit();
	}

	@Override
	public final void returnDataSize(long dataSize) {
		switch(NetPushAsyncTask.fluxType){	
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
