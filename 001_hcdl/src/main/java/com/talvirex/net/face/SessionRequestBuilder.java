/*
 * Supplies the body for resending the original request after a new session arrives: the
 * connection's temporary URL, already rewritten with the new session. Its upload byte count goes
 * into the task's traffic statistics.
 */
package com.talvirex.net.face;

import com.talvirex.net.I_BodyBuilder_inner;

/**
 * Session超时请求重发
 * 
 */
final class SessionRequestBuilder implements I_BodyBuilder_inner {
   final NET_AsyncTask task;

    private SessionRequestBuilder(NET_AsyncTask asynctask)
    {
      super();

      task=asynctask;
     }

    SessionRequestBuilder(NET_AsyncTask asynctask, byte unused)
    {
      this(asynctask);
    }
    

	@Override
	public  Object buildRequestData() {
		return task.commServ.getTemporaryURL();
	}

	@Override
	public void requestDataSize(long byteSize) {
		task.recordFlux(byteSize, "UP");
	}
}
