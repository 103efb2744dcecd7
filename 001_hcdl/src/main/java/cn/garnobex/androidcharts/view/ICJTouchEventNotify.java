/*
 * Contract for registering, removing and notifying ICJTouchEventResponse listeners with a
 * CJGridChart.
 */
package cn.garnobex.androidcharts.view;

/**
 * GridChart触摸事件通知
 */
public interface ICJTouchEventNotify {

    void addNotify(ICJTouchEventResponse response);

    void removeNotify(int iNo);

    void removeAllNotify();

    void notifyEventAll(CJGridChart gChart);
}
