/*
 * Subscription message with separate handlers for the subscribe reply and later pushed sets.
 */
package com.talvirex.net.push.messages;

import com.talvirex.utils.TCRS;

/** 订阅：parse 收订阅应答，之后服务器推来的数据给 PushParse */
public abstract class PushMessage extends AbstractMessage {

	public abstract void PushParse(TCRS[] tcrs);

	public abstract void parse(TCRS[] tcrs);
}
