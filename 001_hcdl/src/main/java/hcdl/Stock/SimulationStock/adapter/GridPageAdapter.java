/*
 * Pager adapter over a list of ready-made views, one view per page. instantiateItem adds the
 * page's view to the container and returns that same view as the page key, and destroyItem removes
 * it again.
 */
package hcdl.Stock.SimulationStock.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 首页广告栏的翻页适配器：每页是列表中的一个View
 */
public class GridPageAdapter extends PagerAdapter {
	private Context mContext;
	/**
	 * The caller's list; getCount reads its size on every call, so the caller must call
	 * notifyDataSetChanged after changing the list.
	 */
	private ArrayList<View> pageViews;

	public GridPageAdapter(Context context, ArrayList<View> pageViews) {
		this.mContext = context;
		this.pageViews = pageViews;
	}

	@Override
	public int getCount() {
		return pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// A plain identity check is enough here, because instantiateItem returns the view itself
		// as the key.
		return view == obj;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The same list entry is added to the container and returned as the key.
		container.addView(pageViews.get(position));
		return pageViews.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(pageViews.get(position));
	}
}
