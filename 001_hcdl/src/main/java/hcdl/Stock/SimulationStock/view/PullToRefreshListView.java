/*
 * ListView that loads more data when a scroll stops or flings at the last row. It adds the stored
 * footer and calls the listener's refresh. Further triggers are blocked until refreshCompleted
 * clears isLoading and removes the footer. The footer re-added is whatever was last passed to
 * addFooterView, since that override records it.
 */
package hcdl.Stock.SimulationStock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener,OnRefreshListener{
	private OnRefreshListener onRefreshListener;
	private View footer;
	private boolean isLoading = false;
	public PullToRefreshListView(Context context) {
		super(context);
		initEvents();
	}
	
	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initEvents();
	}
	
	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initEvents();
	}
	
	public void setOnRefreshListener(OnRefreshListener onRefreshListener){
		this.onRefreshListener = onRefreshListener;
	}
	
	/**
	 * 刷新完成
	 */
	public void refreshCompleted(){
		isLoading = false;
		if (getFooterViewsCount() > 0) {
			removeFooterView(footer);
		}
	}
	
	private void initEvents(){
		setOnScrollListener(this);
		// The view is its own default listener with an empty refresh, so a trigger before
		// setOnRefreshListener only sets isLoading and adds the footer.
		onRefreshListener = this;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
	
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
		case OnScrollListener.SCROLL_STATE_FLING:
			//当滑动到最后一条
			if (!isLoading && view.getLastVisiblePosition() == view.getCount() - 1) {
				isLoading = true;//已经刷新成功之前不能再刷新第2次了。。
				if (getFooterViewsCount() == 0) {
					addFooterView(footer);
					footer.setOnClickListener(null);
					// Jumps to the end only when the list is not at the top, so the newly added
					// footer scrolls into view.
					if(getFirstVisiblePosition()!= 0){
						setSelection(view.getCount());
					}
				}
				onRefreshListener.refresh();
			}
			break;
		}
	}

	@Override
	public void refresh() {
	}
	
	@Override
	public void addFooterView(View v) {
		footer = v;
		super.addFooterView(v);
	}
}
