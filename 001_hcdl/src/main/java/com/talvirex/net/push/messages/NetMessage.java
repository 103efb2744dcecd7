/*
 * Request-reply message whose reply arrives as an array of parsed result sets.
 */
package com.talvirex.net.push.messages;

import com.talvirex.utils.TCRS;

/** 一问一答的消息 */
public abstract class NetMessage extends AbstractMessage {

	public abstract void parse(TCRS[] tcrs);
}
