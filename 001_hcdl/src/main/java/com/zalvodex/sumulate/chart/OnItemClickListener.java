/*
 * Callback that receives the code and name of a clicked item.
 */
package com.zalvodex.sumulate.chart;

public interface OnItemClickListener {
    public void onItemClick(String code, String name);
}
