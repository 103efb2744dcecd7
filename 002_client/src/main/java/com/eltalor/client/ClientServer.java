/*
 * Static entry point that owns the single ServerInfo, the optional CallBack and the timing
 * constants. Loading the class connects and starts the background task, so the first use of any
 * member opens the connection. Its methods forward connect, rebind and re-push calls to
 * ServerInfo. Its factory methods build local error responses that never came from the server,
 * each with packet type 1, sequence id -1, an empty answer and its own error number.
 */
package com.eltalor.client;

public class ClientServer {
	/**
	 * SLEEPTIME, HEART_BEAT_SLEEPTIME and REQUEST_TIME_OUT are milliseconds, as passed to
	 * Thread.sleep or compared with slept time.
	 */
	public static int				SLEEPTIME 			= 300;
	public static int				RECONNECTION_SLEEPTIME = 3000;
	public static int				HEART_BEAT_SLEEPTIME	= 30000;
	// request timeout in milliseconds
	public static int 				REQUEST_TIME_OUT 	= 20000;
	public static int				SOCKET_TIME_OUT		= 60000;
	private static ServerInfo 		serverInfo 			= ServerInfo.getInstance();
	private static CallBack 		callBack;

	static{
		serverInfo.connect();

		serverInfo.startTask();
	}
	/**
	 * The argument must not be null, since its ids are read for the log line before it is stored.
	 */
	public static void setCallBack(CallBack defaultcallback){
		System.out.println(" == \u6ce8\u5165\u56de\u8c03\u65b9\u6cd5 == userId=" + defaultcallback.getUserId() + " stampId=" + defaultcallback.getStampId());
		callBack = defaultcallback;
	}

	/**
	 * Rebinds and re-pushes only after a successful reconnect; resetConnection below does both
	 * whatever connect returns.
	 */
	public static boolean reconnection(){

		boolean isConn = serverInfo.reconnection();
		if(isConn){
			// rebind the client stamp
			bindStamp();
			// request the pushed messages again
			serverInfo.rePush();
		}

	 return isConn;
	}


	public static boolean resetConnection(String serAddress,int serPort) {

		boolean isConn = serverInfo.connect(serAddress,serPort);

		// rebind the client stamp
		bindStamp();

		// request the pushed messages again
		serverInfo.rePush();

		return isConn;

	}
	/**
	 * Binds the user and the client stamp again.
	 */
	public static boolean binder(){
		// The && short-circuits: when bindUserStamp fails, bindStamp is not called.
		return (bindUserStamp() && bindStamp());
	}

	/**
	 * Requests the pushed messages again.
	 */
	public static boolean rePush(String maxMsgId){
		return serverInfo.rePush(maxMsgId);
	}

	/**
	 * Binds the client stamp.
	 * @return
	 */
	public static boolean bindStamp(){
		return serverInfo.bindStamp();
	}
	/**
	 * Unbinds the client stamp.
	 * @return
	 */
	protected static boolean unBindStamp(){
		return serverInfo.unBindStamp();
	}
	/**
	 * Binds the user to the client stamp.
	 * @return
	 */
	public static boolean bindUserStamp(){
		return serverInfo.bindUserStamp();

	}
	public static ServerInfo getServerInfo() {
		return serverInfo;
	}

	public static CallBack getCallBack() {
		return callBack;
	}
	/**
	 * Whether the client is online; true when no callback is set.
	 * @return boolean
	 */
	public static boolean isOnline() {
		if(callBack != null){
			return callBack.isOnline();
		}
		return true;
	}

	/**
	 * Error -3, used when the request field or value count differs from range.
	 */
	public static ASClientResponse paramErrResponse(){
		ASClientResponse response = new ASClientResponse();
		response.setpacketType(1);
		response.setSequenceId(-1);
		response.setStrAnsData("");
		response.setErrorNo(-3);
		response.setErrorMsg("\u8bf7\u6c42\u503c\u6570\u91cf\u4e0d\u8db3\u3002");

		getServerInfo().println(response);

		return response;
	}
	public static ASClientResponse timeOutResponse(){
		// Once the background task is no longer available, ServerInfo.clear is called and error -7
		// is returned in place of the timeout error -4.
		if(!ServerInfo.isAvailableTask){
			getServerInfo().clear();
			return unavailableResponse();
		}

		ASClientResponse response = new ASClientResponse();
		response.setpacketType(1);
		response.setSequenceId(-1);
		response.setStrAnsData("");
		response.setErrorNo(-4);
		response.setErrorMsg("\u7f51\u7edc\u8d85\u65f6\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\u3002");

		getServerInfo().println(response);

		return response;
	}

	/**
	 * Error -5, returned both for an unusable socket and when isOnline reports false while
	 * waiting.
	 */
	public static ASClientResponse offLineResponse(){
		ASClientResponse response = new ASClientResponse();
		response.setpacketType(1);
		response.setSequenceId(-1);
		response.setStrAnsData("");
		response.setErrorNo(-5);
		response.setErrorMsg("\u7f51\u7edc\u8fde\u63a5\u4e0d\u53ef\u7528\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\u3002");

		getServerInfo().println(response);

		return response;
	}
	/**
	 * Error -6, for any exception thrown while waiting for a reply.
	 */
	public static ASClientResponse exceErrResponse(){
		ASClientResponse response = new ASClientResponse();
		response.setpacketType(1);
		response.setSequenceId(-1);
		response.setStrAnsData("");
		response.setErrorNo(-6);
		response.setErrorMsg("\u8c03\u7528\u5bfc\u5e38\uff0c\u8bf7\u91cd\u65b0\u8bf7\u6c42\u3002");

		getServerInfo().println(response);

		return response;
	}
	public static ASClientResponse unavailableResponse(){
		ASClientResponse response = new ASClientResponse();
		response.setpacketType(1);
		response.setSequenceId(-1);
		response.setStrAnsData("");
		response.setErrorNo(-7);
		response.setErrorMsg("\u7ebf\u7a0b\u5185\u90e8\u5f02\u5e38\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55\u3002");

		getServerInfo().println(response);

		return response;
	}

}
