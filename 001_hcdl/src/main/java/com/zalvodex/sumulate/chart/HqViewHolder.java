/*
 * Holds one list row's view and its name, code, price, volume and change text cells, tied to the
 * owning adapter.
 */
package com.zalvodex.sumulate.chart;

import android.view.View;
import android.widget.TextView;

final class HqViewHolder {

	final HqAdapter adapter;
	View rowView;
	TextView nameView;
	TextView codeView;
	TextView priceView;
	TextView volumeView;
	TextView changeView;

	HqViewHolder(HqAdapter hqadapter) {
		adapter = hqadapter;
	}

}
