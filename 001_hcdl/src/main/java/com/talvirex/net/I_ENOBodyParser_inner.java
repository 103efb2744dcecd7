package com.talvirex.net;

/** ENOCommServ 的应答回调 */
public interface I_ENOBodyParser_inner {

	/**
	 * index is the request number; data is null whenever bError is true.
	 */
	void parseRequestData(int index, byte[] data, boolean bError);

	/** 收到的字节数 */
	void returnDataSize(long byteSize);

	/** 错误状态（-1 为请求作废）和信息，在 parseRequestData 之前调用 */
	void returnError(int index, String msg);
}
