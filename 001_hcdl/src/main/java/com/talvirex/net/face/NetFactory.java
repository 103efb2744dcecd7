/*
 * Concrete pool factory that creates each ENOCommServ with a null login parameter, logging a
 * running count, and only logs when a connection is returned to the pool.
 */
package com.talvirex.net.face;

import android.util.Log;

import com.talvirex.net.ENOCommServ;

public class NetFactory  extends BaseNetFactory{

	static int factoryCount=0;
	@Override
	public ENOCommServ makeObject() {
		Log.v("new NET work", ">>>>>>>>>>>>>>>>>>>>>>>>"+(factoryCount++));
		ENOCommServ commServ=new ENOCommServ();
		commServ.setLoginParameter(null);	
		return commServ;
	}

	@Override
	public void passivateObject(ENOCommServ cs) {
		Log.v("NetFactory", "连接对象已经回收");
	}

}
