/*
 * Runs a loop that, while the shared task switch and socket flag both hold, takes requests from
 * the ServerInfo queue, logs each one and sleeps ClientServer.SLEEPTIME between rounds; any
 * exception starts a reconnect attempt.
 */
package com.eltalor.client;

import hcdl.Stock.SimulationStock.log.CJLog;

/**
 * 从请求队列中取出请求并处理的线程
 */
public class SendRequestThread extends Thread{

	public void run() {
		while(ClientServer.getServerInfo().isAvailableTask && ClientServer.getServerInfo().validSocket) {

			ASClientRequest req = new ASClientRequest();
			try {
				req = ClientServer.getServerInfo().getRequest();
				process(req);
			} catch (Exception e) {
				long ct = System.currentTimeMillis();
				// The elapsed time is logged only when reconnection reports success.
				if (ClientServer.reconnection()) {
					CJLog.print(" == 断续连接耗时 == " + (System.currentTimeMillis() - ct) + "毫秒");
				}
			}

			//休眠
			sleep(ClientServer.SLEEPTIME);
		}
	}
	
	private void sleep(int time){
		try {
			Thread.sleep(time);
		} catch (Exception e1) {
		}
	}

	/**
	 * 校验请求类型并输出请求日志.
	 */
	private void process(ASClientRequest request) throws Exception {
		if(request.getpacketType()!=1
				&&request.getpacketType()!=2 ){
			CJLog.print(" == 异常请求类型 == request.getpacketType["+request.getpacketType()+"]");
		}
		ClientServer.getServerInfo().println(request);
	}
}
