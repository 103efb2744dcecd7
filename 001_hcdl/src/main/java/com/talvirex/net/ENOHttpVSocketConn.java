/*
 * Reuses one socket across requests and opens a new one when none exists or the last one was
 * closed. Methods are synchronized, so requests on one instance run one at a time.
 */
package com.talvirex.net;

import java.io.IOException;
import java.net.Socket;

/** “虚拟 socket”：HTTP 长连接，一条连接发多个请求，断了再连 */
public class ENOHttpVSocketConn extends ENONetConnection {

	private Socket socket;

	public ENOHttpVSocketConn(String url, int port) {
		super(url, port);
	}

	@Override
	public synchronized byte[] getData(String urlPara, byte[] postData) throws IOException {
		if (socket == null || socket.isClosed()) {
			socket = open();
		}
		try {
			return exchange(socket, urlPara, postData, true);
		} catch (IOException e) {
			// A failed exchange drops the socket so that the next call reconnects, and the error
			// still reaches the caller.
			close();
			throw e;
		}
	}

	@Override
	public synchronized void close() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		socket = null;
	}
}
