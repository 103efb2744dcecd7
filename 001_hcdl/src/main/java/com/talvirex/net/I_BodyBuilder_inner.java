package com.talvirex.net;

/** 为 ENOCommServ 生成请求参数串 */
public interface I_BodyBuilder_inner {

	/**
	 * The value handed to ENOCommServ as the request parameter string.
	 */
	Object buildRequestData();

	/** 已发出的字节数 */
	void requestDataSize(long byteSize);
}
