/*
 * Builds one request from header values and field/value pairs, sends it, and exposes the reply as
 * a row cursor plus an error number and message. Synchronous calls go through sendReceive on a
 * caller's socket. The heartbeat, stamp-binding and re-push packets are instead queued on the
 * shared ServerInfo with fixed negative sequence ids, and getResponse polls that store by sequence
 * id. Every path that gets a response passes it through load, so next and fieldByName read the
 * latest reply; freePack prepares an instance for reuse.
 */
package com.eltalor.client;

import com.eltalor.client.util.SequenceHelper;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ASClient {

	private int DEFAULT_ERRORNO		= -3;
	private int sequenceId;

	private int      branch			= 0;	// branch number
	private int      funcNo			= 0;	// func number
	private int		 range			= 0;
	private List	reqFieldList	= new ArrayList();
	private List	reqValueList	= new ArrayList();
	private List	fieldList		= new ArrayList();
	private List	valueList		= new ArrayList();
	/**
	 * Row cursor into valueList; -1 means before the first row, so next must be called once before
	 * fieldByName returns data.
	 */
	private int			position	= -1;
	// inner Buffers
	private String		strAnsData;		// string answer data

	// error handling
	private int		errorNo 	= 0;
	private String	errorMsg	= "";

	private ASClientRequest request;
	private ASClientResponse response;

	public ASClientRequest getRequest() {
		return request;
	}

	public void setRequest(ASClientRequest request) {
		this.request = request;
	}

	public int getSequenceId() {
		return sequenceId;
	}

	public void setSequenceId(int sequenceId) {
		this.sequenceId = sequenceId;
	}

	public void setResponse(ASClientResponse response) {
		this.response = response;
	}

	public void setField(String field) {
		reqFieldList.add(field);
	}
	public void setHead(int branch,int funcNo){
		this.branch = branch;
		this.funcNo = funcNo;
	}
	public void setRange(int range){
		this.range = range;
	}
	public void setValue(String value){
		reqValueList.add(value);
	}
	/**
	 * Clearing response as well makes a later getResponse poll again instead of returning the
	 * previous reply.
	 */
	public void freePack() {
		branch 			= 0;
		funcNo 			= 0;
		range			= 0;
		strAnsData 		= "";
		reqFieldList.clear();
		reqValueList.clear();
		errorNo			= 0;
		errorMsg 		= "";
		fieldList.clear();
		valueList.clear();
		position		= -1;
		response		= null;
	}
	/**
	 * With two rows the calls give true (cursor 0), true (1), then false (2); an empty result
	 * returns false without moving the cursor.
	 */
	public boolean next(){
		if(valueList.size() == 0){
			return false;
		}
		position++;
		if(position >= valueList.size()){
			return false;
		}
		return true;
	}
	/**
	 * Rows are Maps keyed by field name; outside the row range, including before the first next,
	 * the result is an empty string, and a missing name gives null.
	 */
	public String fieldByName(String name){
		if(position >=0 && position < valueList.size()){
			Map valueMap = (Map)valueList.get(position);
			return (String)valueMap.get(name);
		}
		return "";
	}
	public String getBuffer(){
		return strAnsData;
	}

	public int getErrorNo() {
		return errorNo;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	/**
	 * Sends nothing when range differs from either list size (parameter error) or when ServerInfo
	 * reports no usable socket (offline response); otherwise writes to and reads the reply from
	 * the same given socket.
	 */
	public ASClientResponse sendReceive(Socket socket) throws Exception {

		// 1. the number of fields and values must match the range
		if (range != reqFieldList.size() || range != reqValueList.size()) {
			response = ClientServer.paramErrResponse();
			load();
			return response;
		}

		// 2. check whether the server connection is usable
		if(!ServerInfo.validSocket){
			response = ClientServer.offLineResponse();
			load();
			return response;
		}

		// 3. build the request
		ASClientRequest request = new ASClientRequest();
		request.setRange(range);
		request.setBranch(branch);
		request.setFuncNo(funcNo);
		// The request keeps this client's own list objects, not copies, so they must not be
		// cleared until the send is done.
		request.setReqFieldList(reqFieldList);
		request.setReqValueList(reqValueList);
		request.setpacketType(2);

		// 4. assign the sequence id
		int sequenceId = SequenceHelper.nextval();
		request.setSequenceId(sequenceId);
		setSequenceId(sequenceId);

		// 5. send on the caller's socket and read the reply from it
		ServerInfo.socketPoster.sendOnly(request, socket);
		response = ServerInfo.socketPoster.getResponse(socket);
		load();
		return response;
	}

	/**
	 * Returns an already loaded response at once, else polls ServerInfo for this sequence id every
	 * 10 ms and removes and loads a found reply. Only sleep time is counted, so with
	 * REQUEST_TIME_OUT 20000 it gives up after 2000 empty polls with a timeout response; going
	 * offline ends it sooner. Both of those exits call removeResponseLowerId with this id, and any
	 * exception yields the exception response.
	 */
	public ASClientResponse getResponse() {

		int time = 0;
		int sleepTime = 10;
		try {
			if(null != response){
				return response;
			}
			while (true) {
				response = ClientServer.getServerInfo().getResponseById(getSequenceId());

				if (response != null) {
					ClientServer.getServerInfo().removeResponseById(getSequenceId());

					ClientServer.getServerInfo().println(response);

					load();

					return response;
				}
				// 1. stop waiting when the client is offline
				if(!ClientServer.isOnline()){
					ClientServer.getServerInfo().removeResponseLowerId(getSequenceId());
					response = ClientServer.offLineResponse();
					load();
					return response;
				}

				// 2. stop waiting on timeout
				if (time >= ClientServer.REQUEST_TIME_OUT) {
					ClientServer.getServerInfo().removeResponseLowerId(getSequenceId());
					response = ClientServer.timeOutResponse();
					load();
					return response;
				}

				Thread.sleep(sleepTime);
				time = time + sleepTime;
			}
		} catch (Exception e) {
			response = ClientServer.exceErrResponse();
			load();
			return response;
		}
	}

	/**
	 * The sequence id is -2 - status, so status 1 gives -3 and status 0 gives -2; true only means
	 * the packet was queued.
	 */
	public boolean bindStamp(int stampId,int status) {
		ASClientRequest request = new ASClientRequest();
		request.setpacketType(2);
		request.setFuncNo(7000);

		request.setLoginStatus(status);
		request.setClientId(stampId);

		int sequenceId = -2 - status;

		request.setSequenceId(sequenceId);
		setSequenceId(sequenceId);

		ClientServer.getServerInfo().addRequest(request);

		return true;
	}
	/**
	 * Requests the server to push messages again.
	 * @param userId
	 * @param maxMsgId
	 * @return
	 */
	public boolean rePush(int userId,String maxMsgId) {
		ASClientRequest request = new ASClientRequest();

		// Range 3 matches the three pairs added below only when both lists start empty, as after
		// freePack.
		range				= 3;
		funcNo				= 7030;
		branch				= 10;
		reqFieldList.add("i_clientid");
		reqFieldList.add("i_maxSerial");
		reqFieldList.add("i_maxnum");
		reqValueList.add(userId+"");
		reqValueList.add(maxMsgId);
		reqValueList.add("10");

		request.setRange(range);
		request.setBranch(branch);
		request.setFuncNo(funcNo);
		request.setReqFieldList(reqFieldList);
		request.setReqValueList(reqValueList);
		request.setpacketType(2);

		int sequenceId = -4;

		request.setSequenceId(sequenceId);
		setSequenceId(sequenceId);
		ClientServer.getServerInfo().addRequest(request);

		return true;
	}

	/**
	 * Queues a heartbeat packet.
	 * @return boolean
	 */
	public boolean sendHeartBeat() {

		ASClientRequest request = new ASClientRequest();
		// 1. build the heartbeat packet
		request.setRange(0);
		request.setBranch(0);
		request.setFuncNo(0);
		request.setpacketType(1);

		// 2. assign the sequence id
		int sequence_id = -1;

		request.setSequenceId(sequence_id);
		setSequenceId(sequence_id);
		// 3. add it to the request queue
		ClientServer.getServerInfo().addRequest(request);
		return true;
	}

	/**
	 * Binds userId to stampId.
	 * @param userId
	 * @param stampId
	 * @return
	 */
	protected boolean bindUserStamp(int userId, int stampId) {

		ASClientRequest request = new ASClientRequest();

		// As in rePush, range 2 fits only if the request lists start empty; the sequence id is
		// fixed at -5.
		range				= 2;
		funcNo				= 540001;
		branch				= 10;
		reqFieldList.add("i_user_id");
		reqFieldList.add("i_stamp");
		reqValueList.add(userId+"");
		reqValueList.add(stampId+"");

		request.setRange(range);
		request.setBranch(branch);
		request.setFuncNo(funcNo);
		request.setReqFieldList(reqFieldList);
		request.setReqValueList(reqValueList);
		request.setpacketType(2);

		int sequenceId = -5;

		request.setSequenceId(sequenceId);
		setSequenceId(sequenceId);
		ClientServer.getServerInfo().addRequest(request);

		return true;
	}
	/**
	 * Requires response to be set; the client takes over the response's own list objects and
	 * copies its cursor, answer string and error.
	 */
	private void load(){
		this.fieldList 				= response.getFieldList();
		this.valueList				= response.getValueList();
		this.position				= response.getPosition();
		this.strAnsData 			= response.getStrAnsData();
		this.errorNo				= response.getErrorNo();
		this.errorMsg 				= response.getErrorMsg();
	}

}
