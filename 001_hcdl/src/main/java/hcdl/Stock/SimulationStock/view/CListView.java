/*
 * Vertical container with a white background: an optional header sits at index 0 and a ListView
 * fills the rest. setListView records the list returned by getListView; refreshListView re-adds a
 * list at the end without recording it.
 */
package hcdl.Stock.SimulationStock.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

public class CListView extends LinearLayout {
	/**
	 * Static, so this one params object is shared by every list placed in any CListView.
	 */
	private static LinearLayout.LayoutParams FILL_FILL_LAYOUTPARAMS = new LinearLayout.LayoutParams(
			LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	/**
	 * Despite its name, the width matches the parent; only the height wraps.
	 */
	private static LinearLayout.LayoutParams WAP_WAP_LAYOUTPARAMS = new LinearLayout.LayoutParams(
			LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    private ListView ls;
	public CListView(Context context) {
		super(context);
		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundColor(Color.WHITE);
	}
	public CListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundColor(Color.WHITE);
	}
	public void setTitle(View titlev){
		titlev.setLayoutParams(WAP_WAP_LAYOUTPARAMS);
		addView(titlev,0);
	}
	/**
	 * Removes whatever is at index 0; with no header set, that is the list.
	 */
	public void removeTitle(){
		this.removeViewAt(0);
	}
	public void setListView(ListView list){
		this.ls = list;
		list.setLayoutParams(FILL_FILL_LAYOUTPARAMS);
		addView(list);
	}
	public void refreshListView(ListView list){
		this.removeView(list);
		list.setLayoutParams(FILL_FILL_LAYOUTPARAMS);
		addView(list);
		invalidate();
	}
	public ListView getListView(){
       return this.ls;
	 }
}
