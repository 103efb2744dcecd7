/*
 * Bundles a background request's ARResponse with up to three strings passed along with it; all
 * four fields are private, set only by the constructor, and read back through getters.
 */
package hcdl.Stock.SimulationStock.model;

import hcdl.Stock.SimulationStock.conn.ARResponse;

/**
 * 异步任务结果实体类：后台请求的应答及随请求带回的参数
 */
public class ayncTaskModel {
	private ARResponse response;//请求应答
	private String pamar01;//参数1
	private String pamar02;//参数2
	private String pamar03;//参数3

	public ayncTaskModel(ARResponse response, String pamar01, String pamar02,
			String pamar03) {
		this.response = response;
		this.pamar01 = pamar01;
		this.pamar02 = pamar02;
		this.pamar03 = pamar03;
	}

	public ARResponse getResponse() {
		return response;
	}

	public String getPamar01() {
		return pamar01;
	}

	public String getPamar02() {
		return pamar02;
	}
}
