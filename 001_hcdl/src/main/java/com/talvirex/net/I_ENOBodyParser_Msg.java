/*
 * Parser that also gets a status type and message ahead of the body.
 */
package com.talvirex.net;

/** 在正文之前还要收到状态和错误信息的解析器 */
public interface I_ENOBodyParser_Msg extends I_ENOBodyParser {

	void notifyMsg(int type, String msg, boolean bError);
}
