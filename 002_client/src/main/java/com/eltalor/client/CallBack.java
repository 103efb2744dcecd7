package com.eltalor.client;

/**
 * Hooks into the host application for online state, pushed packets and binding data.
 */
public interface CallBack {
	/**
	 * Whether the client is online.
	 * @return boolean
	 */
	public boolean isOnline();

	public void callBack(ASClientResponse response);

	public int getUserId();
	public int getStampId();
	public boolean isServer();
	public String getMaxMsgId();

}
