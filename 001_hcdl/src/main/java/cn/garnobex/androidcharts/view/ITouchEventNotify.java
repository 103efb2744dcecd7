/*
 * The same listener contract as ICJTouchEventNotify, typed for GridChart and ITouchEventResponse.
 */
package cn.garnobex.androidcharts.view;

/** GridChart触摸事件通知
 */
public interface ITouchEventNotify {

	void addNotify(ITouchEventResponse response);

	void removeNotify(int iNo);

	void removeAllNotify();

	void notifyEventAll(GridChart gChart);
}
