/*
 * Callback that receives the GridChart from an ITouchEventNotify source.
 */
package cn.garnobex.androidcharts.view;

/** GridChart触摸事件响应
 */
public interface ITouchEventResponse {

	void notifyEvent(GridChart gChart);
}
