/*
 * Loops until ServerInfo.isAvailableTask turns false, queueing a heartbeat through a fresh
 * ASClient while the client is online and then sleeping HEART_BEAT_SLEEPTIME.
 */
package com.eltalor.client;

/**
 * Sends heartbeat packets.
 */
public class SendHeartBeatThread extends Thread {

	@Override
	public void run() {

		while (true) {

			if (!ServerInfo.isAvailableTask) {
				return;
			}

			try {

				// only send while the client is online
				if(ClientServer.isOnline()){

					ASClient client = new ASClient();
					boolean isSuc = client.sendHeartBeat();

					if(!isSuc){
						System.out.println(" == \u5fc3\u8df3\u53d1\u9001\u5f02\u5e38 == errorMsg[" + client.getErrorMsg() + "]");
					}

					client.freePack();
				}

			} catch (Exception e) {
				System.out.println(" == \u5fc3\u8df3\u5f02\u5e38 == e.getMsg()[" + e.getMessage() + "]");
			}

			// Skipping the sleep once the task stops lets the next loop return at once.
			if (ServerInfo.isAvailableTask) {
				try {
					sleep(ClientServer.HEART_BEAT_SLEEPTIME);
				} catch (Exception e) {
				}
			}
		}
	}
}
