/*
 * Remembers one list row's code and name and, on click, passes them to the adapter's item listener
 * in name-then-code order; without a listener a click does nothing.
 */
package com.zalvodex.sumulate.chart;

import android.view.View;

final class HqItemClickListener implements android.view.View.OnClickListener
{
	public HqItemClickListener(HqAdapter adapter,
			String item_Number, String item_Name)
	{
		this.adapter = adapter;
		this.code = item_Number;
		this.name = item_Name;
	}
    
	final HqAdapter adapter;

	private String code;
	private String name;
	
	@Override
	public final void onClick(View v)
	{
		if (adapter.itemClickListener != null)
		{
			adapter.itemClickListener.onItemClick(name, code);
		}
	}

}
