/*
 * Callback with no arguments, called when a load has finished.
 */
package com.zalvodex.sumulate.chart;

public interface OnHqLoadFinished {
    public void onLoadFinished();
}
