package com.eltalor.client;

/**
 * Receives responses from the server.
 */
public class GetResponseThread extends Thread {

	@Override
	public void run() {

		while (true) {

			if (!ServerInfo.isAvailableTask) {
				return;
			}

			try {

				process(ServerInfo.socketPoster.getResponse(ClientServer.getServerInfo().socket));

			} catch (Exception e) {
			}

			try {
				sleep(ClientServer.SLEEPTIME);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Handles a response packet; packets with a negative sequence id are ignored.
	 * @param response
	 * @return void
	 */
	private void process(ASClientResponse response) {

		// Negative ids belong to bindStamp, rePush, heartbeat and bindUserStamp packets, so their
		// replies are never stored for a waiting client.
		if (response.getSequenceId() >= 0) {
			// request response packet
			if (response.getpacketType() == 2) {
				ClientServer.getServerInfo().addResponse(response);
			}
			// callback packet
			else if (response.getpacketType() == 3) {
				// Pushed packets are dropped while no callback is set.
				if (ClientServer.getCallBack() != null) {

					ClientServer.getCallBack().callBack(response);

				}
			}
			else if (response.getpacketType() == 1) {
				ClientServer.getServerInfo().addResponse(response);

			} else {
				invalid(response);
			}
		}
	}

	private void invalid(ASClientResponse response) {
		System.out.println(" == \u63a5\u6536\u5230\u5f02\u5e38\u5305 == data[" + response.getStrAnsData() + "]");
	}
}
