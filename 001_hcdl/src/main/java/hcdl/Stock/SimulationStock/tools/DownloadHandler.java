/*
 * Pairs background work with a step that receives its returned value.
 */
package hcdl.Stock.SimulationStock.tools;

public interface DownloadHandler<T>{
	
	T doInBackground(String...params);

	void handlerResult(T result);

}
