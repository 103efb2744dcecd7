/*
 * Sends each request on a new socket with Connection: close, and closes the socket in finally. The
 * socket therefore never outlives the call, even when exchange throws.
 */
package com.talvirex.net;

import java.io.IOException;
import java.net.Socket;

/** 每个请求一条 HTTP 连接，答完即关 */
public class ENOHttpConn extends ENONetConnection {

	private Socket socket;

	public ENOHttpConn(String url, int port) {
		super(url, port);
	}

	@Override
	public byte[] getData(String urlPara, byte[] postData) throws IOException {
		socket = open();
		try {
			return exchange(socket, urlPara, postData, false);
		} finally {
			close();
		}
	}

	@Override
	public void close() {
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
