/*
 * Adapts CallBack by converting each ASClientResponse to JSON through ARCorrespond, wrapping it in
 * an ARResponse and passing that to the abstract callBack.
 */
package hcdl.Stock.SimulationStock.conn;

import com.eltalor.client.ASClientResponse;
import com.eltalor.client.CallBack;

/**
 * 把ASClientResponse转换成ARResponse后再回调
 */
public abstract class CallBackImpl implements CallBack{

	@Override
	public void callBack(ASClientResponse client_response) {
		ARResponse reponse = new ARResponse();
		reponse.setResponse(ARCorrespond.toJsonResponse(client_response));
		callBack(reponse);
	}

	public abstract void callBack(ARResponse response);

}
