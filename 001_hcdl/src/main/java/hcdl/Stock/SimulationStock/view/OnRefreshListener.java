/*
 * Callback that PullToRefreshListView invokes when scrolling reaches the last row.
 */
package hcdl.Stock.SimulationStock.view;

public interface OnRefreshListener {
	/**
	 * 刷新
	 */
	public void refresh();
}
