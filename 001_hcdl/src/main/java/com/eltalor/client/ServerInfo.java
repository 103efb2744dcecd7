package com.eltalor.client;

import hcdl.Stock.SimulationStock.log.CJLog;

import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * @category  客户端连接Socket等控制信息
 */
public class ServerInfo {
	
	/**
	 * Created by the first getInstance call and returned by every later one.
	 */
	private static ServerInfo serverInfo;
	//连接是否正常的标识
	public static boolean validSocket = false; 
	//服务所在节点
	public static String hosts = "203.0.113.10,203.0.113.11";
	/**
	 * Parallel to hosts: the name at index i labels the address at index i, and getRandomHosts
	 * relies on this pairing.
	 */
	public static String hostnames = "服务器01,服务器02";
	public static String hostname = "服务器01";
	public static String host = "203.0.113.12";
	
	/**
	 * getInstance always calls getRandomHosts, which sets this to 10000, so 30000 holds only until
	 * the first getInstance.
	 */
	public static int port = 30000;
	
	//Socket服务提供类
	public static SocketPoster socketPoster = new SocketPoster();
	//每次连接的随机数(重连后会变化)
	public static int seq=0;
	//服务开关
	protected static boolean isAvailableTask = true;
	//请求队列
	public LinkedBlockingQueue<ASClientRequest> requestQueue = new LinkedBlockingQueue<ASClientRequest>();
	//应答响应图表
	public Map<Integer,ASClientResponse> responseQueue = new ConcurrentHashMap<Integer,ASClientResponse>();
	//推送主线程队列
	private LinkedBlockingQueue<ASClientResponse> pushQueue = new LinkedBlockingQueue<ASClientResponse>();
	//Socket实例
	public Socket socket=null;
	//请求封包线程
	SendRequestThread requestThread = new SendRequestThread();
	//接受应答解包线程
	GetResponseThread responseThread = new GetResponseThread();
	//心跳线程
	SendHeartBeatThread heartBeatThread = new SendHeartBeatThread();
	
	/**
	 * 设为单例
	 */
	private ServerInfo(){}
	/**
	 * Re-selects host and resets port on every call, even when the instance already exists, so the
	 * target can change between calls.
	 */
	public static ServerInfo getInstance(){
		String[] tempHosts = hosts.split(",");
		host = getRandomHosts(tempHosts);
		//设置了as.local.port时连本机该端口(后台替身),否则用上面的地址
		String localPort = System.getProperty("as.local.port");
		if(localPort != null){
			host = "127.0.0.1";
			port = Integer.parseInt(localPort);
		}
		
		if(null==serverInfo){
			serverInfo = new ServerInfo();
		}
		return serverInfo;
	}
	
	public static String getRandomHosts(String[] hosts){
		port = 10000;
		// Math.random() is in [0,1), so ran is between 0 and length-1. With two hosts, 0.73*2
		// truncates to 1, which selects the second address and the second name. hostnames needs at
		// least as many entries as hosts, or the index is out of range.
		int ran = (int)(Math.random()*hosts.length);
		String host = hosts[ran];
		hostname=hostnames.split(",")[ran];
		return host;
	}
	
	/**
	 * 手工与服务器连接方法
	 * @param host 服务地址
	 * @param port 服务端口
	 * @return flag 是否连接成功
	 */
	public boolean connect(String host,int port){
		// These assign the static fields, so the new target persists for later connect() and
		// reconnection calls.
		this.host = host;
		this.port = port;
		boolean flag = false;
		// When ClientServer reports offline, no socket is attempted and false is returned.
		if (ClientServer.isOnline()) {
			if (connect()) {
				flag = true;
			}
		}
		return flag;
	}
	
	/**
	 * Socket基础连接.
	 * @return flag 是否连接成功
	 */
	public boolean connect(){
		// A fresh seq from 0 to 999 is drawn before the attempt, so even a failed connect changes
		// the session value that later logs show.
		boolean flag = false;
		//产生一个0~1000随机数
		seq = (int)(Math.random()*1000);
		//获取回调接口类
		CallBack cb = ClientServer.getCallBack();
		//获取当前用户的ID,如果没有登录则返回-1.
		int uid = (cb ==null)?-1:cb.getUserId();
		try {
			socket = new Socket(host, port);
			// Reads on this socket throw SocketTimeoutException after ClientServer.SOCKET_TIME_OUT
			// milliseconds without data.
			socket.setSoTimeout(ClientServer.SOCKET_TIME_OUT);
			// socketPoster is static and shared, so every sender goes through the new socket from
			// here on.
			socketPoster.setSocket(socket);
			CJLog.print(" == 创建连接成功 == ip["+host+"] port["+port+"]"+" uId="+uid+" session="+seq+" socketID="+socket);
			flag = true;
			validSocket = flag;						
		} catch (Exception e) {
			CJLog.print(" == 网络不可用== "+e.getMessage());
			CJLog.print(" == 创建连接失败 == ip["+host+"] port["+port+"]"+" uId="+uid+" session="+seq);
			// A failure clears validSocket, which ends the SendRequestThread loop at its next
			// check.
			validSocket = flag;
		}
		return flag;
	}
	
	/**
	 * 断开连接.
	 * @return flag 是否断开成功
	 */
	public boolean disConnect() {
		// If validSocket is already false, nothing is closed and false is returned. If closeSocket
		// throws, validSocket stays true.
		boolean flag = false;
		// 连接成功
		if (validSocket) {
			try {
				CJLog.print("关闭前socketId="+serverInfo.socket);
				socketPoster.closeSocket();
				// 判断回调接口实例
				CallBack cb = ClientServer.getCallBack();
				// 获取当前用户的ID,如果没有登录则返回-1.
				int uid = (cb == null) ? -1 : cb.getUserId();
				CJLog.print(" == 关  闭连接 == ip[" + host + "] port[" + port + "]" + " uId=" + uid + " session=" + seq);
				// 更新连接状态
				validSocket = false;
				flag = true;
			} catch (Exception e) {
				e.printStackTrace();
				CJLog.print(" == 关闭连接失败 == ip[" + host + "] port[" + port + "]");
			}
		}
		return flag;
	}

	/**
	 * 添加请求.
	 * @param request 请求
	 */
	public void addRequest(ASClientRequest request){
		requestQueue.add(request);
	}
	
	/**
	 * 移除请求.
	 * @param request 请求
	 */
	public void removeRequest(ASClientRequest request){
		requestQueue.remove(request);
	}
	
	/**
	 * 获取一个请求.
	 * @return ASClientRequest 请求
	 */
	public ASClientRequest getRequest(){
		ASClientRequest request = null;
		try{
			// take blocks until a request arrives. If the thread is interrupted, the stack trace
			// is printed and null is returned.
			request = requestQueue.take();
		}catch (InterruptedException e) {
			e.printStackTrace();
		}
		return request;
	}
	
	/**
	 * 添加应答.
	 * @param response 应答
	 */
	public void addResponse(ASClientResponse response){
		// A later response with the same sequence id replaces the earlier entry.
		responseQueue.put(response.getSequenceId(), response);
	}
	
	/**
	 * 根据Id获取应答.
	 * @param sequence_id 应答ID
	 */
	public ASClientResponse getResponseById(int sequence_id){
		return responseQueue.get(sequence_id);
	}
	
	/**
	 * 根据Id移除应答.
	 * @param sequenceId 应答ID
	 */
	public void removeResponseById(int sequenceId){
		responseQueue.remove(sequenceId);
	}
	
	/**
	 * 移除低于指定Id的所有应答.
	 * @param sequenceId 应答ID
	 */
	public void removeResponseLowerId(int sequenceId){
		// Keeps responses within 50 of the given id: for 200, keys up to 150 are removed. The scan
		// checks every key, so it does not rely on the map's iteration order.
		int[] sequenceId_a=new int[responseQueue.keySet().size()];
		int index=0;
		for(int sequenceId_tmp:responseQueue.keySet()){
			if(sequenceId_tmp>sequenceId-50){
				continue;
			}else{
				sequenceId_a[index]=sequenceId_tmp;
				index++;
			}
		}
		// Keys are collected in the first pass and removed in this second one; the array is sized
		// from the key count read on entry.
		for(int k=0;k<index;k++){
			responseQueue.remove(sequenceId_a[k]);
		}
	}
	
	/**
	 * 添加推送应答.
	 * @param response 应答
	 */
	private void addPush(ASClientResponse response){
		pushQueue.add(response);
	}
	
	/**
	 * 移除推送应答.
	 * @param response 应答
	 */
	private void removePush(ASClientResponse response){
		pushQueue.remove(response);
	}
	
	/**
	 * 启动所有的主线程
	 */
	public void startTask(){
		// Thread.start may run only once per thread object, so a restart goes through resumeTask,
		// which creates new thread objects.
		requestThread.start();
		responseThread.start();
		isAvailableTask=true;
	}
	
	/**
	 * The threads are rebuilt only after stopTask has cleared isAvailableTask; otherwise the
	 * method only logs and returns true.
	 */
	public boolean resumeTask() {
		CallBack cb = ClientServer.getCallBack();
		int uid = (cb ==null)?-1:cb.getUserId();
		if(!isAvailableTask){
			requestThread = new SendRequestThread();
			responseThread = new GetResponseThread();
			
			requestThread.start();
			responseThread.start();
			isAvailableTask=true;
		}
		
		CJLog.print(" == 启用所有短信线程 == id["+uid+"]");
		
		return isAvailableTask;
	}
	
	/**
	 * Returns the flag after clearing it, so a completed call yields false.
	 */
	public boolean stopTask() {
		int uid = -1;
		//判断回调接口实例
		CallBack cb = ClientServer.getCallBack();
		//获取当前用户的ID,如果没有登录则返回-1.
		uid = (cb ==null)?-1:cb.getUserId();
		int stampId = -1;
		
		stampId = (cb == null) ? -1 : cb.getStampId();
		// The threads are not halted mid-update: each ends when it next reads the cleared flag.
		if (isAvailableTask) {
			// 释放主线程
			isAvailableTask = false;
		}
		CJLog.print(" == 停用所有短信线程 == id["+uid+"] stamp["+stampId+"]");
		return isAvailableTask;
	}
	
	/**
	 * 清空所有请求\应答队列
	 */
	public void clear(){
		requestQueue.clear();
		responseQueue.clear();
	}
	
	/**
	 * 断续连接
	 */
	public boolean reconnection(){
		// The socket is always disconnected first. A connect attempt follows only when
		// ClientServer is online, and any exception falls through to the wait log and a false
		// result.
		try {
			//关闭连接
			disConnect();
			if (ClientServer.isOnline()) {
				if (connect()) {
					return true;
				}
			}
		} catch (Exception e) {}
		
		CJLog.print(" == 等待下次重连 == ");
		
		return false;
	}

	/**
	 * 重新绑定stamp.
	 */
	protected boolean bindStamp() {
		boolean flag = false;
		CallBack cb = ClientServer.getCallBack();
		int uid = (cb ==null)?-1:cb.getUserId();
		int stampId = (cb ==null)?-1:cb.getStampId();
		// All three conditions must hold. A null callback gives uid -1 and fails the check.
		if (ClientServer.isOnline() && uid > -1 && validSocket) {
			ASClient client = new ASClient();
			// 绑定（bindType=1)
			client.bindStamp(stampId, 1);
			CJLog.print(" == 重新绑定stamp == userId["+uid+"] stampId["+stampId+"]");
			flag = true;
		} else {
			CJLog.print(" == 重新绑定stamp失败 == userId["+uid+"] stampId["+stampId+"]");
			flag = false;
		}
		return flag;
	}
	
	/**
	 * 注销stamp.
	 */
	protected boolean unBindStamp() {
		boolean flag = false;
		CallBack cb = ClientServer.getCallBack();
		int uid = (cb ==null)?-1:cb.getUserId();
		int stampId = (cb ==null)?-1:cb.getStampId();
		if (ClientServer.isOnline() && uid > -1 && validSocket) {
			ASClient client = new ASClient();
			// 注销（bindType=0)
			client.bindStamp(stampId, 0);
			// freePack is called only on the unbind path, after bindStamp with type 0.
			client.freePack();
			CJLog.print(" == 退出绑定stamp == userId["+uid+"] stampId["+stampId+"]");
			flag = true;
		} else {
			CJLog.print(" == 退出绑定stamp失败 == userId["+uid+"] stampId["+stampId+"]");
			flag = false;
		}
		return flag;
	}
	
	/**
	 * 重新绑定userId与stamp.
	 */
	protected boolean bindUserStamp() {
		boolean flag = false;
		CallBack cb = ClientServer.getCallBack();
		int uid = (cb ==null)?-1:cb.getUserId();
		int stampId = (cb ==null)?-1:cb.getStampId();
		// Exceptions from ASClient are swallowed; they yield false and the failure log.
		try {
			if (ClientServer.isOnline() && uid > -1 && validSocket) {
				ASClient client = new ASClient();
				client.bindUserStamp(uid, stampId);
				CJLog.print(" == 重新绑定user_stamp == userId["+uid+"] stampId["+stampId+"]");
				flag = true;
			} else {
				flag = false;
			}
		} catch (Exception e) {
			flag = false;
		}
		if (!flag) {
			CJLog.print(" == 绑定user_stamp失败 == userId["+uid+"] stampId["+stampId+"]");
		}
		return flag;
	}
	
	/**
	 * 申请补推.
	 */
	protected boolean rePush() {
		return rePush(null);
	}
	
	/**
	 * 申请补推,未指定最大消息ID时取回调接口中的值.
	 */
	protected boolean rePush(String serial) {
		boolean flag = false;
		CallBack cb = ClientServer.getCallBack();
		int uid = (cb ==null)?-1:cb.getUserId();
		int stampId = (cb ==null)?-1:cb.getStampId();
		// A null or empty serial falls back to the callback's max message id, or "-1" when there
		// is no callback.
		if (serial == null||serial.equals("")) {
			serial = (cb ==null)?"-1":cb.getMaxMsgId();
		}
		// Unlike the bind methods, a re-push also needs cb.isServer() to be true; without a
		// callback it is false.
		boolean isserver = (cb ==null)?false:cb.isServer();
		try {
			if (isserver && ClientServer.isOnline() && uid > -1 && validSocket) {
				ASClient client = new ASClient();
				client.rePush(uid,serial);
				CJLog.print(" == 请求补推 == userId["+uid+"] i_maxSerial["+serial+"]");
				flag = true;
			} else {
				flag = false;
			}
		} catch (Exception e) {
			flag = false;
		}
		if (!flag) {
			CJLog.print(" == 申请补推失败 == userId["+uid+"] i_maxSerial["+serial+"]");
		}
		return flag;
	}
	
	/**
	 * 输出所有应答
	 * @param response
	 */
	public void println(ASClientResponse response){
		CallBack cb = ClientServer.getCallBack();
		// The current seq is logged as sessionId, so output after a reconnect shows the new
		// session.
		CJLog.print("应答包：" +
				" userId="+((cb ==null)?-1:cb.getUserId())
				+" sessionId="+this.seq
				+" pkgType="+response.getpacketType()
				+" reqQueueSize="+this.requestQueue.size()
				+" rspQueueSize="+this.responseQueue.size()
				+" sequenceId="+response.getSequenceId()
				+" funNo="+response.getFuncNo()
				+"  eno:"+response.getErrorNo()+" msg:"+response.getErrorMsg()+" datas:"+response.getBuffer()
		);
	}
	
	/**
	 * 输出所有请求
	 * @param request
	 */
	public void println(ASClientRequest request){
		CallBack cb = ClientServer.getCallBack();
		// Queue sizes are read at logging time. SendRequestThread calls this after take, so the
		// request count excludes the request being logged.
		CJLog.print("请求包：" +
				" userId="+((cb ==null)?-1:cb.getUserId())
				+" sessionId="+this.seq
				+" pkgType="+request.getpacketType()
				+" rspQueueSize="+this.requestQueue.size()
				+" rspQueueSize="+this.responseQueue.size()
				+" sequenceId="+request.getSequenceId()
				+" funNo="+request.getFuncNo()
		);
	}
	
}
