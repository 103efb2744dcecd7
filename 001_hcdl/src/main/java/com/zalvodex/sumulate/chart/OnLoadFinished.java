/*
 * Callback that receives a result string and its code once loading finishes.
 */
package com.zalvodex.sumulate.chart;

public interface OnLoadFinished {
    public void onLoadFinished(String result, String code);
}
