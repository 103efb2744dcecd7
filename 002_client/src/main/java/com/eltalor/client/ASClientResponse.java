/*
 * Carries one reply: header values, error number and message, an answer string and result rows.
 * ASClient.load copies these into the client, which steps through valueList with the position
 * cursor; each row there is read as a Map from field name to String value.
 */
package com.eltalor.client;

import java.util.ArrayList;
import java.util.List;

/**
 * 	Response object
 */
public class ASClientResponse {

	private int      sequenceId;            // sequence id
	private int      branch			= 0;	// branch number
	private int      funcNo			= 0;	// func number
	/**
	 * Starts at -1, before the first row; the protected accessors let ASClient in the same package
	 * copy it.
	 */
	private int			position	= -1;
	// error handling
	private int		errorNo 	= 0;
	private String	errorMsg	= "";
	private int			packetType	= 0;   // packet type

	protected int getPosition() {
		return position;
	}
	protected void setPosition(int position) {
		this.position = position;
	}
	public String getStrAnsData() {
		return strAnsData;
	}
	public void setStrAnsData(String strAnsData) {
		this.strAnsData = strAnsData;
	}
	public int getErrorNo() {
		return errorNo;
	}
	public void setErrorNo(int errorNo) {
		this.errorNo = errorNo;
	}
	public String getErrorMsg() {
		return errorMsg;
	}
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
	/**
	 * Initialised to empty lists, so a reply that never gets rows still yields non-null lists.
	 */
	private List	fieldList = new ArrayList();
	private List	valueList = new ArrayList();
	private String		strAnsData;	// string answer data

	public List getFieldList() {
		return fieldList;
	}
	public void setFieldList(List fieldList) {
		this.fieldList = fieldList;
	}
	public List getValueList() {
		return valueList;
	}
	public void setValueList(List valueList) {
		this.valueList = valueList;
	}

	public int getpacketType() {
		return packetType;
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

	public int getPacketType() {
		return packetType;
	}

	public void setPacketType(int packetType) {
		this.packetType = packetType;
	}


	/**
	 * Returns the same field as getStrAnsData.
	 */
	public String getBuffer() {
		return strAnsData;
	}
}
