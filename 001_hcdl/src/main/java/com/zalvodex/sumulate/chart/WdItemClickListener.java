/*
 * Reads a clicked row's index from the view's tag and passes that row's first and second value
 * texts to the WdView's item click listener, if one is set.
 */
package com.zalvodex.sumulate.chart;

import android.view.View;

final class WdItemClickListener implements View.OnClickListener{
	final WdView wdView;
	WdItemClickListener(WdView wdView){
		this.wdView = wdView;
	}
	@Override
	public final void onClick(View v) {
		if(v==null||v.getTag()==null)return;
		// The tag must be a decimal int within both arrays' bounds, or parsing or indexing throws.
		int index = Integer.parseInt(v.getTag().toString());
		String oldValue = wdView.firstValueViews[index].getText().toString();
		String newValue = wdView.secondValueViews[index].getText().toString();
		if(wdView.itemClickListener!=null)wdView.itemClickListener.onItemClick(oldValue, newValue);
	}
}
