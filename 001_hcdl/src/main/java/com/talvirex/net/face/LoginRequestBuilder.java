/*
 * Supplies the body of the re-login request sent after a session timeout: the connection's stored
 * login parameters joined by "&" to its fixed parameters. Its upload byte count is added to the
 * task's traffic statistics.
 */
package com.talvirex.net.face;

import com.talvirex.net.I_BodyBuilder_inner;

/**
 * Session超时请求重发
 * 
 */
final class LoginRequestBuilder implements I_BodyBuilder_inner {
   final NET_AsyncTask task;

    private LoginRequestBuilder(NET_AsyncTask asynctask)
    {
      super();

      task=asynctask;
     }

    LoginRequestBuilder(NET_AsyncTask asynctask, byte unused)
    {
      this(asynctask);
    }

	@Override
	public  Object buildRequestData() {
		return (task.commServ.getLoginParameter()+"&"+task.commServ.getFixedParameters());
	}

	@Override
	public void requestDataSize(long byteSize) {
		task.recordFlux(byteSize, "UP");
	}
}
