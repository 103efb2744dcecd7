/*
 * ListView that reports itself to the hosting MyStockActivity through startTouch on each
 * ACTION_DOWN it sees while intercepting, then intercepts as a normal ListView would.
 */
package hcdl.Stock.SimulationStock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import hcdl.Stock.SimulationStock.MyStockActivity;

/**
 * 自选股的两列列表之一：按下时告诉MyStockActivity正在触摸的是哪个列表，由它带动另一个列表
 */
public class MyStockListView extends ListView {

	public MyStockListView(Context context) {
		super(context);
	}

	public MyStockListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyStockListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Thanks to the instanceof check, the view also works in other activities, just without
		// the report; later events of the same gesture are not reported.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && getContext() instanceof MyStockActivity) {
			((MyStockActivity) getContext()).startTouch(this);
		}
		return super.onInterceptTouchEvent(ev);
	}
}
