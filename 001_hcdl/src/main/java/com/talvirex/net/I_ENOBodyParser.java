package com.talvirex.net;

/** 收到应答：index 是请求号，data 是解码后的正文（出错时为 null），bError 表示出错 */
public interface I_ENOBodyParser {

	/**
	 * index is the request number, so one parser can tell several replies apart.
	 */
	void parseRequestData(int index, byte[] data, boolean bError);
}
