/*
 * Keeps one client's connection state and message queues: a static socket, host, port, validity
 * flag and session number, plus a blocking request queue, a response map keyed by sequence id, and
 * three worker threads. connect opens the socket and hands it to the shared SocketPoster, and
 * reconnection closes it and then reopens it when ClientServer reports the client online. Requests
 * wait in the queue until getRequest takes them, and responses stay in the map until removed by id
 * or pruned by removeResponseLowerId. The static isAvailableTask flag ties the worker threads to
 * startTask, stopTask and resumeTask. The bind, unbind and rePush methods send only while online,
 * with a non-negative user id and a valid socket.
 */
package com.eltalor.client;

import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class ServerInfo {

	/**
	 * Set to true only after connect has opened and configured a socket, and set to false when
	 * connect fails or disConnect closes it; the bind and rePush methods check it before sending.
	 */
	public static boolean validSocket = false;

	/**
	 * 请求队列
	 */
	public LinkedBlockingQueue<ASClientRequest> requestQueue = new LinkedBlockingQueue<ASClientRequest>();

	/**
	 * 响应队列, 以sequenceId为键保存响应包
	 */
	public Map<Integer, ASClientResponse> responseQueue = new ConcurrentHashMap<Integer, ASClientResponse>();

	/**
	 * 推送队列
	 */
	private LinkedBlockingQueue<ASClientResponse> pushQueue = new LinkedBlockingQueue<ASClientResponse>();

	/**
	 * 当前连接的套接字
	 */
	public static Socket socket = null;

	/**
	 * ip地址
	 */
	private static String host = "203.0.113.10";

	/**
	 * 端口号
	 */
	private static int port = 10011;

	/**
	 * 发送消息实例
	 */
	public static SocketPoster socketPoster = new SocketPoster();

	/**
	 * 生成sessionid
	 */

	public static int seq = 0;

	/**
	 * 启动请求功能的线程
	 */
	SendRequestThread requestThread = new SendRequestThread();

	/***
	 * 启动响应功能的线程
	 */
	GetResponseThread responseThread = new GetResponseThread();

	/**
	 * 发送心跳包的功能线程
	 */
	SendHeartBeatThread heartBeatThread = new SendHeartBeatThread();

	/**
	 * 单一类实例
	 */
	private static ServerInfo serverInfo;

	/**
	 * 线程的有效标志
	 */
	protected static boolean isAvailableTask = true;

	private ServerInfo() {

	}

	/**
	 * The first call creates the instance, and every later call returns that same object.
	 */
	public static ServerInfo getInstance() {
		if (serverInfo == null) {
			serverInfo = new ServerInfo();
		}
		return serverInfo;
	}

	/**
	 * 连接服务器
	 * 
	 * @param _ip
	 *            ip地址
	 * @param _port
	 *            端口号
	 * 
	 * @return true：连接成功； false：连接失败
	 */
	public static boolean connect(String _ip, int _port) {
		// Host and port are stored even when offline, so a later connect() or reconnection uses
		// them.
		ServerInfo.host = _ip;
		ServerInfo.port = _port;
		if (ClientServer.isOnline()) {
			return connect();
		}

		return false;
	}

	public static boolean connect() {

		// Math.random is in [0,1), so seq gets a new value from 0 to 999 on each attempt and is
		// logged as the session number.
		seq = (int) (Math.random() * 1000);

		CallBack callback = ClientServer.getCallBack();
		// Without a callback, -1 is used as the user id; the bind and rePush checks (userId > -1)
		// treat this as not logged in.
		int userId = (null == callback) ? -1 : callback.getUserId();

		try {
			socket = new Socket(host, port);
			// Reads on this socket throw SocketTimeoutException after ClientServer.SOCKET_TIME_OUT
			// milliseconds instead of blocking forever.
			socket.setSoTimeout(ClientServer.SOCKET_TIME_OUT);
			// The shared poster receives the new socket before validSocket is set to true.
			socketPoster.setSocket(socket);
			System.out.println(" == 创建连接成功 == " + "ip[" + host + "]"
					 + " port[" + port+ "]"
					 +" uId="+userId+" session="+seq 
					 	+" socketID="+socket);
			validSocket = true;
			return true;

		} catch (Exception e) {
			// Any failure here, such as an unresolvable host or a refused connection, leaves
			// validSocket false and returns false.
			System.out.println(" == 网络不可用== " + e.getMessage());
			System.out.println(" == 创建连接失败 == " + "ip[" + host + "]"
					 + " port[" + port + "]"
					 	+" uId="+userId+" session="+seq);
			validSocket = false;
			return false;
		}
	}

	/**
	 * 断开与服务器的连接
	 * 
	 * @return true：连接断开成功； false：连接关闭失败
	 */
	private static boolean disConnect() {
		// Returns false without touching the socket when there is no valid connection. If
		// closeSocket throws, validSocket stays true and false is returned.
		if (validSocket) {
			try {
				System.out.println("关闭前socketId="+socket);
				socketPoster.closeSocket();

				CallBack callback = ClientServer.getCallBack();
				int userId = (null == callback) ? -1 : callback.getUserId();
				System.out.println(" == 关  闭连接 == " + "ip[" + host + "]"
						 + " port[" + port
						 +"] uId="+userId+" session=" + seq);
				validSocket = false;
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println(" == 关闭连接失败 == " + "ip[" + host + "]"
						 + " port[" + port
						+ "]");
			}
		}
		return false;
	}

	/**
	 * 将请求包加入到请求队列中
	 * 
	 * @param request
	 */
	public void addRequest(ASClientRequest request) {
		requestQueue.add(request);
	}

	/**
	 * 从请求队列中删除请求包
	 * 
	 * @param request
	 */
	public void removeRequest(ASClientRequest request) {
		requestQueue.remove(request);
	}

	/**
	 * 获取待发送的请求包
	 * 
	 * @return ASClientRequest
	 */
	public ASClientRequest getRequest() {
		ASClientRequest request = null;
		try {
			// take blocks until a request is queued; if the thread is interrupted, null is
			// returned, so callers must handle null.
			request = requestQueue.take();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return request;
	}

	/**
	 * 将响应包添加到响应队列中
	 * 
	 * @param response
	 */
	public void addResponse(ASClientResponse response) {
		// A response whose sequence id is already stored replaces the earlier one.
		responseQueue.put(response.getSequenceId(), response);
	}

	/**
	 * 从响应队列中获取已经返回的响应包
	 * 
	 * @param sequenceId
	 * @return
	 */
	public ASClientResponse getResponseById(int sequenceId) {
		// Returns null while no response with this id has arrived, or after it has been removed.
		return responseQueue.get(sequenceId);
	}

	/**
	 * 删除指定id的响应包
	 * 
	 * @param sequenceId
	 */
	public void removeResponseById(int sequenceId) {
		responseQueue.remove(sequenceId);
	}

	/**
	 * 删除编号不大于 sequenceId - 50 的响应包, 逐个检查每个编号
	 * 
	 * @param sequenceId
	 */
	public void removeResponseLowerId(int sequenceId) {
		// Matching keys are first collected and then removed in a second pass. Example: with
		// sequenceId 120, keys up to 70 are removed and key 71 and above are kept.
		int[] invalid = new int[responseQueue.keySet().size()];
		int j = 0;
		for (int i : responseQueue.keySet()) {
			if (i > sequenceId - 50) {
				continue;
			}
			invalid[j] = i;
			j++;
		}
		for (int i = 0; i < j; i++) {
			responseQueue.remove(invalid[i]);
		}

	}

	/**
	 * 增加推送包信息
	 * 
	 * @param response
	 */
	private void addPush(ASClientResponse response) {
		pushQueue.add(response);
	}

	/**
	 * 删除推送包
	 * 
	 * @param response
	 */
	private void removePush(ASClientResponse response) {
		pushQueue.remove(response);
	}

	/**
	 * 启动所有短信的线程
	 */
	public void startTask() {
		// Starts the thread objects created with this instance; the flag is set to true only after
		// all three have started.
		requestThread.start();
		responseThread.start();
		heartBeatThread.start();
		isAvailableTask = true;
	}

	public boolean resumeTask() {

		CallBack callback = ClientServer.getCallBack();
		int userId = (null == callback) ? -1 : callback.getUserId();
		// New thread objects are built and started only when stopTask has cleared the flag.
		// Otherwise nothing is started and true is returned.
		if (!isAvailableTask) {
			requestThread = new SendRequestThread();
			responseThread = new GetResponseThread();
			heartBeatThread = new SendHeartBeatThread();
			requestThread.start();
			responseThread.start();
			heartBeatThread.start();

			isAvailableTask = true;
		}
		System.out.println(" == 启用所有短信线程 == " + "id[" + userId + "]");
		return isAvailableTask;
	}

	public boolean stopTask() {

		CallBack callback = ClientServer.getCallBack();
		int userId = (null == callback) ? -1 : callback.getUserId();
		int stampId = (null == callback) ? -1 : callback.getStampId();
		// The threads are not halted mid-update: each ends when it next reads the cleared flag.
		if (isAvailableTask) {
			isAvailableTask = false;
		}
		System.out.println(" == 停用所有短信线程 == " + "id[" + userId + "]" + " stamp[" + stampId + "]");
		// Always returns false, because the flag was just cleared.
		return isAvailableTask;
	}

	/**
	 * 清空请求队列与响应队列
	 */
	public void clear() {
		// pushQueue is not cleared.
		requestQueue.clear();
		responseQueue.clear();
	}

	public boolean reconnection() {
		try {
			// The result of disConnect is ignored, so a connection is attempted even when nothing
			// was closed. Exceptions are swallowed, and the method then falls through to the wait
			// message and returns false.
			disConnect();
			if (ClientServer.isOnline()) {
				return connect();
			}
		} catch (Exception ex) {
		}
		System.out.println(" == 等待下次重连 == ");
		return false;
	}

	/**
	 * 登录之后重新绑定stamp
	 * 
	 * @return
	 */
	protected boolean bindStamp() {

		CallBack callback = ClientServer.getCallBack();
		int userId = (null == callback) ? -1 : callback.getUserId();
		int stampId = (null == callback) ? -1 : callback.getStampId();

		if (ClientServer.isOnline() && userId > -1 && validSocket) {
			ASClient asClient = new ASClient();
			// Mode 1 binds the stamp; unBindStamp sends mode 0 and then frees the pack.
			asClient.bindStamp(stampId, 1);
			System.out.println(" == 重新绑定stamp == " + "userId[" + userId + "]"
					+ " stampId[" + stampId + "]");
			return true;
		} else {
			System.out.println(" == 重新绑定stamp失败 == " + "userId[" + userId + "]"
					+ " stampId[" + stampId + "]");
			return false;
		}

	}

	/**
	 * 登出时解除绑定stamp
	 * 
	 * @return
	 */
	protected boolean unBindStamp() {

		CallBack callback = ClientServer.getCallBack();
		int userId = (null == callback) ? -1 : callback.getUserId();
		int stampId = (null == callback) ? -1 : callback.getStampId();

		if (ClientServer.isOnline() && userId > -1 && validSocket) {
			ASClient asClient = new ASClient();
			asClient.bindStamp(stampId, 0);
			asClient.freePack();
			System.out.println(" == 退出绑定stamp == " + "userId[" + userId + "]"
					+ " stampId[" + stampId + "]");
			return true;
		} else {
			System.out.println(" == 退出绑定stamp失败 == " + "userId[" + userId + "]"
					+ " stampId[" + stampId + "]");
			return false;
		}

	}

	/**
	 * 重连之后重新绑定user_stamp
	 * 
	 * @return
	 */
	protected boolean bindUserStamp() {

		CallBack callback = ClientServer.getCallBack();
		int userId = (null == callback) ? -1 : callback.getUserId();
		int stampId = (null == callback) ? -1 : callback.getStampId();

		// An exception from bindUserStamp is swallowed and reported the same way as failing the
		// online, user or socket check.
		try {
			if (ClientServer.isOnline() && userId > -1 && validSocket) {
				ASClient asClient = new ASClient();
				asClient.bindUserStamp(userId, stampId);

				System.out.println(" == 重新绑定user_stamp == " + "userId[" + userId
						+ "]" + " stampId[" + stampId + "]");
				return true;
			}
		} catch (Exception e) {
		}
		{
			System.out.println(" == 绑定user_stamp失败 == " + "userId[" + userId + "]"
					+ " stampId[" + stampId + "]");
			return false;
		}
	}

	/**
	 * 重连之后重新申请补推
	 * 
	 * @return
	 */
	protected boolean rePush() {

		return rePush(null);
	}

	/**
	 * 指定最大消息id, 进行补推
	 * 
	 * @param maxMsgId
	 * @return
	 */
	protected boolean rePush(String maxMsgId) {
		CallBack callback = ClientServer.getCallBack();
		int userId = (null == callback) ? -1 : callback.getUserId();
		int stampId = (null == callback) ? -1 : callback.getStampId();

		// A null or empty maxMsgId falls back to the callback's value, or to "-1" when there is no
		// callback.
		if (null == maxMsgId || maxMsgId.equals("")) {
			maxMsgId = (null == callback) ? "-1" : callback.getMaxMsgId();
		}

		boolean isServer = (null == callback) ? false : callback.isServer();

		try {
			// Unlike the bind methods, this one also requires callback.isServer() to be true, so
			// it never sends without a callback.
			if (isServer && ClientServer.isOnline() && userId > -1 && validSocket) {
				ASClient asClient = new ASClient();
				asClient.rePush(userId, maxMsgId);

				System.out.println(" == 请求补推 == " + "userId[" + userId + "]"
						 + " i_maxSerial[" + maxMsgId + "]");
				return true;
			}
		} catch (Exception e) {
		}
		System.out.println(" == 申请补推失败 == " + "userId[" + userId + "]"
				 + " i_maxSerial[" + maxMsgId + "]");
		return false;
	}

	public void println(ASClientResponse response) {

		CallBack callback = ClientServer.getCallBack();
		int userId = (null == callback) ? -1 : callback.getUserId();

		// The sessionId shown is the seq value chosen by the most recent connect.
		System.out.println("应答包： " + "userId=" + userId + " sessionId=" + seq
				+ " pkgType=" + response.getpacketType() + " reqQueueSize="
				+ requestQueue.size() + " rspQueueSize="
				+ responseQueue.size() + " sequenceId="
				+ response.getSequenceId() + " funNo="
				+ response.getFuncNo() + "  eno:" + response.getErrorNo()
				+ " msg:" + response.getErrorMsg() + " datas:"+ response.getBuffer());
	}

	public void println(ASClientRequest request) {

		CallBack callback = ClientServer.getCallBack();
		int userId = (null == callback) ? -1 : callback.getUserId();

		// Logs the outgoing request with the current sizes of both queues, so queue growth can be
		// followed in the output.
		System.out.println("请求包： " + "userId=" + userId + " sessionId=" + seq
				+ " pkgType=" + request.getpacketType() + " rspQueueSize="
				+ requestQueue.size() + " rspQueueSize="
				+ responseQueue.size() + " sequenceId=" + request.getSequenceId() + " funNo="
				+ request.getFuncNo());
	}

}
