/*
 * Plain container of public text cells, all null until the caller assigns them; XqView receives an
 * instance through setViewHolder.
 */
package com.zalvodex.sumulate.chart;

import android.widget.TextView;

public class XqViewHolder {

	public TextView zrsp;
	public TextView jrkp;

	public TextView zgcj;
	public TextView zjcj;
	public TextView zdcj;

	public TextView zhd;
	public TextView zdf;

	public TextView cjsl;
	public TextView cjje;

	public TextView hsl;
	public TextView syl;

	public TextView zsz;
	public TextView ltsz;

	public TextView np;
	public TextView xp;

}
