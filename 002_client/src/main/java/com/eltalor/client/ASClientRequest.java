/*
 * Holds one outgoing packet: header values, the parallel request field and value lists, and for
 * stamp binding a client id and login status. ASClient fills it and either sends it or queues it
 * on ServerInfo.
 */
package com.eltalor.client;

import java.util.ArrayList;
import java.util.List;

/**
 * 	Request object
 */
public class ASClientRequest{

	private int      sequenceId;            // sequence id

	private int      branch			= 0;	// branch number
	private int      funcNo			= 0;	// func number
	private int		 range			= 0;
	private List	reqFieldList	= new ArrayList();
	private List	reqValueList	= new ArrayList();
	private int			errorNo 	= 0;
	private String		errorMsg	= "";
	private int			packetType	= 0;   // packet type
	private int			clientId	= 0; // client id

	public int getClientId() {
		return clientId;
	}

	public void setClientId(int clientId) {
		this.clientId = clientId;
	}

	/**
	 * Defaults to 1 unless ASClient.bindStamp sets it; bindStamp derives the sequence id from this
	 * value.
	 */
	private int			loginStatus	= 1; // login status

	public int getLoginStatus() {
		return loginStatus;
	}

	public void setLoginStatus(int loginStatus) {
		this.loginStatus = loginStatus;
	}
	public int getpacketType() {
		return packetType;
	}
	public void setRange(int range){
		this.range = range;
	}
	public void setpacketType(int packetType) {
		this.packetType = packetType;
	}

	public int getSequenceId() {
		return sequenceId;
	}

	public void setSequenceId(int sequenceId) {
		this.sequenceId = sequenceId;
	}

	public int getBranch() {
		return branch;
	}

	public void setBranch(int branch) {
		this.branch = branch;
	}

	public int getFuncNo() {
		return funcNo;
	}

	public void setFuncNo(int funcNo) {
		this.funcNo = funcNo;
	}

	public List getReqFieldList() {
		return reqFieldList;
	}

	/**
	 * Stores the caller's list itself, not a copy, so later changes to that list show up in this
	 * request.
	 */
	public void setReqFieldList(List reqFieldList) {
		this.reqFieldList = reqFieldList;
	}

	public List getReqValueList() {
		return reqValueList;
	}

	public void setReqValueList(List reqValueList) {
		this.reqValueList = reqValueList;
	}

	/**
	 * Reads the same field as getpacketType; either setter spelling writes it.
	 */
	public int getPacketType() {
		return packetType;
	}

	public void setPacketType(int packetType) {
		this.packetType = packetType;
	}

	public int getRange() {
		return range;
	}
}
