/*
 * ListView that fires a refresh when a scroll settles at the top of a list with more than ten
 * items, showing the view added through addHeaderView as a loading indicator until
 * refreshCompleted hides it. isLoading blocks repeat triggers in between. The default listener is
 * the view itself, whose refresh does nothing, so callers supply their own through
 * setOnRefreshListener.
 */
package hcdl.Stock.SimulationStock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class UpToRefreshListView extends ListView implements AbsListView.OnScrollListener,
		OnRefreshListener {
	private OnRefreshListener onRefreshListener;
	private boolean isLoading = false;
	private View footer;

	public UpToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initEvents();
	}

	public UpToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initEvents();
	}

	public UpToRefreshListView(Context context) {
		super(context);
		initEvents();
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	// 完成刷新时，调用该方法
	public void refreshCompleted() {
		// Must be called after each refresh, since isLoading stays true until then and no further
		// refresh fires; addHeaderView must have run, because footer is hidden here.
		isLoading = false;
		footer.setVisibility(View.GONE);
	}

	private void initEvents() {
		this.setOnScrollListener(this);
		this.onRefreshListener = this;
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_FLING:
		case OnScrollListener.SCROLL_STATE_IDLE:
			// Fires on FLING or IDLE only when the first visible row is 0 and getCount, which
			// includes header rows, is over ten.
			if (!isLoading && view.getFirstVisiblePosition() == 0) {
				if(view.getCount()>10){
					isLoading = true;
					footer.setVisibility(View.VISIBLE);
					footer.setOnClickListener(null);// 使footer失去事件
					if (getFirstVisiblePosition() != 0) {
						setSelection(0);
					}
					onRefreshListener.refresh();
				}
			}
			break;
		}
	}

	@Override
	public void addHeaderView(View v) {
		// The last view added as a header becomes the indicator shown and hidden by the refresh
		// logic.
		footer = v;
		super.addHeaderView(v);
	}

	public void refresh() {

	}
}
