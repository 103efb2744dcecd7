/*
 * Loops until ServerInfo.isAvailableTask turns false, taking each queued request from ServerInfo
 * and sending heartbeats (type 1) and ordinary requests (type 2) through the shared socketPoster,
 * then pausing SLEEPTIME. Any exception from taking or sending triggers ClientServer.reconnection,
 * and the time taken is logged when it succeeds.
 */
package com.eltalor.client;

/**
 * Sends queued requests to the server.
 */
public class SendRequestThread extends Thread {

	@Override
	public void run() {

		while (true) {

			if (!ServerInfo.isAvailableTask) {
				return;
			}

			ASClientRequest request = new ASClientRequest();
			try {

				request = ClientServer.getServerInfo().getRequest();
				process(request);

			} catch (Exception e) {
				// on failure reconnect, which also rebinds and re-requests pushed messages
				long ct = System.currentTimeMillis();
				if(ClientServer.reconnection()){
					System.out.println(" == \u65ad\u7eed\u8fde\u63a5\u8017\u65f6 == " + (System.currentTimeMillis() - ct) + "\u6beb\u79d2");
				}
			}

			sleep(ClientServer.SLEEPTIME);

		}
	}
	/**
	 * Interruption is swallowed, so the loop carries on after a shortened pause.
	 */
	private void sleep(int time){
		try {
			Thread.sleep(time);
		} catch (Exception e) {

		}
	}
	private void process(ASClientRequest request) throws Exception{

		if(request.getpacketType() == 1){

			ClientServer.getServerInfo();
			ServerInfo.socketPoster.sendHeartBeat(request);

		}else if(request.getpacketType() == 2){

			ClientServer.getServerInfo();
			ServerInfo.socketPoster.sendOnly(request);
		}else {
			System.out.println(" == \u5f02\u5e38\u8bf7\u6c42\u7c7b\u578b == request.getpacketType[" + request.getpacketType() + "]");
		}

		ClientServer.getServerInfo().println(request);
	}

}
