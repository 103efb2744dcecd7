/*
 * Callback that receives the CJGridChart from an ICJTouchEventNotify source.
 */
package cn.garnobex.androidcharts.view;

/**
 * GridChart触摸事件响应
 */
public interface ICJTouchEventResponse {

	void notifyEvent(CJGridChart gChart);
}
